package com.welsavel.shoecarnival.sections.account.register;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputLayout;
import androidx.cardview.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.network.locationutils.LocationRequest;
import com.welsavel.sdk.network.locationutils.LocationResult;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.BaseAccountFragment;
import com.welsavel.shoecarnival.sections.account.LoginManager;
import com.welsavel.shoecarnival.utils.Utility;
import com.welsavel.shoecarnival.utils.location.LocationResultWrapper;
import com.welsavel.shoecarnival.widgets.calendardialog.CalendarSpinnerDialog;

import java.util.ArrayList;

/**
 * Registration form that validates its fields, looks up city and state from the zip code, and
 * hands a filled profile to the account controller.
 */
public class RegisterView extends FrameLayout implements View.OnClickListener {

    protected static final String TAG = RegisterView.class.getSimpleName();

    /**
     * All the text fields that are needed for submission.
     */
    static final ArrayList<Integer> PARAM_FIELDS = new ArrayList<Integer>(){{
        add(R.id.firstName);
        add(R.id.lastName);
        add(R.id.emailAddress);
        add(R.id.emailAddressRepeat);
        add(R.id.password);
        add(R.id.passwordRepeat);
        add(R.id.shipping_addr1);
        add(R.id.shipping_addr2);
        add(R.id.shipping_zip);
        add(R.id.shipping_city);
        add(R.id.shipping_state);
        add(R.id.birthdayHint);
        add(R.id.birthMonthHint);
    }};

    /**
     * Wrapper for all EditText IDs
     */
    protected final ArrayList<Integer> PARAM_FIELDS_WRAPPERS = new ArrayList<Integer>(){{
        add(R.id.firstNameWrapper);
        add(R.id.lastNameWrapper);
        add(R.id.emailAddressWrapper);
        add(R.id.emailAddressRepeatWrapper);
        add(R.id.passwordWrapper);
        add(R.id.passwordRepeatWrapper);
        add(R.id.address1Wrapper);
        add(R.id.address2Wrapper);
        add(R.id.zipWrapper);
        add(R.id.cityWrapper);
        add(R.id.stateWrapper);
        add(R.id.birthdayWrapper);
        add(R.id.birthMonthWrapper);
    }};


    /**
     * A <code>ArrayList</code> of all <code>EditText</code> elements.
     * Used for validation
     */

    protected ArrayList<EditText> allFields = new ArrayList<>();

    /**
     * The calendar dialog for selecting the birthday.
     */
    protected CalendarSpinnerDialog dayDialog;

    /**
     * The calendar dialog for selecting the birth month.
     */
    protected CalendarSpinnerDialog monthDialog;

    /**
     * The registration button
     */
    protected CardView createAccountButton;

    /**
     * The email notifications checkbox
     */
    protected CheckBox emailCheckbox;

    /**
     * The view responsible for showing shipping address view.
     * If the shipping content is visible, then the address fields are
     * all required.
     */
    protected View shippingAddressView;
    /**
     * The view responsible for showing birthday calendar.
     */
    protected View birthdayView;

    /**
     * The main contianed for the shipping address fields.
     */
    protected View shipContent;

    /**
     * The main container for the birthday fields.
     */
    protected View birthContent;

    /**
     * The <code>TextInputLayout</code>s, needed
     * for grabbing the containing error layout.
     */
    protected SparseArray<TextInputLayout> textInputArray = new SparseArray<>();

    /**
     * A <code>ArrayList</code> of all <code>EditText</code> elements except the second address line.
     * Used for validation
     */
    protected ArrayList<EditText> necessaryFields = new ArrayList<>();

    /**
     * The form validation result
     */
    protected boolean formIsValid;

    /**
     * The controller which this View will interact with
     */
    protected BaseAccountFragment.AccountCreateController accountController;

    /**
     * The link to a text field used to display the day.
     */
    protected EditText birthDayEditText;

    /**
     * The link to a text field used to display the month.
     */
    protected EditText birthMonthEditText;

    /**
     * The <code>ScrollView</code> for scrolling View downwards to reveal the birthday pickers.
     */
    private ScrollView scrollerView;

