package geometry;

/**
 * Builds column-major n-by-n transforms (n = 3 for 2D homogeneous coordinates) that turn by
 * quarter turns and may mirror horizontally.
 */
public final class MatrixFactory {
    public final int size;

    public MatrixFactory(int size) {
        this.size = size;
    }

    public float[] create(int quarterTurns, boolean mirror) {
        float[] matrix = new float[size * size];
        for (int i = 0; i < size; i++) {
            matrix[i * size + i] = 1f;
        }
        // Brings any count, negatives included, into 0..3: -1 becomes 3 and 5 becomes 1.
        int turns = ((quarterTurns % 4) + 4) % 4;
        float cos = turns == 0 ? 1f : turns == 2 ? -1f : 0f;
        float sin = turns == 1 ? 1f : turns == 3 ? -1f : 0f;
        float flip = mirror ? -1f : 1f;
        // Columns 0 and 1: the images of the x and y axes; mirroring flips x after the turn.
        matrix[0] = cos * flip;
        matrix[1] = sin;
        // Column 1 starts at index size. size must be at least 2; the other entries stay identity,
        // so translation is zero.
        matrix[size] = -sin * flip;
        matrix[size + 1] = cos;
        return matrix;
    }
}
