package credentials;

import android.content.Context;

/**
 * A client for the credential service, bound to a context.
 */
public class CredentialClient {
    public final Context context;

    public CredentialClient(Context context) {
        this.context = context;
    }
}
