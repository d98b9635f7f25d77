package audio;

/**
 * An audio renderer that can be paused.
 */
public class AudioRenderer {
    public boolean renderingPaused;
    public EventDispatcher eventDispatcher;
}
