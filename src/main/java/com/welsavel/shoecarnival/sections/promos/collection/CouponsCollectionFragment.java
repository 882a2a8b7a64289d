package com.welsavel.shoecarnival.sections.promos.collection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.promos.coupon.Coupon;
import com.welsavel.sdk.promos.promo.Promo;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItem;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItemType;
import com.welsavel.shoecarnival.sections.promos.networking.contestcoupons.ContestCoupons;
import com.welsavel.shoecarnival.sections.promos.networking.contestcoupons.ContestEntry;
import com.welsavel.shoecarnival.sections.promos.promodata.CouponsModuleApi;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The coupons screen: hosts {@link CouponsCollectionView} with two sections, the Wheel of Savings
 * (the contests open to play, from promotions that name a contest, and the coupons won in earlier
 * contest entries) and the regular coupons of the promo search. A contest to play opens the wheel;
 * any coupon opens in detail.
 */
public class CouponsCollectionFragment extends Fragment implements CouponsCollectionView.OnCouponClick {

    /**
     * The supplemental data key of a promotion that invites to a contest, and the one that names
     * its coupon's barcode type ("coupon2d" for a QR code).
     */
    public static final String CONTEST_ID_KEY = "contest_id";
    public static final String BARCODE_TYPE_KEY = "barcode_type";

    protected CouponsCollectionView couponsView;
    protected CouponsModuleApi couponsModuleApi;
    protected Navigator navigator = Navigator.navigate();

    private List<Promo> promos;
    private List<ContestEntry> contestEntries;
    /**
     * Each flag is set once its call answers, whether it succeeded or failed. showCoupons builds
     * nothing until both are set.
     */
    private boolean promosAnswered;
    private boolean contestAnswered;
    /**
     * The items that open the wheel rather than a coupon's detail.
     */
    private final Set<CouponItem> contestsToPlay = new HashSet<>();

