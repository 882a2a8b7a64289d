/*
 * Implements the section and location interfaces but adds no methods of its own; it carries only
 * the two final fields.
 */
package app.browser;

import app.login.MainPresenter;
import app.section.SectionListener;
import location.LocationDelegate;

// Pairs a presenter with an index.
public final class TaggedPair implements SectionListener, LocationDelegate {
    public final int index;
    public final MainPresenter presenter;

    public TaggedPair(MainPresenter presenter, int index) {
        this.index = index;
        this.presenter = presenter;
    }
}
