package encoder;

import java.util.List;

/** Lists the audio MIME types that can be encoded. */
public interface AudioCodecSupport {
    List getSupportedMimeTypes();
}
