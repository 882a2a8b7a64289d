package com.welsavel.shoecarnival.sections.account.models;

import android.text.TextUtils;
import android.util.Log;

import com.welsavel.shoecarnival.sections.account.login.model.Perks;
import com.welsavel.shoecarnival.utils.Encryption;

/**
 * One account as the app keeps it on the device (saved with Gson under its e-mail, or under the
 * device key before anyone signs in): the member's names and number, perks, settings, and the
 * password, kept encrypted, for signing in again. A user ID of -1 means no one is signed in. A new
 * account is the device's: its e-mail, the key it is saved under, is the device key until a
 * member's e-mail is set.
 */
public class Account {
    private static final String TAG = Account.class.getSimpleName();
    /**
     * The key the device (guest) account is saved under, as AccountService names it.
     */
    static final String DEVICE_KEY = "DEVICE";

    /**
     * This default makes a new account the device's: it is saved under the device key until
     * setEmail gives a member's address.
     */
    private String email = DEVICE_KEY;
    private String firstName;
    private String lastName;
    /**
     * -1 means no one is signed in, until a member's ID is set.
     */
    private long userID = -1;
    private Perks perks;
    private Settings settings = new Settings();
    private String encryptedPassword;
    private boolean rememberMe;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public Perks getPerks() {
        return perks;
    }

    public void setPerks(Perks perks) {
        this.perks = perks;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        // Accepts null, so a settings value is not guaranteed after this call.
        this.settings = settings;
    }

    /**
     * Keeps the given clear-text password encrypted with the app's {@link Encryption}.
     */
    public void setEncryptedPassword(String password) {
        try {
            // A failed encryption leaves no password kept, not the previous one.
            encryptedPassword = Encryption.getInstance().encrypt(password);
        } catch (Exception e) {
            Log.e(TAG, "Unable to encrypt the password.", e);
            encryptedPassword = null;
        }
    }

    /**
     * The clear-text password kept by {@link #setEncryptedPassword}, or null when none is kept.
     */
    public String getDecryptedPassword() {
        // Null and empty both mean no password, and decrypt is never called for them.
        if (TextUtils.isEmpty(encryptedPassword)) {
            return null;
        }
        try {
            // A failed decryption reads as no password, the same as none kept.
            return Encryption.getInstance().decrypt(encryptedPassword);
        } catch (Exception e) {
            Log.e(TAG, "Unable to decrypt the password.", e);
            return null;
        }
    }

    public boolean rememberMe() {
        return rememberMe;
    }
}
