package construct;

/**
 * Creates an object of the type it was made for.
 */
public interface InstanceFactory {
    Object constructObject();
}
