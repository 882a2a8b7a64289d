/*
 * Runs sign-in and registration for the account section, layered over LoginManager and
 * AccountService. doLoginAsync wraps the caller's callback so that a successful response is parsed
 * into the shared current account, saved, turned into a session and followed by an inbox refresh.
 * Failures show a toast before the caller is notified. submitRegistration saves the device
 * account, then signs in with the same credentials once creation succeeds.
 */
package com.welsavel.shoecarnival.sections.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.CpaModuleApi;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.account.login.model.Profile;
import com.welsavel.shoecarnival.sections.account.models.Account;
import com.welsavel.shoecarnival.sections.inbox.NotificationModuleApi;
import com.welsavel.shoecarnival.sections.inbox.sdk.InboxManager;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

import java.util.ArrayList;

public class AccountModuleApi implements CpaModuleApi {

    private static final String TAG = AccountModuleApi.class.getSimpleName();
    private ArrayList<GpAccountCallback> callbacks = new ArrayList<>();
    private AccountService accountService = AccountService.getInstance();
    private LoginManager loginManager = LoginManager.getInstance();
    private Navigator navigator = Navigator.INSTANCE;
    /**
     * The module registry; notificationModule below is looked up and cast from it once, when this
     * object is built.
     */
    protected CpaApiManager cpaApi = CpaApiManager.getInstance();
    protected NotificationModuleApi notificationModule = (NotificationModuleApi) cpaApi.getModule(NotificationModuleApi.class);

    /**
     * Used for toasts and string resources in the callbacks, so it must stay valid until they
     * fire.
     */
    private Context context;


    public AccountModuleApi(Context context) {
        this.context = context;
    }

    /**
     * The wrapper callback decides what the caller hears: onFailure is always forwarded, but on an
     * unsuccessful response only a toast is shown and callbackApi is not called.
     */
    public void doLoginAsync(String email, final String pass, final GpAccountCallback callbackApi) {

        GpAccountCallback callback = new GpAccountCallback() {
            @Override
            public void onSuccess(ResponseApi response) {
                if (!response.isSuccessful()) {
                    if (response.getErrorApi() != null && !TextUtils.isEmpty(response.getErrorApi().getMessage())) {
                        Toast.makeText(context, response.getErrorApi().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Metrics.trackSection("Account", "Sign In", "Success");
                    try {
                        Gson gson = new Gson();
                        Profile accountPro = gson.fromJson(response.getResponse(), Profile.class);
                        Account account = accountService.getSavedAccountData(email.toLowerCase());
                        account.setEmail(accountPro.getEmail());
                        account.setLastName(accountPro.getLastName());
                        account.setFirstName(accountPro.getFirstName());
                        // A non-numeric member number throws here; the catch logs it and keeps
                        // going, so the fields set before it stay and the account is still saved
                        // and the session still started.
                        account.setUserID(Long.parseLong(accountPro.getMemberNumber()));
                        account.setPerks(accountPro.getPerks());
                        if (!TextUtils.isEmpty(pass)) {
                            account.setEncryptedPassword(pass);
                        }

                    } catch (Exception e) {
                        Log.d(TAG, " Error parsing profile response : " + e.getMessage());
                    }
                    // Saves under the account's email, which also records it as the last signed-in
                    // user.
                    AccountService.getInstance().saveCurrentAccountData();
                    accountService.logInSavedUser(true);
                    navigator.updateMenuWithAccountStatus();
                    if (callbackApi != null) {
                        callbackApi.onSuccess(response);
                    }
                    // The unread count is taken from InboxManager when the fetch completes,
                    // whatever the response holds.
                    notificationModule.fetchInbox(new CpaApiResponseRecipient() {
                        @Override
                        public void onOperationComplete(ResponseProtocol response) {
                            notificationModule.setInboxUnread(InboxManager.getInstance().getNewMessageCount());
                        }
                    });

                }
            }

            @Override
            public void onFailure(ErrorApi error) {
                Metrics.trackSection("Account", "Sign In", "Failure");
                String message;
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    message = error.getMessage();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    Log.e(TAG, message);
                } else {
                    message = context.getString(R.string.general_error);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    Log.e(TAG, message);
                }

                if (callbackApi != null) {
                    callbackApi.onFailure(error);
                }
            }
        };
        LoginManager.getInstance().doLoginAsync(email, pass, callback);
    }


    public void submitRegistration(final LoginManager.AccountProfile accountProfile, final GpAccountCallback loginCallback) {
        // The current account is stored under the device key, which leaves the last-user entry
        // unchanged.
        accountService.saveCurrentAccountData(accountService.DEVICE);
        Navigator.navigate().startLoading();

        GpAccountCallback callback = new GpAccountCallback() {
            @Override
            public void onSuccess(ResponseApi resp) {
                // Registration success is reported through the later sign-in, so loginCallback
                // receives the sign-in result, not the registration response.
                doLoginAsync(accountProfile.email, accountProfile.password, loginCallback);
                Metrics.trackSection("Account", "Create Account", "Success");
            }

            @Override
            public void onFailure(ErrorApi error) {
                String s = TextUtils.isEmpty(error.getMessage()) ? "Unable to create account at this time." : error.getMessage();
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                Metrics.trackSection("Account", "Create Account", "Failure");
                if (loginCallback != null) {
                    loginCallback.onFailure(error);
                }
            }
        };
        // Keeps a reference to the wrapper in callbacks while the request runs.
        callbacks.add(callback);
        loginManager.createNewUserWithAllOptionsAsync(accountProfile, callback);
    }

}
