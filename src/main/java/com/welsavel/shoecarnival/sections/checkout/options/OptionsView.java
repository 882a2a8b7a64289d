/*
 * Shows a list of OptionItem entries in a RecyclerView and moves a single selection between them
 * as rows are tapped. Each OptionsVH sends its click to itemCallback. itemCallback flips the
 * selected flags on the items themselves, asks the adapter to rebind the changed rows, records the
 * position in selectedPos and then reports the tapped item to the registered listener. The adapter
 * reads the same options list that the constructors and setOptions fill. OptionsVH.onBind turns
 * each item's flag into the row's selected state and text colour.
 */
package com.welsavel.shoecarnival.sections.checkout.options;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.checkout.pickupstore.PickupView;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * OptionsView is view used to display list of options for user to select one
 * Options are objects implementing the OptionItem interface
 */
public class OptionsView<T extends OptionItem> extends FrameLayout {

    private OptionItemClickListener listener;
    /**
     * This is the view's own list; the constructors and setOptions add into it. The item objects
     * are shared, so selection changes show up on the caller's items.
     */
    private List<T> options = new ArrayList<>();
    private RecyclerView reyclerView;
    /**
     * Index of the last selected or tapped row. It starts at 0 even when no item is selected, and
     * the click handler uses it to know which row to clear.
     */
    private int selectedPos = 0;

    private PickupView.VhChangedListener itemCallback = new PickupView.VhChangedListener() {
        @Override
        public void onItemChanged(int position) {
            // Tapping the current row toggles it, so a second tap deselects it. Example: rows 0 to
            // 2 with row 0 selected; tapping row 2 clears row 0, sets row 2 and moves selectedPos
            // to 2. Tapping row 2 again clears it, while selectedPos stays 2.
            if (selectedPos == position) {
                T option = options.get(selectedPos);
                option.setSelected(!option.isSelected());
                adapter.notifyItemChanged(selectedPos);
            } else {
                OptionItem item = options.get(selectedPos);
                item.setSelected(false);
                adapter.notifyItemChanged(selectedPos);
                item = options.get(position);
                item.setSelected(true);
                adapter.notifyItemChanged(position);
            }

            selectedPos = position;
            // The listener gets the tapped item even when that tap just deselected it, so its
            // isSelected may be false.
            if(listener!=null)
                listener.onItemClicked(options.get(position));
        }
    };

    /**
     * Created at field initialization, which runs before each constructor body, so it exists when
     * init attaches it.
     */
    protected RecyclerView.Adapter<OptionsVH> adapter = new RecyclerView.Adapter<OptionsVH>() {
        @Override
        public OptionsVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.options_text_view, parent, false);
            return new OptionsVH(getContext(), view, itemCallback);
        }

        @Override
        public void onBindViewHolder(OptionsVH holder, int position) {
            holder.onBind(options.get(position));
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    };

    public OptionsView(Context context, ArrayList<T> rawOptions) {
        super(context);
        if(rawOptions!=null){
            options.addAll(rawOptions);
            // Runs before init, which only matters for reading options, already filled here.
            setDefaultPosition();
        }
        init();
    }

    public OptionsView(Context context, List<T> options, AttributeSet attrs) {
        super(context, attrs);
        if(options!=null){
            this.options.addAll(options);
            setDefaultPosition();
        }
        init();
    }

    protected void init(){
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primaryBackgroundColor));
        ViewGroup.LayoutParams prms = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        reyclerView = new RecyclerView(getContext());
        reyclerView.setLayoutParams(prms);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        reyclerView.setLayoutManager(layoutManager);
        reyclerView.setAdapter(adapter);
        // The 1 is the vertical orientation, giving a divider between stacked rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(reyclerView.getContext(), 1);
        reyclerView.addItemDecoration(dividerItemDecoration);
        addView(reyclerView);
    }

    /**
     * The first item reporting selected wins; if none does, selectedPos keeps 0.
     */
    private void setDefaultPosition(){
        for(int i = 0; i < options.size(); i++){
            if(options.get(i).isSelected()) {
                selectedPos = i;
                break;
            }
        }
    }

    public void setOnVhChangedListener(OptionItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Appends to the current entries instead of replacing them, and leaves selectedPos as it was.
     * Null or empty lists are ignored with no refresh.
     */
    public void setOptions( List<T> options){
        if(options != null && !options.isEmpty()){
            this.options.addAll(options);
            adapter.notifyDataSetChanged();
        }
    }

    protected static class OptionsVH<T extends OptionItem> extends RecyclerView.ViewHolder{
        protected CPAFontTextView optionText;
        protected int defaultColor;
        protected int highlightedColor;

        public OptionsVH(Context context, final View itemView, final PickupView.VhChangedListener listener) {
            super(itemView);
            optionText = (CPAFontTextView) itemView.findViewById(R.id.option_text_view);
            defaultColor = ContextCompat.getColor(context, R.color.textPrimary);
            highlightedColor = ContextCompat.getColor(context, R.color.primaryColor);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's place as currently laid out, which
                    // itemCallback uses as an index into options.
                    listener.onItemChanged(getLayoutPosition());
                }
            });
        }

        public void onBind(T item){
            optionText.setText(item.getTitle());
            // Marks the row view selected for its drawable states. The text uses primaryColor for
            // a selected item and textPrimary otherwise.
            itemView.setSelected(item.isSelected());
            int i = item.isSelected() ? highlightedColor : defaultColor;
            optionText.setTextColor(i);
        }
    }

    public interface OptionItemClickListener {
        void onItemClicked(OptionItem item);
    }

}
