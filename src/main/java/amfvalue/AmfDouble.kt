package amfvalue

import amf.AmfParameter

/**
 * The Double is boxed to Any when stored as the parameter's value.
 */
class AmfDouble(value: Double) : AmfParameter(value)
