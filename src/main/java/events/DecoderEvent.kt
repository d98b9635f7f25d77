package events

/**
 * An event sent to a decoder, named by its [id].
 */
open class DecoderEvent(val id: Int)
