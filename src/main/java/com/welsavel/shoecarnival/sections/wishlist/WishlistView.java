/*
 * Hosts the wish list as a paging view. The constructors inflate the wishlist layout into this
 * frame and look up its view pager, and setListData later gives the pager a new adapter holding
 * the given items. Every shorter constructor chains to the four-argument one with a null
 * presenter. A fragment reference can be stored, and showMessage shows a short toast.
 */
package com.welsavel.shoecarnival.sections.wishlist;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welsavel.sdk.list.request.ShoppingList;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.PresenterProtocol;
import com.welsavel.shoecarnival.utils.Utility;

import java.util.List;

public class WishlistView extends FrameLayout {

    public static final String TAG = WishlistView.class.getSimpleName();
    /**
     * The pager keeps this many pages alive on each side of the current one, so up to 17 detail
     * views, each with its own product fetch, can exist at once.
     */
    protected static final int VIEW_PAGER_LOAD_LIMIT = 8;

    private Object wishList;

    protected Fragment fragment;

    protected Activity activity;

    /**
     * Main View Pager of the wish list module.
     */
    protected ViewPager viewPager;


    /**
     * View Pager adapter responsible of managing the view pager.
     */
    protected WishListAdapter adapter;

    public WishlistView(Context context) {
        this(context, null);
    }

    public WishlistView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WishlistView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(null, context, attrs, defStyleAttr);

    }

    public WishlistView(PresenterProtocol presenter, Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The activity, not the raw context, is later handed to each new adapter for inflating
        // pages.
        this.activity = Utility.findActivity(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this frame means the pager lookup in setupViews finds the inflated child.
        inflater.inflate(R.layout.wishlist_view, this, true);

        // View references
        setupViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // When the view comes from XML this runs after the constructor, so setupViews executes
        // twice; repeating the lookup and settings has the same result.
        setupViews();
    }

    protected void setupViews() {

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter field is null until setListData runs, so the pager starts with no pages.
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(VIEW_PAGER_LOAD_LIMIT);


    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setListData(List<ShoppingList.Item> listData) {
        // A new adapter is built on each call rather than reusing the old one; setting it on the
        // pager drops the earlier pages.
        adapter = new WishListAdapter(this.activity);
        adapter.setList(listData);
        viewPager.setAdapter(adapter);
    }

    protected void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
