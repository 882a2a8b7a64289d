package app.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * The title of a section's navigation bar: a text (ConfigSource) or an image (EventConfig).
 */
public interface ObjectFormat {
    /** Builds the title's view once and gives the same view after that. */
    View createView(ViewGroup viewGroup);

    void unbind();
}
