package com.welsavel.shoecarnival.sections.home.banners;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.koushikdutta.ion.Ion;
import com.welsavel.sdk.banners.request.Banner;
import com.welsavel.sdk.banners.request.ChildBanner;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.home.HomeApi;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.utils.metrics.MetricsAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the home banner pager: the banner's image (loaded with Ion) and label in the layout
 * its position's prefix picks, with its tappable child areas laid over the image. A tap hands the
 * banner's (or the area's) action to the {@link BannerClickListener}, the parent fragment or the
 * activity that implements it; each shown page is tracked as a banner view. This class holds no
 * anonymous class: the click handler takes the name the compiler would give the first one.
 */
public class BannerPagerFragment extends Fragment {

    /** Read by the page's click handler, {@code BannerPagerFragment$1}. */
    BannerClickListener bannerClickListener;
    String bannerLabel;
    Banner banner;

    private final List<View> childAreas = new ArrayList<>();

    public static BannerPagerFragment newInstance(Banner banner) {
        BannerPagerFragment fragment = new BannerPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(HomeApi.BANNER_KEY, banner);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public Banner getBanner() {
        return banner;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener set with setBannerClickListener wins. Otherwise the parent fragment is used,
        // then the activity.
        if (bannerClickListener == null) {
            if (getParentFragment() instanceof BannerClickListener) {
                bannerClickListener = (BannerClickListener) getParentFragment();
            } else if (context instanceof BannerClickListener) {
                bannerClickListener = (BannerClickListener) context;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached page holds no parent or activity. A reattach looks the listener up
        // again.
        bannerClickListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page must be built through newInstance; requireArguments throws when there are no
        // arguments.
        banner = requireArguments().getParcelable(HomeApi.BANNER_KEY);
        bannerLabel = banner.getLabel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutForPosition(banner.getPosition()), container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.bannerImage);
        imageView.setContentDescription(bannerLabel);
        String imageUrl = banner.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            Ion.with(imageView).load(imageUrl);
        }
        // The image and the label both hand over the banner's own action.
        imageView.setOnClickListener(new BannerPagerFragment$1(this, banner.getScriptType(), banner.getScriptValue()));

        TextView labelView = (TextView) view.findViewById(R.id.bannerLabel);
        // Only some layouts have a label view, so it is optional.
        if (labelView != null) {
            labelView.setText(bannerLabel);
            labelView.setOnClickListener(new BannerPagerFragment$1(this, banner.getScriptType(), banner.getScriptValue()));
        }

        addChildAreas((FrameLayout) view.findViewById(R.id.bannerFrame));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Metrics.trackSection(MetricsAPI.BANNER_VIEW, bannerLabel, Long.toString(banner.getId()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The old view's areas are dropped. The next onCreateView adds fresh ones.
        childAreas.clear();
    }

    /**
     * "full_" positions take the whole page for the image, "short_" ones a small image beside the
     * label; carousel and other positions show the image with the label over it.
     */
    static int getLayoutForPosition(String position) {
        // These are prefix matches. A null position falls to the default layout.
        if (position != null && position.startsWith(HomeApi.BANNER_FULL)) {
            return R.layout.banner_pager_full;
        }
        if (position != null && position.startsWith(HomeApi.BANNER_SHORT)) {
            return R.layout.banner_pager_short;
        }
        return R.layout.banner_pager_item;
    }

    /**
     * One tappable view per child banner over the image; they are placed, as fractions of the
     * frame's size, each time the frame is laid out.
     */
    private void addChildAreas(final FrameLayout frame) {
        childAreas.clear();
        for (ChildBanner child : banner.getChildBanners()) {
            View area = new View(frame.getContext());
            area.setContentDescription(child.getScriptValue());
            area.setOnClickListener(new BannerPagerFragment$1(this, child.getScriptType(), child.getScriptValue()));
            // Each area starts at zero size until the first layout places it. It is added last, so
            // it sits above the frame's earlier children and gets taps first.
            frame.addView(area, new FrameLayout.LayoutParams(0, 0));
            childAreas.add(area);
        }
        if (!childAreas.isEmpty()) {
            frame.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Areas are placed only when the frame's size changes. The first layout counts as
                // a change from 0 by 0, and a relayout at the same size leaves them alone.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    placeChildAreas(right - left, bottom - top);
                }
            });
        }
    }

    private void placeChildAreas(int width, int height) {
        List<ChildBanner> children = banner.getChildBanners();
        // Bounded by both lists, so a change in child count cannot index past either one.
        for (int i = 0; i < childAreas.size() && i < children.size(); i++) {
            ChildBanner child = children.get(i);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) (child.getOverlayWidth() * width), (int) (child.getOverlayHeight() * height));
            params.leftMargin = (int) (child.getOverlayX() * width);
            params.topMargin = (int) (child.getOverlayY() * height);
            View area = childAreas.get(i);
            area.setLayoutParams(params);
        }
    }
}
