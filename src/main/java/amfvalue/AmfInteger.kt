package amfvalue

import amf.AmfParameter

/**
 * The Int is boxed to Any when stored as the parameter's value.
 */
class AmfInteger(value: Int) : AmfParameter(value)
