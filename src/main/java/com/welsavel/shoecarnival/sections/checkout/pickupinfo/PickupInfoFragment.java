package com.welsavel.shoecarnival.sections.checkout.pickupinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.sdk.network.GpCallback;
import com.welsavel.sdk.utility.GsonParserUtils;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.account.models.Account;
import com.welsavel.shoecarnival.sections.checkout.CheckoutStepFragment;
import com.welsavel.shoecarnival.sections.checkout.bag.BagManager;

/**
 * The checkout's pickup step: who picks the order up (names and email, filled from the signed-in
 * account) and whether they want offers by email. Continuing sends it; payment follows (or the
 * review, when the step was opened from it).
 */
public class PickupInfoFragment extends CheckoutStepFragment {

    public static final String TAG = PickupInfoFragment.class.getSimpleName();

    private PickupInfoView pickupInfoView;

    public static PickupInfoFragment newInstance(Bundle bundle) {
        return withArguments(new PickupInfoFragment(), bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pickupInfoView = new PickupInfoView(getContext());

        // The contact is what this step stored on an earlier pass: only names, plus the email kept
        // apart.
        Address contact = BagManager.INSTANCE.getShippingAddress();
        String email = BagManager.INSTANCE.getUserShipEmail();
        // The account fills the form only when nothing is stored yet and the user is signed in as
        // a non-guest. Its email then replaces the stored one.
        if (contact == null && !isGuest && AccountService.getInstance().isLoggedIn()) {
            Account account = AccountService.getInstance().getCurrentAccount();
            pickupInfoView.getFirstNameEditText().setText(account.getFirstName());
            pickupInfoView.getLastNameEditText().setText(account.getLastName());
            email = account.getEmail();
        } else if (contact != null) {
            pickupInfoView.getFirstNameEditText().setText(contact.getFirstName());
            pickupInfoView.getLastNameEditText().setText(contact.getLastName());
        }
        // Both email fields get the same value, so a prefilled form passes the confirmation check.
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
    protected int getTitleRes() {
        return R.string.pickup_info_title;
    }

    /**
     * The names must be given, the email well formed and typed twice alike.
     */
    private void onContinueClicked() {
        // Values are trimmed before they are checked and sent, so names of only spaces count as
        // missing.
        final String firstName = pickupInfoView.getFirstNameEditText().getText().toString().trim();
        final String lastName = pickupInfoView.getLastNameEditText().getText().toString().trim();
        final String email = pickupInfoView.getEmailAddressEditText().getText().toString().trim();
        String confirmEmail = pickupInfoView.getEmailAddressConfirmEditText().getText().toString().trim();

        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            pickupInfoView.showError(getString(R.string.pickup_name_required));
            return;
        }
        // An empty email fails the pattern, so no separate check is needed for it.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            pickupInfoView.showError(getString(R.string.emailInvalid));
            return;
        }
        // Compared after trimming and case-sensitively.
        if (!email.equals(confirmEmail)) {
            pickupInfoView.showError(getString(R.string.repeatEmailDiffers));
            return;
        }

        navigator.startLoading();
        checkoutApi.setCheckoutPickupAddress(firstName, lastName, email, pickupInfoView.getSubscribeCheckBox().isChecked(),
                new GpCallback<Cart.Error>(Cart.Error.class) {
                    @Override
                    public void onComplete(Cart.Error response) {
                        // Only the first error is shown, and nothing is stored then.
                        JsonArray errors = GsonParserUtils.getAsJsonArray(jsonResp, "errors");
                        if (errors != null && errors.size() > 0) {
                            showError(new Gson().fromJson(errors.get(0), Cart.Error.class).getMessage());
                            return;
                        }
                        // The stored contact has only the names; it stands as the order's shipping
                        // address.
                        Address contact = new Address();
                        contact.setFirstName(firstName);
                        contact.setLastName(lastName);
                        BagManager.INSTANCE.setShippingAddress(contact);
                        BagManager.INSTANCE.setUserShipEmail(email);
                        goOn(new Runnable() {
                            @Override
                            public void run() {
                                navigator.toPayment(isGuest);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message, Exception e) {
                        showError(message);
                    }
                });
    }

    @Override
    protected void showError(String message) {
        super.showError(message);
        if (pickupInfoView != null) {
            pickupInfoView.showError(message);
        }
    }
}
