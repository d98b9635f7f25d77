package manifest;

import java.util.ArrayList;
import java.util.List;

/**
 * A smooth streaming manifest: its version, time scale, duration and stream elements. Times are
 * in time scale units.
 */
public final class StreamingManifest {
    /**
     * Passed through from the parser as given; not read by the parser itself.
     */
    public final String baseUri;
    public final int majorVersion;
    public final int minorVersion;
    public final long timescale;
    public final long duration;
    public final boolean isLive;
    /**
     * Filled by XmlParser after construction, one entry per StreamIndex in document order.
     */
    public final List<StreamElement> streamElements = new ArrayList<>();

    /**
     * Duration is in timescale units, like every time in the manifest, not in microseconds.
     */
    public StreamingManifest(String baseUri, int majorVersion, int minorVersion, long timescale, long duration, boolean isLive) {
        this.baseUri = baseUri;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.timescale = timescale;
        this.duration = duration;
        this.isLive = isLive;
    }

    /**
     * One stream: its type and name, the URL template of its chunks, the bit rate of each quality
     * level and the start time of each chunk.
     */
    public static final class StreamElement {
        public final String type;
        public final String name;
        public final String url;
        /**
         * One entry per QualityLevel in document order; -1 cannot appear because Bitrate is
         * required.
         */
        public final List<Integer> bitrates = new ArrayList<>();
        /**
         * Start of each chunk in document order, in timescale units.
         */
        public final List<Long> chunkStartTimes = new ArrayList<>();

        public StreamElement(String type, String name, String url) {
            this.type = type;
            this.name = name;
            this.url = url;
        }
    }
}
