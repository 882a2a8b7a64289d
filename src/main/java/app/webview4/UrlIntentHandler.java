package app.webview4;

import aa.k_2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;

import app.api.UrlOverrideHandler;

import com.mivario.shoecarnivalqa.MainActivity;

public final class UrlIntentHandler implements UrlOverrideHandler {
    public final MainActivity activity;
    public final int      mode;

    public UrlIntentHandler(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean handleUrl(String url) {
        d9.d_2.u(url, "url");
        Intent intent;
        if(k_2.O0(url, "tel:", false)) {
            intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
            this.activity.startActivity(intent);
            return true;
        } else if(k_2.q0(url, "mailto:") && Patterns.EMAIL_ADDRESS.matcher((CharSequence)k_2.M0(url, new String[]{"mailto:"}).get(1)).matches()) {
            intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse(url));
            this.activity.startActivity(intent);
            return true;
        } else {
            if(k_2.q0(url, "google.com/maps")) {
                int index = MainActivity.DEFAULT_INDEX;

                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("ERROR", "Activity was not found in method openUrlInMaps");
                }

                return true;
            }

            if(this.mode == 2 && url.endsWith(".pdf")) {
                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("ERROR", "Activity was not found in method openPdfInBrowser");
                }

                return true;
            }
        }

        return false;
    }
}
