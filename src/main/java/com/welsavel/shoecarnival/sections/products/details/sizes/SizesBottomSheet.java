/*
 * Bottom sheet that lays out sizes as a grid of tappable items, itemsInRow to a row, and reports
 * the chosen size. setSizesItems must run first, because it supplies the context and sizes and
 * builds the layout at once. Rows are horizontal layouts stacked in a vertical one, and an item
 * equal to selectedSizeOnShow starts highlighted. A tap highlights the tapped item and clears the
 * old one, or clears the item if it was already highlighted. Either way the listener gets the new
 * size or null and the sheet dismisses. currSizeView and prevSizeView track the highlighted view
 * from one tap to the next.
 */
package com.welsavel.shoecarnival.sections.products.details.sizes;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.bottomsheet.BottomSheetFragment;

import java.util.List;

public class SizesBottomSheet extends BottomSheetFragment {

    private List<String> sizes;
    private int itemsInRow;
    private Context context;
    private View prevSizeView;
    private View currSizeView;
    private int colorInactive;
    private int colorActive;
    private String selectedSizeOnShow;
    private String currentlySelectedSize;
    private OnSelectListener onSelectListener;

    public SizesBottomSheet() {
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public interface OnSelectListener {
        void onSizeSelected(String selectedSizeItem);
    }

    /**
     * Must be set before any tap, because onClick calls the listener without a null check.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * itemsInRow must not be zero, or the modulo in initLayout throws ArithmeticException.
     */
    public void setSizesItems(Context context, List<String> sizes, int itemsInRow, String selectedSizeOnShow) {
        this.context = context;
        this.sizes = sizes;
        this.itemsInRow = itemsInRow;
        this.selectedSizeOnShow = selectedSizeOnShow;
        initLayout();
    }

    /**
     * Stays null until a tap, because only onClick assigns it. A size highlighted from
     * selectedSizeOnShow is not returned here until the user taps it.
     */
    public String getCurrentlySelectedSize() {
        return currentlySelectedSize;
    }

    private void initLayout() {

        // The colors must be loaded first, because setSelected uses them inside the loop below.
        initColors();

        LinearLayout verticalLayout = (LinearLayout) View.inflate(context, R.layout.vertical_linear_layout, null);

        LinearLayout horizontalLayout = (LinearLayout) View.inflate(context, R.layout.horizontal_linear_layout, null);

        for (int i = 0; i < sizes.size(); i++) {
            View sizeView = View.inflate(context, R.layout.pdp_size_item_view, null);

            // If several sizes equal selectedSizeOnShow, each is highlighted, but currSizeView
            // ends up holding only the last match.
            if (selectedSizeOnShow != null) {
                if (sizes.get(i).equals(selectedSizeOnShow)) {
                    setSelected(sizeView, true);
                    currSizeView = sizeView;
                }
            }

            TextView textSize = (TextView) sizeView.findViewById(R.id.textSize);

            final int currIndex = i;
            sizeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, with B highlighted and A tapped, prev becomes B and curr
                    // becomes A. A is highlighted, B is cleared, and the size becomes A. Tapping A
                    // again makes prev and curr both A, so A is cleared and the size becomes null.
                    prevSizeView = currSizeView;
                    currSizeView = v;

                    if (currSizeView != prevSizeView) {
                        setSelected(currSizeView, true);
                        // setSelected ignores null, so the first tap with nothing highlighted only
                        // highlights the tapped view.
                        setSelected(prevSizeView, false);

                        currentlySelectedSize = sizes.get(currIndex);
                    } else if (currSizeView == prevSizeView) {
                        setSelected(currSizeView, false);
                        currSizeView = null;
                        currentlySelectedSize = null;
                    }

                    onSelectListener.onSizeSelected(currentlySelectedSize);
                    SizesBottomSheet.this.dismiss();
                }
            });
            textSize.setText(sizes.get(i));
            horizontalLayout.addView(sizeView);
            // Close the current row once it is full or after the last size
            if ((i + 1) % itemsInRow == 0 || sizes.size() - 1 == i) {
                verticalLayout.addView(horizontalLayout);
                horizontalLayout = (LinearLayout) View.inflate(context, R.layout.horizontal_linear_layout, null);
            }
        }

        // The grid is wrapped in a centering container before it becomes the sheet's content.
        RelativeLayout mainLayout = (RelativeLayout) View.inflate(context, R.layout.relative_layout_center, null);
        mainLayout.addView(verticalLayout);
        setContentView(mainLayout);
    }

    public void initColors() {
        colorInactive = context.getResources().getColor(R.color.size_item_inactive);
        colorActive = context.getResources().getColor(R.color.size_item_active);
    }

    /**
     * A null view is ignored. The selected state sets the text and frame to the same color, and
     * the unselected state sets both to the other.
     */
    private void setSelected(View sItemView, boolean selected) {
        if (sItemView != null) {
            TextView textSize = (TextView) sItemView.findViewById(R.id.textSize);
            View frame = sItemView.findViewById(R.id.frame);
            if (selected) {
                textSize.setTextColor(colorActive);
                frame.setBackgroundColor(colorActive);
            } else {
                textSize.setTextColor(colorInactive);
                frame.setBackgroundColor(colorInactive);
            }
        }
    }
}
