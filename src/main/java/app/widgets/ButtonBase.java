/*
 * Base class for the navigation-bar cart button variants. A subclass supplies a layout resource
 * through getLayoutId and may size or fill the inflated view in bind. loadDrawable resolves the
 * button image from image1 and image2. The same untyped fields serve other roles too: wrapMenuItem
 * keeps a cache of menu item wrappers in image1. The map-view hooks, together with toArray, let a
 * subclass expose a keyed collection. Which constructor runs decides what the fields hold.
 */
package app.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.ArrayMap;
import androidx.core.internal.view.SupportMenuItem;

import image.ImageSource;
import image.ImageSourceKt;

public abstract class ButtonBase {
    public Object context;
    public Object image1;
    public Object image2;

    /**
     * Leaves image1 null so that wrapMenuItem can create its wrapper cache there.
     */
    public ButtonBase(Context context) {
        this.context = context;
    }

    /**
     * Each SupportMenuItem gets one MenuItemWrapperICS, cached in image1 and keyed by the original
     * item, so repeated calls for the same item return the same wrapper. Any other item comes back
     * unchanged.
     */
    public final MenuItem wrapMenuItem(MenuItem item) {
        if (item instanceof SupportMenuItem) {
            SupportMenuItem supportItem = (SupportMenuItem) item;
            if ((ArrayMap) image1 == null) {
                image1 = new ArrayMap();
            }
            MenuItem wrapped = (MenuItem) ((ArrayMap) image1).getOrDefault(supportItem, null);
            if (wrapped == null) {
                wrapped = new MenuItemWrapperICS((Context) context, supportItem);
                ((ArrayMap) image1).put(supportItem, wrapped);
            }
            return wrapped;
        }
        return item;
    }

    public ButtonBase(AppCompatActivity context, ImageSource image1, ImageSource image2) {
        this.context = context;
        this.image1 = image1;
        this.image2 = image2;
    }

    public ButtonBase() {
    }

    /**
     * Equal size plus containsAll means every element matches: {1, 2} against {2, 1} is true, but
     * a List with the same elements is false because it is not a Set. If containsAll throws on a
     * null or a foreign element type, the result is false.
     */
    public static boolean setsEqual(Set set, Object other) {
        boolean result = true;
        if (set == other) {
            return true;
        }
        if (other instanceof Set) {
            Set otherSet = (Set) other;
            try {
                if (set.size() == otherSet.size() && set.containsAll(otherSet)) {
                    return result;
                }
                return false;
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Removing through the key set iterator drops the mapping from the map itself. For keys {a, b,
     * c} and collection [a], b and c are removed, the size falls from 3 to 1, and the result is
     * true.
     */
    public static boolean retainAllKeys(Map map, Collection collection) {
        int size = map.size();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            if (!collection.contains(iterator.next())) {
                iterator.remove();
            }
        }
        return size != map.size();
    }

    public abstract int getLayoutId();

    /** The button's icon, or its second image when the icon can't be had; blocks for a remote image. */
    public final Drawable loadDrawable() {
        return ImageSourceKt.loadDrawable((ImageSource) image1, (ImageSource) image2);
    }

    public void bind(View view) {
    }

    // Collection-view hooks; subclasses backed by a map override these.
    public void clearEntries() {
        throw new UnsupportedOperationException();
    }

    public Object getEntry(int index, int column) {
        throw new UnsupportedOperationException();
    }

    public Map getMap() {
        throw new UnsupportedOperationException();
    }

    public int getSize() {
        throw new UnsupportedOperationException();
    }

    public int indexOfKey(Object key) {
        throw new UnsupportedOperationException();
    }

    public int indexOfValue(Object value) {
        throw new UnsupportedOperationException();
    }

    public void put(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    public void removeAt(int index) {
        throw new UnsupportedOperationException();
    }

    public Object setValue(int index, Object value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Fills the array from getSize and getEntry, following the Collection.toArray contract. A
     * too-short array is replaced by a new one of the same component type. In a longer array the
     * slot after the last entry is set to null: with size 2 and length 5, index 2 becomes null and
     * indexes 3 and 4 keep their values.
     */
    public final Object[] toArray(int column, Object[] array) {
        int size = getSize();
        if (array.length < size) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (int index = 0; index < size; index++) {
            array[index] = getEntry(index, column);
        }
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }
}
