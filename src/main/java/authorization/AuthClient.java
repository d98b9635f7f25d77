package authorization;

import android.content.Context;

/**
 * A client for the authorization service, bound to a context.
 */
public class AuthClient {
    public final Context context;

    public AuthClient(Context context) {
        this.context = context;
    }
}
