package com.welsavel.shoecarnival.sections.account;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.SdkFeature;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.sdk.utility.SdkEncrypter;
import com.welsavel.sdk.utility.SdkUtils;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

/**
 * SDK feature for login, logout and registration. Its background start-up downloads the
 * certificate that encryptPassword relies on.
 */
public class LoginManager extends SdkFeature<Boolean> {
    private static final String TAG = "LoginManager";

    // @formatter:off
    /**
     * URL pointing to the certificate used for password encryption
     */
    static final String ENCRYPT_CERT_URL = "https://static.sdk-vendor.example/tipf.cer";
    // @formatter:on

    /**
     * System property that, when set, replaces the certificate URL above (e.g. with a stand-in on
     * this machine); it is read where the certificate is downloaded.
     */
    public static final String CERT_URL_PROPERTY = "welsavel.login.cert.url";

    // @formatter:off
    protected static void ensureInstance() {
        // Features are registered through WelsavelSdk; calling before registration fails fast
        // here instead of returning null.
        if (WelsavelSdk.getSdkFeature(LoginManager.class) == null)
            throw new IllegalStateException("Must start SDK ECommerce Feature with WelsavelSdk.with() first.");
    }
    // @formatter:on

    public static LoginManager getInstance() {
        ensureInstance();
        return WelsavelSdk.getSdkFeature(LoginManager.class);
    }

    public static class AccountProfile {
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public String address1;
        public String address2;
        public String city;
        public String state;
        public String postalCode;
        public String phoneNumber;
        public String gender;
        public int birthDay;
        public int birthMonth;
        public boolean addDefaultAddressSelected;
        public boolean userPromotionOptIn;
    }

    private SdkEncrypter pwdEncryption = null;

    @Override
    protected Boolean doInBackground() {
        InputStream iStream = null;
        // 30 seconds becomes 30000 ms; this limits only the connect phase, not reading the
        // certificate.
        final int CONNECT_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(30L);
        try {
            URL url = new URL(System.getProperty(CERT_URL_PROPERTY, ENCRYPT_CERT_URL));

            URLConnection tempConn = url.openConnection();
            // The connection is wrapped by URLConnectionInstrumentation so the certificate download is
            // traced like other requests.
            HttpURLConnection urlConnection = (HttpURLConnection) URLConnectionInstrumentation.openConnection(tempConn);
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);

            iStream = urlConnection.getInputStream();
            pwdEncryption = new SdkEncrypter(iStream);
            // The SDK encrypts with the same certificate (ECommerceManager's logins, card data).
            getSdk().getConfigManager().setSdkEncrypter(pwdEncryption);
        } catch (Exception e) {
            // A failure here leaves pwdEncryption null, so later encryptPassword calls return null
            // instead of throwing.
            WelsavelSdk.getLogger().w(TAG, "Caught while trying to initialize our password encryption provider: " + e.getMessage(), e);
        } finally {
            // The stream is closed in every case, including when opening it failed and it is still
            // null.
            SdkUtils.closeQuietlyOrLogException(iStream, "Failed to close our Remote Certificate InputStream.");
        }

