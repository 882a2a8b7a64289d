/*
 * One reward row. It inflates reward_view, keeps the amount, certificate and expiration both as
 * fields and as formatted text, and tracks whether the reward is applied. The right-hand text of
 * its PairedTextView serves as the apply/remove control, and setApplied keeps that label in step
 * with the applied flag.
 */
package com.welsavel.shoecarnival.sections.checkout.payment.rewards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.PairedTextView;

public class RewardView extends RelativeLayout {

    private boolean applied;
    private PairedTextView rewardPairedTv;
    private TextView certificateTextView;
    private TextView expirationTextView;

    private String certificate;
    private Integer amount;
    private String expiration;

    public RewardView(Context context) {
        super(context);
        init();
    }

    public RewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // A new row starts unapplied. The toggle label is not set here; it is set only once
        // setApplied is called.
        applied = false;

        inflate(getContext(), R.layout.reward_view, this);

        rewardPairedTv = (PairedTextView) findViewById(R.id.reward_paired_view);
        certificateTextView = (TextView) findViewById(R.id.reward_certificate);
        expirationTextView = (TextView) findViewById(R.id.reward_expiration);

    }

    /**
     * The flag and the right-hand label change together: true shows the remove text and false
     * shows the apply text.
     */
    public void setApplied(boolean applied) {
        this.applied = applied;

        if(applied) {
            getApplyRewardView().setText(getResources().getString(R.string.remove_reward));
        } else {
            getApplyRewardView().setText(getResources().getString(R.string.reward_apply));
        }
    }

    public void setReward(Integer amount) {
        this.amount = amount;
        // An amount of 25 gives "$25 " followed by the reward string, shown as the left text. A
        // null amount prints "$null".
        String formattedAmount = String.format("$%s %s", amount, getContext().getString(R.string.reward));
        rewardPairedTv.setLeftText(formattedAmount);
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
        // The certificate label comes first, then a space, then the certificate value exactly as
        // passed.
        String formattedCertificate = String.format("%s %s", getContext().getString(R.string.certificate), certificate);
        certificateTextView.setText(formattedCertificate);
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
        // The expiration is filled into the reward_exp format string as given, without being
        // parsed as a date.
        expirationTextView.setText(getResources().getString(R.string.reward_exp, this.expiration));
    }

    public boolean isApplied() {
        return applied;
    }

    public TextView getApplyRewardView()
    {
        return rewardPairedTv.getRightTextView();
    }

    public PairedTextView getRewardPairedTv() {
        return rewardPairedTv;
    }

    public TextView getCertificateTextView() {
        return certificateTextView;
    }

    public TextView getExpirationTextView() {
        return expirationTextView;
    }

    public String getCertificate() {
        return certificate;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getExpiration() {
        return expiration;
    }
}
