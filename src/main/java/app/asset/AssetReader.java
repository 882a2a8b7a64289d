/*
 * Reads a text file bundled in the app's assets into one string, decoding it as UTF-8, so callers
 * can pass script or style text straight to an injection. If the asset cannot be opened or read,
 * the error is printed and the text gathered so far is returned, which is an empty string when
 * opening fails.
 */
package app.asset;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class AssetReader {

    public final Context context;

    public AssetReader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * Every line gets a trailing newline, so "a\r\nb" comes back as "a\nb\n", and a file without a
     * final newline gains one. The finally block closes the reader whether or not the read
     * succeeded.
     */
    public final String readAsset(String filename) {
        Intrinsics.checkNotNullParameter(filename, "filename");
        String content = "";
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(this.context.getAssets().open(filename), "UTF-8"));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                content = content + readLine + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
