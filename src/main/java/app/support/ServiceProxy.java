package app.support;

import android.os.IBinder;

import binder.BaseStub;

/**
 * Binder proxy; all behaviour comes from BaseStub with the given binder, descriptor string and int
 * value.
 */
public final class ServiceProxy extends BaseStub {
    public ServiceProxy(IBinder iBinder, String s, int i) {
        super(iBinder, s, i);
    }
}