    /**
     * Basic constructors
     */
    public RegisterView(Context context) {
        this(context, null);
    }
    public RegisterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RegisterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.register_view, this, true);

        setupViews();
    }

    protected void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Instantiate necessary views
     */
    protected void setupViews() {

        initEditTexts();
        initWrappers();
        initButtons();

        scrollerView = (ScrollView) findViewById(R.id.registerLayout);

        FrameLayout birthMonthFrameLayout = (FrameLayout) findViewById(R.id.birthMonthFrame);
        FrameLayout birthDayFrameLayout = (FrameLayout) findViewById(R.id.birthDayFrame);

        birthDayFrameLayout.setOnClickListener(this);
        birthMonthFrameLayout.setOnClickListener(this);

    }

    /**
     * The listener for updating text on the
     * day and month buttons (triggered when a date is selected.)
     */
    final CalendarSpinnerDialog.OnSaveDataCallback onSaveDataCallback = new CalendarSpinnerDialog.OnSaveDataCallback() {
        @Override
        public void onSaveDate(CharSequence text, CalendarSpinnerDialog.CalendarType calType) {
            // The CharSequence from the dialog is cast to String, so the dialog must pass a String
            // here.
            updateBirthdayEditTexts((String)text, calType);
        }
    };

    /**
     * Used for carrying the data from the CalendarSpinner to the registration form.
     * @param text A sequence of characters that contains the month/day.
     * @param calType
     */
    public void updateBirthdayEditTexts(String text, CalendarSpinnerDialog.CalendarType calType) {
        // Any other calendar type is ignored.
        if(calType == CalendarSpinnerDialog.CalendarType.MONTH) {
            birthMonthEditText.setText(text);
        }
        else if(calType == CalendarSpinnerDialog.CalendarType.DAY) {
            birthDayEditText.setText(text);
        }
    }

    /**
     * Bind all the EditText elements
     */
    protected void initEditTexts() {
        for(int index = 0; index < PARAM_FIELDS.size(); index ++) {
            final EditText editText = (EditText)findViewById(PARAM_FIELDS.get(index));

            if(editText != null) {

                // The birthday fields are disabled so their text can only come from the calendar
                // dialogs through onSaveDataCallback.
                if(editText.getId() == R.id.birthdayHint || editText.getId() == R.id.birthMonthHint) {
                    editText.setOnClickListener(this);
                    editText.setEnabled(false);
                }
                else if(editText.getId() == R.id.shipping_zip) {
                    editText.addTextChangedListener(zipInputListener);
                }
                else {
                    editText.addTextChangedListener(inputListener);
                }

                this.allFields.add(editText);

                // The second address line is the only field left out of the required set, so it
                // can never be reported as blank.
                if (R.id.shipping_addr2 != editText.getId()) {
                    necessaryFields.add(editText);
                }
            }
        }
        birthDayEditText = (EditText)findViewById(R.id.birthdayHint);
        birthMonthEditText = (EditText)findViewById(R.id.birthMonthHint);
    }

    protected void initWrappers() {
        // A wrapper missing from the layout is skipped, and its field then has no entry in
        // textInputArray.
        for(int index = 0; index < PARAM_FIELDS_WRAPPERS.size(); index ++) {
            final TextInputLayout view = (TextInputLayout)findViewById(PARAM_FIELDS_WRAPPERS.get(index));
            if(view != null) {

                if(view.getId() == R.id.birthdayWrapper || view.getId() == R.id.birthMonthWrapper) {
                    view.setOnClickListener(this);
                }

                // The wrapper is keyed by the field ID at the same index, so PARAM_FIELDS and
                // PARAM_FIELDS_WRAPPERS must stay in the same order and length. handleFormErrors
                // looks up a wrapper for every field in allFields.
                this.textInputArray.put(PARAM_FIELDS.get(index), view);
            }
        }
    }

    /**
     * Initialize all of the toggle buttons.
     */
    protected void initButtons() {
        shippingAddressView = findViewById(R.id.shippingAddressView);
        shippingAddressView.setOnClickListener(this);

        birthdayView = findViewById(R.id.birthdayView);
        birthdayView.setOnClickListener(this);

        shipContent = findViewById(R.id.shippingAddressViewContent);
        birthContent = findViewById(R.id.birthdayViewContent);

        emailCheckbox = (CheckBox)findViewById(R.id.emailReceiving);

        createAccountButton = (CardView)findViewById(R.id.createAccount);
        createAccountButton.setOnClickListener(this);
    }

    /**
     * Dismisses any calendar dialogs that have been created.
     */
    public void safelyDismissDialogs() {
        if(dayDialog != null) {
            dayDialog.dismiss();
        }
        if(monthDialog != null) {
            monthDialog.dismiss();
        }
    }

    /**
     * Simple function to toggle the alpha of the button.
     *
     * @param enabled
     * @param button The button being acted upon.
     */
    protected void toggleButton(boolean enabled, View button) {
        // This changes only the alpha. The view still receives clicks, so pressing a "disabled"
        // button still runs doRegisterValidation.
        if(enabled) {
            button.setAlpha(1.0f);
        }
        else {
            button.setAlpha(0.1f);
        }
    }

    /**
     * The top parent needs to set this to GRAB THE ACCOUNT CONTROLLER.
     * @param controller
     */
    public void setAccountController(BaseAccountFragment.AccountCreateController controller) {
        accountController = controller;
    }

    /**
     * Validates the form and creates the account when it is valid.
     */
    protected void doRegisterValidation() {
        // This also writes or clears the error text on every wrapper, so it updates the visible
        // errors even when the form is invalid.
        formIsValid = handleFormErrors();

        // Without a controller, a valid form does nothing beyond clearing its errors.
        if(formIsValid && accountController != null) {
            createAccount();
        }
    }

    /**
     * Should grab all the fields and make a model object.
     *
     * Will send a LoginManager model object to the accountController.
     */
    final void createAccount() {
        SparseArray<String> sparseArray = generateAllFieldsArray();

        ValidationModel model = new ValidationModel(sparseArray);

        LoginManager.AccountProfile profile = new LoginManager.AccountProfile();

        profile.email = model.email;
        profile.password = model.pass;
        profile.firstName = model.fname;
        profile.lastName = model.lname;
        // The default address is requested only while the shipping section is expanded. The
        // address values are copied either way.
        profile.addDefaultAddressSelected = shipContent.getVisibility() == VISIBLE;
        profile.address1 = model.address1;
        profile.address2 = model.address2;
        profile.postalCode = model.zip;
        profile.city = model.city;
        profile.state = model.state;

        // A birthday value comes only from a dialog the user opened; otherwise the profile keeps
        // its default. Each frame click creates a new dialog, so the most recent one wins.
        if(dayDialog != null) {
            profile.birthDay = dayDialog.getCurrentDateInteger();
        }
        if(monthDialog != null) {
            profile.birthMonth = monthDialog.getCurrentDateInteger();
        }
        profile.userPromotionOptIn = emailCheckbox.isChecked();

        accountController.createAccount(profile);
    }

    /**
     * Verify the naive zip code QA.
     * Checks all three.
     * 1. Zip of at least 5 characters
     * 2. City is empty
     * 3. State is empty
     * @return
     */
    private boolean isZipValid() {
        EditText zipET = (EditText)findViewById(R.id.shipping_zip);
        EditText cityET = (EditText)findViewById(R.id.shipping_city);
        EditText stateET = (EditText)findViewById(R.id.shipping_state);

        boolean zipValidationMeets = zipET.getText().toString().length() >= 5;
        boolean cityValidationMeets = cityET.getText().toString().length() == 0;
        boolean stateValidationMeets = stateET.getText().toString().length() == 0;

        // This is true only when the zip has at least 5 characters and both city and state are
        // still empty. After a lookup fills city and state, further zip edits do not trigger
        // another request until the user clears them.
        return !zipValidationMeets || !cityValidationMeets || !stateValidationMeets
                ? false
                : true;
    }

    /**
     * Valid length of zip being reached will first hide the keyboard and then
     * fetch the information.
     */
    private void autoPopulateZip() {
        // This runs on every zip text change. The keyboard is hidden and the lookup made only when
        // isZipValid passes.
        if(isZipValid()) {
            EditText zipText = (EditText) findViewById(R.id.shipping_zip);
            Utility.hideKeyboard(getContext(), zipText);
            fetchLocationRequest(zipText.getText().toString());
        }
    }

    /**
     * Uses the Welsavel SDK to fetch the location information of a postal code
     * and fills in the city and state fields.
     *
     * @param postal_code The postal code to look up.
     */
    private void fetchLocationRequest(String postal_code) {

        final String googleKey = "YOUR_GOOGLE_API_KEY";

        LocationRequest.LocationCallback locationCallback = new LocationRequest.LocationCallback() {
            @Override
            public void onComplete(LocationResult resp) {
                super.onComplete(resp);

                // Only an "OK" status (case ignored) fills the fields; any other status is just
                // logged, and city and state stay as typed.
                if(resp.getStatus().equalsIgnoreCase("OK")) {
                    LocationResultWrapper result = new LocationResultWrapper(resp);

                    String city = result.getCity();
                    String state = result.getState();

                    EditText cityET = (EditText) findViewById(R.id.shipping_city);
                    EditText stateET = (EditText) findViewById(R.id.shipping_state);

                    //Fill in the information.
                    cityET.setText(city);
                    stateET.setText(state);

                }else {
                    Log.e(TAG, "LocationCallback Response Status: "+resp.getStatus());
                }

            }

            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {
                super.onError(responseCode, responseMessage, e);
                Log.e(TAG, responseCode + " " + responseMessage);
            }
        };

        WelsavelSdk welsavelSdk = WelsavelSdk.getDefaultInstance();
        LocationRequest request = new LocationRequest(welsavelSdk, postal_code, googleKey, LocationRequest.ParamType.POSTAL_CODE, locationCallback);

        request.make();
    }

    /**
     * Enables the create button only when no required field is blank.
     */
    private void checkForEnable() {
        // Only "blank" errors disable the button. Other errors, such as a bad email format or a
        // short password, leave it enabled, and they are reported when the button is pressed.
        SparseArray<String> errArray = generateErrorArray();
        boolean enableButton = true;


        for(int index = 0; index < errArray.size(); index++) {
            // Values are compared to the blank message text, so changing that string resource
            // changes the result only if both sides use the same resource.
            String key  = errArray.get(errArray.keyAt(index));
            if(key.equals(getContext().getString(R.string.shipping_form_error_blank))) {
                enableButton = false;
                break;
            }
        }
        toggleButton(enableButton, createAccountButton);
    }

    /**
     * A simple <code>TextWatcher</code> used to determine
     * whether the fields are all valid.
     *
     * This class will auto enable and disable the button.
     */
    final TextWatcher inputListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            checkForEnable();
        }
    };

    /**
     * Used for populating the city and state fields.
     */
    final TextWatcher zipInputListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            autoPopulateZip();
        }
    };

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.createAccount:
                doRegisterValidation();
                break;

            case R.id.birthdayView:
                birthContent.setVisibility(birthContent.getVisibility() == VISIBLE
                        ? GONE
                        : VISIBLE);

                // The birthday content is toggled before the scroll starts so the scroll target
                // includes the new layout.
                forceScroll();
                break;

            case R.id.shippingAddressView:
                shipContent.setVisibility(shipContent.getVisibility() == VISIBLE
                        ? GONE
                        : VISIBLE);

                // Showing or hiding the address section changes which fields are required, so the
                // button state is recomputed.
                checkForEnable();
                break;

            case R.id.birthMonthFrame:
                monthDialog = new CalendarSpinnerDialog(getContext(),
                        CalendarSpinnerDialog.CalendarType.MONTH,
                        onSaveDataCallback);
                monthDialog.show();
                break;

            case R.id.birthDayFrame:
                dayDialog = new CalendarSpinnerDialog(getContext(),
                        CalendarSpinnerDialog.CalendarType.DAY,
                        onSaveDataCallback);
                dayDialog.show();
                break;
        }

    }

    private Handler handler = new Handler();

    /**
     * Used for over scrolling when the date picker is visible. This is necessary due to limitations
     * with using <code>ScrollView</code>.
     */
    private void forceScroll() {
        final long startTime = System.currentTimeMillis();
        // The scroll is repeated about every 16 ms (1000 / 60) for roughly one second, so it keeps
        // following the bottom while the birthday content expands.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollerView.smoothScrollTo(0, scrollerView.getBottom());

                if(System.currentTimeMillis() - startTime < 1000) {
                    // postDelayed resolves to this View's method, so the repeats run on the view's
                    // queue and not through handler.
                    postDelayed(this, 1000/ 60); //60 fps
                }
            }
        });
    }

    /**
     * Usage purposes only for  {@link #generateErrorArray()};
     * This is requiredFields only, and not all fields
     * @return
     */
    private SparseArray<String> generateRequiredFieldsArray() {
        // Only necessaryFields are included, so the second address line is absent and its model
        // value is null during validation.
        return new SparseArray<String>() {{

            for(EditText editText : necessaryFields) {
                put(editText.getId(), editText.getText().toString());
            }
        }};
    }

    /**
     * Generates an array of all of the fields of the View
     * @return
     */
    private SparseArray<String> generateAllFieldsArray() {
        return new SparseArray<String>(){{
            for(EditText editText : allFields) {
                put(editText.getId(), editText.getText().toString());
            }
        }};
    }

    /**
     * Sets the error strings for each of the fields.
     *
     * @return true if no errors were found.
     */
    protected boolean handleFormErrors() {
        SparseArray<String> errorArray = generateErrorArray();

        for(int index = 0; index < allFields.size(); index ++) {
            EditText editText = allFields.get(index);

            final int errorId = editText.getId();

            // Fields without an error have any earlier error cleared.
            if(errorArray.get(errorId) != null) {
                String errorString = errorArray.get(errorId);
                textInputArray.get(editText.getId()).setError(errorString);
            }
            else {
                textInputArray.get(editText.getId()).setError(null);
            }
        }

        // This returns true only when no field kept an error after address and birthday errors
        // were removed.
        return errorArray.size() > 0 ? false : true;
    }

    /**
     * Generates a <code>SparseArray</code> of error message tuples
     *
     * 1. Checks for blank fields.
     * 2. Password for being blank, and between 8 and 20 characters, and at least 1 number
     * 3. Email for valid format.
     * 4. The email and password RepeatEditTexts for match verification.
     *
     * Errors of the address fields are dropped while the shipping address is hidden,
     * and errors of the birthday fields are always dropped.
     *
     * @return
     */
    protected SparseArray<String> generateErrorArray() {

        // For each required field, every applicable check runs. SparseArray.append with an
        // existing key replaces the value, so when several checks fail, the last check run sets
        // the message shown.
        SparseArray<String> fieldsArr = generateRequiredFieldsArray();

        ValidationModel model = new ValidationModel(fieldsArr);
        SparseArray<String> errorArray = new SparseArray<>();

        for(int index = 0; index < fieldsArr.size(); index ++) {

            int fieldId = fieldsArr.keyAt(index);
            String fieldData = fieldsArr.get(fieldId);

            boolean handleMatchesPass = false;
            boolean handleEmpty = true;
            boolean handleValidEmail = false;
            boolean handleMatchesEmail = false;
            boolean handlePasswordBetween8And20Characters = false;
            boolean handlePasswordWithOneNumber = false;
            boolean isAddressField = false;
            boolean isBirthday = false;

            //Used for fast identification of fields.
            switch (fieldId) {
                case R.id.emailAddressRepeat:
                    handleMatchesEmail = true;
                    break;

                case R.id.emailAddress:
                    handleValidEmail = true;
                    break;

                case R.id.password:
                    handlePasswordBetween8And20Characters = true;
                    handlePasswordWithOneNumber = true;
                    break;

                case R.id.shipping_addr1:
                    isAddressField = true;
                    break;

                case R.id.shipping_zip:
                    isAddressField = true;
                    break;

                case R.id.shipping_city:
                    isAddressField = true;
                    break;

                case R.id.shipping_state:
                    isAddressField = true;
                    break;

                case R.id.birthdayHint:
                    isBirthday = true;
                    break;

                case R.id.birthMonthHint:
                    isBirthday = true;
                    break;

                case R.id.passwordRepeat:
                    handleMatchesPass = true;
                    break;

            }


            //Check for matching passwords
            if(handleMatchesPass) {
                if(!model.pass.equals(model.passRepeat)) {
                    errorArray.append(fieldId, getContext().getString(R.string.repeatPasswordDiffers));
                }
            }


            //Check for blanks
            if(handleEmpty) {
                if(TextUtils.isEmpty(fieldData)) {
                    errorArray.append(fieldId, getContext().getString(R.string.shipping_form_error_blank));
                }
            }


            //Check for Correct Emails
            if(handleValidEmail) {
                // An empty email also fails this pattern, so its blank message is replaced by the
                // invalid-email message.
                if(!Patterns.EMAIL_ADDRESS.matcher(model.email).matches()) {
                    errorArray.append(fieldId, getContext().getString(R.string.emailInvalid));
                }
            }

            //Check for matching emails
            if(handleMatchesEmail) {
                // This runs after the blank check, so an empty repeat email that differs from the
                // email shows the mismatch message.
                if(!model.email.equals(model.emailRepeat)) {
                    errorArray.append(fieldId, getContext().getString(R.string.repeatEmailDiffers));
                }
            }


            //Verify the password length is valid
            if(handlePasswordBetween8And20Characters) {
                // The allowed length is 8 to 20 characters, inclusive. For example, 7 characters
                // fails and 20 passes.
                if(model.pass.length() > 20 || model.pass.length() < 8) {
                    errorArray.append(fieldId, getContext().getString(R.string.passError));
                }
            }


            //Verify the password contains at least one number
            if(handlePasswordWithOneNumber) {
                // At least one digit is required anywhere in the password; "password1" passes and
                // "password" fails.
                if(!model.pass.matches(".*\\d+.*")) {
                    errorArray.append(fieldId, getContext().getString(R.string.passError));
                }
            }

            // Address errors are dropped only while the shipping section is collapsed. When
            // expanded, address 1, zip, city and state are all required.
            final boolean shippingCollapsed = shipContent.getVisibility() != View.VISIBLE;


            //If the shipping address is collapsed we need to remove the error; birthday fields are optional.
            if(shippingCollapsed && isAddressField || isBirthday) {
                errorArray.remove(fieldId);
            }

        }
        return errorArray;
    }

    /**
     * A basic model object used for grabbing all of the elements from the SparseArray
     */
    protected static class ValidationModel {
        final String email;
        final String pass;
        final String fname;
        final String lname;
        final String emailRepeat;
        final String passRepeat;
        final String address1;
        final String address2;
        final String zip;
        final String city;
        final String state;
        final String birthDay;
        final String birthMonth;

        /**
         * The array is raw because it is built from SparseArray<String>, and each value is cast
         * back to String.
         */
        public ValidationModel(SparseArray sparseArray) {
            email = (String)sparseArray.get(R.id.emailAddress);
            pass = (String)sparseArray.get(R.id.password);
            fname = (String)sparseArray.get(R.id.firstName);
            lname = (String)sparseArray.get(R.id.lastName);
            emailRepeat = (String) sparseArray.get(R.id.emailAddressRepeat);
            passRepeat = (String) sparseArray.get(R.id.passwordRepeat);
            address1 = (String) sparseArray.get(R.id.shipping_addr1);
            address2 = (String) sparseArray.get(R.id.shipping_addr2);
            zip = (String) sparseArray.get(R.id.shipping_zip);
            city = (String) sparseArray.get(R.id.shipping_city);
            state = (String) sparseArray.get(R.id.shipping_state);
            birthDay = (String) sparseArray.get(R.id.birthdayHint);
            birthMonth = (String) sparseArray.get(R.id.birthMonthHint);
        }

    }

}
