package com.welsavel.shoecarnival.sections.promos.wheel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItem;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItemType;
import com.welsavel.shoecarnival.sections.promos.networking.entercontest.EnterContest;
import com.welsavel.shoecarnival.sections.promos.networking.entercontest.error.ContestErrArray;
import com.welsavel.shoecarnival.sections.promos.promodata.CouponsModuleApi;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

/**
 * The Wheel of Savings: hosts {@link WheelOfSavingsView} for the contest given under
 * "kontest_id". A spin enters the contest; the wheel keeps turning until the contest answers, then
 * slows down, and once it stops the answer shows: the prize won (its coupon opens in detail) or
 * the reason the contest refused the entry (from its error array), which greys the wheel out.
 */
public class WheelOfSavingsFragment extends Fragment implements WheelOfSavingsView.Controller {

    /**
     * The contest id as text. It must parse as an int: "7" works, "7.0" makes the first spin
     * answer with the general error.
     */
    public static final String CONTEST_ID_KEY = "kontest_id";

    protected WheelOfSavingsView wheelView;
    protected View resultLayout;
    protected TextView resultTitle;
    protected TextView resultMessage;
    protected View resultCoupon;
    protected CouponsModuleApi couponsModuleApi;
    protected Navigator navigator = Navigator.navigate();

    private String contestId;
    /**
     * entered means the contest has been called, at most once per fragment. spinning means the
     * wheel is turning. answered means prize or refusal is known. Every call in this class sets
     * exactly one of prize and refusal.
     */
    private boolean entered;
    private boolean spinning;
    private boolean answered;
    private EnterContest prize;
    private String refusal;

    public static WheelOfSavingsFragment newInstance(Bundle bundle) {
        WheelOfSavingsFragment fragment = new WheelOfSavingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contestId = getArguments() != null ? getArguments().getString(CONTEST_ID_KEY) : null;
        // Built on the application context, which outlives this fragment and its activity.
        couponsModuleApi = new CouponsModuleApi(requireContext().getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wheel_of_savings_fragment, container, false);
        wheelView = (WheelOfSavingsView) view.findViewById(R.id.wheelView);
        resultLayout = view.findViewById(R.id.wheelResult);
        resultTitle = (TextView) view.findViewById(R.id.wheelResultTitle);
        resultMessage = (TextView) view.findViewById(R.id.wheelResultMessage);
        resultCoupon = view.findViewById(R.id.wheelResultCoupon);
        wheelView.setController(this);
        resultCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a prize has arrived. The coupon opens with the contest id in
                // the promo id slot.
                if (prize != null) {
                    navigator.toCouponDetail(new CouponItem(CouponItemType.CONTEST_COUPON, prize.getTitle(),
                            prize.getDescription(), null, null, prize.getBarCode(), null, contestId));
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.wheel_spin_title));
        Metrics.trackSection("Promotions", "Wheel", contestId);
    }

    @Override
    public void onDestroyView() {
        // Stops the wheel before the view goes, so rotation doesn't carry on after this fragment's
        // view is destroyed.
        if (wheelView != null) {
            wheelView.forceStopRotation();
        }
        super.onDestroyView();
    }

    /**
     * The first spin enters the contest and lets the wheel keep turning until it answers; later
     * spins only turn the wheel and show the same answer again.
     */
    @Override
    public void onWheelRotationStarted() {
        // Each spin hides the previous answer until the wheel stops again.
        spinning = true;
        resultLayout.setVisibility(View.GONE);
        // Later spins make no call. The wheel stops by itself, and onWheelRotationFinished shows
        // the answer already held.
        if (entered) {
            wheelView.allowExtraRotation(false);
            return;
        }
        // Set before the call, so a spin during the request can't enter the contest a second time.
        entered = true;
        // The wheel keeps turning until onAnswer turns extra rotation off.
        wheelView.allowExtraRotation(true);
        int id;
        try {
            // An id that isn't an int answers at once with the general error, and no call is made.
            id = Integer.parseInt(contestId);
        } catch (NumberFormatException e) {
            onAnswer(null, getString(R.string.error_message_general));
            return;
        }
        couponsModuleApi.makeEnterContestCall(new EnterContestCallback(), id);
    }

    @Override
    public void onWheelRotationFinished() {
        spinning = false;
        // The answer arrived while the wheel turned. It shows now that the wheel has stopped.
        if (answered) {
            showAnswer();
        }
    }

    /**
     * The contest answered: the wheel slows down, and the answer shows once it stops.
     */
    protected void onAnswer(EnterContest prize, String refusal) {
        this.prize = prize;
        this.refusal = refusal;
        // The answer is kept even without a view. Nothing shows until there is one.
        answered = true;
        if (wheelView == null) {
            return;
        }
        // This lets the wheel slow and stop, and onWheelRotationFinished then shows the answer. If
        // the wheel is already still, the answer shows now.
        wheelView.allowExtraRotation(false);
        if (!spinning) {
            showAnswer();
        }
    }

    protected void showAnswer() {
        // Answers can arrive after detach, or while no result layout exists.
        if (resultLayout == null || !isAdded()) {
            return;
        }
        resultLayout.setVisibility(View.VISIBLE);
        if (prize != null) {
            resultTitle.setText(!TextUtils.isEmpty(prize.getTitle()) ? prize.getTitle() : getString(R.string.wheel_result_won));
            resultMessage.setText(prize.getDescription());
            resultCoupon.setVisibility(View.VISIBLE);
            Metrics.trackSection("Promotions", "Wheel", "Success", contestId);
        } else {
            resultTitle.setText(getString(R.string.wheel_result_refused));
            resultMessage.setText(refusal);
            resultCoupon.setVisibility(View.GONE);
            // Only a refusal greys the wheel out. A prize leaves it as it is.
            wheelView.setInactiveBackgroud();
            Metrics.trackSection("Promotions", "Wheel", "Already Spun", contestId);
        }
    }

    /**
     * Reads the enter_contest answer: the prize (EnterContest), or the contest's error array when
     * it refuses the entry.
     */
    private class EnterContestCallback extends BaseCallback<EnterContest> {
        private ContestErrArray errors;

        @Override
        public EnterContest processAndSerializeResponse(GpNetworkResponse response) {
            super.processAndSerializeResponse(response);
            // With no JSON, onComplete gets null and shows the general refusal.
            if (jsonResp == null) {
                return null;
            }
            Gson gson = new Gson();
            // The same body is read first as an error array. Only without errors is it read as the
            // prize.
            ContestErrArray errArray = gson.fromJson(jsonResp, ContestErrArray.class);
            if (errArray != null && errArray.hasErrors()) {
                // Kept for onComplete, which receives only the null returned here.
                errors = errArray;
                return null;
            }
            return gson.fromJson(jsonResp, EnterContest.class);
        }

        @Override
        public void onComplete(EnterContest response) {
            if (errors != null) {
                // The first error's message is shown. An empty message falls back to the general
                // error.
                onAnswer(null, message(errors.getErrors().get(0).getMessage()));
            } else if (response == null || response.getMessage() == null) {
                onAnswer(null, message(null));
            } else {
                onAnswer(response, null);
            }
        }

        @Override
        public void onError(int code, String message, Exception e) {
            onAnswer(null, message(message));
        }

        private String message(String message) {
            // getString needs the fragment attached. When detached, the refusal is empty text,
            // which showAnswer never shows because it returns when not added.
            return !TextUtils.isEmpty(message) ? message
                    : (isAdded() ? getString(R.string.error_message_general) : "");
        }
    }
}
