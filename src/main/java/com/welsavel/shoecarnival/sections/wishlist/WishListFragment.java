package com.welsavel.shoecarnival.sections.wishlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.welsavel.sdk.list.ShoppingListManager;
import com.welsavel.sdk.list.request.ShoppingList;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.products.ProductScreenFragment;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.utils.network.RequestCallbackFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The wish list ({@link WishlistView}): the items of the shopper's shopping list, one page each
 * (the product looked up by its group id), with their count, an empty note when there are none,
 * and a button that takes the shown item off the list.
 */
public class WishListFragment extends ProductScreenFragment implements WishListAPI {

    public static final String TAG = WishListFragment.class.getSimpleName();

    private WishlistView wishlistView;
    private TextView countView;
    private TextView emptyView;
    private TextView itemTitleView;
    private View removeButton;
    /**
     * The fragment keeps its copy of the items across view recreation, so onCreateView can show
     * them before the fetch answers.
     */
    private final List<ShoppingList.Item> items = new ArrayList<>();

    public static WishListFragment newInstance() {
        return new WishListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wishlist_fragment, container, false);
        countView = (TextView) root.findViewById(R.id.wishlistCount);
        emptyView = (TextView) root.findViewById(R.id.wishlistEmpty);
        itemTitleView = (TextView) root.findViewById(R.id.wishlistItemTitle);
        removeButton = root.findViewById(R.id.wishlistRemoveButton);
        ViewGroup listContainer = (ViewGroup) root.findViewById(R.id.wishlistContainer);
        wishlistView = new WishlistView(requireActivity());
        wishlistView.setFragment(this);
        listContainer.addView(wishlistView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wishlistView.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showItemTitle(position);
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeShownItem();
            }
        });
        // Shows the last known items at once (empty on first creation) while loadWishList fetches.
        showItems(items);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadWishList();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.wishlist_title));
        Metrics.trackSection(TRACK_VISIT);
    }

    private void loadWishList() {
        // With no shopping-list manager the list shows as empty and nothing is fetched.
        if (ShoppingListManager.getInstance() == null) {
            showItems(new ArrayList<ShoppingList.Item>());
            return;
        }
        Navigator.navigate().startLoading();
        WishListDataApi.fetchWishList(new BaseCallback<ShoppingList>() {
            @Override
            public void onComplete(ShoppingList response) {
                Navigator.navigate().stopLoading();
                // An answer that arrives after the view is gone only stops the loader.
                if (viewAlive) {
                    showItems(response != null ? response.getItems() : new ArrayList<ShoppingList.Item>());
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                Navigator.navigate().stopLoading();
                if (viewAlive) {
                    showMessage(message, R.string.general_error);
                    showItems(new ArrayList<ShoppingList.Item>());
                }
            }
        });
    }

    private void showItems(List<ShoppingList.Item> newItems) {
        // The copy is needed because onCreateView passes items itself, which clear() would
        // otherwise empty before addAll.
        List<ShoppingList.Item> copy = new ArrayList<>(newItems);
        items.clear();
        items.addAll(copy);
        if (wishlistView == null) {
            return;
        }
        // The view gets its own list, so later changes to items do not reach it.
        wishlistView.setListData(new ArrayList<>(items));
        countView.setText(getResources().getQuantityString(R.plurals.wishlist_count, items.size(), items.size()));
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        removeButton.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        // The shown page may now be out of range; showItemTitle hides the title in that case.
        showItemTitle(wishlistView.viewPager.getCurrentItem());
    }

    /**
     * The title and price of the item on the page shown.
     */
    private void showItemTitle(int position) {
        // Covers an empty list and a pager still pointing past its end.
        if (position < 0 || position >= items.size()) {
            itemTitleView.setVisibility(View.GONE);
            return;
        }
        ShoppingList.Item item = items.get(position);
        // The price is in cents: 1999 gives "$19.99" and 5 gives "$0.05".
        String price = String.format(Locale.US, "$%d.%02d", item.getPrice() / 100, item.getPrice() % 100);
        // Falls back to the item's id when it has no title.
        itemTitleView.setText(getString(R.string.wishlist_item, item.getTitle() != null ? item.getTitle() : item.getId(), price));
        itemTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the item of the page shown off the list, then shows the list the server answers.
     */
    private void removeShownItem() {
        ShoppingListManager manager = ShoppingListManager.getInstance();
        if (manager == null || items.isEmpty() || wishlistView == null) {
            return;
        }
        // Page positions match indices in items because the pager was given a copy in the same
        // order.
        int position = wishlistView.viewPager.getCurrentItem();
        if (position < 0 || position >= items.size()) {
            return;
        }
        final ShoppingList.Item item = items.get(position);
        long grpid;
        try {
            // The id must parse as a long group id. Otherwise nothing is removed and no message
            // shows.
            grpid = Long.parseLong(item.getId());
        } catch (RuntimeException e) {
            return;
        }
        Navigator.navigate().startLoading();
        manager.removeItem(grpid, new RequestCallbackFacade<ShoppingList>() {
            @Override
            public void onComplete(ShoppingList response) {
                Navigator.navigate().stopLoading();
                if (viewAlive) {
                    // The list is replaced by the server's answer rather than by removing the item
                    // locally.
                    showItems(response != null ? response.getItems() : new ArrayList<ShoppingList.Item>());
                    showMessage(getString(R.string.wishlist_removed));
                }
                // Tracked even when the view is gone.
                Metrics.trackSection(TRACK_VISIT, item.getId(), "Removed from Wish List");
            }

            @Override
            public void onError(int errorCode, String message, Exception e) {
                Navigator.navigate().stopLoading();
                if (viewAlive) {
                    // On failure the list is left as it was.
                    showMessage(message, R.string.general_error);
                }
            }
        });
    }
}
