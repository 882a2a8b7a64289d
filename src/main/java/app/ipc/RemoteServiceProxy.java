/*
 * Holds an IBinder handle as a RemoteService, and asBinder returns exactly the handle the
 * constructor received.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteServiceProxy implements RemoteService, IInterface {

    public final IBinder remote;

    public RemoteServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override public final IBinder asBinder() {
        return remote;
    }
}
