package manifest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import parsing.ParserException;

import java.io.IOException;

/**
 * Parses a smooth streaming manifest from a pull parser. A chunk without a start time starts
 * where the one before it ended; a missing required attribute or root element is a malformed
 * manifest.
 */
public final class XmlParser {
    private final String baseUri;

    public XmlParser(String baseUri) {
        this.baseUri = baseUri;
    }

    public StreamingManifest parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        StreamingManifest manifest = null;
        StreamingManifest.StreamElement element = null;
        long nextChunkStart = 0;
        // Only start tags are acted on; unknown elements are skipped and nesting is not checked.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "SmoothStreamingMedia":
                    // The -1 defaults make both versions required. IsLive is true only for "true"
                    // in any case; missing or other values mean false.
                    manifest = new StreamingManifest(baseUri, (int) parseLong(parser, "MajorVersion", -1), (int) parseLong(parser, "MinorVersion", -1),
                            parseLong(parser, "TimeScale", 10000000), parseLong(parser, "Duration", 0), "TRUE".equalsIgnoreCase(parser.getAttributeValue(null, "IsLive")));
                    break;
                case "StreamIndex":
                    if (manifest == null) {
                        throw ParserException.createForMalformedManifest("StreamIndex outside SmoothStreamingMedia", null);
                    }
                    // Type and Url are required, Name may be null.
                    element = new StreamingManifest.StreamElement(required(parser, "Type"), parser.getAttributeValue(null, "Name"), required(parser, "Url"));
                    manifest.streamElements.add(element);
                    // Chunk times restart at 0 for each stream, so one stream's chunks never carry
                    // into the next.
                    nextChunkStart = 0;
                    break;
                case "QualityLevel":
                    // A QualityLevel before the first StreamIndex is ignored.
                    if (element != null) {
                        element.bitrates.add((int) parseLong(parser, "Bitrate", -1));
                    }
                    break;
                case "c":
                    if (element != null) {
                        // A chunk without t starts where the previous one ended. With t=0, d=20
                        // then d=20, the second starts at 20. A missing d adds 0, so the next
                        // untimed chunk repeats the same start.
                        long start = parseLong(parser, "t", nextChunkStart);
                        element.chunkStartTimes.add(start);
                        nextChunkStart = start + parseLong(parser, "d", 0);
                    }
                    break;
                default:
                    break;
            }
        }
        // An empty document or one without the root element is malformed.
        if (manifest == null) {
            throw ParserException.createForMalformedManifest("Missing SmoothStreamingMedia", null);
        }
        return manifest;
    }

    private static String required(XmlPullParser parser, String name) throws ParserException {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            throw ParserException.createForMalformedManifest("Missing required field: " + name, null);
        }
        return value;
    }

    /**
     * A default of -1 marks the attribute as required.
     */
    private static long parseLong(XmlPullParser parser, String name, long defaultValue) throws ParserException {
        // A -1 default makes an absent attribute throw, so -1 can never be a real default here.
        String value = defaultValue == -1 ? required(parser, name) : parser.getAttributeValue(null, name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            // Non-numeric text or a value outside the long range fails, keeping the original
            // exception as cause.
            throw ParserException.createForMalformedManifest("Invalid number in " + name + ": " + value, e);
        }
    }
}
