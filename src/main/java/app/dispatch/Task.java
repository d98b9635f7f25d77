package app.dispatch;

/**
 * A unit of work handed to {@link CallbackAdapter#invoke}, which only checks it is present.
 */
public final class Task {
}
