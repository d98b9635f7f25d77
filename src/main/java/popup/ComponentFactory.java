package popup;

/**
 * Marks a factory of components.
 */
public interface ComponentFactory {
}
