package events

/**
 * An event sent to a decoder, named by its [id].
 */
class DecoderEvent(val id: Int)
