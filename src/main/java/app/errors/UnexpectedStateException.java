package app.errors;

import kotlin.NoWhenBranchMatchedException;

/**
 * A state of a kind that no branch handles.
 */
public final class UnexpectedStateException extends NoWhenBranchMatchedException {
}
