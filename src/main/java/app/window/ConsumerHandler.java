package app.window;

import app.layout.LayoutCallback;

import kotlin.reflect.KClass;
import kotlin.reflect.KClasses;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Backs a Consumer proxy: accept hands its argument, cast to the feature class, to the callback.
 */
public final class ConsumerHandler implements InvocationHandler {

    public final KClass feature;
    public final LayoutCallback callback;

    public ConsumerHandler(KClass feature, LayoutCallback callback) {
        this.feature = feature;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        int count = args == null ? 0 : args.length;
        String name = method.getName();
        if (name.equals("accept") && count == 1) {
            callback.onLayoutChanged(KClasses.cast(feature, args[0]));
            return null;
        }
        if (name.equals("equals") && count == 1) {
            return proxy == args[0];
        }
        if (name.equals("hashCode") && count == 0) {
            return callback.hashCode();
        }
        if (name.equals("toString") && count == 0) {
            return callback.toString();
        }
        throw new UnsupportedOperationException("Unexpected method call " + method);
    }
}
