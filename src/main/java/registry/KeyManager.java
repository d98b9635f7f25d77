package registry;

/**
 * Creates primitives for one key class; registered in KeyRegistry under that class.
 */
public interface KeyManager {

    Class getKeyClass();
}
