package widget;

/**
 * Tracks the drag state of a view: 0 idle, 1 dragging, 2 settling.
 */
public class ViewDragHelper {
    public int state;

    public boolean isDragging() {
        return this.state == 1;
    }
}
