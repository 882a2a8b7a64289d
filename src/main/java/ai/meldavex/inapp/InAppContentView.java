/*
 * Wraps a given WebView in a transparent, elevated CardView centered inside this LinearLayout, and
 * passes navigation, URL loading and state save and restore on to that WebView. Fade-in and
 * fade-out animations of 400 ms run on the whole layout; the exit variant reports through a
 * listener so the caller can act once it finishes.
 */
package ai.meldavex.inapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

class InAppContentView extends LinearLayout {
    /**
     * saveState and restoreState must use this same key, or restoreState finds no saved history.
     */
    private static final String KEY_WEB_VIEW_STATE = "EXTRA_WEB_VIEW_HISTORY";
    private final WebView mWebView;

    public InAppContentView(Context context, WebView webView) {
        super(context);
        this.mWebView = webView;

        setGravity(Gravity.CENTER);
        addView(createContentView());
    }

    private CardView createContentView() {
        CardView cardView = new CardView(getContext());
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The web view, the card and this layout are all transparent, so only the page's own
        // drawing and the card shadow show.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        cardView.setCardBackgroundColor(Color.TRANSPARENT);
        cardView.setBackgroundColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        cardView.addView(mWebView);

        // CardView takes elevation in pixels; 20 gives the card its shadow.
        cardView.setCardElevation(20);
        cardView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return cardView;
    }

    public void applyEntryEffect(Context context) {
        Animation entry = getEntryEffect(context);
        if (entry != null) startAnimation(entry);
    }

    /**@return  boolean if an animation is started.*/
    public boolean applyExitEffect(Context context, Animation.AnimationListener listener) {
        Animation exit = getExitEffect(context);
        if (exit != null) {
            exit.setAnimationListener(listener);
            startAnimation(exit);
            return true;
        }
        return false;
    }

    public Animation getEntryEffect(Context context) {
        Animation entry = AnimationMatcher.match("fadein", context, "entry");
        // 400d becomes a duration of 400 milliseconds.
        entry.setDuration(Double.valueOf(400d).longValue());
        return entry;
    }

    public Animation getExitEffect(Context context) {
        Animation exit = AnimationMatcher.match("fadeout", context, "exit");
        exit.setDuration(Double.valueOf(400d).longValue());
        return exit;
    }

    /**Return true if a back navigation is done.*/
    public boolean goBackIfPossible() {
        // Back first moves within the page history; false tells the caller to handle back itself.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * A bundle saved without this key leaves the web view untouched.
     */
    public void restoreState(Bundle savedInstanceState) {
        Bundle savedStateBundle = savedInstanceState.getBundle(KEY_WEB_VIEW_STATE);
        if (savedStateBundle != null) {
            mWebView.restoreState(savedStateBundle);
        }
    }

    public void saveState(Bundle outState) {
        Bundle stateBundle = new Bundle();
        mWebView.saveState(stateBundle);
        outState.putBundle(KEY_WEB_VIEW_STATE, stateBundle);
    }
}
