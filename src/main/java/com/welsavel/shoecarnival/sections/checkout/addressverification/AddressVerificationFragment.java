package com.welsavel.shoecarnival.sections.checkout.addressverification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.checkout.CheckoutStepFragment;
import com.welsavel.shoecarnival.widgets.ErrorDialog;

/**
 * The address verification step: the address the user entered beside the form the server
 * suggests for it. The entered one is kept as it is, the suggested one is sent in its place, or
 * the user goes back to edit; then the shipping step goes on to payment.
 */
public class AddressVerificationFragment extends CheckoutStepFragment {

    public static final String SAVE_ADDRESS_KEY = "save_address";
    public static final String ADDRESS_KEY = "address";
    public static final String SUGGESTED_ADDRESS_KEY = "suggested_address";
    /**
     * The guest flag travels under this key, not under BagManager.IS_GUEST_KEY.
     */
    public static final String GUEST_KEY = "guest_enable";

    private AddressVerificationView verificationView;
    private ErrorDialog errorDialog;
    private boolean saveAddress;
    private Address address;
    private Address suggestedAddress;

    public static AddressVerificationFragment newInstance(Bundle bundle) {
        return withArguments(new AddressVerificationFragment(), bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        saveAddress = arguments.getBoolean(SAVE_ADDRESS_KEY);
        // This overrides the guest flag that super.onCreate read from BagManager.IS_GUEST_KEY.
        isGuest = arguments.getBoolean(GUEST_KEY);
        // Going on leads back to the review when one is under this step (the shipping step was
        // opened from it), else to payment.
        isEdit = true;
        // A missing address is null here, and the view then leaves that block unset.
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
                // The entered address is not sent again; only the shipping method is set before
                // payment follows.
                continueToPayment(address);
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
    protected int getTitleRes() {
        return R.string.address_verification_title;
    }

    @Override
    public void onDestroyView() {
        // A dialog still showing when the view goes would outlive the window it was shown in.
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
        sendShippingAddress(saveAddress, suggestedAddress, new AddressAccepted() {
            @Override
            public void onAccepted(@Nullable Address suggested) {
                // Any further suggestion for the suggested address is ignored; the suggested
                // address is what is kept.
                continueToPayment(suggestedAddress);
            }
        });
    }

    @Override
    protected void showError(String message) {
        super.showError(message);
        if (errorDialog != null) {
            // A refusal without a message shows the general error.
            errorDialog.setErrorMessage(message != null ? message : getString(R.string.general_error));
            errorDialog.show();
        }
    }
}
