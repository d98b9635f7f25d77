package amfvalue

import amf.AmfParameter

/**
 * The Boolean is boxed to Any when stored as the parameter's value.
 */
class AmfBoolean(value: Boolean) : AmfParameter(value)
