package app.player;

/**
 * A renderer failure, kept until the playback thread reports it.
 */
public final class RendererException extends Exception {

    public RendererException(Throwable cause) {
        super("Renderer error", cause);
    }
}
