package com.welsavel.shoecarnival.sections.products.details.textfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.sections.products.ProductScreenFragment;

import java.util.ArrayList;

/**
 * A product's information: the description bullets of the product page, handed over as
 * "DESCRIPTION_LIST", one row each.
 */
public class ProductInfoFragment extends ProductScreenFragment {
    /**
     * The caller puts the bullets here as a string ArrayList. The key's value is
     * "DESCRIPTION_LIST", not the constant's name.
     */
    public static final String DESCRIPTION_LIST_KEY = "DESCRIPTION_LIST";

    public static ProductInfoFragment newInstance(Bundle bundle) {
        return withArguments(new ProductInfoFragment(), bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_description_view, container, false);
        LinearLayout list = (LinearLayout) view.findViewById(R.id.descriptionList);
        // No arguments, no list and an empty list all give one row holding the empty note, so the
        // list is never blank.
        ArrayList<String> bullets = getArguments() != null ? getArguments().getStringArrayList(DESCRIPTION_LIST_KEY) : null;
        if (bullets == null || bullets.isEmpty()) {
            // Inflated against the list with attachToRoot false, so the row gets the list's layout
            // params; addView then attaches it.
            TextView empty = (TextView) inflater.inflate(R.layout.product_description_item, list, false);
            empty.setText(R.string.product_info_empty);
            list.addView(empty);
        } else {
            for (String bullet : bullets) {
                TextView row = (TextView) inflater.inflate(R.layout.product_description_item, list, false);
                // Each bullet is the single argument of the product_info_bullet format string.
                row.setText(getString(R.string.product_info_bullet, bullet));
                list.addView(row);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.product_info_title));
        // Tracked on every resume, so each return to this screen counts again.
        Metrics.trackSection("Product View", "Product Information");
    }
}
