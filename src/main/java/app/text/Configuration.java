package app.text;

import android.widget.EditText;

/**
 * The text field that an adapter of kind 13 serves.
 */
public final class Configuration {

    public final EditText editText;

    public Configuration(EditText editText) {
        this.editText = editText;
    }
}
