package parse;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Finds the emoji metadata in a font file: the 'Emji' entry of its 'meta' table.
 */
public final class MetadataReader {
    private static final int META_TAG = 0x6d657461;
    private static final int EMJI_TAG = 0x456d6a69;

    private MetadataReader() {
    }

    public static ByteBuffer read(ByteBuffer font) throws IOException {
        ByteBuffer buffer = font.duplicate().order(ByteOrder.BIG_ENDIAN);
        buffer.position(4);
        int numTables = buffer.getShort() & 0xffff;
        if (numTables > 100) {
            throw new IOException("Cannot read metadata.");
        }
        buffer.position(12);
        long metaOffset = -1;
        for (int i = 0; i < numTables; i++) {
            int tag = buffer.getInt();
            buffer.getInt();
            long offset = buffer.getInt() & 0xffffffffL;
            buffer.getInt();
            if (tag == META_TAG) {
                metaOffset = offset;
                break;
            }
        }
        if (metaOffset >= 0) {
            buffer.position((int) metaOffset + 12);
            long mapsCount = buffer.getInt() & 0xffffffffL;
            for (long i = 0; i < mapsCount; i++) {
                int tag = buffer.getInt();
                long dataOffset = buffer.getInt() & 0xffffffffL;
                long dataLength = buffer.getInt() & 0xffffffffL;
                if (tag == EMJI_TAG) {
                    buffer.position((int) (metaOffset + dataOffset));
                    buffer.limit((int) (metaOffset + dataOffset + dataLength));
                    return buffer.slice();
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
