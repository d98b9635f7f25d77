package factory;

/**
 * Creates primitives of one class from keys; kind selects the creation code.
 */
public class PrimitiveFactory {

    public final int kind;
    public final Class primitiveClass;

    /**
     * Neither kind nor primitiveClass is checked here.
     */
    public PrimitiveFactory(int kind, Class primitiveClass) {
        this.kind = kind;
        this.primitiveClass = primitiveClass;
    }
}
