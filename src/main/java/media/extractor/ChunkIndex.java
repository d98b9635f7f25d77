package media.extractor;

/** A {@link SeekMap} given by a chunk index in the stream. */
public final class ChunkIndex implements SeekMap {
}
