package config

/**
 * Audio stream settings; [channelConfig] is an AudioFormat.CHANNEL_IN_* value.
 */
data class AudioConfig(
    val bitrate: Int,
    val sampleRate: Int,
    val channelConfig: Int,
    val enableEchoCanceler: Boolean,
    val enableNoiseSuppressor: Boolean
)