        // This reports false when the certificate could not be loaded.
        return pwdEncryption != null;
    }

    @Override
    public String getVersion() {
        return "4.6.2";
    }

    @Override
    public String getIdentifier() {
        return "com.welsavel.sdk:sdk-android-ecommerce";
    }

    // @formatter:off

    /**
     * Log in, encrypting the username and password on the client side first
     * @param username              The email
     * @param password              Plain text password
     * @param callback              Server response callback
     */
    public void doLoginAsync(String username, String password, GpCallbackApi<GpAccountCallback.ResponseApi> callback) {
        // Both the username and the password are encrypted. If encryption was never set up, null
        // is sent for both.
        doClearLoginAsync(encryptPassword(username),
                          encryptPassword(password),
                          callback);
    }

    /**
     * Log in, sending the username and password as given
     * @param username              The email
     * @param password              Password as sent to the server
     * @param callback              server response callback
     */
    public void doClearLoginAsync(String username, String password, GpCallbackApi<GpAccountCallback.ResponseApi> callback) {
        // The request name must match the server endpoint; the callback's
        // processAndSerializeResponse builds the result.
        GpRequest<GpAccountCallback.ResponseApi> req = new GpRequest<>(getContext(), "login");

        // Required
        req.addElement("username", username);
        req.addElement("password", password);

        req.setGpCallback(callback);

        req.make();
    }

    /**
     * Log out the current user from the server session
     * @param callback              server response callback
     */
    public void doLogoutAsync(GpCallbackApi<GpAccountCallback.ResponseApi> callback) {
        GpRequest<GpAccountCallback.ResponseApi> req = new GpRequest<>(getContext(), "logout");
        req.setGpCallback(callback);
        req.make();
    }

    /**
     * Register a minimal profile new user
     * @param  username             The email
     * @param  password             Plain text password
     * @param  firstName            first name
     * @param  lastName             last name
     * @param  subscribeEmail       include the user for email promotions
     * @param  callback             server response callback
     */
    public void createNewUserWithSubscribeOptionAsync(final String username,
                                                      final String password,
                                                      final String firstName,
                                                      final String lastName,
                                                      final Boolean subscribeEmail,
                                                      final GpCallbackApi<GpAccountCallback.ResponseApi> callback) {
        AccountProfile accountProfile = new AccountProfile();
        accountProfile.email = username;
        accountProfile.password = password;
        accountProfile.firstName = firstName;
        accountProfile.lastName = lastName;
        // Unboxing a null subscribeEmail here throws NullPointerException before any request is
        // made.
        accountProfile.userPromotionOptIn = subscribeEmail;
        createNewUserWithAllOptionsAsync(accountProfile, callback);
    }

    /**
     * Register a new user
     * @param  accountProfile       All the possible account profile information
     * @param  callback             server response callback
     */
    public void createNewUserWithAllOptionsAsync(final AccountProfile accountProfile,
                                                 final GpCallbackApi<GpAccountCallback.ResponseApi> callback) {
        // The request object is built before the null check, but it is only sent when a profile is
        // given.
        GpRequest<GpAccountCallback.ResponseApi> req = new GpRequest<>(getContext(), "register");

        if (accountProfile == null) {
            // For a null profile, the error is only logged: no request is made and the callback is
            // never called.
            WelsavelSdk.getLogger().e(TAG, "AccountProfile parameter cannot be null.");
        } else {
            // Required
            req.addElement("username", encryptPassword(accountProfile.email));
            req.addElement("password", encryptPassword(accountProfile.password));

            // required but not enforced, may be null
            JsonObject profile = new JsonObject();
            // These two are always added, even when null, unlike the optional strings below, which
            // are skipped when null or empty.
            profile.addProperty("first_name", accountProfile.firstName);
            profile.addProperty("last_name", accountProfile.lastName);

            // optional strings
            if (!TextUtils.isEmpty(accountProfile.phoneNumber)) {
                profile.addProperty("phone_number", accountProfile.phoneNumber);
            }
            if (!TextUtils.isEmpty(accountProfile.address1)) {
                profile.addProperty("address1", accountProfile.address1);
            }
            if (!TextUtils.isEmpty(accountProfile.address2)) {
                profile.addProperty("address2", accountProfile.address2);
            }
            if (!TextUtils.isEmpty(accountProfile.city)) {
                profile.addProperty("city", accountProfile.city);
            }
            if (!TextUtils.isEmpty(accountProfile.state)) {
                profile.addProperty("state", accountProfile.state);
            }
            if (!TextUtils.isEmpty(accountProfile.postalCode)) {
                profile.addProperty("postal_code", accountProfile.postalCode);
            }
            if (!TextUtils.isEmpty(accountProfile.gender)) {
                profile.addProperty("gender", accountProfile.gender);
            }

            // Birthday are always as a pair
            final boolean hasBirthdayInfo = ((accountProfile.birthDay > 0) && (accountProfile.birthMonth > 0));
            if (hasBirthdayInfo) {
                // The birthday parts go out as strings, for example 3 becomes "3".
                final String birthDay = String.valueOf(accountProfile.birthDay);
                final String birthMon = String.valueOf(accountProfile.birthMonth);
                profile.addProperty("birthday_day", birthDay);
                profile.addProperty("birthday_month", birthMon);
            }

            // optional values
            profile.addProperty("addDefaultAddressSelected", accountProfile.addDefaultAddressSelected);
            profile.addProperty("sendLatestPromoInfo", accountProfile.userPromotionOptIn);

            // add profile object to items and POST
            req.addElement("profile", profile);
            req.setGpCallback(callback);
            req.make();
        }
    }
    // @formatter:on

    /**
     * Encrypt a clear-text string with the downloaded certificate
     * @param cleartext Plain text to encrypt
     * @return encoded encrypted text, <code>null</code> if encryption isn't initialized,
     *         or an empty string if encryption fails.
     */
    public String encryptPassword(String cleartext) {
        // Null means the certificate never loaded; an empty string means it loaded but encryption
        // failed. Callers can tell the two apart.
        if (this.pwdEncryption == null) {
            return null;
        }

        String encryptResult = "";
        String finalResult = "";
        try {
            encryptResult = pwdEncryption.getEncodedString(cleartext);
            // Surrounding whitespace is trimmed from the encoded text before it is sent.
            finalResult = encryptResult.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalResult;
    }
}
