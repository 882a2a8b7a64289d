/*
 * Overlay that captures touches while loading. If loading lasts past a timeout, it reveals a
 * cancel button and, when allowed, a retry button. startLoading shows the overlay and restarts a
 * countdown, and the end of the countdown reveals the buttons. stopLoading cancels the countdown
 * and hides the overlay and both buttons. Retry calls the Retryable passed to the last
 * startLoading.
 */
package com.welsavel.shoecarnival.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welsavel.shoecarnival.R;

public class LoadingView extends FrameLayout {
    protected View container;
    protected View loadingCancel;
    protected View loadingRetry;

    /**
     * Milliseconds before the buttons appear.
     */
    protected static int DEFAULT_TIMEOUT_INTERVAL = 3000;
    protected int timeoutInterval = DEFAULT_TIMEOUT_INTERVAL;

    protected CountDownTimer countDownTimer;

    protected Retryable retryable;
    protected boolean allowCancel = true;
    /**
     * Retry is shown when this is true or when a Retryable was passed.
     */
    protected boolean allowRetry = false;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.loading_view, this, true);

        //Regardless of the layout configuration, we do want to have this view captures the touch.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {}
        });

        setupViews();
    }

    protected void setupViews() {
        container = findViewById(R.id.loadingOverlay);

        loadingCancel = findViewById(R.id.loadingCancel);
        loadingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopLoading();
            }
        });

        loadingRetry = findViewById(R.id.loadingRetry);
        loadingRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryCall();
            }
        });
    }

    protected void startLoadingTimer() {
        // Cancels a running countdown first, so only the newest one can reveal the buttons.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Ticks every 1000 ms, but only onFinish acts; example: the default 3000 ms reveals the
        // buttons three seconds after startLoading.
        countDownTimer = new CountDownTimer(timeoutInterval, 1000) {
            @Override
            public void onTick(long l) {}
            @Override
            public void onFinish() {
                showViewsIfAllowed();
            }
        };
        countDownTimer.start();
    }

    protected void showViewsIfAllowed() {
        // Cancel shows whenever allowCancel holds, which is its default.
        if(allowCancel) {
            loadingCancel.setVisibility(VISIBLE);
        }

        if(allowRetry || retryable != null) {
            loadingRetry.setVisibility(VISIBLE);
        }
    }

    public synchronized void startLoading() {
        startLoading(null);
    }

    //TODO: Use stack instead of transferring it via parameters.
    public synchronized void startLoading(@Nullable Retryable retryable) {
        // Replaces any earlier Retryable; the no-argument overload passes null and so clears it.
        this.retryable = retryable;
        setVisibility(VISIBLE);
        startLoadingTimer();
    }

    public synchronized void stopLoading() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Hiding the buttons here means the next startLoading shows them only after a fresh
        // timeout.
        setVisibility(GONE);
        loadingCancel.setVisibility(GONE);
        loadingRetry.setVisibility(GONE);
    }

    protected void retryCall() {
        // Does not hide the overlay or restart the countdown.
        if(retryable != null) {
            retryable.retry();
        }
    }

    public interface Retryable {
        public void retry();
    }

}
