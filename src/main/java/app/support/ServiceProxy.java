/*
 * Forwards a Status across a binder connection. Each callback writes the status into a parcel
 * obtained from the base stub and sends it as one transaction: success uses the first call code
 * and failure uses the code after it.
 */
package app.support;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseStub;

import com.google.android.gms.common.api.Status;

public final class ServiceProxy extends BaseStub implements StatusCallback {
    public ServiceProxy(IBinder remote, String descriptor, int flags) {
        super(remote, descriptor, flags);
    }

    @Override
    public void onSuccess(final Status status) {
        send(IBinder.FIRST_CALL_TRANSACTION, status);
    }

    @Override
    public void onFailure(final Status status) {
        send(IBinder.FIRST_CALL_TRANSACTION + 1, status);
    }

    private void send(int code, Status status) {
        Parcel data = obtainData();
        status.writeToParcel(data, 0);
        try {
            transact(code, data);
        } catch (RemoteException e) {
            // RemoteException is checked and the callback methods declare no exceptions, so a
            // failed transaction reaches the caller as a RuntimeException.
            throw e.rethrowAsRuntimeException();
        }
    }
}
