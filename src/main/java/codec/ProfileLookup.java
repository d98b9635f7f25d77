package codec;

import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import profile.ProfileTable;

/** Finds the dynamic range that an encoder profile of a video format carries. */
public final class ProfileLookup {
    private ProfileLookup() {
    }

    public static ProfileTable find(int profile, String mime) {
        if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime)) {
            switch (profile) {
                case CodecProfileLevel.HEVCProfileMain10: return ProfileTable.HLG10;
                case CodecProfileLevel.HEVCProfileMain10HDR10: return ProfileTable.HDR10;
                case CodecProfileLevel.HEVCProfileMain10HDR10Plus: return ProfileTable.HDR10_PLUS;
                default: return ProfileTable.DEFAULT;
            }
        }
        if (MediaFormat.MIMETYPE_VIDEO_AV1.equals(mime)) {
            switch (profile) {
                case CodecProfileLevel.AV1ProfileMain10: return ProfileTable.HLG10;
                case CodecProfileLevel.AV1ProfileMain10HDR10: return ProfileTable.HDR10;
                case CodecProfileLevel.AV1ProfileMain10HDR10Plus: return ProfileTable.HDR10_PLUS;
                default: return ProfileTable.DEFAULT;
            }
        }
        return ProfileTable.DEFAULT;
    }
}
