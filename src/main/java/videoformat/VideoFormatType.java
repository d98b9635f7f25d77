package videoformat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Video encodings; the order matters to the callers that map ordinals to MIME types. */
public enum VideoFormatType {
    H263,
    MPEG4,
    VP8,
    VP9,
    AV1,
    H264,
    HEVC;

    /**
     * Read-only, in declaration order; values() builds a new array on each call.
     */
    public static final List<VideoFormatType> entries = Collections.unmodifiableList(Arrays.asList(values()));
}
