package functions;

/**
 * A function chosen by its index, handed to the parsers and factories that call it.
 */
public final class IndexedFunction {

    /**
     * Selects which function a caller runs; no range is checked here.
     */
    public final int index;

    public IndexedFunction(int index) {
        this.index = index;
    }
}
