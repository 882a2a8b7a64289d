/*
 * Checkout entry modal that lets a shopper either sign in or continue as a guest before reaching
 * the shipping or store-pickup step, the choice coming from the IS_PICKUP_KEY argument. A sign-in
 * runs loginUser, then loginCallback, then a saved-address fetch whose addressResponse callback
 * hands the addresses to the host activity and calls moveToShipping. Guest checkout skips the
 * network and navigates at once. Every path calls checkoutApi.initiateCheckout before navigating,
 * and the navigator's boolean is true for guests and false for signed-in users. The fragment owns
 * the LoginModalView it creates, and that view reports clicks back through the Listener methods.
 */
package com.welsavel.shoecarnival.sections.checkout.login;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.account.BaseAccountFragment;
import com.welsavel.shoecarnival.sections.account.GpAccountCallback;
import com.welsavel.shoecarnival.sections.account.login.model.Profile;
import com.welsavel.shoecarnival.sections.account.models.Account;
import com.welsavel.shoecarnival.sections.checkout.CheckoutDataApi;
import com.welsavel.shoecarnival.sections.checkout.CheckoutManager;
import com.welsavel.shoecarnival.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoginModalFragment extends BaseAccountFragment implements LoginModalView.Listener, MainActivity.OnBackPressedListener {

    /**
     * Set only when the host activity implements LoginFragmentListener; while it stays null,
     * fetched addresses are not forwarded and navigation still proceeds.
     */
    private LoginFragmentListener listener;
    private LoginModalView loginView;
    /**
     * Selects the pickup-info screen instead of shipping; it is read once, in onCreate.
     */
    private boolean isPickup = false;
    private CpaApiManager cpaApi = CpaApiManager.getInstance();
    /**
     * Checkout module looked up from the shared CpaApiManager by its class and cast, at the moment
     * the fragment is constructed.
     */
    private CheckoutDataApi checkoutApi = (CheckoutDataApi) cpaApi.getModule(CheckoutDataApi.class);

    /**
     * Login result handler: success goes on to fetch saved addresses, and failure ends the loading
     * state and shows the server message in the view's error dialog.
     */
    private GpAccountCallback loginCallback = new GpAccountCallback() {
        @Override
        public void onSuccess(ResponseApi responseApi) {
            // Reads the addressResponse field when the callback fires, not when it is created, so
            // it sees the initialized callback even though that field is declared later.
            checkoutApi.fetchAddress(addressResponse);
        }

        @Override
        public void onFailure(ErrorApi errorApi) {
            // Loading must be stopped here because the address step, which normally stops it, is
            // never reached.
            navigator.stopLoading();
            loginView.showErrorMessage(errorApi.getMessage());
        }
    };

    /**
     * Callback that reads the "errors" array of a cart response
     */
    private GpCallbackApi errorsCallback = new GpCallbackApi<ArrayList<Cart.Error>>() {
        private JsonObject response;

        @Override
        public JsonObject getJsonResponse() {
            return this.response;
        }

        @Override
        public ArrayList<Cart.Error> processAndSerializeResponse(GpNetworkResponse gpNetworkResponse) {
            response = (JsonObject) gpNetworkResponse.getResponseObject();
            Type listType = new TypeToken<ArrayList<Cart.Error>>() {}.getType();
            Gson gson = new Gson();
            return gson.fromJson(response.get("errors"), listType);
        }

        @Override
        public void onComplete(ArrayList<Cart.Error> errorApi) {
            navigator.stopLoading();
            if (errorApi.size() > 0) {
                loginView.showErrorMessage(errorApi.get(0).getMessage());
            } else {
                checkoutApi.initiateCheckout();
                navigator.toShipping(false);
            }
        }

        @Override
        public void onError(int responseCode, String responseMessage, Exception e) {
            navigator.stopLoading();
            Log.e(LoginModalFragment.class.getCanonicalName() , responseMessage);
        }
    };


    /**
     * Requires a bundle, because onCreate reads IS_PICKUP_KEY from getArguments(); a bundle
     * without that key gives false, so the flow goes to shipping.
     */
    public static LoginModalFragment newInstance(Bundle bundle) {
        LoginModalFragment fragment = new LoginModalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface still works; it just receives no address
        // results.
        if (context instanceof LoginFragmentListener) {
            listener = (LoginFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that an address callback arriving after detach does not call into the old
        // activity.
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments, so construct it through
        // newInstance with a non-null bundle.
        isPickup = getArguments().getBoolean("IS_PICKUP_KEY");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loginView = new LoginModalView(getContext());
        loginView.setListener(this);
        return loginView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = getString(R.string.init_checkout);
        // The close button is shown while the modal is resumed and hidden again in onPause, so it
        // does not remain on later screens.
        appToolBarService.setTitle(title);
        appToolBarService.showCloseButton(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        appToolBarService.showCloseButton(false);
    }

    @Override
    public void onLoginClicked(String email, String pass) {
        loginUser(email, pass);
    }

    @Override
    public void onGuestClicked() {
        checkoutApi.initiateCheckout();
        if (isPickup) {
            navigator.toPickupInfo(true);
        } else {
            navigator.toShipping(true);
        }
    }

    @Override
    public void onForgotPassClicked() {
        // Opens the password-reset page in the in-app web view with a fixed title.
        navigator.toWebView("https://shop.example/myaccount/passwordResetMobile.jsp", "Reset Password");
    }

    private void loginUser(String email, String pass) {
        Utility.hideKeyboard(this.getContext(), loginView);

        // Stores the current account data under the "DEVICE" tag before the login request starts.
        accountService.saveCurrentAccountData("DEVICE");
        navigator.startLoading();
        // The result arrives in loginCallback; the loading indicator started above is stopped
        // either there on failure or later in moveToShipping.
        accountModuleApi.doLoginAsync(email, pass, loginCallback);
    }

    private void generateProfile(JsonObject jsonObject, String email) {
        Profile profile = parseProfile(jsonObject);
        Account account = AccountService.getInstance().getSavedAccountData(email);
        account.setEmail(profile.getEmail());
        account.setLastName(profile.getLastName());
        account.setFirstName(profile.getFirstName());
        account.setUserID(Long.parseLong(profile.getMemberNumber()));
        account.setPerks(profile.getPerks());
    }

    private Profile parseProfile(JsonObject jsonProfile) {
        Gson gson = new Gson();
        return gson.fromJson(jsonProfile, Profile.class);
    }

    /**
     * Implemented by the host activity to receive the signed-in user's saved addresses before
     * navigation.
     */
    public interface LoginFragmentListener {
        void onFetchAddressSuccess(List<Address> addresses);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to report the back press as handled once the navigator has moved back.
        navigator.back();
        return true;
    }

    /**
     * Callback used for retrieving the saved addresses
     */
    final CheckoutManager.SavedAddressCallback addressResponse = new CheckoutManager.SavedAddressCallback() {
        // Forwards the addresses when a host listener exists, then continues to the next checkout
        // step.
        @Override
        public void onComplete(List<Address> shippingAddresses) {
            if (listener != null) {
                listener.onFetchAddressSuccess(shippingAddresses);
            }
            moveToShipping();
        }

        @Override
        public void onError(int responseCode, String responseMessage, Exception exception) {
            // An address fetch error is not shown; checkout continues exactly as on success, just
            // without saved addresses.
            moveToShipping();
        }
    };

    /**
     * Shared exit for both address outcomes: stops loading, starts checkout, and picks pickup or
     * shipping from isPickup.
     */
    private void moveToShipping() {
        navigator.stopLoading();
        checkoutApi.initiateCheckout();
        if (isPickup) {
            // Passes true only when no account is logged in, for example false after a successful
            // sign-in and true otherwise.
            navigator.toPickupInfo(AccountService.getInstance().isLoggedIn() ? false : true);
        } else {
            navigator.toShipping(AccountService.getInstance().isLoggedIn() ? false : true);
        }
        // Pops the fragment manager's back stack synchronously, right after the navigation call.
        getFragmentManager().popBackStackImmediate();
    }
}
