package view;

/**
 * Invoked with a task.
 */
public interface Invoker {
    /**
     * Takes any object as the task; its type is not checked here.
     */
    void invoke(Object task);
}
