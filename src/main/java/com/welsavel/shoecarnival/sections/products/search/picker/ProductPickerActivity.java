package com.welsavel.shoecarnival.sections.products.search.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.sdk.catalog.request.product.search.ProductSearchResponse;
import com.welsavel.sdk.catalog.search.SearchFilters;
import com.welsavel.sdk.ui.SdkActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.moments.add.AddMomentsAPI;
import com.welsavel.shoecarnival.sections.moments.add.AddMomentsPresenter;
import com.welsavel.shoecarnival.sections.products.ProductsModules;
import com.welsavel.shoecarnival.sections.products.collection.ProductViewHolder;
import com.welsavel.shoecarnival.sections.products.search.filter.FilteredSearchEntry;
import com.welsavel.shoecarnival.widgets.CollectionView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The product picker that answers @string/intentActionProductSearch (the add-moment screen's
 * search): lists the products the query ("SEARCH_QUERY") finds; a tap on a product's image chooses
 * it, a second tap unchooses it (the row's selection state, PARAM_SELECTION_STATE); Done returns
 * RESULT_OK with the chosen products under "PARAM_PRODUCTS" (an ArrayList of
 * FilteredSearchEntry). Back returns nothing.
 */
public class ProductPickerActivity extends SdkActivity {

    /**
     * Chosen products by id. LinkedHashMap keeps the order of choosing, which is the order
     * returned, and a product chosen twice is held once.
     */
    private final Map<Long, Product> chosen = new LinkedHashMap<>();
    private TextView headerView;
    private TextView emptyView;
    private CollectionView listView;
    private Button doneButton;
    /**
     * True from the end of onCreate until onDestroy. A search answer that arrives after
     * destruction is dropped, so it touches no views.
     */
    private boolean alive;

    private final GenericAdapterHandler handler = new GenericAdapterHandler() {
        @Override
        public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int type) {
            View view = getLayoutInflater().inflate(R.layout.product_collection_item, parent, false);
            return new ProductViewHolder(ProductPickerActivity.this, view, this);
        }

        @Override
        public void onItemSelected(@Nullable Map params) {
            // Only a Product under PARAM_SELECTED_PRODUCT counts. A missing or non-TRUE selection
            // state unchooses it.
            Object product = params != null ? params.get(ProductViewHolder.PARAM_SELECTED_PRODUCT) : null;
            if (product instanceof Product) {
                setChosen((Product) product, Boolean.TRUE.equals(params.get(ProductViewHolder.PARAM_SELECTION_STATE)));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_picker_activity);
        headerView = (TextView) findViewById(R.id.productPickerHeader);
        emptyView = (TextView) findViewById(R.id.productPickerEmpty);
        listView = (CollectionView) findViewById(R.id.productPickerList);
        doneButton = (Button) findViewById(R.id.productPickerDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnChosen();
            }
        });
        // Runs before any choice, so the button starts disabled and shows the zero count.
        updateDoneButton();
        // Set before the search, so an answer delivered at once is not dropped by the alive check.
        alive = true;
        search(getIntent().getStringExtra(AddMomentsAPI.Parameter.SEARCH_QUERY.name()));
    }

    @Override
    protected void onDestroy() {
        alive = false;
        super.onDestroy();
    }

    private void search(final String query) {
        // An empty or missing query shows the empty state without making a request.
        if (TextUtils.isEmpty(query)) {
            showProducts(query, new ArrayList<Product>());
            return;
        }
        ProductsModules.products().requestProducts(query, new SearchFilters.FiltersToApply(), new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                if (!alive) {
                    return;
                }
                if (response.getCode().isSuccess() && response.getBody() instanceof ProductSearchResponse) {
                    showProducts(query, ((ProductSearchResponse) response.getBody()).getProducts());
                } else {
                    // On failure the list is emptied, and the empty note shows the response's
                    // message, or the general error when the message is empty.
                    showProducts(query, new ArrayList<Product>());
                    emptyView.setText(!TextUtils.isEmpty(response.getMessage()) ? response.getMessage()
                            : getString(R.string.general_error));
                }
            }
        });
    }

    private void showProducts(String query, List<Product> products) {
        // A null query shows as empty text. The result count is the second format argument.
        headerView.setText(getString(R.string.product_search_text, query != null ? query : "", products.size()));
        emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(products.isEmpty() ? View.GONE : View.VISIBLE);
        // The adapter gets a copy of the list, not the response's own list.
        listView.setAdapterData(new ArrayList<>(products), handler);
    }

    private void setChosen(Product product, boolean isChosen) {
        if (isChosen) {
            // Keyed by getId, so two Product objects with the same id count as one choice.
            chosen.put(product.getId(), product);
        } else {
            chosen.remove(product.getId());
        }
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setEnabled(!chosen.isEmpty());
        // The count is passed twice: once to pick the plural form, once as its format argument.
        doneButton.setText(getResources().getQuantityString(R.plurals.product_picker_done, chosen.size(), chosen.size()));
    }

    private void returnChosen() {
        ArrayList<FilteredSearchEntry> products = new ArrayList<>();
        // Each chosen product is wrapped as a FilteredSearchEntry, in the order it was chosen.
        for (Product product : chosen.values()) {
            products.add(new FilteredSearchEntry(product));
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(AddMomentsPresenter.PARAM_PRODUCTS, products);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
