package serialization;

/**
 * Serializes keys of one class; registered under that class.
 */
public class KeySerializer {

    public final Class keyClass;

    public KeySerializer(Class keyClass) {
        this.keyClass = keyClass;
    }
}
