package com.welsavel.shoecarnival.sections.products.collection;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.sdk.catalog.request.category.Category;
import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.sdk.catalog.request.product.search.ProductSearchResponse;
import com.welsavel.sdk.catalog.search.GpSearch;
import com.welsavel.sdk.catalog.search.SearchFilters;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.products.ProductsModuleDataApi;
import com.welsavel.shoecarnival.sections.products.ProductScreenFragment;
import com.welsavel.shoecarnival.sections.products.ProductsModules;
import com.welsavel.shoecarnival.sections.products.browse.categories.CategoriesView;
import com.welsavel.shoecarnival.sections.products.browse.refine.RefineView;
import com.welsavel.shoecarnival.sections.products.browse.sort.SortBottomSheet;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailAPI;
import com.welsavel.shoecarnival.sections.products.search.SearchProductsView;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.utils.metrics.MetricsAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's product screens, one of three by what it is given:
 * <ul>
 * <li>nothing (no query, no category): the catalog's category tree ({@link CategoriesView});
 * a parent expands to its children, a leaf opens its product list;</li>
 * <li>a category (with its sibling categories): the category's products
 * ({@link ProductCollectionView}), the siblings as tabs;</li>
 * <li>a query: the products the search finds ({@link SearchProductsView}), with its count, or the
 * empty state when none.</li>
 * </ul>
 * Lists sort and refine as the search answer offers; a product opens its detail page.
 */
public class ProductCollectionFragment extends ProductScreenFragment {

    public static final String TAG = ProductCollectionFragment.class.getSimpleName();
    public static final String ARG_QUERY = "QUERY_KEY";
    public static final String ARG_TITLE = "TITLE_KEY";
    public static final String ARG_CATEGORY = "CATEGORY_KEY";
    public static final String ARG_CATEGORIES = "CATEGORIES_KEY";

    private ProductsModuleDataApi productsApi;
    private String title;
    private String query;
    private Category currentCategory;
    /**
     * Always holds the current category once onCreate has run; two or more entries show as tabs.
     */
    private List<Category> siblingCategories = new ArrayList<>();
    /**
     * Filled by loadCategories; findSiblings searches it when a category is opened.
     */
    private List<Category> categoryTree = new ArrayList<>();

    private CategoriesView categoriesView;
    private ProductCollectionView collectionView;
    private SearchProductsView searchView;

    /**
     * The sort and refine rules sent with every product request; a category change replaces it
     * with an empty set.
     */
    private SearchFilters.FiltersToApply filtersToApply = new SearchFilters.FiltersToApply();
    private String currentSortValue;
    private String currentSortName;
    private boolean refineShown;
    private boolean refineSelectionActive;
    /**
     * Decides whether hideRefine brings the list back or leaves the empty state showing.
     */
    private boolean productsEmpty;
    /**
     * Raised by every load and by onDestroyView; an answer whose serial no longer matches is stale
     * and dropped.
     */
    private int requestSerial;
    /**
     * This screen's footers in the activity's container, taken out again in onDestroyView.
     */
    private final List<View> footerViews = new ArrayList<>();

