package audio;

/**
 * Counts playback time and holds the renderer slot.
 */
public class PlaybackController {
    public long elapsedMs;
    public final RendererSlot rendererSlot = new RendererSlot();

    public static class RendererSlot {
        public Object renderer;
    }
}
