package persistence;

/**
 * Stand-in for transport-runtime's SQLiteEventStore.Metadata (package-private): one metadata key
 * and value of a stored event, as the copy of its metadata reader in app/webview/CompositeHandler
 * collects them.
 */
public class MetadataEntry {
    public final String key;
    public final String value;

    public MetadataEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
