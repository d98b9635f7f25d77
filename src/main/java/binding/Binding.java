package binding;

import content.ContentSource;

import java.util.List;

/**
 * The entries a presenter or host binds.
 */
public class Binding {
    public final List<ContentSource> entries;

    public Binding(List<ContentSource> entries) {
        this.entries = entries;
    }
}
