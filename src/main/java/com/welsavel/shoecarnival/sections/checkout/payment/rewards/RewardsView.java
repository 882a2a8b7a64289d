/*
 * A vertical list of reward rows under a bold header, built in code rather than inflated from a
 * layout. The constructors set this view's margins and orientation, then add the header as its
 * first child. setRewards removes the previous rows and builds one RewardView per Reward. The rows
 * are kept in rewardViews so callers can read them back.
 */
package com.welsavel.shoecarnival.sections.checkout.payment.rewards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.login.model.Reward;
import com.welsavel.shoecarnival.utils.Utility;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;

import java.util.ArrayList;
import java.util.List;

public class RewardsView extends LinearLayout {

    public static final String TAG = RewardsView.class.getSimpleName();

    private CPAFontTextView headerTextView;

    private List<Reward> rewards;
    private List<RewardView> rewardViews = new ArrayList<>();

    public RewardsView(Context context) {
        super(context);
        init();
    }

    public RewardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setupParent();
        setupHeaderView();
    }

    /**
     * The margins of 15, 50 and 70 dp are converted to pixels for this display. The int cast drops
     * any fraction.
     */
    private void setupParent() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        int margin = (int) Utility.convertDpToPixel(15, getContext());
        int topMargin = (int) Utility.convertDpToPixel(50, getContext());
        int bottomMargin = (int) Utility.convertDpToPixel(70, getContext());
        layoutParams.setMargins(margin, topMargin, margin, bottomMargin);

        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
    }

    private void setupHeaderView() {
        // The header gets a null attribute set and the PaymentHeader style. It is added before any
        // reward row, so it stays at the top.
        headerTextView = new CPAFontTextView(getContext(), null, R.style.PaymentHeader);

        int padding = (int) Utility.convertDpToPixel(20, getContext());
        headerTextView.setPadding(0, padding, 0, padding);
        headerTextView.setText(R.string.payment_form_header_rewards);
        headerTextView.setBold(true);

        addView(headerTextView);
    }

    public void setRewards(List<Reward> rewards)
    {
        // Rows built by an earlier call go first; null or empty input then only hides the header.
        for (RewardView rewardView : rewardViews) {
            removeView(rewardView);
        }
        // Clearing the list after the removal keeps rewardViews matching the rows on screen.
        // Without it, old rows would stay in the list returned by getRewardViews.
        rewardViews.clear();
        if(rewards != null && !rewards.isEmpty()) {
            // Only a non-empty list is stored. On null or empty input, this.rewards keeps the
            // earlier list, but no rows are built from it.
            this.rewards = rewards;

            headerTextView.setVisibility(View.VISIBLE);
            generateRewardViews();

        } else {
            headerTextView.setVisibility(View.GONE);
        }
    }

    private void generateRewardViews() {

        // Rows are added in list order after the header. Each row is put in rewardViews before its
        // fields are filled.
        for(Reward reward: rewards) {
            RewardView rewardView = new RewardView(getContext());
            rewardViews.add(rewardView);

            rewardView.setReward(reward.getAmount());
            rewardView.setCertificate(reward.getCertificate());
            rewardView.setExpiration(reward.getExpire());

            addView(rewardView);
        }
    }

    /**
     * Returns the internal list itself, not a copy. A caller's changes to it alter which rows the
     * next setRewards call removes.
     */
    public List<RewardView> getRewardViews() {
        return rewardViews;
    }
}
