package amfstring

import amf.AmfParameter

/**
 * The value is a non-null String, stored as the parameter's value.
 */
class AmfString(value: String) : AmfParameter(value)
