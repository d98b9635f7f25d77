package media.extractor;

/** Receives the tracks and seek map of an extractor. */
public interface ExtractorOutput {

    /**
     * Returns one track's output; endTracks follows the last such call.
     */
    TrackOutput track(int id, int type);

    void endTracks();

    void seekMap(SeekMap seekMap);
}
