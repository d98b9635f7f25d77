/*
 * Declares a binder interface that reports a Status as success or failure.
 */
package app.support;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {
    void onSuccess(final Status status);

    void onFailure(final Status status);
}
