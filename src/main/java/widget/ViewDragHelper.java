package widget;

import android.view.View;
import android.widget.OverScroller;

/**
 * Tracks the drag state of a view: 0 idle, 1 dragging, 2 settling. While settling, the scroller
 * carries the captured view to where it comes to rest.
 */
public class ViewDragHelper {
    public int state;
    public View capturedView;
    public OverScroller scroller;

    /** Moves the captured view one step of the settle; true while it is still settling. */
    public boolean continueSettling() {
        if (this.state == 2) {
            boolean moving = this.scroller.computeScrollOffset();
            // Offsets by the gap to the scroller position, so the view lands exactly there however
            // far it moved.
            this.capturedView.offsetLeftAndRight(this.scroller.getCurrX() - this.capturedView.getLeft());
            this.capturedView.offsetTopAndBottom(this.scroller.getCurrY() - this.capturedView.getTop());
            // The last step is still applied before state returns to idle, so the view rests at
            // the final position.
            if (!moving) {
                this.state = 0;
            }
        }
        // False when not settling, and false on the final step.
        return this.state == 2;
    }
}
