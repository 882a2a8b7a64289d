/*
 * Shows a list of order items in a RecyclerView. Each row inflates review_order_item and gets its
 * own holder, which receives the row's position and its raw list element to bind.
 */
package com.welsavel.shoecarnival.sections.checkout.revieworder;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;

import java.util.List;

public class ReviewOrderAdapter extends RecyclerView.Adapter<ReviewOrderItemHolder> {
    private Context context;

    /**
     * Raw, untyped list, kept by reference. getItemCount calls size() on it directly, so it must
     * be non-null whenever the RecyclerView asks for a count.
     */
    private List          list;
    private AdapterItemSelectedCallback callback;


    public ReviewOrderAdapter(Context context, List list, AdapterItemSelectedCallback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    /**
     * Swaps in the new list and redraws every row. notifyDataSetChanged gives the RecyclerView no
     * per-item detail, so every visible row is bound again.
     */
    public void setList(List list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public ReviewOrderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.review_order_item, parent, false);
        return new ReviewOrderItemHolder(context, itemView, this.callback);
    }

    @Override
    public void onBindViewHolder(ReviewOrderItemHolder holder, int position) {
        holder.bind(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
