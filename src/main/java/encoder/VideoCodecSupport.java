package encoder;

import java.util.List;

/** Lists the video MIME types that can be encoded. */
public interface VideoCodecSupport {
    List getSupportedMimeTypes();
}
