/*
 * Plain mutable record of a flag, a count, a timestamp and two FrameJitterTracker references.
 */
package app.camera2;

public final class SampleNode {

    public boolean active;

    public int count;

    public long timestamp;

    public FrameJitterTracker head;

    public FrameJitterTracker tail;
}
