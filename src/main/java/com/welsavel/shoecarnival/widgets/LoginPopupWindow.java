/*
 * Builds a small sign-in menu as a FrameLayout that is also the content of a PopupWindow.
 * Construction inflates the card layout, adds two equal-weight text rows for sign-in and join-now,
 * and then creates the popup, so the rows and the popup exist before any public method runs.
 * showLoginState switches between a two-row signed-out menu and a single logout row by resizing
 * the popup. showAsDropDownOffset opens the popup under an anchor view. Callers attach a click
 * listener to each row and tell the rows apart by the SIGN_IN and JOIN_NOW ids.
 */
package com.welsavel.shoecarnival.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.annotation.IdRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.features.config.CpaAppConfig;
import com.welsavel.shoecarnival.utils.Utility;

public class LoginPopupWindow extends FrameLayout {

    /**
     * Ids given to the generated rows so click handlers can tell them apart; the sign-in row keeps
     * SIGN_IN even while it is labelled logout.
     */
    @IdRes
    public static final int JOIN_NOW = R.id.popupRegister;
    @IdRes
    public static final int SIGN_IN = R.id.popupSignIn;

    private int popupWidth;

    /**
     * Height of one row of the popup; the popup is sized to twice this for two rows, or once for
     * one row.
     */
    private int popupHeight;

    private PopupWindow popupWindow;

    private CPAFontTextView signInTextView;

    private CPAFontTextView registerTextView;

    public LoginPopupWindow(Context context) {
        super(context);
        initializeView();
    }

    public LoginPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public LoginPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    protected void initializeView() {
        View parentView = LayoutInflater.from(getContext()).inflate(
                R.layout.navigator_signin_popup,
                this,
                false);
        // Inflated without attaching (false) and then added, so the inflated root keeps layout
        // params made by this FrameLayout.
        addView(parentView);

        LinearLayout container = (LinearLayout) parentView.findViewById(R.id.signInCardLayout);

        signInTextView = generateTextView(SIGN_IN, getContext().getString(R.string.signin));
        container.addView(signInTextView);

        registerTextView = generateTextView(JOIN_NOW, getContext().getString(R.string.joinNow));
        container.addView(registerTextView);

        // Runs last because the popup wraps this view, which by now holds both rows.
        setupPopup();
    }

    protected void setupPopup() {
        popupWidth = (int) getResources().getDimension(R.dimen.nav_signin_popup_width);
        popupHeight = (int) getResources().getDimension(R.dimen.nav_signin_popup_height);

        // Starts at double height to fit both rows; focusable is false, so the popup does not take
        // focus from the window beneath.
        popupWindow = new PopupWindow(this, popupWidth, popupHeight * 2, false);
        // A background drawable is set so that, with outside touch enabled, a touch outside the
        // popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    protected CPAFontTextView generateTextView(@IdRes int id, String text) {
        final int color = CpaAppConfig.INSTANCE.getColor("navigation_item_text_inactive_color");
        CPAFontTextView textView = new CPAFontTextView(getContext());
        // Full size with weight 1, so the rows share the container equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setId(id);
        FontViewHelper.getInstance().applyTypeface(textView, FontViewHelper.FONT_REGULAR);
        int padding = (int) Utility.convertDpToPixel(5, getContext());
        textView.setPadding(padding, padding, padding, padding);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The pixel dimension is divided by density because setTextSize takes scaled units; for
        // example, 32 px at density 2.0 becomes 16.
        float textSize = getResources().getDimension(R.dimen.textSizeMedium) / metrics.density;
        textView.setTextSize(textSize);
        return textView;
    }

    public void showLoginState (boolean showLoginButtons) {
        if (showLoginButtons) {
            popupWindow.setHeight(popupHeight * 2);
            signInTextView.setText(R.string.signin);
            registerTextView.setVisibility(View.VISIBLE);
        } else {
            // One row tall; the same row now reads logout, and join-now is removed from layout
            // with GONE.
            popupWindow.setHeight(popupHeight);
            signInTextView.setText(R.string.logout);
            registerTextView.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setOnRegisterClickListener (OnClickListener onClick) {
        registerTextView.setOnClickListener(onClick);
    }

    public void setOnLoginClickListener (OnClickListener onClick) {
        signInTextView.setOnClickListener(onClick);
    }

    public void showAsDropDownOffset(View anchor) {
        float popupWidth = getResources().getDimension(R.dimen.nav_signin_popup_width);
        // Shifts the popup left by its width less the anchor width so their right edges line up; a
        // 200 px popup under a 48 px anchor gets an offset of -152.
        int horizontalOffset = -(int) popupWidth + anchor.getWidth();
        popupWindow.showAsDropDown(anchor, horizontalOffset, 0);
    }
}
