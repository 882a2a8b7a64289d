package imaging;

import android.content.Context;

import app.config.LocalConfigImage;
import app.config.RemoteConfigImage;
import app.config.ViewFeature;

import image.ImageSource;

/**
 * Turns the config's images (an app drawable by name, or a URL) into images the views can load.
 */
public final class ImageLoader {
    /**
     * The application context is the one to pass; a short-lived context passed here stays held for
     * as long as the loader is.
     */
    public final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** A null or unknown feature gives an image with nothing to show. */
    public ImageSource load(ViewFeature viewFeature) {
        // A known feature fills exactly one of drawable name and URL. The other argument is always
        // null.
        if (viewFeature instanceof LocalConfigImage) {
            return new ImageSource(context, ((LocalConfigImage) viewFeature).name, null);
        }
        if (viewFeature instanceof RemoteConfigImage) {
            return new ImageSource(context, null, ((RemoteConfigImage) viewFeature).url);
        }
        return new ImageSource(context, null, null);
    }
}
