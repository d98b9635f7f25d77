package smoothing;

/**
 * Settings of a smoothing window: how many samples it spans, the weight of each new sample and
 * whether older samples decay.
 */
public final class SmoothingBuffer {
    public final int size;
    public final float weight;
    public final boolean decay;

    /**
     * No range checks: size, weight and decay are kept as passed.
     */
    public SmoothingBuffer(int size, float weight, boolean decay) {
        this.size = size;
        this.weight = weight;
        this.decay = decay;
    }
}
