package amfvalue

import amf.AmfParameter

/**
 * The Short is boxed to Any when stored as the parameter's value.
 */
class AmfShort(value: Short) : AmfParameter(value)
