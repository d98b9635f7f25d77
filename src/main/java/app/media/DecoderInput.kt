package app.media

import java.nio.ByteBuffer

/**
 * One input of a [DecoderBase]: the buffer holding the data to decode.
 */
class DecoderInput(val buffer: ByteBuffer)
