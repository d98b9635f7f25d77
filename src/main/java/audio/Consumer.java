package audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;

/** Holds the microphone's AudioRecord while a stream runs, and its mute state. */
public final class Consumer {
    public static final String AUDIO_FORMAT = MediaFormat.MIMETYPE_AUDIO_RAW;

    public AudioRecord audioRecord;
    public boolean muted;
    // Silence used while muted; sized to the last read.
    public byte[] audioBuffer;

    public void start(int sampleRate, int channelMask) {
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            throw new IllegalArgumentException(describeReadError(bufferSize));
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IllegalStateException("AudioSource: AudioRecord not initialized");
        }
        record.startRecording();
        audioRecord = record;
    }

    public void stop() {
        AudioRecord record = audioRecord;
        audioRecord = null;
        if (record != null) {
            record.stop();
            record.release();
        }
    }

    public static String describeReadError(int code) {
        switch (code) {
            case AudioRecord.ERROR_INVALID_OPERATION: return "AudioRecord: invalid operation";
            case AudioRecord.ERROR_BAD_VALUE: return "AudioRecord: bad value";
            case AudioRecord.ERROR_DEAD_OBJECT: return "AudioRecord: dead object";
            case AudioRecord.ERROR: return "AudioRecord: error";
            default: return "AudioRecord: unknown error " + code;
        }
    }

    /** Microseconds on the monotonic clock, the time base of the stream. */
    public static long getTimestamp(AudioRecord audioRecord) {
        return System.nanoTime() / 1000L;
    }
}
