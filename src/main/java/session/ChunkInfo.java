package session;

/**
 * What a chunk holder loads.
 */
public final class ChunkInfo {
    /**
     * The event that the holder's Loader runs.
     */
    public final ChunkEvent event;

    public ChunkInfo(ChunkEvent event) {
        this.event = event;
    }
}
