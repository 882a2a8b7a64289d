package biometric;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;

import app.util.AppInfoUtils;

import com.welsavel.shoecarnival.R;

import concurrency.ExecutorHolder;

import app.dispatch.Dispatcher;

import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

/**
 * Shows the biometric prompt over the current activity. pendingRequest tracks the one request in
 * flight, and starting a new prompt cancels the previous one.
 */
public final class BiometricPromptCompat implements ConnectivityListener, KoinComponent {
    public AuthCallback callback;
    public BiometricPrompt pendingRequest;
    public final Dispatcher guard = new Dispatcher(1);

    /**
     * Cancels the shown prompt if there is one. pendingRequest is always cleared, even when the
     * fragment manager or the prompt fragment is missing.
     */
    public final void cancelAuthentication() {
        BiometricPrompt request = this.pendingRequest;
        if (request != null) {
            request.cancelAuthentication();
        }

        this.pendingRequest = (BiometricPrompt) null;
    }

    @Override
    public final void authenticate(AuthCallback params) {
        guard.getClass();
        AppCompatActivity activity = (AppCompatActivity) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(AppCompatActivity.class), null, null);
        // The old prompt is cancelled before the new request is built, so only one request is ever
        // pending.
        this.cancelAuthentication();
        BiometricPrompt request = new BiometricPrompt(activity, ExecutorHolder.executor, new CallbackAdapter(this, params, this.callback));
        String title = activity.getString(R.string.biometrics_title);
        String negativeButtonText = activity.getString(R.string.biometrics_cancel);
        // The library checks the title, the negative text and whether the device can authenticate;
        // a device that can't reports an error to the callback instead of showing the prompt.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(title).setNegativeButtonText(negativeButtonText).build();
        request.authenticate(promptInfo);
        // The request is stored even when nothing was shown, so a later cancel still clears it.
        this.pendingRequest = request;
    }

    @Override
    public final Koin getKoin() {
        return AppInfoUtils.getKoin();
    }
}
