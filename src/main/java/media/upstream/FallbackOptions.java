package media.upstream;

/** The locations and tracks that a failed load may fall back to. */
public final class FallbackOptions {

    public final int numberOfLocations;
    public final int numberOfExcludedLocations;
    public final int numberOfTracks;
    public final int numberOfExcludedTracks;

    public FallbackOptions(int numberOfLocations, int numberOfExcludedLocations, int numberOfTracks, int numberOfExcludedTracks) {
        this.numberOfLocations = numberOfLocations;
        this.numberOfExcludedLocations = numberOfExcludedLocations;
        this.numberOfTracks = numberOfTracks;
        this.numberOfExcludedTracks = numberOfExcludedTracks;
    }

    /** Type 1 (location) or 2 (track) is available when more than one is not excluded. */
    public boolean isFallbackAvailable(int type) {
        // More than one must remain, counting the one that failed. With 3 locations and 2
        // excluded, 1 is left and there is no fallback. Any type other than 1 counts as a track.
        return type == 1
            ? numberOfLocations - numberOfExcludedLocations > 1
            : numberOfTracks - numberOfExcludedTracks > 1;
    }
}
