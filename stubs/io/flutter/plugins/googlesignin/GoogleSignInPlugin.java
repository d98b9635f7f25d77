// Stand-in for io.flutter.plugins.googlesignin.GoogleSignInPlugin: hands out the credential,
// authorization and id-credential clients. It signs nobody in.
package io.flutter.plugins.googlesignin;

import android.content.Context;

import authorization.AuthClient;
import credentials.CredentialClient;
import credentials.CredentialRecord;
import identity.IdCredential;

public class GoogleSignInPlugin {
    public interface CredentialManagerFactory {
        CredentialClient createCredentialClient(Context context);
    }

    public interface AuthorizationClientFactory {
        AuthClient create(Context context);
    }

    public interface GoogleIdCredentialConverter {
        IdCredential createFrom(CredentialRecord credentialRecord);
    }

    public static AuthClient createAuthorizationClient(Context context) {
        return new AuthClient(context);
    }

    public static CredentialClient createCredentialManager(Context context) {
        return new CredentialClient(context);
    }

    /** Reads the id and the token out of the credential's data. */
    public static IdCredential createIdCredential(CredentialRecord record) {
        String idToken = record.data.getString("id_token");
        if (idToken == null) {
            throw new IllegalArgumentException("Not an id-token credential: " + record.type);
        }
        return new IdCredential(record.data.getString("id"), idToken);
    }
}
