// Stand-in for androidx.media3.decoder.flac.FlacLibrary: available only when the native flacJNI library loads.
package androidx.media3.decoder.flac;

public final class FlacLibrary {
    private static Boolean available;

    private FlacLibrary() {
    }

    public static synchronized boolean isAvailable() {
        if (available == null) {
            try {
                System.loadLibrary("flacJNI");
                available = true;
            } catch (Throwable th) {
                available = false;
            }
        }
        return available;
    }
}
