package extractor;

/**
 * A media extractor; getExtractor() returns the implementation that does the work.
 */
public interface Extractor {
    Extractor getExtractor();
}
