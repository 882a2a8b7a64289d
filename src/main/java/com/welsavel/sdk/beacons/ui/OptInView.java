/*
 * Default opt-in view: a RelativeLayout that inflates a content layout holding an HTML message
 * area and yes and no buttons. It implements SdkUiOptIn so OptInActivity can feed it the message
 * and a click listener. The constructor reads button styles from attributes, inflates the layout,
 * and finds each child through overridable initialize hooks that fall back to default IDs. It then
 * fails if any child is still missing, and otherwise applies the styles. Subclasses can swap the
 * layout through getContentLayoutId and change the child lookups through the initialize methods.
 */
package com.welsavel.sdk.beacons.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.beacons.R;

import java.util.ArrayList;
import java.util.Arrays;

public class OptInView extends RelativeLayout implements SdkUiOptIn {

    View contentBody;
    View noButton;
    View yesButton;

    public OptInView(Context context) {
        this(context, null);
    }

    public OptInView(Context context, AttributeSet attrs) {
        // Supplies the theme attribute used for default styling when the view is inflated from
        // XML.
        this(context, attrs, R.attr.gps_sdk_beacons_optinViewStyle);
    }

    public OptInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int yesButtonStyle = 0;
        int noButtonStyle = 0;

        // Values come from the XML attributes first, then from the style the theme names under
        // defStyleAttr; the final 0 means there is no fallback style resource.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.gps_sdk_beacons_OptInView,
                defStyleAttr,
                0);

        if (typedArray != null) {
            try {
                // Yields 0 when the attribute is unset, which skips styling later.
                yesButtonStyle = typedArray.getResourceId(R.styleable.gps_sdk_beacons_OptInView_gps_sdk_beacons_yesButtonStyle, 0);
                noButtonStyle = typedArray.getResourceId(R.styleable.gps_sdk_beacons_OptInView_gps_sdk_beacons_noButtonStyle, 0);
            } finally {
                // Recycled in finally so the TypedArray is released even if a lookup throws.
                typedArray.recycle();
            }
        }

        // This override is called from the constructor, so a subclass's version runs before that
        // subclass's own field initializers and must not rely on them. A return of 0 falls back to
        // the default layout.
        int contentLayoutResourceId = getContentLayoutId();
        if (contentLayoutResourceId == 0) {
            contentLayoutResourceId = R.layout.gps_sdk_beacons__optinview_default;
        }

        // attachToRoot true places the inflated children directly inside this layout, where the
        // findViewById lookups below search.
        LayoutInflater.from(context).inflate(contentLayoutResourceId, this, true);

        // Each hook may return null. The default ID is then tried, and anything still null is
        // reported below.
        contentBody = initializeContentBody();
        if (contentBody == null) {
            contentBody = this.findViewById(R.id.gps_sdk_beacons__optin_webview);
        }

        yesButton = initializeYesButton();
        if (yesButton == null) {
            yesButton = this.findViewById(R.id.gps_sdk_beacons__optin_yes_button);
        }

        noButton = initializeNoButton();
        if (noButton == null) {
            noButton = this.findViewById(R.id.gps_sdk_beacons__optin_no_button);
        }

        // Collects one localized message per missing child. For example, a layout lacking both
        // buttons yields two lines in the exception text.
        ArrayList<String> missingViews = findMissingViews();
        if (missingViews.size() > 0) {
            throw new IllegalStateException(
                    "Your OptInView class (" + this.getClass().getSimpleName() + ") " +
                            "must address the following errors: \n" +
                            TextUtils.join("\n", missingViews));
        }

        // Styles are applied only after the missing-view check. A button that is not a TextView
        // gets null from asTextView, and applyStyle then does nothing.
        if (yesButtonStyle > 0) {
            applyStyle(context, asTextView(yesButton), yesButtonStyle);
        }
        if (noButtonStyle > 0) {
            applyStyle(context, asTextView(noButton), noButtonStyle);
        }
    }

    /**
     * Returns null for a null input, and also for a view that is not a TextView, where the failed
     * cast is caught and logged.
     */
    TextView asTextView(View view) {
        TextView textView = null;
        if (view != null) {
            try {
                textView = (TextView) view;
            } catch (Exception e) {
                WelsavelSdk.getLogger().d("OptInView", "Could not cast our " + view.getClass().getSimpleName() + " to TextView.");
            }
        }
        return textView;
    }

    ArrayList<String> findMissingViews() {
        ArrayList<String> missingElements = new ArrayList<>();

        if (contentBody == null) {
            missingElements.add(this.getResources().getString(R.string.gps_sdk_beacons__missingContentBodyView));
        }
        if (yesButton == null) {
            missingElements.add(this.getResources().getString(R.string.gps_sdk_beacons__missingYesButtonView));
        }
        if (noButton == null) {
            missingElements.add(this.getResources().getString(R.string.gps_sdk_beacons__missingNoButtonView));
        }

        return missingElements;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void applyStyle(Context context, TextView textView, int styleResource) {
        // A non-positive style ID, a null context or view, or the layout editor preview leaves the
        // view unchanged.
        if (context == null || textView == null || styleResource <= 0) return;
        if (isInEditMode()) return;

        int[] androidAttrs = new int[]{
                android.R.attr.textColor,
                android.R.attr.background
        };
        // obtainStyledAttributes expects the attribute array sorted ascending. The array is
        // therefore sorted first, and each attribute's index is found with binarySearch instead of
        // being assumed from its position.
        Arrays.sort(androidAttrs);

        TypedArray typedArray = context.obtainStyledAttributes(styleResource, androidAttrs);
        int textColorResource = 0;
        int backgroundResource = 0;

        if (typedArray != null) {
            try {
                textColorResource = typedArray.getResourceId(Arrays.binarySearch(androidAttrs, android.R.attr.textColor), 0);
                backgroundResource = typedArray.getResourceId(Arrays.binarySearch(androidAttrs, android.R.attr.background), 0);
            } finally {
                typedArray.recycle();
            }
        }

        // getResourceId returns 0 when the style gives a literal value rather than a resource
        // reference, so only referenced colors and drawables are applied.
        if (textColorResource > 0) {
            textView.setTextColor(getResources().getColor(textColorResource));
        }

        if (backgroundResource > 0) {
            Drawable background = getResources().getDrawable(backgroundResource);
            // setBackground exists from API 16; older versions use setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(background);
            } else {
                textView.setBackgroundDrawable(background);
            }
        }
    }

    protected View getContentBody() {
        return contentBody;
    }

    protected int getContentLayoutId() {
        return R.layout.gps_sdk_beacons__optinview_default;
    }

    protected View getNoButton() {
        return noButton;
    }

    protected View getYesButton() {
        return yesButton;
    }

    protected View initializeContentBody() {
        return this.findViewById(R.id.gps_sdk_beacons__optin_webview);
    }

    protected View initializeNoButton() {
        return this.findViewById(R.id.gps_sdk_beacons__optin_no_button);
    }

    protected View initializeYesButton() {
        return this.findViewById(R.id.gps_sdk_beacons__optin_yes_button);
    }

    protected void onOptInViewCreated() {
        //NO OP
    }

    /**
     * Restyles the no button at runtime, with the same guards as the constructor's styling.
     */
    public void setNoButtonStyling(Context context, int noButtonStylingResourceId) {
        applyStyle(context, asTextView(noButton), noButtonStylingResourceId);
    }

    @Override
    public void setOptInLearnMoreUrl(String optInLearnMoreUrl) {

    }

    @Override
    public void setOptInMessaging(String optInMessage) {
        setOptInMessagingAsWebView(optInMessage);
    }

    /**
     * An empty or null message hides the content body. Otherwise the body is made visible and the
     * message is loaded as HTML. If the body is not a WebView, the cast throws and the catch hides
     * it instead.
     */
    void setOptInMessagingAsWebView(String optInMessage) {
        if (TextUtils.isEmpty(optInMessage)) {
            if (contentBody.getVisibility() == View.VISIBLE) contentBody.setVisibility(View.GONE);
        } else {
            try {
                if (contentBody.getVisibility() == View.INVISIBLE || contentBody.getVisibility() == View.GONE) {
                    contentBody.setVisibility(View.VISIBLE);
                }

                //noinspection ConstantConditions
                ((WebView) contentBody).loadData(optInMessage, "text/html", null);
            } catch (Exception e) {
                WelsavelSdk.getLogger().d("OptInView", "Could not cast our content body to WebView, hiding.");
                if (contentBody.getVisibility() == View.VISIBLE) contentBody.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOptInViewsOnClickListener(OnClickListener onClickListener) {
        yesButton.setOnClickListener(onClickListener);
        noButton.setOnClickListener(onClickListener);
    }

    /**
     * Restyles the yes button at runtime; a non-positive resource ID is ignored.
     */
    public void setYesButtonStyling(Context context, int yesButtonStylingResourceId) {
        applyStyle(context, asTextView(yesButton), yesButtonStylingResourceId);
    }
}
