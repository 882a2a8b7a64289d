/*
 * Sign-in form for checkout, built by inflating the account login layout and relabelling its two
 * buttons as "sign in and continue" and "continue as guest". Each edit to the email or password
 * field re-runs handleFormErrors, and its result switches the login button between its active and
 * inactive backgrounds. A login tap validates again and passes the email and password to the
 * Listener, and the guest and forgot-password taps go straight to the Listener. The owning
 * fragment must call setListener; until it does, every tap is ignored. Detaching from the window
 * clears both fields and dismisses any open error dialog.
 */
package com.welsavel.shoecarnival.sections.checkout.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import com.google.android.material.textfield.TextInputLayout;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;
import com.welsavel.shoecarnival.widgets.CpaEditText;
import com.welsavel.shoecarnival.widgets.ErrorDialog;

public class LoginModalView extends FrameLayout implements View.OnClickListener {

    protected ErrorDialog errorDialog;
    protected View loginButtonView;
    protected View guestButtonView;
    protected CpaEditText loginTextView;
    protected CpaEditText passView;
    protected TextInputLayout loginTextInput;
    protected TextInputLayout passTextInput;
    protected View forgotPassView;
    protected View infoView;
    protected Listener listener;
    protected CPAFontTextView titleView;

    public LoginModalView(Context context) {
        super(context);
        init();
    }

    public LoginModalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the setup steps below can find them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.account_login_view, this, true);
        setupHeader();
        setupLoginFields();
        setupInfoView();
        setupButtons();

    }

    protected void setupHeader() {
        titleView = (CPAFontTextView) findViewById(R.id.loginSubTitle);
        String header = getContext().getString(R.string.checkout_login_header);
        titleView.setText(header);
        int color = ContextCompat.getColor(getContext(), R.color.textPrimary);
        titleView.setTextColor(color);
        // getDimension returns pixels and setTextSize(float) takes sp, so the value is divided by
        // density; for example, 32px at density 2 becomes 16, applied as 16sp.
        float dimension = getResources().getDimension(R.dimen.textSizeMedium);
        float density = getResources().getDisplayMetrics().density;
        float scaledDimension = dimension/density;
        titleView.setTextSize(scaledDimension);
    }

    protected void setupLoginFields() {
        loginTextView = (CpaEditText) findViewById(R.id.loginEmail);
        loginTextView.addTextChangedListener(textWatcher);
        passView = (CpaEditText) findViewById(R.id.loginPass);
        passView.addTextChangedListener(textWatcher);
        loginTextInput = (TextInputLayout) findViewById(R.id.loginEmailWrapper);
        passTextInput = (TextInputLayout) findViewById(R.id.loginPasswordWrapper);
        forgotPassView = findViewById(R.id.forgotPass);
        forgotPassView.setOnClickListener(this);
    }

    protected void setupInfoView() {
        infoView = findViewById(R.id.info_view);
        // The layout's info panel is not used by the checkout variant and stays hidden.
        infoView.setVisibility(View.GONE);
    }

    protected void setupButtons() {
        // Reuses the layout's createAccount control as the login button and joinNow as the guest
        // button, setting new labels on each.
        loginButtonView = findViewById(R.id.createAccount);
        loginButtonView.setOnClickListener(this);
        ((TextView) findViewById(R.id.createAccountLabel)).setText(R.string.signinContinue);
        guestButtonView = findViewById(R.id.joinNow);
        guestButtonView.setOnClickListener(this);
        ((TextView) findViewById(R.id.joinNowLabel)).setText(R.string.init_checkout_continue);
        errorDialog = new ErrorDialog(getContext());
    }

    public void showErrorMessage(String message) {
        // Null or empty messages fall back to the generic error string, so the dialog never opens
        // blank.
        if (TextUtils.isEmpty(message)) {
            message = getContext().getString(R.string.general_error);
        }

        if (errorDialog != null) {
            errorDialog.setErrorMessage(message);
            errorDialog.show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Empties both inputs so that a reattached view starts with an empty form.
        loginTextView.getText().clear();
        passView.getText().clear();
        // Dismissed here so the dialog does not outlive the window the view was attached to.
        if (errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener, every click is ignored, including the login validation.
        if (listener != null) {
            if (loginButtonView.getId() == id)  {
                // Validates again on click, because setOnClickListener leaves the button clickable
                // before any text edit has run toggleButton.
                doLoginValidation();
            } else if (guestButtonView.getId() == id) {
                listener.onGuestClicked();
            } else if (forgotPassView.getId() == id) {
                listener.onForgotPassClicked();
            }
        }
    }

    public interface Listener {
        void onLoginClicked(String email, String pass);
        void onGuestClicked();
        void onForgotPassClicked();
    }

    /**
     * Changes both the background and clickability, so an inactive button looks disabled and also
     * ignores taps.
     */
    protected void toggleButton(boolean enable, View button) {
        if (enable) {
            Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.button_active_background);
            button.setBackground(background);
            button.setClickable(true);
        } else {
            Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.button_inactive_background);
            button.setBackground(background);
            button.setClickable(false);
        }
    }

    /**
     * Shared by the email and password fields; only afterTextChanged acts, re-evaluating the whole
     * form after each edit.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean formIsValid = handleFormErrors();
            toggleButton(formIsValid, loginButtonView);
        }
    };

    private boolean handleFormErrors() {
        boolean isValid = false;
        boolean isLoginEmpty = loginTextView.getText().length() == 0;
        boolean isPassEmpty = passView.getText().length() == 0;
        // If either field is empty, no error is set or cleared, so an earlier email error stays
        // visible and the method returns false.
        if (!isLoginEmpty && !isPassEmpty) {
            String email = loginTextView.getText().toString();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                loginTextInput.setError(getContext().getString(R.string.emailInvalid));
            } else {
                loginTextInput.setError(null);
                isValid = true;
            }
        }

        return isValid;
    }

    private void doLoginValidation() {
        // Validate fields
        boolean formIsValid = handleFormErrors();

        // Update the login button state from the validation result
        toggleButton(formIsValid, loginButtonView);

        // Sends the raw field text, untrimmed, to the listener only after validation has passed.
        if (formIsValid && listener != null) {
            String email = loginTextView.getText().toString();
            String pass = passView.getText().toString();
            listener.onLoginClicked(email, pass);
        }
    }
}
