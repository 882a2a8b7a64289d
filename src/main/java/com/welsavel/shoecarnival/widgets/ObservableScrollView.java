/*
 * A ScrollView that records its latest vertical offset, reports each scroll change to one optional
 * listener, and keeps the offset across state save and restore by wrapping the parent's saved
 * state in its own parcelable.
 */
package com.welsavel.shoecarnival.widgets;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private OnScrollChangedListener mListener;
    /**
     * Last vertical offset from onScrollChanged, or the restored value after a state restore.
     */
    private int scrollY;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompatScrollChangedListener(OnScrollChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollY = t;
        // The listener is optional; without one, scrolling only updates the view and scrollY.
        if (mListener != null) {
            mListener.onScrollChanged(l, t);
        }
    }

    public int getCurrentScroll() {
        // Returns the stored scrollY field, which scrolling and restore both write.
        return scrollY;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState written by onSaveInstanceState; the parent state held
        // inside it is passed on to super.
        SavedState ss = (SavedState) state;

        scrollY = ss._scrollY;

        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss._scrollY = scrollY;

        return ss;
    }

    static class SavedState extends BaseSavedState {
        int _scrollY;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads fields in the same order writeToParcel writes them: parent state first, then
            // the offset.
            _scrollY = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(_scrollY);
        }

        /**
         * Required by Parcelable so that the framework can rebuild a SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnScrollChangedListener {

        /**
         * Receives only the new horizontal and vertical offsets; the old ones are not passed on.
         */
        void onScrollChanged(int l, int t);

    }

}
