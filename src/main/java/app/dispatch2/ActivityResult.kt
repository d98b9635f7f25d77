package app.dispatch2

/**
 * A result known without launching the activity, handed on to the request code's callback.
 */
class ActivityResult(val result: Any?)
