package profile;

/**
 * Dynamic range profiles; id is the camera2 DynamicRangeProfiles value. DEFAULT is 8-bit SDR.
 */
public enum ProfileTable {
    DEFAULT(1L),
    HLG10(2L),
    HDR10(4L),
    HDR10_PLUS(8L);

    public final long id;

    ProfileTable(long id) {
        this.id = id;
    }
}
