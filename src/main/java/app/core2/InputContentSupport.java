/*
 * Wraps the editor's rich input content API: it builds an InputContentInfo from a content URI, a
 * clip description and a link URI, and sets the MIME types an editor accepts.
 */
package app.core2;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputContentInfo;

/** Thin wrappers around the editor's rich input content API. */
@SuppressWarnings("unused")
public abstract class InputContentSupport {

  public static void ensureEditorSupport() {

  }

  public static InputContentInfo createInputContentInfo(Uri contentUri, ClipDescription description, Uri linkUri) {
    return new InputContentInfo(contentUri, description, linkUri);
  }

  public static void setContentMimeTypes(EditorInfo outAttrs, String[] contentMimeTypes) {
    // Replaces any types already set on the editor info; it does not merge them.
    outAttrs.contentMimeTypes = contentMimeTypes;
  }

}
