package biometric;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.biometric.g0_2;
import androidx.biometric.h0_2;
import androidx.biometric.o_2;
import androidx.biometric.p_2;
import androidx.biometric.q_2;
import androidx.biometric.r_2;
import androidx.biometric.s_2;
import androidx.biometric.u_2;
import androidx.fragment.app.n0_2;
import androidx.fragment.app.y_2;

import app.auth.ServiceContext;
import app.browser.MultiRoleDelegate;
import app.core2.AppInfoUtils;

import com.google.android.gms.internal.measurement.f3_2;
import com.welsavel.shoecarnival.R;

import concurrency.ExecutorHolder;

import dispatch.Dispatcher;

import t9.n_2;

/**
 * Shows the biometric prompt over the current activity. pendingRequest tracks the one request in
 * flight, and starting a new prompt cancels the previous one.
 */
public final class BiometricPromptCompat implements ConnectivityListener, fb.a_2 {
    public AuthCallback callback;
    public MultiRoleDelegate pendingRequest;
    public final Dispatcher guard = new Dispatcher(1);

    /**
     * Cancels the shown prompt if there is one. pendingRequest is always cleared, even when the
     * fragment manager or the prompt fragment is missing.
     */
    public final void cancelAuthentication() {
        MultiRoleDelegate request = this.pendingRequest;
        if (request != null) {
            n0_2 client = (n0_2) request.target;
            if (client == null) {
                Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
            } else {
                p_2 frag = (p_2) client.z("androidx.biometric.BiometricFragment");
                if (frag != null) {
                    frag.J(3);
                } else {
                    Log.e("BiometricPromptCompat", "Unable to cancel authentication. " + "BiometricFragment not found.");
                }
            }
        }

        this.pendingRequest = (MultiRoleDelegate) null;
    }

    public final void authenticate(f3_2 params) {
        guard.getClass();
        androidx.appcompat.app.a_2 activity = (androidx.appcompat.app.a_2) AppInfoUtils.globalKoin().a.d.a(null, n_2.a(androidx.appcompat.app.a_2.class));
        // The old prompt is cancelled before the new request is built, so only one request is ever
        // pending.
        this.cancelAuthentication();
        MultiRoleDelegate request = new MultiRoleDelegate(activity, ExecutorHolder.executor, new CallbackAdapter(this, params, this.callback));
        String title = activity.getString(R.string.biometrics_title);
        String negativeButtonText = activity.getString(R.string.biometrics_cancel);
        if (TextUtils.isEmpty((CharSequence) title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }

        // Zero means the device can authenticate. Any nonzero result from the checks below stops
        // the launch.
        int canAuthenticate = 0;
        // This 0 must match the authenticator value passed to the prompt info below; change both
        // together.
        if (!AppInfoUtils.isSupportedCombination(0)) {
            throw new IllegalArgumentException("Authenticator combination is unsupported on API " + Build.VERSION.SDK_INT + ": " + String.valueOf(0));
        }

        if (TextUtils.isEmpty((CharSequence) negativeButtonText)) {
            throw new IllegalArgumentException("Negative text must be set and non-empty.");
        }

        TextUtils.isEmpty((CharSequence) negativeButtonText);

        u_2 promptInfo = new u_2(title, null, null, negativeButtonText, true, false, 0);
        n0_2 client = (n0_2) request.target;
        if (client == null) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
        } else if (client.K()) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
        } else {
            n0_2 fragmentManager = (n0_2) request.target;
            p_2 frag = (p_2) fragmentManager.z("androidx.biometric.BiometricFragment");
            // Reuses the prompt fragment found by tag. Otherwise it adds one under the same tag
            // that cancelAuthentication looks up.
            if (frag == null) {
                frag = new p_2();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                transaction.e(0, frag, "androidx.biometric.BiometricFragment", 1);
                transaction.d(true);
                fragmentManager.u(true);
                fragmentManager.A();
            }

            y_2 host = frag.e();
            if (host == null) {
                Log.e("BiometricFragment", "Not launching prompt. Client activity was null.");
            } else {
                androidx.biometric.y_2 viewModel = frag.j0;
                viewModel.f = promptInfo;
                int sdkInt = Build.VERSION.SDK_INT;
                viewModel.g = null;
                androidx.biometric.y_2 info;
                String description;
                if (frag.N()) {
                    info = frag.j0;
                    description = frag.j(R.string.confirm_device_credential_password);
                } else {
                    info = frag.j0;
                    description = null;
                }

                info.k = description;
                if (frag.N()) {
                    // Checks whether the device can authenticate before the prompt is shown.
                    s_2 manager = new s_2(new ServiceContext(host, 4));
                    // From API 30 the platform BiometricManager answers directly. Below that, API
                    // 29, API 28 and older levels are each probed separately.
                    if (sdkInt < 30) {
                        if (!AppInfoUtils.isSupportedCombination(255)) {
                            canAuthenticate = -2;
                        } else if (g0_2.a(((ServiceContext) manager.a).context) != null) {
                            if (AppInfoUtils.isDeviceCredentialAllowed(255)) {
                                KeyguardManager keyguardManager = g0_2.a(((ServiceContext) manager.a).context);
                                if (keyguardManager == null || !g0_2.b(keyguardManager)) {
                                    canAuthenticate = 11;
                                }
                            } else if (sdkInt == 29) {
                                BiometricManager biometricManager = (BiometricManager) manager.b;
                                // A missing BiometricManager is reported as result 1 instead of
                                // throwing.
                                if (biometricManager == null) {
                                    Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.");
                                    canAuthenticate = 1;
                                } else {
                                    canAuthenticate = q_2.a(biometricManager);
                                }
                            } else if (sdkInt != 28) {
                                canAuthenticate = manager.a();
                            } else {
                                Context context = ((ServiceContext) manager.a).context;
                                if (context != null && context.getPackageManager() != null && h0_2.a(context.getPackageManager())) {
                                    KeyguardManager keyguardManager = g0_2.a(((ServiceContext) manager.a).context);
                                    if (keyguardManager == null || !g0_2.b(keyguardManager)) {
                                        canAuthenticate = manager.a();
                                    } else if (manager.a() != 0) {
                                        canAuthenticate = -1;
                                    }
                                } else {
                                    canAuthenticate = 12;
                                }
                            }
                        } else {
                            canAuthenticate = 12;
                        }
                    } else {
                        BiometricManager biometricManager = (BiometricManager) manager.b;
                        if (biometricManager != null) {
                            canAuthenticate = r_2.a(biometricManager, 255);
                        } else {
                            Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.");
                            canAuthenticate = 1;
                        }
                    }

                    // On a nonzero result the request is still stored, but the prompt is not
                    // launched.
                    if (canAuthenticate != 0) {
                        frag.j0.n = true;
                        frag.P();
                        this.pendingRequest = request;
                        return;
                    }
                }

                // When frag.j0.p is set, the launch waits 600 ms on the fragment's handler instead
                // of running now.
                if (frag.j0.p) {
                    o_2 delayed = new o_2(frag);
                    frag.i0.postDelayed(delayed, 600L);
                } else {
                    frag.U();
                }
            }
        }

        // The request is stored even when nothing was shown, such as a null client or a null host,
        // so a later cancel still clears it.
        this.pendingRequest = request;
    }

    @Override
    public final eb.a_2 getKoin() {
        return AppInfoUtils.globalKoin();
    }
}
