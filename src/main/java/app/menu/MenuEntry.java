package app.menu;

import image.ImageSource;

/** One item of a hamburger button's side menu: its title, the link it opens and its icon. */
public final class MenuEntry {
    public final String title;
    public final String value;
    public final ImageSource icon;

    /**
     * icon may be null; the adapter then loads no icon for the row.
     */
    public MenuEntry(String title, String value, ImageSource icon) {
        this.title = title;
        this.value = value;
        this.icon = icon;
    }
}
