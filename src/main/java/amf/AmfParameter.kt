package amf

/**
 * A value sent as a parameter of an AMF message.
 */
abstract class AmfParameter(val value: Any)
