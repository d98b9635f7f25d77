package registry;

/**
 * The MAC primitive type under which MAC wrappers and key managers register.
 */
public interface MacPrimitive {
}
