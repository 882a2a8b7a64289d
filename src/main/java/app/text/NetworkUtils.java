package app.text;

/**
 * Small text helpers shared by the web and injection code.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * Escapes text for a JavaScript string literal in quotes or backticks: backslashes, the three
     * quote characters and line breaks get a backslash form.
     */
    public static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': case '\'': case '"': case '`':
                    sb.append('\\').append(c);
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
