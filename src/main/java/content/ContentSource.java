package content;

/**
 * One entry of a binding, known by its key.
 */
public class ContentSource {
    public final Object key;

    public ContentSource(Object key) {
        this.key = key;
    }
}
