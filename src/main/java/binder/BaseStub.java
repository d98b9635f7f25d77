package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of a binder proxy: writes each call's interface token and sends it to the remote binder
 * with the proxy's transaction flags.
 */
public class BaseStub implements IInterface {
    private final IBinder remote;
    private final String descriptor;
    // Flags of every transaction, such as IBinder.FLAG_ONEWAY.
    private final int flags;

    public BaseStub(IBinder remote, String descriptor, int flags) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.flags = flags;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final void transact(int code, Parcel data) throws RemoteException {
        try {
            remote.transact(code, data, null, flags);
        } finally {
            data.recycle();
        }
    }
}
