package com.welsavel.shoecarnival.sections.checkout.addressverification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.sections.checkout.CheckoutDataApi;
import com.welsavel.shoecarnival.sections.checkout.CheckoutManager;
import com.welsavel.shoecarnival.sections.checkout.shipping.ShippingFragment;
import com.welsavel.shoecarnival.widgets.ErrorDialog;

/**
 * The address verification step: the address the user entered beside the form the server
 * suggests for it. The entered one is kept as it is, the suggested one is sent in its place, or
 * the user goes back to edit; then the shipping step goes on to payment.
 */
public class AddressVerificationFragment extends Fragment implements ShippingFragment.ErrorListener {

    public static final String SAVE_ADDRESS_KEY = "save_address";
    public static final String ADDRESS_KEY = "address";
    public static final String SUGGESTED_ADDRESS_KEY = "suggested_address";
    public static final String GUEST_KEY = "guest_enable";

    private final Navigator navigator = Navigator.INSTANCE;
    private final AppToolBarService appToolBarService = AppToolBarService.getInstance();
    private final CheckoutDataApi checkoutApi = CpaApiManager.getInstance().getModule(CheckoutDataApi.class);

    private AddressVerificationView verificationView;
    private ErrorDialog errorDialog;
    private boolean saveAddress;
    private boolean isGuest;
    private Address address;
    private Address suggestedAddress;

    public static AddressVerificationFragment newInstance(Bundle bundle) {
        AddressVerificationFragment fragment = new AddressVerificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        saveAddress = arguments.getBoolean(SAVE_ADDRESS_KEY);
        isGuest = arguments.getBoolean(GUEST_KEY);
        address = (Address) arguments.getSerializable(ADDRESS_KEY);
        suggestedAddress = (Address) arguments.getSerializable(SUGGESTED_ADDRESS_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        verificationView = new AddressVerificationView(getContext());
        errorDialog = new ErrorDialog(getContext());
        if (address != null) {
            verificationView.setUserEnteredAddress(address);
        }
        if (suggestedAddress != null) {
            verificationView.setSuggestedAddress(suggestedAddress);
        }

        verificationView.useCurrentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.startLoading();
                ShippingFragment.continueToPayment(checkoutApi, address, isGuest, true, AddressVerificationFragment.this);
            }
        });
        verificationView.useSuggestedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useSuggestedAddress();
            }
        });
        verificationView.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.back();
            }
        });
        return verificationView;
    }

    @Override
    public void onResume() {
        super.onResume();
        appToolBarService.setTitle(getString(R.string.address_verification_title));
        appToolBarService.showBackArrow(true);
    }

    @Override
    public void onDestroyView() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * The suggested address replaces the entered one on the checkout, then payment follows.
     */
    private void useSuggestedAddress() {
        navigator.startLoading();
        checkoutApi.setShippingAddress(saveAddress, suggestedAddress, new CheckoutManager.ShippingAddressCallback() {
            @Override
            public void onComplete(AddressResponse response) {
                if (response.errors != null && !response.errors.isEmpty()) {
                    onShippingError(response.errors.get(0).getMessage());
                } else {
                    ShippingFragment.continueToPayment(checkoutApi, suggestedAddress, isGuest, true,
                            AddressVerificationFragment.this);
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                onShippingError(message);
            }
        });
    }

    @Override
    public void onShippingError(String message) {
        navigator.stopLoading();
        if (errorDialog != null) {
            errorDialog.setErrorMessage(message != null ? message : getString(R.string.general_error));
            errorDialog.show();
        }
    }
}
