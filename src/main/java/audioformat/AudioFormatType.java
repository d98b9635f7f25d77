package audioformat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Audio encodings; the order matters to the callers that map ordinals to MIME types. */
public enum AudioFormatType {
    PCM,
    AMR_NB,
    AMR_WB,
    MP3,
    VORBIS,
    OPUS,
    FLAC,
    G711_ALAW,
    G711_MLAW,
    AAC;

    public static final List<AudioFormatType> entries = Collections.unmodifiableList(Arrays.asList(values()));
}
