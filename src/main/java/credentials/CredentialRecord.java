package credentials;

import android.os.Bundle;

/**
 * A credential as the credential service returns it: its type and its data.
 */
public class CredentialRecord {
    public final String type;
    /**
     * The bundle is kept as given, not copied.
     */
    public final Bundle data;

    public CredentialRecord(String type, Bundle data) {
        this.type = type;
        this.data = data;
    }
}
