/*
 * Builds a code-only screen that shows the device ID and lets the user register it with a server,
 * copy it to the clipboard, or return to the app's launcher. onCreate reads a token from the
 * user-info part of the launching URI, and the saved-state bundle carries that token across
 * recreation. Tapping register starts RegisterTask with the token behind a cancelable progress
 * dialog. The task gets its DeviceApi through SDK injection on the background thread, and its
 * result comes back on the main thread, where showResult or the connection-failure branch writes
 * the outcome into the status text. Cancelling the dialog cancels the task.
 */
package com.dorbevex.android.internal.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbevex.android.internal.ComponentsContainer;
import com.inject.core.Injectable;
import com.sdk.android.internal.DeviceInfo;
import com.sdk.android.internal.network.DeviceApi;

import org.json.JSONException;
import org.json.JSONObject;

import support.util.SdkAccess;

@SuppressLint({"setText"})
public class DeviceIdActivity extends Activity implements DialogInterface.OnCancelListener {
    // Created on each register tap and dismissed in RegisterTask.onPostExecute.
    public ProgressDialog progressDialog;
    // Token sent with the registration request; an empty or null value blocks registration in the
    // register button's handler.
    public String token;
    // Starts empty and is later filled with the registration outcome.
    public TextView statusText;
    public DeviceIdActivity.RegisterTask registerTask;

