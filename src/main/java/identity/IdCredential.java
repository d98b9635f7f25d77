package identity;

/**
 * An id-token credential: the account id and its token.
 */
public class IdCredential {
    /**
     * The account id; idToken is the token for it.
     */
    public final String id;
    public final String idToken;

    public IdCredential(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }
}
