/*
 * An abstract Binder base for RemoteService implementations, with a transaction code constant that
 * its static initializer sets to zero.
 */
package app.ipc;

import android.os.Binder;
import android.os.IInterface;

public abstract class RemoteServiceStub extends Binder
        implements RemoteService, IInterface {

    public static final int DEFAULT_TRANSACTION_CODE;

    static {
        DEFAULT_TRANSACTION_CODE = 0;
    }
}
