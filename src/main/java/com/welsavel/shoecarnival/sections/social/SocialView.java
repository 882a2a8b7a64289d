/*
 * Shows social content as one tab per social category above a CollectionView of feed posts.
 * setSocialCategories stores the categories and builds a tab for each, with the handle as text, an
 * icon chosen from the network name and the category as tag. Selecting a tab passes a one-element
 * list with that category to the SocialFragment controller. configureSocialList fills the list
 * with rows drawn by SocialItemViewHolder. The controller is used without a null check on
 * selection, so it must be set through the four-argument constructor or init before then; the
 * other constructors pass null.
 */
package com.welsavel.shoecarnival.sections.social;

import android.content.Context;
import android.graphics.PorterDuff;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.social.sdk.category.SocialCategory;
import com.welsavel.shoecarnival.widgets.CollectionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"MethodOnlyUsedFromInnerClass", "InnerClassTooDeeplyNested"})
public class SocialView extends FrameLayout implements SocialAPI {
    public static final String TAG = SocialView.class.getSimpleName();

    //region member variables
    protected CollectionView collectionView;
    protected TabLayout socialTabLayout;

    //model
    protected List<SocialCategory> socialCategories;

    protected SocialFragment controller;
    //endregion

    //region constructors
    public SocialView(Context context){
        this(context, null);
    }

    public SocialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(null, context, attrs, defStyleAttr);
    }

    // The controller argument is stored; init may still set or replace it before a tab selection.
    public SocialView(SocialFragment controller, Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.controller = controller;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated views as children of this view, which setupViews
        // then looks up.
        inflater.inflate(R.layout.social_view, this, true);//becomes child of this

        setupViews();
    }
    //endregion

    //region cpa view life cycle
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Repeats the child lookup from the constructor, by the same ids.
        setupViews();
    }
    //endregion

    //region helpers
    protected void setupViews() {
        collectionView = (CollectionView) findViewById(R.id.socialList);
        socialTabLayout = (TabLayout) findViewById(R.id.socialTabLayout);
    }
    public void init(SocialFragment controller) {
        this.controller = controller;
    }

    public void setSocialCategories(List<SocialCategory> socialCategories) {
        // Tabs are appended on each call and existing tabs are not removed here, so a second call
        // adds the categories again.
        this.socialCategories = socialCategories;
        configureTabs();
    }

    protected void showMessage(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    protected void configureTabs() {
        for (SocialCategory category : socialCategories) {
            String source = category.getSocialNetwork();

            int resource;
            // A switch on a String throws NullPointerException when getSocialNetwork returns null;
            // unknown names fall to the generic icon.
            switch (source) {
                case SocialAPI.SOCIAL_SOURCE_TWITTER:
                    resource = R.drawable.ic_logo_twitter;
                    break;
                case SocialAPI.SOCIAL_SOURCE_FACEBOOK:
                    resource = R.drawable.ic_logo_facebook;
                    break;
                case SocialAPI.SOCIAL_SOURCE_INSTAGRAM:
                    resource = R.drawable.ic_logo_instagram;
                    break;
                default:
                    resource = R.drawable.ic_whatshot_white_24dp;
                    break;
            }

            TabLayout.Tab newTab = socialTabLayout.newTab();
            newTab.setText(category.getSocialHandle());
            newTab.setIcon(resource);

            // SRC_IN tints the icon drawable with tabActive inside the icon's own shape.
            if(newTab.getIcon() != null) {
                int color = ContextCompat.getColor(getContext(), R.color.tabActive);
                newTab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            // The tag carries the category to the selection listener.
            newTab.setTag(category);
            socialTabLayout.addTab(newTab);

            // TabLayout's setOnTabSelectedListener replaces the listener set on the previous pass,
            // so after the loop one listener serves every tab.
            setOnTabSelectedListener(newTab);
        }
    }

    protected void setOnTabSelectedListener(final TabLayout.Tab originalTab) {
        socialTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tag that is not a SocialCategory fails this cast; a null tag skips the
                // controller call.
                SocialCategory category = (SocialCategory) tab.getTag();
                List<SocialCategory> categories = new ArrayList<>();
                categories.add(category);

                if (category != null) {
                    controller.onTabSelected(categories);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //Required method (not needed so far)
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //Required method (not needed so far)
            }
        });
    }

    // data goes to the adapter as a raw list, and every row uses the same holder type whatever
    // holderType is.
    public void configureSocialList(List data) {
        collectionView.setAdapterData(data, new GenericAdapterHandler() {

            @Override
            public GenericViewHolderBase getHolder(@Nullable
                                                   ViewGroup parent, int holderType) {
                //inflate view
                View root = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.social_feed_item, parent, false);
                // The handler passes itself as the holder's selection callback; parent is given to
                // inflate only for layout params, as attachToRoot is false.
                return new SocialItemViewHolder(getContext(), root, this);
            }

            @Override
            public void onItemSelected(@Nullable Map params) {
                //NOTHING - EVENT TRACKING IS HANDLED BY HOLDER DIRECTLY
            }
        });
    }
    //endregion

}
