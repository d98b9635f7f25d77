package lifecycle;

public interface Startable {
    /**
     * Takes nothing and returns nothing; any result stays inside the implementation.
     */
    void start();
}