    public static CouponsCollectionFragment newInstance() {
        return new CouponsCollectionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built on the application context, which outlives this fragment and its activity.
        couponsModuleApi = new CouponsModuleApi(requireContext().getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        couponsView = new CouponsCollectionView(requireContext());
        couponsView.setOnCouponClick(this);
        return couponsView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched here, so every new view asks again, and couponsView already exists for
        // showCoupons.
        fetchCoupons();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.section_promos));
        Metrics.trackSection("Promotions", "Coupons");
    }

    /**
     * Asks for the regular coupons and the contest coupons together; the list shows once both
     * have answered.
     */
    protected void fetchCoupons() {
        // Cleared first, so flags left from an earlier round can't let a refetch build from one
        // answer only.
        promosAnswered = false;
        contestAnswered = false;
        couponsModuleApi.fetchRegularCoupons(new CpaApiResponseRecipient() {
            @Override
            @SuppressWarnings("unchecked")
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                if (response.getCode().isSuccess()) {
                    promos = (List<Promo>) response.getBody();
                } else {
                    // A failed promo call still counts as answered. After a toast, the list shows
                    // the contest coupons alone.
                    promos = null;
                    showError(response.getMessage());
                }
                promosAnswered = true;
                showCoupons();
            }
        });
        couponsModuleApi.fetchContestCoupons(new BaseCallback<ContestCoupons>() {
            @Override
            public ContestCoupons processAndSerializeResponse(GpNetworkResponse response) {
                // The base call fills jsonResp, which is parsed here. With no JSON the result is
                // null.
                super.processAndSerializeResponse(response);
                return jsonResp != null ? new Gson().fromJson(jsonResp, ContestCoupons.class) : null;
            }

            @Override
            public void onComplete(ContestCoupons response) {
                // A null answer, one without coupons, and an error (below) all leave no entries. A
                // failing contest call therefore never holds up the list.
                contestEntries = response != null && response.hasCoupons() ? response.getEntries() : null;
                contestAnswered = true;
                showCoupons();
            }

            @Override
            public void onError(int code, String message, Exception e) {
                contestEntries = null;
                contestAnswered = true;
                showCoupons();
            }
        });
    }

    /**
     * Builds the list: the wheel's section (contests to play, then coupons won), then the regular
     * coupons; a section without items has no title.
     */
    protected void showCoupons() {
        // Called after each answer. It builds only once both calls have answered, and only while
        // the view exists and the fragment is attached.
        if (!promosAnswered || !contestAnswered || couponsView == null || !isAdded()) {
            return;
        }
        // Rebuilt with the list, since membership in this set decides what a tap opens.
        contestsToPlay.clear();
        List<CouponItem> wheelItems = new ArrayList<>();
        List<CouponItem> regularItems = new ArrayList<>();

        if (promos != null) {
            for (Promo promo : promos) {
                // A promo with a contest_id is a contest to play rather than a coupon. Its item
                // has no code and no barcode type, and the contest id sits in the promo id slot.
                Object contestId = promo.getSupplementalData().get(CONTEST_ID_KEY);
                if (contestId != null) {
                    CouponItem contest = new CouponItem(CouponItemType.CONTEST_COUPON, promo.getName(),
                            promo.getShortDescription(), promo.getLongDescription(), promo.getImageUrl(), null, null,
                            idText(contestId));
                    contestsToPlay.add(contest);
                    wheelItems.add(contest);
                } else {
                    Coupon coupon = promo.getCoupon();
                    // The barcode type travels as text, such as "coupon2d". When absent it is
                    // null.
                    Object barcodeType = promo.getSupplementalData().get(BARCODE_TYPE_KEY);
                    regularItems.add(new CouponItem(CouponItemType.REGULAR_COUPON, promo.getName(),
                            promo.getShortDescription(), promo.getLongDescription(), promo.getImageUrl(),
                            coupon != null ? coupon.getCode() : null,
                            barcodeType != null ? barcodeType.toString() : null,
                            String.valueOf(promo.getPromoId())));
                }
            }
        }
        if (contestEntries != null) {
            for (ContestEntry entry : contestEntries) {
                // Only entries with a message count as coupons won. The others are left out.
                if (entry.getMessage() != null) {
                    wheelItems.add(new CouponItem(CouponItemType.CONTEST_COUPON, entry.getName(), entry.getDescription(),
                            null, null, entry.getBarCode(), null, String.valueOf(entry.getContestId())));
                }
            }
        }

        List<CouponItem> items = new ArrayList<>();
        // A section's title is added only when the section has items, so two empty answers give an
        // empty list.
        if (!wheelItems.isEmpty()) {
            items.add(sectionTitle(getString(R.string.coupons_section_wheel)));
            items.addAll(wheelItems);
        }
        if (!regularItems.isEmpty()) {
            items.add(sectionTitle(getString(R.string.coupons_section_regular)));
            items.addAll(regularItems);
        }
        couponsView.configureList(items);
    }

    @Override
    public void onItemSelected(Map params) {
        // The tapped item comes under "coupon_key". Anything else there is ignored.
        if (params == null || !(params.get("coupon_key") instanceof CouponItem)) {
            return;
        }
        CouponItem item = (CouponItem) params.get("coupon_key");
        // Only items that the last showCoupons put in contestsToPlay open the wheel. Coupons won
        // and regular coupons open in detail.
        if (contestsToPlay.contains(item)) {
            navigator.toWheelOfSavings(item.getPromoId());
        } else {
            navigator.toCouponDetail(item);
        }
    }

    private CouponItem sectionTitle(String title) {
        return new CouponItem(CouponItemType.SECTION_TITLE, title, null, null, null, null, null, null);
    }

    /**
     * A contest id as the wheel takes it: Gson reads JSON numbers as doubles, so 7.0 gives "7".
     */
    private static String idText(Object id) {
        if (id instanceof Number) {
            // The fraction is cut off: 7.9 also gives "7". Values that aren't numbers keep their
            // own text.
            return String.valueOf(((Number) id).longValue());
        }
        return id.toString();
    }

    private void showError(String message) {
        // The answer may arrive after the fragment is detached. The toast, and the getString it
        // needs, then don't happen.
        if (getContext() != null) {
            Toast.makeText(getContext(), !TextUtils.isEmpty(message) ? message : getString(R.string.error_message_general),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