    /**
     * A product list for the query (a search by word), titled; with no query, the category tree.
     */
    public static ProductCollectionFragment newInstance(String query, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_QUERY, query);
        bundle.putString(ARG_TITLE, title);
        return newInstance(bundle);
    }

    /**
     * The screen the bundle names: {@link #ARG_CATEGORY} (a Category) with {@link #ARG_CATEGORIES}
     * (its siblings, an ArrayList of Category) for a category's list, {@link #ARG_QUERY} for a
     * search, neither for the category tree; {@link #ARG_TITLE} is the title.
     */
    public static ProductCollectionFragment newInstance(Bundle bundle) {
        return withArguments(new ProductCollectionFragment(), bundle);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = arguments();
        title = args.getString(ARG_TITLE);
        query = args.getString(ARG_QUERY);
        currentCategory = (Category) args.getSerializable(ARG_CATEGORY);
        Object siblings = args.getSerializable(ARG_CATEGORIES);
        if (siblings instanceof List) {
            // A copy, so adding the current category below does not change the list held in the
            // arguments.
            siblingCategories = new ArrayList<>((List<Category>) siblings);
        }
        // The current category is always among the tabs: it goes first when its siblings lack it
        // (matched by equals).
        if (currentCategory != null && !siblingCategories.contains(currentCategory)) {
            siblingCategories.add(0, currentCategory);
        }
        productsApi = ProductsModules.products();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Activity activity = requireActivity();
        ViewGroup footerContainer = (ViewGroup) activity.findViewById(R.id.footerContent);
        // Counted before the view is built: the children added after this count are this screen's
        // footers.
        int footerCount = footerContainer != null ? footerContainer.getChildCount() : 0;

        View view;
        // A category wins over a query; with both, the category's list shows and its own query is
        // used.
        if (currentCategory != null) {
            view = createCategoryView(activity);
        } else if (!TextUtils.isEmpty(query)) {
            view = createSearchView(activity);
        } else {
            view = createBrowseView(activity);
        }

        // The list views add their sort/refine footer to the activity's footer container; they
        // are taken out again with this screen's view.
        footerViews.clear();
        if (footerContainer != null) {
            for (int i = footerCount; i < footerContainer.getChildCount(); i++) {
                // For example, one child before and three after means the children at indexes 1
                // and 2 are this screen's.
                footerViews.add(footerContainer.getChildAt(i));
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both list screens load products; only the category tree loads categories.
        if (collectionView != null) {
            loadProducts();
        } else if (searchView != null) {
            loadProducts();
        } else {
            loadCategories();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenTitle = title;
        if (TextUtils.isEmpty(screenTitle)) {
            screenTitle = currentCategory != null ? currentCategory.getTitle()
                    : !TextUtils.isEmpty(query) ? query : getString(R.string.shop_menu);
        }
        AppToolBarService.getInstance().setTitle(screenTitle);
        // With fewer than two categories no tabs are shown.
        if (collectionView != null && siblingCategories.size() >= 2) {
            // The tab strip is the activity's; a list screen leaving hides it as it goes.
            final ProductCollectionView view = collectionView;
            view.post(new Runnable() {
                @Override
                public void run() {
                    // onDestroyView sets collectionView to null, so a post that runs after the
                    // view has gone does nothing.
                    if (collectionView == view) {
                        view.showTabLayout(true);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Raising the serial drops the answers to requests still in flight.
        requestSerial++;
        for (View footer : footerViews) {
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
        }
        footerViews.clear();
        Activity activity = getActivity();
        if (activity != null) {
            ViewGroup footerContainer = (ViewGroup) activity.findViewById(R.id.footerContent);
            // The container is hidden only once no footers are left; another screen's footers keep
            // it shown.
            if (footerContainer != null && footerContainer.getChildCount() == 0) {
                footerContainer.setVisibility(View.GONE);
            }
        }
        // The product pages live in the activity's pager, which other screens share: it is
        // emptied and hidden unless the next screen has already filled it.
        if (collectionView != null && collectionView.viewPager != null
                && collectionView.viewPager.getAdapter() == collectionView.viewPagerAdapter) {
            collectionView.viewPager.setAdapter(null);
            collectionView.viewPager.setVisibility(View.GONE);
        }
        // The answer callbacks test these for null to drop answers that come after the view has
        // gone.
        categoriesView = null;
        collectionView = null;
        searchView = null;
        super.onDestroyView();
    }

    // ---- the category tree ----

    private View createBrowseView(Activity activity) {
        categoriesView = new CategoriesView(activity);
        categoriesView.setCategorySelectedListener(new CategoriesView.CategorySelectedListener() {
            @Override
            public void onCategorySelect(Category selectedCategory) {
                openCategory(selectedCategory);
            }
        });
        return categoriesView;
    }

    private void loadCategories() {
        final int serial = ++requestSerial;
        Navigator.navigate().startLoading();
        productsApi.fetchCategories(new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                Navigator.navigate().stopLoading();
                // A stale answer, or one that comes after the view has gone, is dropped; loading
                // has already stopped either way.
                if (serial != requestSerial || categoriesView == null) {
                    return;
                }
                // A failure and an unexpected body alike show the general error and leave the tree
                // as it was.
                if (response.getCode().isSuccess() && response.getBody() instanceof GpSearch.BrowseResponseApi) {
                    categoryTree = new ArrayList<>(((GpSearch.BrowseResponseApi) response.getBody()).getCategories());
                    categoriesView.populateList(categoryTree);
                } else {
                    showMessage(getString(R.string.general_error));
                }
            }
        });
    }

    /**
     * Opens the category's product list, with the categories beside it in the tree as its tabs.
     */
    private void openCategory(Category category) {
        List<Category> siblings = findSiblings(categoryTree, category);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_CATEGORY, category);
        // A category not found in the tree gets no siblings; onCreate then makes it the only
        // entry, so no tabs show.
        bundle.putSerializable(ARG_CATEGORIES, new ArrayList<>(siblings != null ? siblings : new ArrayList<Category>()));
        bundle.putString(ARG_TITLE, category.getTitle());
        Metrics.trackSection(MetricsAPI.BROWSE, category.getTitle());
        Navigator.navigate().toProductList(bundle);
    }

    /**
     * Depth first, the top level included: the first level that holds the category (by equals) is
     * its siblings; null when none does.
     */
    private static List<Category> findSiblings(List<Category> level, Category category) {
        if (level == null) {
            return null;
        }
        if (level.contains(category)) {
            return level;
        }
        for (Category parent : level) {
            List<Category> found = findSiblings(parent.getChildList(), category);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- a category's products ----

    private View createCategoryView(Activity activity) {
        collectionView = new ProductCollectionView(activity);
        collectionView.setOnProductViewClickListener(new ProductCollectionView.OnProductViewClickListener() {
            @Override
            public void onCategoryClicked(Category category) {
                // Tapping the current category again loads nothing; a new one drops the old sort
                // and refine before loading.
                if (category != null && !category.equals(currentCategory)) {
                    currentCategory = category;
                    title = category.getTitle();
                    AppToolBarService.getInstance().setTitle(title);
                    resetSortAndRefine();
                    loadProducts();
                }
            }

            @Override
            public void onProductItemClicked(Product product) {
                openProduct(product);
            }

            @Override
            public void onContinueShoppingClicked() {
                Navigator.navigate().toBrowse();
            }

            @Override
            public void onRefineClicked() {
                toggleRefine();
            }

            @Override
            public void onSortClicked() {
                collectionView.showBottomSheet();
            }
        });
        collectionView.setRefineController(refineController);
        collectionView.configureTabs(siblingCategories, currentCategory);
        int position = siblingCategories.indexOf(currentCategory);
        // The pager starts on the first tab, so only a later tab needs moving to.
        if (position > 0 && siblingCategories.size() >= 2) {
            collectionView.viewPager.setCurrentItem(position);
            collectionView.centerSelectedTab();
        }
        collectionView.showFooter(true);
        return collectionView;
    }

    // ---- a search ----

    private View createSearchView(Activity activity) {
        searchView = new SearchProductsView(activity);
        searchView.hideHeader();
        searchView.setProductSearchViewListener(new SearchProductsView.ProductSearchViewListener() {
            @Override
            public void onProductItemClicked(Product item) {
                openProduct(item);
            }

            @Override
            public void onContinueShoppingClicked() {
                Navigator.navigate().toBrowse();
            }

            @Override
            public void onSortClicked() {
                searchView.showBottomSheet();
            }

            @Override
            public void onRefineClicked() {
                toggleRefine();
            }
        });
        searchView.setRefineController(refineController);
        searchView.showFooter(true);
        // Until the answer comes the list is empty, not "no products found".
        searchView.showEmptyView(false);
        return searchView;
    }

    // ---- loading the products ----

    private String currentQuery() {
        // A category's own query wins over the screen's query.
        return currentCategory != null ? currentCategory.getQuery() : query;
    }

    private void loadProducts() {
        // Each load takes a new serial, so only the latest answer shows; with sort tapped twice
        // quickly, the first answer is dropped.
        final int serial = ++requestSerial;
        // Taken at send time, so the header and the metrics name what was searched even if the
        // category changes meanwhile.
        final String searchQuery = currentQuery();
        Navigator.navigate().startLoading();
        productsApi.requestProducts(searchQuery, filtersToApply, new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                Navigator.navigate().stopLoading();
                if (serial != requestSerial || (collectionView == null && searchView == null)) {
                    return;
                }
                if (response.getCode().isSuccess() && response.getBody() instanceof ProductSearchResponse) {
                    showProducts(searchQuery, (ProductSearchResponse) response.getBody());
                } else {
                    showMessage(response.getMessage(), R.string.general_error);
                    // A failed answer shows as an empty list, with its empty state, after the
                    // message.
                    showProducts(searchQuery, null);
                }
            }
        });
    }

    private void showProducts(String searchQuery, ProductSearchResponse response) {
        List<Product> products = response != null ? response.getProducts() : new ArrayList<Product>();
        SearchFilters.SortRule[] sortRules = productsApi.getSortOptions(response);
        SearchFilters searchFilters = response != null ? response.getSearchFilter() : null;

        // Set before the views are filled; hideRefine reads it later.
        productsEmpty = products.isEmpty();
        if (collectionView != null) {
            collectionView.showEmptyCollections(products.isEmpty());
            collectionView.loadProducts(products);
            if (sortRules != null && sortRules.length > 0) {
                // The current sort value marks which rule is chosen in the sheet.
                collectionView.loadSortData(sortRules, currentSortValue);
                collectionView.setOnSortSelectListener(sortSelectListener);
            }
            collectionView.setSortButtonTitle(currentSortName);
            // The refine list offers what the unrefined answer holds, and keeps the user's
            // choices while refined answers come in.
            if (searchFilters != null && !isRefined()) {
                collectionView.setRefines(searchFilters.getFilters());
            }
            collectionView.setRefineBtnActive(isRefined());
        } else if (searchView != null) {
            searchView.setHeaderText(searchQuery, products.size());
            searchView.setSearchData(products);
            if (sortRules != null && sortRules.length > 0) {
                searchView.loadSortData(sortRules, currentSortValue);
                searchView.setOnSortSelectListener(sortSelectListener);
            }
            searchView.setSortButtonTitle(currentSortName);
            if (searchFilters != null && !isRefined()) {
                searchView.setRefines(searchFilters.getFilters());
            }
            searchView.setRefineBtnActive(isRefined());
            if (response != null && getContext() != null) {
                // Only answers that came back are tracked; a failed load is not.
                Metrics.trackSearch(getContext(), response, searchQuery, MetricsAPI.SEARCH);
            }
        }
    }

    private void openProduct(Product product) {
        if (product == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(ProductDetailAPI.Parameter.PARAM_PRODUCT.name(), product);
        bundle.putLong(ProductDetailAPI.Parameter.PARAM_PRODUCT_ID.name(), product.getId());
        Navigator.navigate().toProductDetailPage(bundle);
    }

    // ---- sort and refine ----

    private final SortBottomSheet.OnSelectListener sortSelectListener = new SortBottomSheet.OnSelectListener() {
        @Override
        public void onSortSelected(String searchValue, String displayName) {
            currentSortValue = searchValue;
            currentSortName = displayName;
            // A null value sends an empty sort, which takes the sort off.
            filtersToApply.setSort(searchValue != null ? new String[]{searchValue} : new String[0]);
            if (displayName != null) {
                Metrics.trackSection(MetricsAPI.SEARCH, "Result", "Sort", displayName);
            }
            // A new request: its serial drops any answer still pending from before.
            loadProducts();
        }
    };

    private final RefineView.Controller refineController = new RefineView.Controller() {
        @Override
        public void onRefineSubmit(SearchFilters.FilterRule[] rules) {
            // The rules are applied and the list closed before the reload, so the products show
            // again when the answer comes.
            filtersToApply.setFilters(rules);
            hideRefine();
            loadProducts();
        }

        @Override
        public void setResetRefineActive(boolean status) {
            // Kept for toggleRefine; the button stays active while a refinement is applied, even
            // with nothing checked.
            refineSelectionActive = status;
            if (collectionView != null) {
                collectionView.setRefineBtnActive(status || isRefined());
            } else if (searchView != null) {
                searchView.setRefineBtnActive(status || isRefined());
            }
        }
    };

    private boolean isRefined() {
        // Refined means at least one filter rule is applied; a sort alone does not count.
        return filtersToApply.getFilters().length > 0;
    }

    /**
     * The refine button opens the refine list, or closes it; closed with every value unchecked on
     * a refined list, it takes the refinement off.
     */
    private void toggleRefine() {
        if (refineShown) {
            hideRefine();
            // Closing with values checked but not submitted keeps the applied refinement as it is
            // and loads nothing.
            if (!refineSelectionActive && isRefined()) {
                filtersToApply.setFilters(new SearchFilters.FilterRule[0]);
                loadProducts();
            }
        } else {
            refineShown = true;
            if (collectionView != null) {
                collectionView.showRefine();
                // The product pages lie over this screen in the activity's pager: they make way.
                collectionView.viewPager.setVisibility(View.GONE);
            } else if (searchView != null) {
                searchView.hideProductsLayout();
                searchView.showRefine();
            }
        }
    }

    private void hideRefine() {
        refineShown = false;
        if (collectionView != null) {
            collectionView.hideRefine();
            // With no products the list stays hidden, so the empty state shows.
            if (!productsEmpty) {
                collectionView.viewPager.setVisibility(View.VISIBLE);
            }
        } else if (searchView != null) {
            searchView.hideRefine();
            if (!productsEmpty) {
                searchView.showProductsLayout();
            }
        }
    }

    private void resetSortAndRefine() {
        // A new FiltersToApply drops the sort rule and the filter rules together.
        filtersToApply = new SearchFilters.FiltersToApply();
        currentSortValue = null;
        currentSortName = null;
        refineSelectionActive = false;
        hideRefine();
    }
}
