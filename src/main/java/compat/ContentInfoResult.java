package compat;

import content.ContentInfoWrapper;

/**
 * The content info that a builder made.
 */
public final class ContentInfoResult {
    public final ContentInfoWrapper wrapper;

    public ContentInfoResult(ContentInfoWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
