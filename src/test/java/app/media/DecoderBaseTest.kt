package app.media

import amfstring.AmfString
import amfvalue.AmfBoolean
import amfvalue.AmfDouble
import amfvalue.AmfInteger
import amfvalue.AmfShort
import android.media.AudioFormat
import android.os.Parcel
import android.util.Size
import app.media.DecoderBase.Companion as D
import decoder.DecoderOutput
import events.DecoderEvent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parsing.ParserException
import java.io.IOException
import java.math.RoundingMode
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class DecoderBaseTest {
    /**
     * Returns the buffer's first byte and its limit, so input 7, 8, 9 yields (7, 3).
     */
    private val decoder = object : DecoderBase() {
        override fun decodeInternal(inputBuffer: DecoderInput, buffer: ByteBuffer) =
            DecoderOutput(buffer.array()[0], buffer.limit())
        override fun onError(e: Throwable?) {}
        override fun handleEvent(id: DecoderEvent?) {}
    }

    private inline fun <reified T : Throwable> fails(message: String? = null, crossinline block: () -> Unit) {
        val e = assertThrows(T::class.java) { block() }
        if (message != null) assertEquals(message, e.message)
    }

    @Test fun decodeChecksTheBufferThenDecodes() {
        assertArrayEquals(arrayOf<Any>(7.toByte(), 3), decoder.decode(DecoderInput(ByteBuffer.wrap(byteArrayOf(7, 8, 9))))!!.entries)
        // decode rejects a buffer not at position 0 and a slice whose array offset is 1. It also
        // rejects a direct buffer.
        fails<IllegalArgumentException> { decoder.decode(DecoderInput(ByteBuffer.wrap(byteArrayOf(1, 2)).position(1))) }
        fails<IllegalArgumentException> { decoder.decode(DecoderInput(ByteBuffer.wrap(byteArrayOf(1, 2)).position(1).slice())) }
        fails<IllegalArgumentException> { decoder.decode(DecoderInput(ByteBuffer.allocateDirect(2))) }
    }

    @Test fun preconditionMessages() {
        fails<IllegalArgumentException>("size (-2)") { D.checkArgument(false, "size (%s)", -2L) }
        // With no %s in the template, leftover arguments are appended in brackets.
        fails<IllegalArgumentException>("bad [5]") { D.checkArgument(false, "bad", 5L) }
        D.checkArgument(true, "bad", 5L)
        fails<IndexOutOfBoundsException>("index (3) must be less than size (3)") { D.checkElementIndex(3, 3) }
        fails<IndexOutOfBoundsException>("index (-1) must not be negative") { D.checkElementIndex(-1, 3) }
        fails<NullPointerException>("gone") { D.checkNotNull("gone", null) }
        // A position index may equal the size, but an element index may not.
        D.checkPositionIndex(3, 3)
        fails<IndexOutOfBoundsException>("index (4) must not be greater than size (3)") { D.checkPositionIndex(4, 3) }
        fails<IndexOutOfBoundsException>("start index (-1) must not be negative") { D.checkPositionIndexes(-1, 9, 3) }
        fails<IndexOutOfBoundsException>("end index (4) must not be greater than size (3)") { D.checkPositionIndexes(1, 4, 3) }
        fails<IndexOutOfBoundsException>("end index (1) must not be less than start index (2)") { D.checkPositionIndexes(2, 1, 3) }
    }

    @Test fun amfParameters() {
        assertEquals(true, (D.createAmfParameter(true) as AmfBoolean).value)
        assertEquals(2.toShort(), (D.createAmfParameter(2.toShort()) as AmfShort).value)
        assertEquals(3, (D.createAmfParameter(3) as AmfInteger).value)
        assertEquals(1.5, (D.createAmfParameter(1.5) as AmfDouble).value)
        assertEquals("a", (D.createAmfParameter("a") as AmfString).value)
        // Only Boolean, Short, Int, Double and String are mapped. A Long is rejected with
        // IOException.
        fails<IOException>("Can't build an AmfParameter for Long") { D.createAmfParameter(1L) }
    }

    @Test fun longArithmetic() {
        assertEquals(12L, D.greatestCommonDivisor(24, 36))
        assertEquals(5L, D.greatestCommonDivisor(0, 5))
        // Negative inputs are rejected, and gcd(0, 5) is 5.
        fails<IllegalArgumentException>("a (-4) must be >= 0") { D.greatestCommonDivisor(-4, 2) }
        assertEquals(-12L, D.saturatedMultiply(-3, 4))
        // 2^40 × 2^40 = 2^80 is clamped to Long.MAX_VALUE. Long.MIN_VALUE × -1 overflows toward
        // positive, so it also gives MAX.
        assertEquals(Long.MAX_VALUE, D.saturatedMultiply(1L shl 40, 1L shl 40))
        assertEquals(Long.MIN_VALUE, D.saturatedMultiply(Long.MIN_VALUE, 2))
        assertEquals(Long.MAX_VALUE, D.saturatedMultiply(Long.MIN_VALUE, -1))
        fails<ArithmeticException> { D.checkedAdd(Long.MAX_VALUE, 1) }
        // A sum landing exactly on Long.MIN_VALUE is allowed, but one past MAX throws.
        assertEquals(Long.MIN_VALUE, D.checkedAdd(Long.MIN_VALUE + 1, -1))
        val expect = mapOf(
            RoundingMode.DOWN to -3L, RoundingMode.UP to -4L, RoundingMode.CEILING to -3L,
            RoundingMode.FLOOR to -4L, RoundingMode.HALF_UP to -4L, RoundingMode.HALF_DOWN to -3L,
            RoundingMode.HALF_EVEN to -4L)
        // -7 / 2 = -3.5. DOWN and CEILING give -3, UP and FLOOR give -4, and HALF_EVEN picks the
        // even value -4.
        for ((mode, q) in expect) assertEquals(mode.name, q, D.divideRounded(-7, 2, mode))
        // 5 / 2 = 2.5 is a tie, so HALF_EVEN gives 2. 8 / 3 ≈ 2.67 is not a tie, so HALF_DOWN
        // gives 3.
        assertEquals(2L, D.divideRounded(5, 2, RoundingMode.HALF_EVEN))
        assertEquals(3L, D.divideRounded(8, 3, RoundingMode.HALF_DOWN))
        assertEquals(3L, D.divideRounded(6, 2, RoundingMode.UNNECESSARY))
        // UNNECESSARY accepts only exact quotients.
        fails<ArithmeticException> { D.divideRounded(7, 2, RoundingMode.UNNECESSARY) }
    }

    @Test fun streamSettings() {
        // "720p" maps to 1280×720, and an unknown resolution name throws.
        val v = D.parseVideoConfig(mapOf("bitrate" to 900, "resolution" to "720p", "fps" to 30))
        assertEquals(Size(1280, 720), v.resolution)
        assertEquals(900 to 30, v.bitrate to v.fps)
        fails<IllegalArgumentException>("Unknown resolution: 4k") { D.parseVideoConfig(mapOf("bitrate" to 1, "resolution" to "4k", "fps" to 1)) }
        val audio = mapOf("bitrate" to 64000, "sampleRate" to 44100, "channel" to "stereo",
            "enableNoiseSuppressor" to true, "enableEchoCanceler" to false)
        val a = D.parseAudioConfig(audio)
        assertEquals(listOf(64000, 44100, AudioFormat.CHANNEL_IN_STEREO), listOf(a.bitrate, a.sampleRate, a.channelConfig))
        assertTrue(a.enableNoiseSuppressor && !a.enableEchoCanceler)
        // When "channel" is missing, the channel falls back to mono.
        assertEquals(AudioFormat.CHANNEL_IN_MONO, D.parseAudioConfig(audio - "channel").channelConfig)
    }

    /**
     * Writes a placeholder header, then fills in the size afterwards. The short form keeps the id
     * in the low 16 bits and the size in the high 16. The long form sets the high half to 0xFFFF
     * and writes the size as its own int.
     */
    private fun Parcel.field(id: Int, long: Boolean = false, body: Parcel.() -> Unit) {
        val h = dataPosition()
        writeInt(0); if (long) writeInt(0)
        val start = dataPosition()
        body()
        val end = dataPosition()
        setDataPosition(h)
        if (long) { writeInt(id or -0x10000); writeInt(end - start) } else writeInt(id or ((end - start) shl 16))
        setDataPosition(end)
    }

    @Test fun parcelFields() {
        val p = Parcel.obtain()
        p.field(0x4f45) {
            field(2) { writeInt(42) }
            field(3, long = true) { writeLong(7L) }
            field(4) { writeInt(1); writeInt(2) } // skipped
            field(5) { writeString("hi"); writeInt(99) } // data past the string is jumped over
            field(6) {}
            writeInt(6)
        }
        p.setDataPosition(0)
        val end = D.readObjectHeader(p)
        // The returned end offset covers the whole object, here the whole parcel.
        assertEquals(p.dataSize(), end)
        assertEquals(42, D.readIntField(p, p.readInt()))
        assertEquals(7L, D.readLongField(p, p.readInt()))
        D.skipField(p, p.readInt())
        assertEquals("hi", D.readStringField(p, p.readInt()))
        // Field 6 has no data, so the string read yields null.
        assertNull(D.readStringField(p, p.readInt()))
        // The trailing int 6 is still unread, so enforceFullyRead fails until it is consumed.
        fails<ParserException> { D.enforceFullyRead(p, end) }
        assertEquals(6, p.readInt())
        D.enforceFullyRead(p, end)
        // A boolean field that claims 8 bytes is rejected, as is size 3 where 4 is required.
        fails<ParserException> { D.readBooleanField(p, 2 or (8 shl 16)) }
        fails<ParserException> { D.validateExactSize(p, 3, 4) }
        // Rewriting the header with another id, or with a size of 400 that runs past the parcel,
        // makes it invalid.
        p.setDataPosition(0); p.writeInt(0x4f46 or (4 shl 16)); p.setDataPosition(0)
        fails<ParserException> { D.readObjectHeader(p) }
        p.setDataPosition(0); p.writeInt(0x4f45 or (400 shl 16)); p.setDataPosition(0)
        fails<ParserException> { D.readObjectHeader(p) }
        p.recycle()
    }
}
