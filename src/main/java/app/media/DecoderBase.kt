/*
 * Holds the shared decode entry point and a set of static helpers used around it. decode checks
 * that the input buffer starts at position 0 and is backed by a whole array, then passes control
 * to the subclass's decodeInternal; errors and events are left to subclasses. The companion
 * supplies argument and index checks that build readable messages, wrappers that turn plain values
 * into AMF parameters, overflow-aware long arithmetic, and parsers that turn config maps into
 * VideoConfig and AudioConfig. It also reads a Parcel format in which each field starts with an
 * int header carrying its size, and each field reader finishes by moving the parcel to the end of
 * that field.
 */
package app.media

import decoder.DecoderOutput
import events.DecoderEvent
import diagnostics.Logger
import parsing.ParserException
import android.media.AudioFormat
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Size
import config.AudioConfig
import config.VideoConfig
import amf.AmfParameter
import amfstring.AmfString
import amfvalue.AmfBoolean
import amfvalue.AmfDouble
import amfvalue.AmfInteger
import amfvalue.AmfShort
import util.Checks
import java.io.IOException
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.security.InvalidParameterException
import kotlin.math.min

/**
 * Base class for decoders of [DecoderInput] buffers.
 */
abstract class DecoderBase {
    /**
     * Checks that the input's buffer is at position 0 and backed by a whole array, then decodes it
     * with [decodeInternal].
     *
     * @param inputBuffer The input buffer to decode.
     * @return The decoder output.
     */
    open fun decode(inputBuffer: DecoderInput): DecoderOutput? {
        // decodeInternal relies on this layout: with position 0 and array offset 0, index i of
        // buffer.array() is buffer position i.
        Logger.checkArgument(
            inputBuffer.buffer.position() == 0
                    && inputBuffer.buffer.hasArray()
                    && inputBuffer.buffer.arrayOffset() == 0
        )
        return decodeInternal(inputBuffer, inputBuffer.buffer)
    }

    /**
     * Implements [decode] for subclasses. The buffer's position is 0 and its backing array has
     * offset 0.
     *
     * @param inputBuffer The input buffer to decode.
     * @param buffer The buffer belonging to the [DecoderInput].
     * @return The decoder output.
     */
    abstract fun decodeInternal(
        inputBuffer: DecoderInput, buffer: ByteBuffer
    ): DecoderOutput?

    /**
     * Handles an error.
     */
    abstract fun onError(e: Throwable?)

    /**
     * Handles a [DecoderEvent].
     */
    abstract fun handleEvent(event: DecoderEvent?)

