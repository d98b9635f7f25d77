package json;

/**
 * Unchecked failure of JSON binding.
 */
public class JsonException extends RuntimeException {
    /**
     * Unchecked, so binding code throws it without declaring it.
     */
    public JsonException(String message) {
        super(message);
    }
}
