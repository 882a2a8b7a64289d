package com.welsavel.shoecarnival.sections.account.login;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.BaseAccountFragment;
import com.welsavel.shoecarnival.sections.account.GpAccountCallback;
import com.welsavel.shoecarnival.sections.account.SignInScreenFragment;
import com.welsavel.shoecarnival.utils.Utility;

/**
 * The sign-in screen (the layout the checkout's login also uses): e-mail and password go to the
 * account module's login; a successful sign-in leaves this screen for the account landing, a
 * refused one shows the server's message. Its other buttons lead to the password reset page and,
 * under the perks note, to account creation.
 */
public class AccountLoginFragment extends SignInScreenFragment implements BaseAccountFragment.Listener {

    private static final String RESET_PASSWORD_URL = "https://shop.example/myaccount/passwordResetMobile.jsp";

    protected EditText emailField;
    protected EditText passwordField;
    protected TextView errorView;

    public static AccountLoginFragment newInstance() {
        return new AccountLoginFragment();
    }

    @Override
    protected void onSignInRefused(GpAccountCallback.ErrorApi errorApi) {
        String message = errorApi != null ? errorApi.getMessage() : null;
        // isAdded guards getString, which needs an attached context. A detached screen passes the
        // empty message through unchanged.
        showError(TextUtils.isEmpty(message) && isAdded() ? getString(R.string.general_error) : message);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_login_view, container, false);
        emailField = (EditText) view.findViewById(R.id.loginEmail);
        passwordField = (EditText) view.findViewById(R.id.loginPass);
        errorView = (TextView) view.findViewById(R.id.loginError);

        view.findViewById(R.id.createAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-mail is trimmed; the password is sent exactly as typed.
                loginClicked(emailField.getText().toString().trim(), passwordField.getText().toString());
            }
        });
        view.findViewById(R.id.forgotPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassClicked();
            }
        });
        view.findViewById(R.id.joinNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccountClicked();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        appToolBarService.setTitle(getString(R.string.account_login_title));
    }

    @Override
    public void loginClicked(String email, String password) {
        // Both fields are needed before any request is made. The message shown is the shipping
        // form's blank-field text.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            showError(getString(R.string.shipping_form_error_blank));
            return;
        }
        // Hides any earlier error before the new attempt.
        showError(null);
        Utility.hideKeyboard(getContext(), passwordField);

        // The current account is kept under the device key before the signed-in one replaces it.
        accountService.saveCurrentAccountData(accountService.DEVICE);
        // The shared sign-in callback stops this loader on both success and refusal.
        navigator.startLoading();
        accountModuleApi.doLoginAsync(email, password, signInCallback);
    }

    @Override
    public void forgotPassClicked() {
        navigator.toWebView(RESET_PASSWORD_URL, getString(R.string.account_reset_password));
    }

    @Override
    public void createAccountClicked() {
        navigator.toCreateAccount();
    }

    protected void showError(String message) {
        // Null until onCreateView has run, so a refusal arriving earlier is dropped.
        if (errorView == null) {
            return;
        }
        errorView.setText(message);
        errorView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
