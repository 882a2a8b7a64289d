package app.config;

import android.content.Context;
import android.view.View;

import app.data.DataNode;
import app.data.Item;
import app.data.Options;
import app.layout.ViewLayout;

/**
 * Base for view features. Only reset and isActive have defaults: reset does nothing and isActive
 * returns false.
 */
public abstract class ViewFeature {
    public ViewFeature() {}
    /**
     * These constructors ignore their argument and only let subclasses choose a signature.
     */
    public ViewFeature(ConfigHelpers configHelpers) {}
    public ViewFeature(Object obj) {}
    public void reset() {}
    public abstract void start();
    public abstract void stop();
    public abstract boolean canAttach(DataNode dataNode, Options options);
    public abstract View createView(int i);
    public abstract ViewLayout decorate(ViewLayout viewLayout, Context context, ConfigStyle configStyle, int i, int i2);
    public abstract boolean isReady();
    /**
     * Subclasses that can become active must override this.
     */
    public boolean isActive() { return false; }
    public abstract boolean matchValue(DataNode dataNode, Object obj, Object obj2);
    public abstract boolean mergeItems(DataNode dataNode, Item item, Item item2);
    public abstract void runOn(Item item, Thread thread);
    public abstract void swapItems(Item item, Item item2);
}
