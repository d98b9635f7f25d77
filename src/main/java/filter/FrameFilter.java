package filter;

import android.util.Size;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Turns frames by quarter turns (the level) and crops them to an aspect ratio; sources named in
 * mirroredSources are mirrored. tag names the source in use. Recorders register in listeners.
 */
public class FrameFilter {
    public final Set<Object> listeners = new LinkedHashSet<>();
    public final Set<String> mirroredSources = new HashSet<>();
    public Object tag;
    public final int level;
    public final int aspectWidth;
    public final int aspectHeight;

    public FrameFilter(int level, int aspectWidth, int aspectHeight) {
        this.level = level;
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
    }

    public int getLevel() {
        return level;
    }

    public boolean supports(String source) {
        // A null source is never mirrored.
        return source != null && mirroredSources.contains(source);
    }

    /** The size of a frame of the given size once turned and cropped, with even sides. */
    public Size fit(Size size) {
        int width = size.getWidth();
        int height = size.getHeight();
        // An odd level, negative ones included, is a quarter or three-quarter turn, which swaps
        // width and height.
        if ((level & 1) == 1) {
            int turned = width;
            width = height;
            height = turned;
        }
        if (aspectWidth > 0 && aspectHeight > 0) {
            // Long products avoid int overflow. Example: level 1, 1920x1080 and aspect 4:3 turn to
            // 1080x1920, then crop to 1080x810.
            if ((long) width * aspectHeight > (long) height * aspectWidth) {
                width = (int) ((long) height * aspectWidth / aspectHeight);
            } else {
                height = (int) ((long) width * aspectHeight / aspectWidth);
            }
        }
        // Clearing the low bit rounds odd sides down, so 811 becomes 810; a zero or negative
        // aspect skips the crop.
        return new Size(width & ~1, height & ~1);
    }
}
