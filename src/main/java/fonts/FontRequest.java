package fonts;

/**
 * A request for a font: the provider's authority and the query (value) sent to it.
 */
public class FontRequest {
    public final String authority;
    /**
     * Passed as the argument of the provider's "query = ?" selection.
     */
    public final String value;

    public FontRequest(String authority, String value) {
        this.authority = authority;
        this.value = value;
    }
}
