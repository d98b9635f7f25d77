package binding;

/**
 * A binding description whose delegate must be present.
 */
public class BindingSpec {
    public final Object delegate;

    public BindingSpec(Object delegate) {
        this.delegate = delegate;
    }
}
