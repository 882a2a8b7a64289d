package com.welsavel.shoecarnival.sections.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.koushikdutta.ion.Ion;
import com.welsavel.sdk.banners.BannerManager;
import com.welsavel.sdk.banners.BannerPrefs;
import com.welsavel.sdk.banners.request.Banner;
import com.welsavel.sdk.banners.request.BannersResponse;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.Section;
import com.welsavel.shoecarnival.sections.home.banners.BannerClickListener;
import com.welsavel.shoecarnival.sections.home.banners.BannerPagerFragment;
import com.welsavel.shoecarnival.utils.CachedResourceManager;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.utils.metrics.MetricsAPI;
import com.welsavel.shoecarnival.widgets.viewpager.ParallaxPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's home screen: it asks {@link HomeModuleApi} for the server's banners, shows the ones
 * placed for the carousel in a pager (ordered by position, one {@link BannerPagerFragment} a page)
 * and the fixed top banner above it, keeps the banners by position for the other screens
 * ({@link CachedResourceManager}, under {@link HomeApi#BANNER_KEY}), and hands a tapped banner's
 * action to {@link Navigator#handleWelsavelAction}. When the banners can't be had (no answer, a
 * server error) and none are shown yet, the screen shows its empty text instead of the loading one.
 */
public class HomeFragment extends Fragment implements HomeApi, BannerClickListener {

    /**
     * The saved-state key for the top banner. The carousel list is saved under BANNER_KEY.
     */
    private static final String TOP_BANNER_KEY = "TOP_BANNER_KEY";

    protected HomeModuleApi homeModuleApi;

    private ArrayList<Banner> banners;
    private Banner topBanner;

    private ViewPager viewPager;
    private ImageView topBannerView;
    private TextView emptyText;
    private TextView pageIndicator;

    /** A failed banner download leaves a screen that shows no banners with its empty text. */
    private final BannerManager.StatusListener bannerStatusListener = new BannerManager.StatusListener() {
        @Override
        public void onBannerStatusChanged(String status, Exception exception) {
            // This acts only while no banners are held, so a failed refresh leaves banners already
            // shown in place. emptyText is null once the view is destroyed.
            if (BannerPrefs.STATE_FAILED.equals(status) && banners == null && emptyText != null) {
                emptyText.setText(R.string.home_no_banners);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    };

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The module calls populateBanners on this fragment when the server answers.
        homeModuleApi = new HomeModuleApi(requireContext(), this);
        if (savedInstanceState != null) {
            // Banners restored here are shown in onViewCreated, before the new fetch answers.
            banners = savedInstanceState.getParcelableArrayList(BANNER_KEY);
            topBanner = savedInstanceState.getParcelable(TOP_BANNER_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_view, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        topBannerView = (ImageView) view.findViewById(R.id.homeTopBanner);
        emptyText = (TextView) view.findViewById(R.id.homeEmptyText);
        pageIndicator = (TextView) view.findViewById(R.id.bannerPageIndicator);

        viewPager.setPageTransformer(false, new ParallaxPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageIndicator(position);
            }
        });
        topBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topBanner != null) {
                    onBannerClick(topBanner.getScriptType(), topBanner.getScriptValue());
                    Metrics.trackSection(MetricsAPI.BANNER_CLICK, topBanner.getLabel(), Long.toString(topBanner.getId()));
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Banners already held, restored or kept from an earlier view, show at once. The fetch
        // below replaces them when it answers.
        if (banners != null) {
            showBanners();
        }
        // Added for each view and removed in onDestroyView, so every add has a matching remove.
        BannerManager.getInstance().addStatusListener(bannerStatusListener);
        homeModuleApi.fetchBanners();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.home_menu));
        Navigator.navigate().setNavigationItemActiveForSection(Section.HOME);
        Metrics.trackSection(MetricsAPI.HOME);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BannerManager.getInstance().removeStatusListener(bannerStatusListener);
        // Nulling the views makes late callbacks skip the UI. populateBanners checks viewPager,
        // the status listener checks emptyText, and showPageIndicator checks pageIndicator.
        viewPager = null;
        topBannerView = null;
        emptyText = null;
        pageIndicator = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (banners != null) {
            outState.putParcelableArrayList(BANNER_KEY, banners);
        }
        if (topBanner != null) {
            outState.putParcelable(TOP_BANNER_KEY, topBanner);
        }
    }

    /**
     * Called by {@link HomeModuleApi} with the server's banners: the carousel gets the banners
     * whose position holds a number, in position order; the fixed top banner is the first one
     * placed at {@link HomeApi#BANNER_FIXED_TOP}.
     */
    public void populateBanners(BannersResponse resp) {
        if (resp == null) {
            return;
        }
        // The full response is cached by position for other screens, even when no view is shown.
        CachedResourceManager.getInstance().add(BANNER_KEY, resp.getBannersByPosition());

        // An ArrayList is kept because onSaveInstanceState needs one for putParcelableArrayList.
        banners = new ArrayList<>(Util.orderBanners(resp.getBanners(), true));
        // Reset first, so a response with no fixed-top banner hides the previous one. When several
        // banners are fixed-top, the first one wins.
        topBanner = null;
        for (Banner banner : resp.getBanners()) {
            if (BANNER_FIXED_TOP.equals(banner.getPosition())) {
                topBanner = banner;
                break;
            }
        }
        // Without a view, or when detached, only the data is kept. onViewCreated shows it later.
        if (viewPager != null && isAdded()) {
            showBanners();
        }
    }

    /** The banners the pager shows, in page order. */
    public List<Banner> getBanners() {
        return banners;
    }

    /** Shows the banners; new ones for a pager that shows some keep the user's page where it still is. */
    private void showBanners() {
        // The page is carried over only when the pager already had an adapter. For example, page
        // index 3 is kept for a new list of 4 banners; for a list of 3 the pager starts at the
        // first page.
        int page = viewPager.getAdapter() != null ? viewPager.getCurrentItem() : 0;
        viewPager.setAdapter(new BannerAdapter(getChildFragmentManager(), banners));
        if (page > 0 && page < banners.size()) {
            viewPager.setCurrentItem(page, false);
        }
        emptyText.setText(R.string.home_no_banners);
        emptyText.setVisibility(banners.isEmpty() ? View.VISIBLE : View.GONE);
        // The indicator is set here for whichever page is shown after the adapter swap.
        showPageIndicator(viewPager.getCurrentItem());

        if (topBanner != null) {
            topBannerView.setVisibility(View.VISIBLE);
            topBannerView.setContentDescription(topBanner.getLabel());
            String imageUrl = topBanner.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                Ion.with(topBannerView).load(imageUrl);
            }
        } else {
            topBannerView.setVisibility(View.GONE);
        }
    }

    private void showPageIndicator(int position) {
        if (pageIndicator == null || banners == null) {
            return;
        }
        if (banners.size() > 1) {
            // The page number is one-based: the first of 3 pages passes 1 and 3.
            pageIndicator.setText(getString(R.string.banner_page_indicator, position + 1, banners.size()));
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            // With one banner or none, the indicator is hidden.
            pageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * A banner's action goes to the activity's action handler through the navigator.
     */
    @Override
    public void onBannerClick(String type, String value) {
        Navigator.navigate().handleWelsavelAction(type, value);
    }

    /**
     * One {@link BannerPagerFragment} per banner; a new banner list rebuilds every page.
     */
    static class BannerAdapter extends FragmentStatePagerAdapter {
        private final List<Banner> banners;

        BannerAdapter(FragmentManager fragmentManager, List<Banner> banners) {
            // Only the shown page is resumed, so BannerPagerFragment.onResume tracks a view just
            // for the visible page.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // The list is copied, so later changes to the caller's list do not alter the pages.
            this.banners = new ArrayList<>(banners);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return BannerPagerFragment.newInstance(banners.get(position));
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return banners.get(position).getLabel();
        }
    }
}
