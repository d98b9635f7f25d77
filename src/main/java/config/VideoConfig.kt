package config

import android.util.Size

/**
 * Video stream settings: bitrate in bits per second, frame size and frames per second.
 */
data class VideoConfig(val bitrate: Int, val resolution: Size, val fps: Int)
