package media.extractor;

/** Told when the extraction it listens to is released. */
public interface ExtractorListener {
    /**
     * Takes no arguments, so a listener must know which extraction it watches.
     */
    void release();
}
