package bounds;

/** One end of a range. */
public final class Bound {
}
