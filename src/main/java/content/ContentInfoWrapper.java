package content;

import android.view.ContentInfo;

import java.util.function.Consumer;

/**
 * Holds a ContentInfo; update() hands it to the listener, if one is set.
 */
public class ContentInfoWrapper {
    public final ContentInfo info;
    public Consumer<ContentInfo> listener;

    public ContentInfoWrapper(ContentInfo info) {
        this.info = info;
    }

    /**
     * A wrapper with no content of its own that hands update() to the consumer; the kind is not
     * used.
     */
    public ContentInfoWrapper(int kind, functions.Consumer consumer) {
        // With no info of its own, update() passes null to the consumer.
        this((ContentInfo) null);
        // The method reference binds consumer here, so a null consumer throws at construction.
        this.listener = consumer::accept;
    }

    public void update() {
        Consumer<ContentInfo> consumer = this.listener;
        // With no listener set, update() does nothing.
        if (consumer != null) {
            consumer.accept(this.info);
        }
    }
}
