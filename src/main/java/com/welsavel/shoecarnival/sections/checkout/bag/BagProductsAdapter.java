/*
 * RecyclerView adapter that shows each element of a list as a bag item row, passing the shared
 * callback to every holder it creates.
 */
package com.welsavel.shoecarnival.sections.checkout.bag;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;

import java.util.List;

public class BagProductsAdapter extends RecyclerView.Adapter<BagItemViewHolder> {

    private Context context;
    private List list;
    private AdapterItemSelectedCallback callback;

    public BagProductsAdapter(Context context, List list, AdapterItemSelectedCallback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    /**
     * Swaps the list reference and redraws every row. The list must not be null, because
     * getItemCount reads its size.
     */
    public void setList(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public BagItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = layoutInflater.inflate(R.layout.bag_collection_item, parent, false);

        return new BagItemViewHolder(context, root, callback);
    }

    /**
     * Passes the element at this position unchanged to the holder's bind.
     */
    @Override
    public void onBindViewHolder(BagItemViewHolder holder, int position) {
        // Set the data.
        holder.bind(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
