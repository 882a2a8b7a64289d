/*
 * Drives a product browsing screen: a category tab strip and view pager found in the hosting
 * activity's layout, and a sort/refine footer placed into the activity's footer container. It also
 * adds an empty-state view and a refine panel as children of this frame. The constructor finds the
 * activity and wires every piece, so the activity's layout must already contain the tab layout,
 * pager and footer container ids. Callers then supply categories through configureTabs, products
 * through loadProducts and sort rules through loadSortData. Tab taps, page swipes, item taps and
 * footer buttons are passed on to the two listener interfaces.
 */
package com.welsavel.shoecarnival.sections.products.collection;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.welsavel.sdk.catalog.request.category.Category;
import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.sdk.catalog.search.SearchFilters;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.products.browse.refine.RefineView;
import com.welsavel.shoecarnival.sections.products.browse.sort.SortBottomSheet;
import com.welsavel.shoecarnival.utils.Utility;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProductCollectionView extends FrameLayout {
  /**
   * Bit flags for what each tab shows: icon is 2 and text is 4, so icon-and-text is 6; HIDDEN is 0
   * and is matched by equality rather than by masking.
   */
  public final static int VIEW_MODE_HIDDEN = 0;
  public final static int VIEW_MODE_ICON = 1 << 1;
  public final static int VIEW_MODE_TEXT = 1 << 2;
  public final static int VIEW_MODE_ICON_AND_TEXT = VIEW_MODE_ICON | VIEW_MODE_TEXT;

  public static final String TAG = ProductCollectionView.class.getSimpleName();

  /**
   * Set as each tab's tag so that a tab selection maps back to its pager page index and its
   * category.
   */
  class CategoryViewModel {
    final int position;
    final Category category;

    public CategoryViewModel(int position, Category category) {
      this.position = position;
      this.category = category;
    }
  }

  protected Activity activity;
  protected Navigator navigator = Navigator.navigate();
  protected ViewPager viewPager;
  protected CategoryViewPagerAdapter viewPagerAdapter;
  protected TabLayout tabLayout;
  protected View emptyCollectionView;
  protected FrameLayout footerContainerView;
  protected View footerView;
  /**
   * Backs both the tabs and, outside search results, the pager's page count; configureTabs
   * replaces it wholesale.
   */
  protected List<Category> categories = new ArrayList<>();
  private Category currentCategory = null;
  //is this a search result (as opposed to category browsing)?
  private boolean isSearchResult = false;
  protected CPAFontTextView sortButton;
  protected CPAFontTextView refineButton;
  private SortBottomSheet bottomSheet;
  /**
   * Read from the styled attribute in the constructor, then overwritten with text-only by
   * configureTabLayout.
   */
  private int viewModeFlags;
  private View refineLayout;
  private RefineView refineView;
  private TabLayout.OnTabSelectedListener tabSelectedListener;

  protected OnProductViewClickListener onProductViewClickListener;
  protected OnProductViewChangeListener onProductViewChangeListener;

  /**
   * Shared by the sort button, the refine button and the footer container, and tells them apart by
   * view id; nothing is reported when no click listener is set.
   */
  private OnClickListener onSortRefineClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (onProductViewClickListener != null) {
        int currentView = v.getId();
        if (currentView == refineButton.getId()) {
          onProductViewClickListener.onRefineClicked();
        } else if (currentView == sortButton.getId()) {
          onProductViewClickListener.onSortClicked();
        } else if (currentView == footerView.getId()) {

        }
      }
    }
  };

  private final GenericAdapterHandler handler = new GenericAdapterHandler() {
    @Override
    public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int type) {
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(R.layout.product_collection_item, parent, false);
      // The handler itself is the holder's callback, so a tap on a product image comes back to
      // onItemSelected below.
      return new ProductViewHolder(getContext(), view, this);
    }

    @Override
    public void onItemSelected(@Nullable Map params) {
      // ProductViewHolder sends a map with the product and a selection flag; only the product is
      // read here, so taps that select and taps that deselect both reach onProductItemClicked.
      if (params != null) {
        if (params.get(ProductViewHolder.PARAM_SELECTED_PRODUCT) != null) {
          Product product = (Product)params.get(ProductViewHolder.PARAM_SELECTED_PRODUCT);
          if (onProductViewClickListener != null) {
            onProductViewClickListener.onProductItemClicked(product);
          }
        }
      }
    }
  };


  public ProductCollectionView(Context context) {
    this(context, false);
  }
  /**
   * Goes through the constructors that take no attributes, so setupViews has already run when
   * isSearchResult is set; the flag is only read later, by the pager adapter's getCount.
   */
  public ProductCollectionView(Context context,boolean isSearchResult) {
    this(context, null);
    this.isSearchResult = isSearchResult;
  }

  public ProductCollectionView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The Activity is looked up through any context wrappers; setupViews needs it.
   */
  public ProductCollectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    activity = Utility.findActivity(context);

    // Load attributes
    final TypedArray ta = context.obtainStyledAttributes(
        attrs, R.styleable.ProductCollectionView, defStyleAttr, 0);

    // Reads the first attribute of the ProductCollectionView styleable and falls back to hidden
    // when it is absent.
    viewModeFlags = ta.getInt(0, VIEW_MODE_HIDDEN);

    ta.recycle();

    setupViews();
  }

  /**
   * Tab visibility is only reapplied when the flags change; for example, passing VIEW_MODE_TEXT
   * while the view is already text-only leaves the tabs as they are.
   */
  public void setTabViewModes(int resourceId) {
    //only update the active state if it has changed
    if (viewModeFlags != resourceId) {
      updateViewModeState(resourceId);
    }
    viewModeFlags = resourceId;
  }

  /**
   * HIDDEN hides the whole strip; any other value shows it and applies the text and icon bits to
   * each tab built so far, which is none before configureTabs runs.
   */
  private void updateViewModeState(int tabViewModeState) {
    // if the state is only HIDDEN, make sure we disable the tab
    if (tabViewModeState == VIEW_MODE_HIDDEN) {
      showTabs(false);
    } else {
        // make sure we enable the tab layout, and its children
        showTabs(true);
        int tabChildCount = tabLayout.getTabCount();
        if (tabChildCount > 0) {
          for (int ii = 0; ii < tabChildCount; ii++) {
            updateViewModeStateOnTab(tabLayout.getTabAt(ii), tabViewModeState);
          }
        }
      }
  }

  /**
   * Only tabs with a custom view are changed; flags 6 show both text and icon, while flags 4 show
   * the text and remove the icon.
   */
  private void updateViewModeStateOnTab(TabLayout.Tab tab, int tabViewModeState) {
    View v = tab.getCustomView();
    if (v != null) {
      TextView tv = (TextView) v.findViewById(android.R.id.text1);
      ImageView iv = (ImageView) v.findViewById(android.R.id.icon);
      boolean enableText = (tabViewModeState & VIEW_MODE_TEXT) != 0;
      boolean enableIcon = (tabViewModeState & VIEW_MODE_ICON) != 0;
      if (tv != null)
        tv.setVisibility(enableText ? VISIBLE : GONE);
      if (iv != null)
        iv.setVisibility(enableIcon ? VISIBLE : GONE);
    }
  }

  /**
   * The tab layout, pager and footer steps look up views in the activity and use them at once, so
   * those ids must exist in its current layout.
   */
  protected void setupViews() {
    // configure tab componentry
    configureTabLayout();
    configureViewPager();

    // load the containers
    configureEmptyView();
    configureFooterView();
    configureRefine();
  }

  protected void configureTabLayout() {
    tabLayout = (TabLayout) activity.findViewById(R.id.TabLayout);
    tabLayout.setVisibility(VISIBLE);
    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE); // make this configurable?

    // show only text at first
    setTabViewModes(VIEW_MODE_TEXT);
  }

  protected void configureEmptyView() {
    // Inflated without a parent and added to this frame as hidden; showEmptyCollections switches
    // it against the pager and footer.
    emptyCollectionView = inflate(getContext(), R.layout.product_button_view, null);
    emptyCollectionView.setVisibility(GONE);
    addView(emptyCollectionView);

    View continueShoppingButton = emptyCollectionView.findViewById(R.id.continueBrowseButton);
    continueShoppingButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onProductViewClickListener != null) {
          onProductViewClickListener.onContinueShoppingClicked();
        }
      }
    });
  }

  protected void configureFooterView() {
    // The footer goes into the activity's footerContent container, not into this view, so two
    // settings control its visibility: the footer itself through showEmptyCollections and its
    // container through showFooter.
    footerView = inflate(getContext(), R.layout.footer_view, null);
    sortButton = (CPAFontTextView) footerView.findViewById(R.id.sortView);
    sortButton.setOnClickListener(onSortRefineClickListener);
    refineButton = (CPAFontTextView) footerView.findViewById(R.id.refineView);
    refineButton.setOnClickListener(onSortRefineClickListener);
    footerContainerView = (FrameLayout)activity.findViewById(R.id.footerContent);
    footerContainerView.setOnClickListener(onSortRefineClickListener);
    footerContainerView.addView(footerView);
  }

  /**
   * Hides or shows the whole container, separately from the footerView visibility; the buttons
   * appear only when both are visible.
   */
  public void showFooter(boolean show) {
    int visibility = show ? VISIBLE : GONE;
    footerContainerView.setVisibility(visibility);
  }

  /**
   * A null name restores the default sort label and the primary color, which matches the null
   * display name SortBottomSheet sends when the chosen rule is tapped again.
   */
  public void setSortButtonTitle(String sortDisplayName) {
      if (sortDisplayName != null) {
          sortButton.setText(sortDisplayName);
          int colorSelected = getResources().getColor(R.color.sort_title_color);
          sortButton.setTextColor(colorSelected);
      } else {
          int colorPrimary  = getResources().getColor(R.color.textPrimary);
          sortButton.setTextColor(colorPrimary);
          String sortTitle = getResources().getString(R.string.product_browse_action_sort);
          sortButton.setText(sortTitle);
      }
  }

  public void setRefineButtonTitle(String title) {
    refineButton.setText(title);
  }

  public void setRefineBtnActive(boolean active) {
      int color;
      if (active) {
          color = getContext().getResources().getColor(R.color.primaryColor);
      } else {
          color = getContext().getResources().getColor(R.color.textPrimary);
      }

      refineButton.setTextColor(color);
  }

  /**
   * Has no effect until loadSortData has created a sheet; the hosting activity must be a
   * MainActivity for the cast to succeed.
   */
  public void showBottomSheet() {
      if (bottomSheet != null) {
          bottomSheet.show(((MainActivity)activity).getSupportFragmentManager(), bottomSheet.getTag());
      }
  }

  public void showTabLayout(boolean show) {
    if (show) {
      tabLayout.setVisibility(View.VISIBLE);
    }
    else {
      tabLayout.setVisibility(View.GONE);
    }
  }

  /**
   * refineView is created by configureRefine during construction, so these refine methods use it
   * without a null check; only resetRefines checks.
   */
  boolean isRefineVisible() {
    return refineView.getVisibility() == View.VISIBLE;
  }

  public void showRefine() {
    refineView.setVisibility(View.VISIBLE);
  }

  public void hideRefine() {
    refineView.setVisibility(View.GONE);
  }

  public void setRefineController(RefineView.Controller controller) {
    refineView.setController(controller);
  }

  public void setRefines(SearchFilters.FilterRule[] rules) {
    refineView.setFilterRules(rules);
  }

  public void resetRefines() {
    if (refineView != null) {
      refineView.resetRefines();
    }
  }

  public void showEmptyCollections(boolean show) {
    if (show) {
      emptyCollectionView.setVisibility(View.VISIBLE);
      viewPager.setVisibility(View.GONE);
      footerView.setVisibility(View.GONE);
    } else {
      emptyCollectionView.setVisibility(View.GONE);
      viewPager.setVisibility(View.VISIBLE);
      footerView.setVisibility(View.VISIBLE);
    }
  }

  public void showTabs(boolean show) {
    int visibility = show ? VISIBLE : GONE;
    tabLayout.setVisibility(visibility);
  }

  protected void showMessage(String message) {
    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
  }

  public void loadProducts(final List<Product> products) {
    viewPagerAdapter.setList(products,handler);
  }
  /**
   * Creates a new sheet on each call with its rows already built; a listener set on an earlier
   * sheet is not carried over, so setOnSortSelectListener must be called after this.
   */
  public void loadSortData(SearchFilters.SortRule[] sortData,String prevSelectedSort) {
    List<SearchFilters.SortRule> list = Arrays.asList(sortData);
    bottomSheet = new SortBottomSheet();
    bottomSheet.setData(getContext(),list,prevSelectedSort);
  }

  public void setOnSortSelectListener(SortBottomSheet.OnSelectListener selectListener) {
      if (bottomSheet != null) {
          bottomSheet.setSelectListener(selectListener);
      }
  }
  /**
   * The refine layout is added after the empty view, so this frame draws it above that view.
   */
  private void configureRefine() {
    refineLayout = inflate(getContext(), R.layout.refine_layout, null);
    refineView = (RefineView) refineLayout.findViewById(R.id.refineView);
    addView(refineLayout);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // make sure our tabLayout is hidden
    // since it exists as part of a shared view (app_browser)
    tabLayout.setVisibility(GONE);
  }

  /**
   * Replaces the category list and refreshes the pager first, because outside search results the
   * page count comes from the categories. With two or more categories the tabs are rebuilt in list
   * order, so each tab index equals its page index; with fewer, or null, the strip is only hidden.
   */
  protected void configureTabs(List<Category> titles, Category currentCategory) {
    categories = titles;
    this.currentCategory = currentCategory;
    viewPagerAdapter.notifyDataSetChanged();

    if(titles != null && titles.size() >= 2) {

      // Removed before rebuilding because addTab with selected set to true fires onTabSelected;
      // with no listener attached, selecting the current category here calls neither
      // setCurrentItem nor onCategoryClicked.
      if (tabSelectedListener != null) {
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabSelectedListener = null;
      }
      tabLayout.removeAllTabs();

      RequestManager requestMan = Glide.with(getContext());

      LayoutInflater inflater = LayoutInflater.from(getContext());

      // NOTE: WE MUST USE INFLATE TO DO THIS! OTHERWISE THE TAB WONT BE ALIGNED VERTICALLY CENTERED
      for (int ii = 0; ii < titles.size(); ii++) {
        Category category = titles.get(ii);
        TabLayout.Tab tab = tabLayout.newTab();
        CategoryViewModel viewModel = new CategoryViewModel(ii, category);
        View customTabView = inflater.inflate(R.layout.app_tab, this, false);
        tab.setCustomView(customTabView);

        // regardless of whats going on this will be needed
        tab.setText(category.getTitle());
        // update this as well
        updateViewModeStateOnTab(tab, viewModeFlags);
        // Icons load only when the ICON bit is set; flags 4, the text-only mode set in
        // configureTabLayout, skip this block, while flags 6 enter it.
        if ((viewModeFlags & VIEW_MODE_ICON) != 0) {
          // create the icon again
          Drawable customTabIcon = createCustomTabIcon(ii, category);
          if (customTabIcon != null) {
            tab.setIcon(customTabIcon);
          } else {
            String imageUrl = category.getImageUrl();

            // update the icon so it refreshes
            ImageView customTabImage = (ImageView) customTabView.findViewById(android.R.id.icon);
            requestMan.load(imageUrl).into(customTabImage);
          }
        }

        tab.setTag(viewModel);

        boolean selected = category.equals(currentCategory);

        tabLayout.addTab(tab, selected);
      }

      // The earlier listener was removed before the tabs were rebuilt, so only one is active.
      addOnTabSelectedListener();
    }
    else {
      showTabs(false);
    }
  }

  /**
   * Posting puts the scroll on the view's message queue instead of running it during the current
   * pass; an offset of 0 lines up with the selected tab itself.
   */
  protected void centerSelectedTab() {
    // needs to happen with a delay
    post(new Runnable() {
      @Override
      public void run() {
        tabLayout.setScrollPosition(tabLayout.getSelectedTabPosition(), 0, true);
      }
    });
  }

  // to show custom drawable on tab
  protected Drawable createCustomTabIcon(int position, Category category) {
    return null;
  }

  protected void configureViewPager() {
    viewPager = (ViewPager) activity.findViewById(R.id.TabViewPager);
    viewPagerAdapter = new CategoryViewPagerAdapter(activity);
    viewPager.setAdapter(viewPagerAdapter);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // With fewer than two categories no tabs are built and getTabAt returns null.
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
          // Selecting a tab that is not yet selected fires the tab listener, which calls
          // onCategoryClicked, so a swipe to a new page can produce both that call and
          // onPageChanged.
          tab.select();
        }

        if (onProductViewChangeListener != null) {

          // Positions past the end of the category list report null; in search results, for
          // example, 5 product pages with no categories give onPageChanged(null) on each page.
          if (categories != null && categories.size() > position) {
            onProductViewChangeListener.onPageChanged(categories.get(position));
          } else {
            onProductViewChangeListener.onPageChanged(null);
          }

        }

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }

    });
  }

  /**
   * Depends on each tab's tag being the CategoryViewModel set in configureTabs; tabs without one
   * are ignored.
   */
  protected void addOnTabSelectedListener() {
    tabSelectedListener = new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        CategoryViewModel viewModel = (ProductCollectionView.CategoryViewModel) tab.getTag();
        // make sure we set the proper item
        if (viewModel != null) {
          viewPager.setCurrentItem(viewModel.position);
          if (onProductViewClickListener != null) {
            onProductViewClickListener.onCategoryClicked(viewModel.category);
          }
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    };
    tabLayout.addOnTabSelectedListener(tabSelectedListener);
  }

  protected void setOnProductViewChangeListener(final OnProductViewChangeListener listener) {
    onProductViewChangeListener = listener;
  }

  public void setOnProductViewClickListener(final OnProductViewClickListener listener) {
    onProductViewClickListener = listener;
  }

  public interface OnProductViewClickListener {
    void onCategoryClicked(Category category);
    void onProductItemClicked(Product product);
    void onContinueShoppingClicked();
    void onRefineClicked();
    void onSortClicked();
  }

  public interface OnProductViewChangeListener {
    void onPageChanged(Category category);
  }

  private class CategoryViewPagerAdapter extends ProductCollectionViewAdapter {

    public CategoryViewPagerAdapter(Context context) {
      super(context);
    }

    @Override
    public int getCount() {
      // Search results get one page per product; browsing gets one page per category, or 0 when
      // categories is null, and every page shows the same product list.
      return isSearchResult ? super.getCount() : (categories == null ? 0 : categories.size());
    }
  }
}
