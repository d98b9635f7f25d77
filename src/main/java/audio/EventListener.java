package audio;

/**
 * Hears the audio events of a renderer.
 */
public interface EventListener {
    void onAudioSinkError(Exception audioSinkError);
}
