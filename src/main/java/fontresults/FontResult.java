package fontresults;

import android.net.Uri;

/**
 * One font a provider returned: its result status (0 is OK) and where its file is.
 */
public class FontResult {
    /**
     * Taken from the provider's result_code column; 0 is OK.
     */
    public final int status;
    public final Uri location;

    public FontResult(int status, Uri location) {
        this.status = status;
        this.location = location;
    }
}
