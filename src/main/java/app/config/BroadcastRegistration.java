package app.config;

import app.client.LoggedInStateCheck;

/**
 * Base of the login configs: the receiver is the login data and the owner the logged-in check
 * that each subclass also hands back. The shrinker had merged library classes into this one
 * (appcompat's night-mode receiver, a fragment effects record); their members stay in those
 * libraries and are left out here.
 */
public abstract class BroadcastRegistration {
    public Object receiver;
    public final Object owner;

    public BroadcastRegistration(Object obj, Object obj2) {
        this.receiver = obj;
        this.owner = obj2;
    }

    public abstract LoggedInStateCheck buildContent();

    public abstract ConfigLoginInfo createState();

}
