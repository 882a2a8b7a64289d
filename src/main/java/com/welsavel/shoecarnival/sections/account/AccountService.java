/*
 * Holds the one current Account in memory and persists it in preferences, keyed by email, or by
 * DEVICE for the signed-out device account. Loading an account by key always replaces the current
 * one, so every getter and setter works on whichever account was loaded last. Sign-in state is a
 * user ID other than -1; logInSavedUser turns it into a server session. Refresh login chains
 * calls: logout request, then device session, then sign-in with the stored credentials, then the
 * session. Logout clears the last-user entry, keeps the account only with remember-me, and moves
 * to the device account.
 */
package com.welsavel.shoecarnival.sections.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.beacons.SdkBeacons;
import com.welsavel.sdk.ecommerce.ECommerceManager;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.stores.request.Store;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.RequestCallback;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.features.beacons.UserBeaconData;
import com.welsavel.shoecarnival.sections.account.login.LoginAPI;
import com.welsavel.shoecarnival.sections.account.models.Account;
import com.welsavel.shoecarnival.sections.account.models.Settings;
import com.welsavel.shoecarnival.sections.checkout.CheckoutManager;
import com.welsavel.shoecarnival.sections.inbox.sdk.InboxItem;
import com.welsavel.shoecarnival.utils.PreferencesRepository;
import com.welsavel.shoecarnival.utils.SharedPrefUtils;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.utils.network.SimpleNetworkRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * An enum with one constant gives a single, lazily built instance.
 */
public enum AccountService{
    INSTANCE;

    private final String TAG = AccountService.class.getCanonicalName();

    /**
     * Key of the device account; saving under it never changes the last-user entry.
     */
    public final String DEVICE = "DEVICE";
    private final String PREF_FILE = "prefs";
    private final String LAST_USER_KEY = "LAST_USER";
    /**
     * Only getSavedAccountData, saveCurrentAccountData(String) and isLoggedIn hold this lock; the
     * other members read account directly.
     */
    private final Object uID_Lock = new Object();
    private Context context;
    private Account account;
    protected ArrayList<SdkRequestCallback> callbacks = new ArrayList<>();
    final CheckoutManager checkoutManager;

    /**
     * Loads the account of the last signed-in user at startup, or the device account when none is
     * recorded.
     */
    private AccountService(){
        checkoutManager = WelsavelSdk.getSdkFeature(CheckoutManager.class);
        context =  ClientApp.getAppContext();
        getSavedAccountData(getLastUserLoggedIn());
    }

    public static AccountService getInstance(){
        return INSTANCE;
    }

    public String getLastUserLoggedIn(){
        // Falls back to DEVICE when no last user is stored or it was cleared.
        return SharedPrefUtils.getString(LAST_USER_KEY,DEVICE);
    }

    public Account getLastUserLoggedInAccount() {
        String email = getLastUserLoggedIn();
        return getSavedAccountData(email);
    }

