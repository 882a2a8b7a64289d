/*
 * Shows a ViewPager of images above a row of grey indicator dots, with one highlighted dot that
 * slides across them while the user swipes. setImageUrls drives everything: the first non-empty
 * call creates the ViewPager, the adapter and the page listener, and later calls reuse them,
 * return to page 0 and rebuild the dots. updateBubbles puts the grey dots in a LinearLayout and
 * the highlighted dot in a FrameLayout. After layout it measures their x positions to get a start
 * offset and a per-page spacing, which onPageScrolled uses to place the highlighted dot.
 */
package com.welsavel.shoecarnival.widgets.indicatedpager;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.animation.Animator;
import com.welsavel.shoecarnival.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class IndicatedViewPager extends LinearLayout {

    private ViewPager imagePager;
    private ImageView activeBubble;
    private LinearLayout pageIndicator;
    private FrameLayout pageIndicatorParent;

    /**
     * Grey dots in page order; the first two are measured to get the spacing between pages.
     */
    private ArrayList<ImageView> inactiveBubbles;

    private IndicatedPagerAdapter pagerAdapter;
    private int totalBubbles = 0;
    private int currentBubble = 0;

    /**
     * Pixel gap between neighbouring grey dots, measured after layout; it stays 0 with a single
     * dot, so the highlighted dot then never moves.
     */
    private float bubbleMovementDelta = 0;
    /**
     * Difference between the first grey dot's x and the highlighted dot's initial x, measured
     * after layout and used as the base of every move.
     */
    private float bubbleOriginalDisplacement = 0;

    private List<String> imageUrls;
    private OnImageClickListener onImgClickListener;

    public IndicatedViewPager(Context context) {
        this(context, (AttributeSet) null);
    }

    public IndicatedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    /**
     * Works before or after setImageUrls: the listener is stored and also handed to the adapter
     * when the adapter is created later.
     */
    public void setOnImgClickListener(OnImageClickListener onImgClickListener) {
        this.onImgClickListener = onImgClickListener;
        if (pagerAdapter != null) {
            pagerAdapter.setOnImgClickListener(onImgClickListener);
        }
    }

    /**
     * Keeps the caller's list by reference; a null or empty list returns early and leaves the
     * current pages and dots unchanged.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        initViewPager();
    }

    private void initUI() {
        inflateLayout();

        pageIndicator = (LinearLayout) findViewById(R.id.dots_indicator);
        pageIndicatorParent = (FrameLayout) findViewById(R.id.dots_indicator_parent);
        inactiveBubbles = new ArrayList<ImageView>();

        Animator.init(getContext());
    }

    /**
     * Protected so subclasses can inflate another layout, which must still contain dots_indicator,
     * dots_indicator_parent and productImagesPager.
     */
    protected void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.dotted_indicated_pager, this, true);
    }

    private void initViewPager() {
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }

        if (pagerAdapter == null) {
            imagePager = new ViewPager(getContext());
            ViewGroup viewPagerCont = (ViewGroup) findViewById(R.id.productImagesPager);
            // Index 0 inserts the pager before any other children already in the container.
            viewPagerCont.addView(imagePager, 0);

            totalBubbles = imageUrls.size();
            currentBubble = 0;
            // totalBubbles must be set before updateBubbles, which creates that many grey dots.
            updateBubbles();

            // Keeps up to four pages on each side of the current one alive, so their images are
            // not reloaded when swiped back into view.
            imagePager.setOffscreenPageLimit(4);
            pagerAdapter = getImagesAdapter();
            pagerAdapter.setImageUrls(imageUrls);
            pagerAdapter.setOnImgClickListener(onImgClickListener);

            imagePager.setAdapter(pagerAdapter);

            ViewPager.OnPageChangeListener viewPageListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    if (activeBubble != null) {
                        @SuppressWarnings("UnusedDeclaration")
                        float bubblePrevY = activeBubble.getY();
                        // With offset 12, spacing 20, position 2 and positionOffset 0.5, the x
                        // passed is 12 + 40 + 10 = 62.
                        float xBubbleDelta = bubbleOriginalDisplacement + (bubbleMovementDelta * position) + (bubbleMovementDelta * positionOffset);
                        Animator.instantMove(activeBubble, xBubbleDelta, 0);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentBubble = position;
                }
            };

            imagePager.addOnPageChangeListener(viewPageListener);
        } else {
            // The pager already exists, so only the data is swapped; POSITION_NONE in the adapter
            // makes notifyDataSetChanged recreate the pages.
            pagerAdapter.setImageUrls(imageUrls);
            pagerAdapter.notifyDataSetChanged();

            imagePager.setCurrentItem(0);
            totalBubbles = imageUrls.size();
            currentBubble = 0;
            updateBubbles();
        }
    }

    private void updateBubbles() {
        pageIndicator.removeAllViews();
        inactiveBubbles.clear();

        // The highlighted dot lives in a different parent from the grey dots, so removeAllViews
        // above does not remove it.
        if (activeBubble != null && activeBubble.getParent() == pageIndicatorParent) {
            pageIndicatorParent.removeView(activeBubble);
        }

        for (int i = 0; i < totalBubbles; i++) {
            ImageView bubble = makeBubble(false);
            inactiveBubbles.add(bubble);
            pageIndicator.addView(bubble);
        }

        activeBubble = makeBubble(true);

        // View x positions are only known after a layout pass, so measuring waits for a global
        // layout callback.
        pageIndicatorParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener unregisters itself only once at least one grey dot exists.
                if (!inactiveBubbles.isEmpty()) {

                    ImageView bubble = inactiveBubbles.get(0);
                    float originalDisplacement = bubble.getX();
                    float initialDisplacement = activeBubble.getX();
                    // A zero difference leaves the earlier stored offset unchanged.
                    if (0 != originalDisplacement - initialDisplacement) {
                        bubbleOriginalDisplacement = originalDisplacement - initialDisplacement;
                    }
                    float pageX = bubble.getX();
                    float pageY = bubble.getY();

                    // Snaps the highlighted dot onto the first grey dot, which matches page 0.
                    activeBubble.setX(pageX);
                    activeBubble.setY(pageY);

                    if (inactiveBubbles.size() > 1) {
                        ImageView inactive1 = inactiveBubbles.get(0);
                        ImageView inactive2 = inactiveBubbles.get(1);
                        // For example, grey dots at x = 4 and x = 18 give a spacing of 14 pixels
                        // per page.
                        bubbleMovementDelta = inactive2.getX() - inactive1.getX();
                    }
                    pageIndicatorParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        pageIndicatorParent.addView(activeBubble);
    }

    protected IndicatedPagerAdapter getImagesAdapter() {
        IndicatedPagerAdapter pagerAdapter = new IndicatedPagerAdapter(getContext());
        return pagerAdapter;
    }

    private ImageView makeBubble(boolean active) {
        ImageView bubble = new ImageView(getContext());
        // Each dot gets a 2dp margin on all four sides.
        int bubbleSize = (int) Utility.convertDpToPixel(2, getContext());

        if (active) {
            bubble.setImageResource(R.drawable.small_page_bubble_selected);
            // FrameLayout parameters because the highlighted dot goes into pageIndicatorParent;
            // grey dots use LinearLayout parameters for pageIndicator.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(bubbleSize, bubbleSize, bubbleSize, bubbleSize);
            bubble.setLayoutParams(layoutParams);
        } else {
            bubble.setImageResource(R.drawable.small_page_bubble_grey);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(bubbleSize, bubbleSize, bubbleSize, bubbleSize);
            bubble.setLayoutParams(layoutParams);
        }

        return bubble;
    }

    /**
     * Called after a page tap has already opened the zoomed image view.
     */
    public interface OnImageClickListener {
        public void onImageClick();
    }
}
