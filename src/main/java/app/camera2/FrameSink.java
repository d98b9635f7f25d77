package app.camera2;

/**
 * The sink that a WorkerRunnable's frame event comes from.
 */
public interface FrameSink {
}