    companion object {
        // The message is formatted only when the check fails, so a passing check does no string
        // work.
        fun checkArgument(expression: Boolean, errorMessageTemplate: String, p1: Long) {
            if (!expression) {
                throw IllegalArgumentException(Checks.format(errorMessageTemplate, p1))
            }
        }

        // Valid element indexes are 0 until size, so index == size fails here but passes
        // checkPositionIndex.
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException(badElementIndex(index, size, "index"))
            }
        }

        // Throws NullPointerException carrying the given text unchanged when reference is null,
        // and does nothing otherwise.
        fun checkNotNull(errorMessageTemplate: String, reference: Any?) {
            if (reference == null) {
                throw NullPointerException(errorMessageTemplate)
            }
        }

        // Position indexes may equal size, which marks the point just past the last element.
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex("index", index, size))
            }
        }

        // The range start..end is valid only when 0 <= start <= end <= size.
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                var message: String? = ""
                // Faults in start are reported before faults in end. For example, start=5, end=3,
                // size=10 passes both bounds checks and reaches the "must not be less than"
                // message.
                if (start < 0 || start > size) {
                    message = badPositionIndex("start index", start, size)
                } else if (end < 0 || end > size) {
                    message = badPositionIndex("end index", end, size)
                } else {
                    message = java.lang.String.format(
                        "end index (%s) must not be less than start index (%s)", end, start
                    )
                }
                throw IndexOutOfBoundsException(message!!)
            }
        }

        @Throws(IOException::class)
        fun createAmfParameter(value: Any?): AmfParameter {
            // Each accepted Kotlin type maps to exactly one AMF wrapper. A Long, Float or any
            // other type falls through to the IOException.
            return if (value is Boolean) {
                AmfBoolean(value)
            } else if (value is Short) {
                AmfShort(value)
            } else if (value is Int) {
                AmfInteger(value)
            } else if (value is Double) {
                AmfDouble(value)
            } else if (value is String) {
                AmfString(value)
            } else {
                // A null value fails at the !! with a NullPointerException before any IOException
                // is built.
                throw IOException("Can't build an AmfParameter for " + value!!::class.java.getSimpleName())
            }
        }

        /**
         * Binary greatest common divisor of two non-negative values.
         */
        fun greatestCommonDivisor(a: Long, b: Long): Long {
            Checks.checkNonNegative("a", a)
            Checks.checkNonNegative("b", b)
            // gcd(0, b) is b, so gcd(0, 0) returns 0.
            if (a == 0L) {
                return b
            }
            if (b == 0L) {
                return a
            }
            // The factors of two are stripped from both values and restored at the end, so the
            // loop only ever works on odd numbers.
            val aTwos = a.countTrailingZeroBits()
            var a = a shr aTwos
            val bTwos = b.countTrailingZeroBits()
            var b = b shr bTwos
            while (a != b) {
                val delta = a - b
                // delta shr 63 is all ones when delta is negative and zero otherwise, so this is
                // delta when a < b and 0 otherwise, computed without a branch.
                val minDeltaOrZero = delta and (delta shr (64 - 1))
                // This sets a to |a - b| and b to min(a, b). The difference of two odd numbers is
                // even, so the shift below makes a odd again. Trace for (12, 18): the values start
                // at a=3, b=9 with two-counts 2 and 1, one step gives a=3, b=3, and the result is
                // 3 shl 1 = 6.
                a = delta - minDeltaOrZero - minDeltaOrZero
                b += minDeltaOrZero
                a = a shr a.countTrailingZeroBits()
            }
            // Only the factors of two shared by both inputs belong to the gcd, hence the smaller
            // count.
            return a shl min(aTwos, bTwos)
        }

        fun parseVideoConfig(value: Map<String, Any?>): VideoConfig {
            // Each resolution label maps to a fixed width and height, for example "720p" to
            // 1280x720. Any other label throws IllegalArgumentException. A missing or wrongly
            // typed bitrate, resolution or fps fails at its cast.
            return VideoConfig(
                value["bitrate"] as Int, when (val resolution = value["resolution"] as String) {
                    "240p" -> Size(426, 240)
                    "360p" -> Size(640, 360)
                    "480p" -> Size(854, 480)
                    "720p" -> Size(1280, 720)
                    "1080p" -> Size(1920, 1080)
                    else -> throw IllegalArgumentException("Unknown resolution: $resolution")
                }, value["fps"] as Int
            )
        }

        fun parseAudioConfig(audio: Map<String, Any?>): AudioConfig {
            val bitRate = audio["bitrate"] as Int
            val sampleRate = audio["sampleRate"] as Int
            val channel = audio["channel"]
            // Only the exact value "stereo" selects two channels. Any other value, or a missing
            // key, gives mono.
            val audioChannels = if (channel == "stereo") 2 else 1
            val channelConfig = when (audioChannels) {
                1 -> AudioFormat.CHANNEL_IN_MONO
                2 -> AudioFormat.CHANNEL_IN_STEREO
                else -> throw InvalidParameterException("Number of channels not supported: ${audioChannels}")
            }
            // Both flags must be present Booleans. Note that AudioConfig receives the
            // echo-canceler flag before the noise-suppressor flag.
            val enableNS = audio["enableNoiseSuppressor"] as Boolean
            val enableEC = audio["enableEchoCanceler"] as Boolean

            return AudioConfig(bitRate, sampleRate, channelConfig, enableEC, enableNS)
        }

        // Callers reach this only after a failed check. Once index is known to be non-negative, a
        // negative size throws IllegalArgumentException instead of returning a message.
        private fun badElementIndex(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return java.lang.String.format("%s (%s) must not be negative", desc, index)
            } else if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            } else {  // index >= size
                return java.lang.String.format("%s (%s) must be less than size (%s)", desc, index, size)
            }
        }

        // Mirrors badElementIndex, but its message allows index to equal size, matching
        // position-index rules.
        fun badPositionIndex(desc: String, index: Int, size: Int): String {
            if (index < 0) {
                return java.lang.String.format("%s (%s) must not be negative", desc, index)
            } else if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            } else {  // index > size
                return java.lang.String.format("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }

        fun saturatedMultiply(a: Long, b: Long): Long {
            // Each count is the number of leading bits that equal the sign bit, because one of the
            // two numberOfLeadingZeros terms is always 0. For a=3 and b=4 the counts are 62 and
            // 61, and their sum of 123 lets 12 return directly.
            val f_a = java.lang.Long.numberOfLeadingZeros(a) + java.lang.Long.numberOfLeadingZeros(a.inv())
            val f_b = java.lang.Long.numberOfLeadingZeros(b) + java.lang.Long.numberOfLeadingZeros(b.inv())
            val leadingZeros = f_a + f_b

            // With this many leading zeros/ones the product cannot overflow
            if (leadingZeros > 64 + 1) {
                return a * b
            }
            // Long.MAX_VALUE if the signs agree, Long.MIN_VALUE otherwise
            val limit = Long.MAX_VALUE + ((a xor b) ushr 63)

            // Fewer than 64 redundant sign bits means the product surely overflows. The special
            // case (MIN_VALUE times a negative number) would also overflow, since -MIN_VALUE does
            // not fit.
            if ((leadingZeros < 64) or ((b == Long.MIN_VALUE) and (a < 0))) {
                return limit
            }
            val product = a * b

            // No overflow if a is zero or the product divides back to b
            if (a == 0L || product / a == b) {
                return product
            }

            return limit
        }

        fun checkedAdd(a: Long, b: Long): Long {
            val result = a + b
            // Overflow only when both operands share a sign that the result does not
            if (!(((a xor b) < 0L) or ((a xor result) >= 0L))) {
                throw ArithmeticException("overflow: checkedAdd($a, $b)")
            }
            return result
        }

        // The header passed as fieldId supplies the size, so the parcel ends up just past the
        // field's payload without reading it.
        fun skipField(it: Parcel, fieldId: Int) {
            val fieldSize = readFieldSize(it, fieldId)
            val nextPos = it.dataPosition() + fieldSize
            it.setDataPosition(nextPos)
        }

        /**
         * Reads an object header and returns the position where the object ends.
         */
        fun readObjectHeader(it: Parcel): Int {
            // The header is read first, so the size's optional extra int follows it, and start is
            // the first byte of the object's body.
            val header = it.readInt()
            val fieldSize = readFieldSize(it, header)
            val start = it.dataPosition()
            // The low 16 bits of the header must equal a fixed marker. By this point the size has
            // already been consumed from the parcel.
            if (header.toChar().code != 0x4f45) {
                throw ParserException("Expected object header. Got 0x" + Integer.toHexString(header), it)
            }
            val end = start + fieldSize
            // end < start catches int overflow from a huge size. An end beyond dataSize would
            // point outside the parcel.
            if (end < start || end > it.dataSize()) {
                throw ParserException("Size read is invalid start=$start end=$end", it)
            }
            return end
        }

        /**
         * Returns the field size: the high 16 bits of [header], or, when those are all set, the
         * next int of the parcel.
         */
        fun readFieldSize(it: Parcel, header: Int): Int {
            // A header of 0x00080005 gives size 8. When the top 16 bits are all ones, the real
            // size follows as a separate int, which lets sizes exceed 65535.
            return if ((header and -0x10000) != -0x10000) {
                (header shr 16).toChar().code
            } else {
                it.readInt()
            }
        }

        // This fails whenever the position differs from end, whether the reading stopped short or
        // ran past.
        fun enforceFullyRead(it: Parcel, end: Int) {
            if (it.dataPosition() != end) {
                throw ParserException("Overread allowed size end=$end", it)
            }
        }

        // The parcel is used only to build the exception. No data is read from it.
        fun validateExactSize(it: Parcel, realSize: Int, expectedSize: Int) {
            if (expectedSize != realSize) {
                throw ParserException(
                    "Expected size " + expectedSize + " got " + realSize + " (0x" + Integer.toHexString(
                        realSize
                    ) + ")", it
                )
            }
        }

        // Reading the size may consume an extra int from the parcel, even when the check then
        // fails.
        fun checkFixedSize(it: Parcel, header: Int, expectedSize: Int) {
            val size = readFieldSize(it, header)
            if (size != expectedSize) {
                throw ParserException(
                    "Expected size " + expectedSize + " got " + size + " (0x" + Integer.toHexString(
                        size
                    ) + ")", it
                )
            }
        }

        // Any non-zero int counts as true.
        fun readBooleanField(it: Parcel, header: Int): Boolean {
            checkFixedSize(it, header, 4)
            return it.readInt() != 0
        }

        fun readIntField(it: Parcel, header: Int): Int {
            checkFixedSize(it, header, 4)
            return it.readInt()
        }

        fun readLongField(it: Parcel, header: Int): Long {
            checkFixedSize(it, header, 8)
            return it.readLong()
        }

        /**
         * Reads a string field; returns null for an empty field.
         */
        fun readStringField(it: Parcel, header: Int): String? {
            // A size of 0 returns null and leaves the position where it is, which is already the
            // end of the empty field.
            val fieldSize = readFieldSize(it, header)
            val start = it.dataPosition()

            if (fieldSize == 0) {
                return null
            }
            val result = it.readString()
            // Seeking to start + fieldSize puts the parcel exactly at the field's end, even if
            // readString consumed fewer bytes, such as padding. The same pattern closes every
            // reader below.
            it.setDataPosition(start + fieldSize)

            return result
        }

        /**
         * @param creator the [Parcelable.Creator] used to read the value.
         *
         * @return a [Parcelable] read from the [Parcel], or null for an empty field.
         */
        fun <T> readParcelableField(
            it: Parcel, header: Int, creator: Parcelable.Creator<T>
        ): T? {
            val fieldSize = readFieldSize(it, header)
            val start = it.dataPosition()

            if (fieldSize == 0) {
                return null
            }
            // Nested data is read by the caller's creator and may advance the parcel by any
            // amount. The following seek resets the position to the field's boundary.
            val result = creator.createFromParcel(it)
            it.setDataPosition(start + fieldSize)

            return result
        }

        fun readBundleField(it: Parcel, header: Int): Bundle? {
            val fieldSize = readFieldSize(it, header)
            val start = it.dataPosition()

            if (fieldSize == 0) {
                return null
            }
            val result = it.readBundle()
            it.setDataPosition(start + fieldSize)

            return result
        }

        fun readByteArrayField(it: Parcel, header: Int): ByteArray? {
            val fieldSize = readFieldSize(it, header)
            val start = it.dataPosition()

            if (fieldSize == 0) {
                return null
            }
            // createByteArray reads its own length prefix, and the field size still decides where
            // reading resumes.
            val result = it.createByteArray()
            it.setDataPosition(start + fieldSize)

            return result
        }

        /**
         * @param creator the [Parcelable.Creator] used to read the elements.
         *
         * @return an array read from the [Parcel], or null for an empty field.
         */
        fun <T> readTypedArrayField(
            it: Parcel, header: Int, creator: Parcelable.Creator<T>
        ): Array<T>? {
            val fieldSize = readFieldSize(it, header)
            val start = it.dataPosition()

            if (fieldSize == 0) {
                return null
            }
            val result = it.createTypedArray(creator)
            it.setDataPosition(start + fieldSize)

            return result
        }

        /**
         * @param creator the [Parcelable.Creator] used to read the elements.
         *
         * @return a list read from the [Parcel], or null for an empty field.
         */
        fun <T> readTypedListField(
            it: Parcel, header: Int, creator: Parcelable.Creator<T>
        ): ArrayList<T>? {
            val fieldSize = readFieldSize(it, header)
            val start = it.dataPosition()

            if (fieldSize == 0) {
                return null
            }
            val result = it.createTypedArrayList(creator)
            it.setDataPosition(start + fieldSize)

            return result
        }

        fun readStringListField(it: Parcel, header: Int): ArrayList<String>? {
            val fieldSize = readFieldSize(it, header)
            val start = it.dataPosition()

            if (fieldSize == 0) {
                return null
            }
            val result = it.createStringArrayList()
            it.setDataPosition(start + fieldSize)

            return result
        }

        // Division by zero in p / q throws ArithmeticException. A zero remainder needs no rounding
        // under any mode.
        fun divideRounded(p: Long, q: Long, rm: RoundingMode): Long {
            val div = p / q
            val rem = p - q * div // equal to p % q

            if (rem == 0L) {
                return div
            }

            /*
     * Normal Java division rounds towards 0, consistently with RoundingMode.DOWN. We just have to
     * deal with the cases where rounding towards 0 is wrong, which typically depends on the sign of
     * p / q.
     *
     * signum is 1 if p and q are both nonnegative or both negative, and -1 otherwise.
     */
            val signum = 1 or ((p xor q) shr 63).toInt()
            val increment: Boolean
            // Only a non-zero remainder reaches this point. The result either stays at div
            // (truncated toward 0) or moves one step away from 0 in the direction of signum.
            when (rm) {
                RoundingMode.UNNECESSARY -> {
                    if (rem != 0L) {
                        throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                    }
                    increment = false
                }
                RoundingMode.DOWN -> increment = false
                RoundingMode.UP -> increment = true
                RoundingMode.CEILING -> increment = signum > 0
                // For p=-7 and q=2, div is -3 and signum is -1, so FLOOR steps to -4.
                RoundingMode.FLOOR -> increment = signum < 0
                RoundingMode.HALF_EVEN, RoundingMode.HALF_DOWN, RoundingMode.HALF_UP -> {
                    val absRem = Math.abs(rem)
                    // This is the sign of absRem compared with |q|/2, computed without halving.
                    // For p=7, q=2: absRem=1, 1-(2-1)=0 lands on the half mark, and HALF_EVEN
                    // rounds odd 3 up to 4.
                    val cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem)
                    if (cmpRemToHalfDivisor == 0L) {  // exactly on the half mark
                        increment = (rm == RoundingMode.HALF_UP
                                || (rm == RoundingMode.HALF_EVEN && (1L and div) != 0L))
                    } else {
                        increment = cmpRemToHalfDivisor > 0 // closer to the UP value
                    }
                }

                else -> throw AssertionError()
            }
            // Adding signum rather than 1 moves away from zero for both positive and negative
            // quotients.
            return if (increment) div + signum else div
        }
    }
}
