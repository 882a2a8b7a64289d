/*
 * Static wrappers that forward to the platform BiometricPrompt API. A caller creates a Builder
 * with createPromptBuilder, sets its title, subtitle, description and negative button through the
 * apply and add methods, and wraps a Signature, Cipher or Mac in a CryptoObject when
 * authentication must unlock a key.
 */
package ai.meldavex.inapp;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;

import java.security.Signature;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**Static helpers around {@link BiometricPrompt.Builder} and {@link BiometricPrompt.CryptoObject}.*/
public abstract class BiometricPromptHelper {
    public static void applyDescription(BiometricPrompt.Builder b, CharSequence s) { b.setDescription(s); }

    public static void applyTitle(BiometricPrompt.Builder b, CharSequence s) { b.setTitle(s); }

    public static BiometricPrompt.Builder createPromptBuilder(Context c) {
        return new BiometricPrompt.Builder(c);
    }

    /**
     * Each CryptoObject holds exactly one primitive, which the prompt unlocks only after a
     * successful authentication.
     */
    public static BiometricPrompt.CryptoObject createSignatureCryptoObject(Signature s) { return new BiometricPrompt.CryptoObject(s); }

    public static BiometricPrompt.CryptoObject createCipherCryptoObject(Cipher c) { return new BiometricPrompt.CryptoObject(c); }

    public static BiometricPrompt.CryptoObject createMacCryptoObject(Mac m) { return new BiometricPrompt.CryptoObject(m); }

    public static void noOp() {}

    public static void applySubtitle(BiometricPrompt.Builder b, CharSequence s) { b.setSubtitle(s); }

    /**
     * The executor given here is where the listener's onClick runs when the button is pressed.
     */
    public static void addNegativeButton(BiometricPrompt.Builder b, CharSequence text, Executor executor, DialogInterface.OnClickListener listener) {
        b.setNegativeButton(text, executor, listener);
    }

    public static void noOpWithMarker() {}
}