    public DeviceIdActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 50, 50, 50);
        layout.setGravity(Gravity.CENTER);
        this.statusText = new TextView(this);
        this.statusText.setTextSize(18.0F);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each view takes the full width and its
        // own height.
        LayoutParams statusTextLayoutParams = new LayoutParams(-1, -2);
        statusTextLayoutParams.setMargins(0, 100, 0, 100);
        this.statusText.setLayoutParams(statusTextLayoutParams);
        this.statusText.setGravity(Gravity.CENTER);
        TextView deviceIdTextView = new TextView(this);
        deviceIdTextView.setTextSize(24.0F);
        deviceIdTextView.setTextColor(Color.parseColor("#f05841"));
        LayoutParams deviceIdTextViewLayoutParams = new LayoutParams(-1, -2);
        deviceIdTextViewLayoutParams.setMargins(0, 100, 0, 100);
        deviceIdTextView.setLayoutParams(deviceIdTextViewLayoutParams);
        deviceIdTextView.setGravity(Gravity.CENTER);
        deviceIdTextView.setText("Device ID : \n\n\n " + DeviceInfo.getDeviceId());
        deviceIdTextView.setTextIsSelectable(true);

        // The token is the URI's user info up to the first '@'. For example, "abc@host" gives
        // "abc" and "abc" gives "abc". An exception leaves the token null, which the register
        // button treats like empty.
        try {
            Uri data = this.getIntent().getData();
            if (data != null) {
                String userInfo = data.getUserInfo();
                if (userInfo != null) {
                    this.token = userInfo.split("@")[0];
                } else {
                    this.token = "";
                }
            } else {
                this.token = "";
            }
        } catch (Exception ignored) {
        }

        Button registerDeviceIdButton = new Button(this);
        LayoutParams registerDeviceIdButtonLayoutParams = new LayoutParams(-1, -2);
        registerDeviceIdButtonLayoutParams.setMargins(0, 100, 0, 100);
        registerDeviceIdButton.setTextSize(20.0F);
        registerDeviceIdButton.setText("Register my device Id");
        registerDeviceIdButton.setLayoutParams(registerDeviceIdButtonLayoutParams);
        registerDeviceIdButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // TextUtils.isEmpty is true for both null and "", so no request is sent without a
                // token.
                if (TextUtils.isEmpty(DeviceIdActivity.this.token)) {
                    Toast.makeText(DeviceIdActivity.this, "Unknown error occurred", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog is indeterminate and cancelable, so the back key reaches onCancel
                    // below, which stops the task.
                    DeviceIdActivity.this.progressDialog = ProgressDialog.show(DeviceIdActivity.this, "Device registration", " Waiting", true);
                    DeviceIdActivity.this.progressDialog.setCancelable(true);
                    DeviceIdActivity.this.progressDialog.setOnCancelListener(DeviceIdActivity.this);
                    // A new task is made on each tap because an AsyncTask instance can be executed
                    // only once.
                    DeviceIdActivity.this.registerTask = DeviceIdActivity.this.new RegisterTask();
                    DeviceIdActivity.this.registerTask.execute(new String[]{DeviceIdActivity.this.token});
                }
            }
        });

        Button copyDeviceIdButton = new Button(this);
        copyDeviceIdButton.setTextSize(20.0F);
        copyDeviceIdButton.setText("Copy in clipboard");
        LayoutParams copyDeviceIdButtonLayoutParams = new LayoutParams(-1, -2);
        copyDeviceIdButtonLayoutParams.setMargins(0, 100, 0, 100);
        copyDeviceIdButton.setLayoutParams(copyDeviceIdButtonLayoutParams);
        copyDeviceIdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    // The device ID is used as both the clip's label and its text. No toast is
                    // shown when the clipboard service is unavailable.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(DeviceInfo.getDeviceId(), DeviceInfo.getDeviceId()));
                    // 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(view.getContext(), "Device Id copied", 0).show();
                }
            }
        });
        Button abortButton = new Button(this);
        LayoutParams abortButtonLayoutParams = new LayoutParams(-1, -2);
        abortButtonLayoutParams.setMargins(0, 100, 0, 100);
        abortButton.setTextSize(20.0F);
        abortButton.setText("Dismiss");
        abortButton.setLayoutParams(abortButtonLayoutParams);
        abortButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Restarts the app's launcher activity in place of the back stack.
                Intent launchIntent = view.getContext().getPackageManager().getLaunchIntentForPackage(view.getContext().getPackageName());
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    view.getContext().startActivity(launchIntent);
                }
            }
        });
        layout.addView(this.statusText);
        layout.addView(deviceIdTextView);
        layout.addView(registerDeviceIdButton);
        layout.addView(copyDeviceIdButton);
        layout.addView(abortButton);
        this.setContentView(layout);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onRestoreInstanceState runs after onCreate, so the token saved here replaces the one
        // onCreate re-reads from the intent.
        outState.putString("token", this.token);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        this.token = savedInstanceState.getString("token");
        super.onRestoreInstanceState(savedInstanceState);
    }

    // On success, the name comes from result.device.name; if any of those keys is missing, the
    // JSONException falls back to a generic success message. On failure, the text turns red. An
    // errorId of 3 shows the server's error_message alone, and any other id (a missing one counts
    // as 0) prefixes it with a generic sentence. optString gives "" when error_message is absent.
    public final void showResult(JSONObject response) {
        if (response.optBoolean("success", false)) {
            try {
                String deviceName = response.getJSONObject("result").getJSONObject("device").getString("name");
                this.statusText.setText("Your device is successfully registered under the name: \n\n " + deviceName);
            } catch (JSONException e) {
                e.printStackTrace();
                this.statusText.setText("Your device is successfully registered !");
            }
        } else {
            this.statusText.setTextColor(Color.RED);
            if (response.optInt("errorId", 0) == 3) {
                this.statusText.setText(response.optString("error_message"));
            } else {
                this.statusText.setText(" An error occurred when registering your device id :" + response.optString("error_message"));
            }
        }
    }

    // Static accessors that let RegisterTask reach the activity's status text and result display.
    public static TextView getStatusText(DeviceIdActivity activity) {
        return activity.statusText;
    }

    public static void dispatchResponse(DeviceIdActivity activity, JSONObject response) {
        activity.showResult(response);
    }

    // Raw AsyncTask: its parameters are the token array and its result is the response JSONObject,
    // or null.
    public class RegisterTask extends AsyncTask implements Injectable {
        /**
         * Filled by inject; doInBackground uses it only after injectInto returns true.
         */
        public DeviceApi api;

        public RegisterTask() {
        }

        @Override
        public void onPostExecute(Object obj) {
            JSONObject response = (JSONObject) obj;
            super.onPostExecute(response);
            if (response != null) {
                DeviceIdActivity.dispatchResponse(DeviceIdActivity.this, response);
            } else {
                // -65536 is 0xFFFF0000, the same red as Color.RED used in showResult.
                DeviceIdActivity.getStatusText(DeviceIdActivity.this).setTextColor(-65536);
                DeviceIdActivity.getStatusText(DeviceIdActivity.this).setText("Could not connect to the server to register the device. Check your connection and the status initialization of FollowAnalytics SDK.");
            }

            DeviceIdActivity.this.progressDialog.dismiss();
        }

        @Override
        public void inject(ComponentsContainer component) {
            this.api = component.deviceApi;
        }

        @Override
        public Object doInBackground(Object[] params) {
            String[] tokens = (String[]) params;
            JSONObject response;
            if (!SdkAccess.injectInto(this)) {
                Log.d(RegisterTask.class.getName(), "FollowAnalytics SDK not initialized...");
                response = null;
            } else {
                response = this.api.registerDevice(tokens[0]);
            }
            return response;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.registerTask.cancel(true);
    }
}
