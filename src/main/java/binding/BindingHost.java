package binding;

/**
 * Anything that holds a {@link Binding}.
 */
public interface BindingHost {
    Binding getBinding();
}
