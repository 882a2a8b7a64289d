package com.welsavel.shoecarnival.sections.checkout.pickupinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.sdk.network.GpCallback;
import com.welsavel.sdk.utility.GsonParserUtils;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.account.models.Account;
import com.welsavel.shoecarnival.sections.checkout.CheckoutDataApi;
import com.welsavel.shoecarnival.sections.checkout.bag.BagManager;

/**
 * The checkout's pickup step: who picks the order up (names and email, filled from the signed-in
 * account) and whether they want offers by email. Continuing sends it; payment follows (or the
 * review, when the step was opened from it).
 */
public class PickupInfoFragment extends Fragment {

    public static final String TAG = PickupInfoFragment.class.getSimpleName();

    private final Navigator navigator = Navigator.INSTANCE;
    private final AppToolBarService appToolBarService = AppToolBarService.getInstance();
    private final CheckoutDataApi checkoutApi = CpaApiManager.getInstance().getModule(CheckoutDataApi.class);

    private PickupInfoView pickupInfoView;
    private boolean isGuest;
    private boolean isEdit;

    public static PickupInfoFragment newInstance(Bundle bundle) {
        PickupInfoFragment fragment = new PickupInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        isGuest = arguments.getBoolean(BagManager.IS_GUEST_KEY);
        isEdit = arguments.getBoolean(BagManager.IS_EDIT_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pickupInfoView = new PickupInfoView(getContext());

        Address contact = BagManager.INSTANCE.getShippingAddress();
        String email = BagManager.INSTANCE.getUserShipEmail();
        if (contact == null && !isGuest && AccountService.getInstance().isLoggedIn()) {
            Account account = AccountService.getInstance().getCurrentAccount();
            pickupInfoView.getFirstNameEditText().setText(account.getFirstName());
            pickupInfoView.getLastNameEditText().setText(account.getLastName());
            email = account.getEmail();
        } else if (contact != null) {
            pickupInfoView.getFirstNameEditText().setText(contact.getFirstName());
            pickupInfoView.getLastNameEditText().setText(contact.getLastName());
        }
        pickupInfoView.getEmailAddressEditText().setText(email);
        pickupInfoView.getEmailAddressConfirmEditText().setText(email);

        pickupInfoView.getContinueCard().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        });
        return pickupInfoView;
    }

    @Override
    public void onResume() {
        super.onResume();
        appToolBarService.setTitle(getString(R.string.pickup_info_title));
        appToolBarService.showBackArrow(true);
    }

    /**
     * The names must be given, the email well formed and typed twice alike.
     */
    private void onContinueClicked() {
        final String firstName = pickupInfoView.getFirstNameEditText().getText().toString().trim();
        final String lastName = pickupInfoView.getLastNameEditText().getText().toString().trim();
        final String email = pickupInfoView.getEmailAddressEditText().getText().toString().trim();
        String confirmEmail = pickupInfoView.getEmailAddressConfirmEditText().getText().toString().trim();

        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            pickupInfoView.showError(getString(R.string.pickup_name_required));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            pickupInfoView.showError(getString(R.string.emailInvalid));
            return;
        }
        if (!email.equals(confirmEmail)) {
            pickupInfoView.showError(getString(R.string.repeatEmailDiffers));
            return;
        }

        navigator.startLoading();
        checkoutApi.setCheckoutPickupAddress(firstName, lastName, email, pickupInfoView.getSubscribeCheckBox().isChecked(),
                new GpCallback<Cart.Error>(Cart.Error.class) {
                    @Override
                    public void onComplete(Cart.Error response) {
                        navigator.stopLoading();
                        JsonArray errors = GsonParserUtils.getAsJsonArray(jsonResp, "errors");
                        if (errors != null && errors.size() > 0) {
                            pickupInfoView.showError(new Gson().fromJson(errors.get(0), Cart.Error.class).getMessage());
                            return;
                        }
                        Address contact = new Address();
                        contact.setFirstName(firstName);
                        contact.setLastName(lastName);
                        BagManager.INSTANCE.setShippingAddress(contact);
                        BagManager.INSTANCE.setUserShipEmail(email);
                        if (!(isEdit && navigator.backToReviewOrder())) {
                            navigator.toPayment(isGuest);
                        }
                    }

                    @Override
                    public void onError(int code, String message, Exception e) {
                        navigator.stopLoading();
                        pickupInfoView.showError(message);
                    }
                });
    }
}
