package media;

/**
 * Packs a renderer's support for a format into one int: format support in the low three bits,
 * then the adaptive, tunneling and hardware acceleration bits, each already in its place.
 */
public final class FormatSupport {
    private FormatSupport() {
    }

    public static int create(int formatSupport, int adaptiveSupport, int tunnelingSupport, int hardwareAccelerationSupport) {
        // Each argument must hold only its own bits; overlapping bits would merge under OR.
        return formatSupport | adaptiveSupport | tunnelingSupport | hardwareAccelerationSupport;
    }
}
