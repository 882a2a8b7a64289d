/*
 * Saved view state that adds an expanded flag to the base state. The flag is written after the
 * super state and read after the base constructor runs, so these two orders must stay matched.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.m3_2;
import view.SavedStateBase;

public final class SavedState extends SavedStateBase {
    public static final Parcelable.Creator<SavedState> CREATOR = new m3_2(9);
    public boolean expanded;

    public SavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        // Only 1 reads as expanded; any other int means collapsed.
        this.expanded = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(superState, flags);
        parcel.writeInt(this.expanded ? 1 : 0);
    }

    /**
     * Used when saving: expanded keeps its default false until it is set.
     */
    public SavedState(Parcelable superState) {
        super(superState);
    }
}
