package sink;

/**
 * Audio sink side of a renderer: its errors, readiness and buffered position.
 */
public interface Sink {
    void onAudioSinkError(Exception exception);

    boolean isReady();

    /**
     * In microseconds, as the Us suffix states.
     */
    long getBufferedPositionUs();
}
