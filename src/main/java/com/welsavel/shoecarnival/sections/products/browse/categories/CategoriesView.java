/*
 * A FrameLayout holding one vertical RecyclerView of categories, plus a listener hook for category
 * taps. Each populateList call builds a new ProductCategoriesAdapter and attaches it, optionally
 * with the parent category as a header row at the top. The adapter reports taps back through
 * onCategorySelected, which forwards them to the registered listener.
 */
package com.welsavel.shoecarnival.sections.products.browse.categories;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welsavel.sdk.catalog.request.category.Category;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.utils.CachedResourceManager;
import com.welsavel.shoecarnival.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class CategoriesView extends FrameLayout {

    public static final String TAG = CategoriesView.class.getSimpleName();
    protected RecyclerView recyclerView;
    protected ProductCategoriesAdapter adapter;
    protected CategorySelectedListener categorySelectedListener;
    protected Navigator navigator = Navigator.navigate();
    protected Activity activity;

    public CategoriesView(Context context) {
        this(context, null);
    }

    public CategoriesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoriesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The Activity is looked up through any context wrappers; the RecyclerView below is built
        // with the view's own context.
        activity = Utility.findActivity(context);
        setupViews();
    }

    protected void setupViews() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primaryBackgroundColor));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        addView(recyclerView);
        // This empty adapter is never attached to the RecyclerView, so the list shows nothing
        // until populateList sets one.
        adapter = new ProductCategoriesAdapter(this, activity, new ArrayList<CategoryNode>());
    }

    protected void showMessage(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void populateList(List<Category> categoryList) {
        populateList(categoryList, null);
    }

    public void populateList(List<Category> categoryList, final Category parentCategory) {
        // getNodeList iterates the list, so a null categoryList throws a NullPointerException
        // here.
        ArrayList<CategoryNode> categoryNodeList = ProductCategoriesAdapter.getNodeList(categoryList);
        if (parentCategory != null) {
            String heroImageUrl = getHeroImageUrl(parentCategory);
            CategoryNode parentNode = new CategoryNode(parentCategory, true, heroImageUrl);
            // Inserting at index 0 puts the parent header above every category, and its image is
            // the banner URL instead of the category's own image.
            categoryNodeList.add(0, parentNode);
        }
        // The adapter is built with the Activity found in the constructor, which supplies its
        // layout inflater.
        adapter = new ProductCategoriesAdapter(this, activity, categoryNodeList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The test is whether the lowercased title occurs inside the fixed key, not the reverse.
     * "Kids" gives "kids", which occurs in "shop_kids". "Mens" gives "mens", which is not in
     * "shop_kids" but is in "shop_mens". "Womens" and any unrelated title such as "Sale" match
     * neither key and fall through to "shop_womens". An empty title matches "shop_kids", and a
     * null title throws.
     */
    private String getHeroImageUrl(Category category) {
        String categoryKey = category.getTitle().toLowerCase();
        if ("shop_kids".contains(categoryKey)) {
            categoryKey = "shop_kids";
        } else if ("shop_mens".contains(categoryKey)) {
            categoryKey = "shop_mens";
        } else {
            categoryKey = "shop_womens";
        }
        return CachedResourceManager.getInstance().getBannerUrl(categoryKey);
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public CategoriesView setCategorySelectedListener(final CategorySelectedListener callback) {
        this.categorySelectedListener = callback;
        return this;
    }

    public interface CategorySelectedListener {
        void onCategorySelect(final Category selectedCategory);
    }

    /**
     * If no listener is set, the selection is dropped.
     */
    public void onCategorySelected(Category selected) {
        if (categorySelectedListener != null) {
            categorySelectedListener.onCategorySelect(selected);
        }
    }


}
