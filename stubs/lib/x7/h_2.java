package x7;

import com.google.android.gms.internal.measurement.u_2;

/**
 * Stand-in for Firebase Remote Config's Personalization (firebase-config is not served here): its
 * state (a), the analytics connector provider and the choices already logged.
 */
public class h_2 {
    public u_2 a;
}
