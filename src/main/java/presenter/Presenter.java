package presenter;

import binding.Binding;
import content.ContentSource;

import java.util.List;

/**
 * Presents a list of sources; prepare() builds the binding once.
 */
public class Presenter {
    public Binding binding;
    private final List<ContentSource> sources;

    public Presenter(List<ContentSource> sources) {
        this.sources = sources;
    }

    public void prepare() {
        if (this.binding == null) {
            this.binding = new Binding(this.sources);
        }
    }
}
