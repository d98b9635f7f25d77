package decoder

/**
 * What a decoder made of one input: its decoded entries, in order.
 */
class DecoderOutput(vararg val entries: Any)
