package media.extractor;

/** Maps seek times to stream positions; a plain instance is unseekable. */
public interface SeekMap {
}
