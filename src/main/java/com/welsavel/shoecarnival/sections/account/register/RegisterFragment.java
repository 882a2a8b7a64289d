package com.welsavel.shoecarnival.sections.account.register;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.BaseAccountFragment;
import com.welsavel.shoecarnival.sections.account.LoginManager;
import com.welsavel.shoecarnival.sections.account.SignInScreenFragment;
import com.welsavel.shoecarnival.utils.Utility;

/**
 * Hosts {@link RegisterView}: the form's filled profile goes to the account module's
 * registration, which signs the new member in; on success this screen leaves for the account
 * landing.
 */
public class RegisterFragment extends SignInScreenFragment implements BaseAccountFragment.AccountCreateController {

    protected RegisterView registerView;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        registerView = new RegisterView(getContext());
        registerView.setAccountController(this);
        return registerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        appToolBarService.setTitle(getString(R.string.register_title));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dialogs the form opened are closed when the screen is left, so none stays up over the
        // next one.
        registerView.safelyDismissDialogs();
    }

    @Override
    public void createAccount(LoginManager.AccountProfile accountProfile) {
        // The keyboard is closed before the request goes out, as success moves away from this
        // form.
        Utility.hideKeyboard(getContext(), registerView);
        // The answer goes to signInCallback from SignInScreenFragment.
        accountModuleApi.submitRegistration(accountProfile, signInCallback);
    }
}
