package media.chunk;

public interface SampleReader {
  /**
   * Advances to the next sample.
   *
   * @return Whether there is a sample to be read.
   */
  boolean next();

  /**
   * Returns the timestamp for the current sample.
   *
   * @throws NoSuchElementException If no samples are available.
   */
  long getNextTimestamp();

  long getBufferedPositionUs();

  /**
   * An empty reader: next is always false, and the timestamp getters throw NoSuchElementException.
   */
  SharedHelper EMPTY = new SharedHelper(0);
}
