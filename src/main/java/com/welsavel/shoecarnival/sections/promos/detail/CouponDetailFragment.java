package com.welsavel.shoecarnival.sections.promos.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItem;

/**
 * One coupon in detail: hosts {@link PromoDetailView} over the coupon given under "coupon_key"
 * (its texts, and its barcode, QR code or plain code to show at the register).
 */
public class CouponDetailFragment extends Fragment {

    /**
     * The caller puts the CouponItem here as a Serializable.
     */
    public static final String COUPON_KEY = "coupon_key";

    protected PromoDetailView promoDetailView;

    public static CouponDetailFragment newInstance(Bundle bundle) {
        CouponDetailFragment fragment = new CouponDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        promoDetailView = new PromoDetailView(requireContext());
        Bundle arguments = getArguments();
        // With no arguments, or anything but a CouponItem under the key, the view is returned with
        // no coupon set.
        if (arguments != null && arguments.getSerializable(COUPON_KEY) instanceof CouponItem) {
            promoDetailView.setPromo((CouponItem) arguments.getSerializable(COUPON_KEY));
        }
        return promoDetailView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.coupon_detail_title));
    }
}
