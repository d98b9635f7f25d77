package model;

/**
 * A value that the adapter's default kind hands back unchanged.
 */
public class Model {
}