    /**
     * The settings object is set on the current account before saving, so it is stored under that
     * account's email.
     */
    public void saveAccountSettings(Settings settings) {
        account.setSettings(settings);
        this.saveCurrentAccountData();
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void saveCurrentAccountData() {
        // The email is the storage key
        saveCurrentAccountData(account.getEmail());
    }

    public void saveCurrentAccountData(String key) {
        synchronized (uID_Lock) { // serializes preference writes
            if (!key.equalsIgnoreCase(DEVICE)) { // will not save key for device
                SharedPrefUtils.storeString(LAST_USER_KEY, key);
            }
            PreferencesRepository.setData(ClientApp.getAppContext(), Account.class, PREF_FILE, key, account);
        }
    }

    /**
     * A side effect, not just a read: the loaded account, or a new empty one when nothing is
     * stored, becomes the current account for every other method.
     */
    public Account getSavedAccountData(String key) {
        synchronized (uID_Lock) {
            account = (Account) PreferencesRepository.getData(context, Account.class, PREF_FILE, key);
            if (account == null) account = new Account();
        }
        return account;
    }

    public Account getCurrentAccount() {
        return account;
    }

    public boolean isLoggedIn() {
        synchronized (uID_Lock) {
            // A user ID of -1 means signed out.
            return account.getUserID() != -1;
        }
    }

    /**
     * With retryOnFailure true, a failed session request is made once more with false, and a
     * second failure sends the user home; success or failure both stop loading. A signed-out
     * account only stops loading.
     */
    public void logInSavedUser(final boolean retryOnFailure) {
        if(!isLoggedIn()) {
            Navigator.navigate().stopLoading();
        } else {
            Navigator.navigate().updateMenuWithAccountStatus();
            SimpleNetworkRequest req = new SimpleNetworkRequest("session") {
                {
                    addElement("user_id", account.getUserID());
                }

                @Override
                public void onComplete(JsonObject resp) {
                    super.onComplete(resp);
                    Navigator.navigate().stopLoading();
                }

                @Override
                public void onError(int i, String s, Exception e) {
                    super.onError(i, s, e);
                    Navigator.navigate().stopLoading();
                    if(retryOnFailure) {
                        logInSavedUser(false);
                    } else {
                        Navigator.navigate().toHome();
                    }
                }
            };
            req.make();
        }
    }

    /**
     * Starts loading and the refresh chain; the first step is a server logout, and a failure there
     * stops loading and ends the chain.
     */
    public void startRefreshLogin() {
        Navigator.navigate().startLoading();
        SimpleNetworkRequest req = new SimpleNetworkRequest("logout") {
            @Override
            public void onComplete(JsonObject resp) {
                super.onComplete(resp);
                doDeviceSessionForRefreshLogin();
            }

            @Override
            public void onError(int i, String s, Exception e) {
                super.onError(i, s, e);
                Navigator.navigate().stopLoading();
            }
        };
        req.make();
    }

    private void doRefreshLogin() {
        // Called for its side effect of making the last user's account current; its return value
        // is not needed because account now holds it.
        getLastUserLoggedInAccount();
        String email = account.getEmail();
        String pass = account.getDecryptedPassword();

        // Both fields must be empty for the fallback; if either is present a sign-in is attempted.
        if(TextUtils.isEmpty(email) && TextUtils.isEmpty(pass)) { // no stored credentials
            Navigator.navigate().stopLoading();
            // fall back to the device account
            getSavedAccountData(DEVICE);
        } else {
            Navigator.navigate().showLoginPopupState(false);

            GpAccountCallback callback = new GpAccountCallback() {
                @Override
                public void onSuccess(GpAccountCallback.ResponseApi response) {
                    // When the response is not successful only a toast is shown; no session is
                    // started.
                    if (!response.isSuccessful()) {
                        if (response.getErrorApi() != null && !TextUtils.isEmpty(response.getErrorApi().getMessage())) {
                            Toast.makeText(context, response.getErrorApi().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(com.welsavel.shoecarnival.R.string.general_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Metrics.trackSection("Account", "Sign In", "Success");

                        logInSavedUser(true);
                    }

                }

                @Override
                public void onFailure(ErrorApi error) {
                    Navigator.navigate().stopLoading();
                    // fall back to the device account
                    getSavedAccountData(DEVICE);
                    Metrics.trackSection("Account", "Sign In", "Failure");
                }
            };

            // A successful sign-in goes on to logInSavedUser(true), which starts the session and
            // stops loading.
            ECommerceManager.getInstance().doLoginAsyncEncryptBoth(email, pass, callback);
        }
    }

    /**
     * Makes a device_session request and ignores its result; it does nothing without a current
     * Activity.
     */
    public void doDeviceSession() {
        Activity activity = Navigator.INSTANCE.getActivity();
        if (activity == null) {
            Log.e(TAG, "Unable to doDeviceSession due to null Activity.");
            return;
        }

        SimpleNetworkRequest req = new SimpleNetworkRequest("device_session");
        req.make();
    }

    /**
     * Same request as doDeviceSession, but success goes on to doRefreshLogin, the next step of the
     * refresh chain.
     */
    private void doDeviceSessionForRefreshLogin() {
        Activity activity = Navigator.INSTANCE.getActivity();
        if (activity == null) {
            Log.e(TAG, "Unable to doDeviceSessionForRefreshLogin due to null Activity.");
            return;
        }

        SimpleNetworkRequest req = new SimpleNetworkRequest("device_session") {
            @Override
            public void onComplete(JsonObject resp) {
                super.onComplete(resp);
                doRefreshLogin();
            }

            @Override
            public void onError(int i, String s, Exception e) {
                super.onError(i, s, e);
                Log.e(AccountService.this.TAG, "Fatal Error retrieving device session!", e);
                Navigator.navigate().stopLoading();
            }
        };
        req.make();
    }

    public void logOut() {
        Activity activity = Navigator.INSTANCE.getActivity();
        if (activity == null) {
            Log.e(TAG, "Unable to logout due to null Activity.");
            return;
        }

        Navigator.navigate().showLoginPopupState(true);

        // Order matters: the last-user entry is cleared first, and with remember-me the save below
        // writes the account's email back as last user, so the next start can reload it.
        clearSavedCredentails();
        if(account.rememberMe()) {
            saveCurrentAccountData();
        }
        // The device account becomes current before the server logout is sent.
        getSavedAccountData(DEVICE);
        Navigator.navigate().toHome();
        Navigator.navigate().startLoading();

        RequestCallback callback = new LogoutCallback(LoginAPI.Request.REQUEST_LOGOUT);
        callbacks.add(callback);
        checkoutManager.doLogoutAsync(callback);
    }

    /**
     * Only when the beacon SDK feature is present. The SDK opt-in is updated first, so if it
     * throws, the stored setting is left as it was and the error is printed.
     */
    public void enableBeacons(boolean isEnabled) {
        if(WelsavelSdk.getSdkFeature(SdkBeacons.class) != null) {
            try {
                SdkBeacons.getInstance().updateOptinPreference(isEnabled);
                account.getSettings().setBeaconsActive(isEnabled);
                saveCurrentAccountData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean isBeaconsEnabled(){
        return account.getSettings().isBeaconsActive();
    }

    public void saveFavoriteStore(Store store){
        account.getSettings().setFavoriteStore(store);
        saveCurrentAccountData();
    }

    public Store getFavoriteStore(){
        return account.getSettings().getFavoriteStore();
    }

    public void saveInbox(List<InboxItem> items){
        account.getSettings().setInboxItems(items);
        saveCurrentAccountData();
    }

    public List<InboxItem> getInboxListItems(){
        return account.getSettings().getInboxItems();
    }

    public void saveUserBeaconData(UserBeaconData userBeaconData){
        account.getSettings().setUserBeaconData(userBeaconData);
        saveCurrentAccountData();
    }

    public UserBeaconData getUserBeaconData(){
        return account.getSettings().getUserBeaconData();
    }

    /**
     * Storing null clears the entry, so getLastUserLoggedIn returns DEVICE afterwards.
     */
    public void clearSavedCredentails() {
        SharedPrefUtils.storeString(LAST_USER_KEY,null);
    }

    /**
     * With no settings object nothing is stored; otherwise the flag is saved to the current
     * account.
     */
    public void setHasSeenTutorial() {
        Settings settings = account.getSettings();
        if (settings != null) {
            settings.setSeenTutorial(true);
            saveAccountSettings(settings);
        }
    }

    /**
     * Returns false when the account has no settings.
     */
    public boolean hasSeenTutorial() {
        boolean seenTutorial = false;
        Settings settings = account.getSettings();
        if (settings != null) seenTutorial = account.getSettings().hasSeenTutorial();
        return seenTutorial;
    }

    public void setInboxFetched() {
        Settings settings = account.getSettings();
        if (settings != null) {
            settings.setFetchedInbox(true);
            saveAccountSettings(settings);
        }
    }

    public boolean isInboxFetched() {
        boolean fetchedInbox = false;
        Settings settings = account.getSettings();
        if (settings != null) fetchedInbox = account.getSettings().isFetchedInbox();
        return fetchedInbox;
    }


    /**
     * Observes its own request, so onPass and onFail run when it completes. A pass starts the
     * saved user's session with one retry; a fail returns to the device account.
     */
    public class LoginCallback extends RequestCallback<LoginAPI.Request, JsonObject> implements RequestCallback.Observer<LoginAPI.Request, JsonObject> {
        public LoginCallback(LoginAPI.Request action) {
            super(action);
            addObserver(this);
        }

        @Override
        public void onPass(LoginAPI.Request action, JsonObject response) {
            logInSavedUser(true);
            Metrics.trackSection("Account", "Sign In", "Success");
            Metrics.trackCustomVariables("loggedIn", true);
        }

        @Override
        public void onFail(LoginAPI.Request action, ResponseProtocol error) {
            Navigator.navigate().stopLoading();
            // fall back to the device account
            getSavedAccountData(DEVICE);
            Metrics.trackSection("Account", "Sign In", "Failure");
        }
    }

    /**
     * Observes the logout request; on a pass it refreshes the menu and opens a new device session,
     * and either result stops loading.
     */
    public class LogoutCallback extends RequestCallback<LoginAPI.Request, JsonObject> implements RequestCallback.Observer<LoginAPI.Request, JsonObject> {
        public LogoutCallback(LoginAPI.Request action) {
            super(action);
            addObserver(this);
        }

        @Override
        public void onPass(LoginAPI.Request action, JsonObject response) {
            Navigator.navigate().stopLoading();
            Navigator.navigate().updateMenuWithAccountStatus();
            doDeviceSession();
            Metrics.trackSection("Account", "Sign Out");
        }

        @Override
        public void onFail(LoginAPI.Request action, ResponseProtocol error) {
            Navigator.navigate().stopLoading();
        }
    }
}
