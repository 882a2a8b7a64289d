package fontselect;

/**
 * Stand-in for androidx.core's TypefaceCompatBaseImpl.StyleExtractor (private): which entry type
 * the copy of its best-font search in app/browser/MultiRoleDelegate reads (kind 0 a FontInfo, else
 * a FontFileResourceEntry).
 */
public class FontEntryReader {
    public final int kind;

    public FontEntryReader(int kind) {
        this.kind = kind;
    }
}
