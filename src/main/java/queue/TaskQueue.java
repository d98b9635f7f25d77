package queue;

import java.util.ArrayList;

/**
 * Tasks waiting to run in order, and the one now current, if any.
 */
public class TaskQueue {
    public final ArrayList tasks = new ArrayList();
    public Object current;
}
