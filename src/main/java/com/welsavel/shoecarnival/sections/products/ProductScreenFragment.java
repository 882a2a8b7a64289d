package com.welsavel.shoecarnival.sections.products;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;

/**
 * What the product and wish-list screens share: their arguments handed over as a copy, whether
 * their view is still there when an answer comes, short messages (the server's, or one of their
 * own when it gave none), and adding a product to the bag.
 */
public abstract class ProductScreenFragment extends Fragment {

    /** Whether the view is there (between onViewCreated and onDestroyView). */
    protected boolean viewAlive;

    /** The fragment with a copy of the bundle (or an empty one) as its arguments. */
    protected static <T extends Fragment> T withArguments(T fragment, @Nullable Bundle bundle) {
        // A copy, so later changes to the caller's bundle do not reach these arguments; a null
        // bundle becomes an empty one.
        fragment.setArguments(bundle != null ? new Bundle(bundle) : new Bundle());
        return fragment;
    }

    /** The arguments, or an empty bundle. */
    @NonNull
    protected Bundle arguments() {
        // The empty bundle is a new one on each call, so anything put into it is not kept.
        return getArguments() != null ? getArguments() : new Bundle();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewAlive = true;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so answers that arrive from here on are dropped.
        viewAlive = false;
        super.onDestroyView();
    }

    protected void showMessage(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the server's message, or the fallback when it gave none. */
    protected void showMessage(@Nullable String serverMessage, @StringRes int fallback) {
        // Without a context getString would throw, so nothing is shown then.
        if (getContext() != null) {
            showMessage(!TextUtils.isEmpty(serverMessage) ? serverMessage : getString(fallback));
        }
    }

    /**
     * Sends one of the product (its sellable child's group id) to the bag; once the server has it,
     * runs {@code onAdded} and refreshes the toolbar's bag badge; a refusal shows the server's
     * message (or {@code fallback}). Nothing is shown once the view has gone.
     */
    protected void addToBag(long grpid, @StringRes final int fallback, final Runnable onAdded) {
        Navigator.navigate().startLoading();
        // One item of the given group id is added per call.
        ProductsModules.checkout().addToCart(1, grpid, new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                // Loading stops whatever the outcome, even when the view has gone, so the spinner
                // is never left running.
                Navigator.navigate().stopLoading();
                if (!viewAlive) {
                    return;
                }
                if (response.getCode().isSuccess()) {
                    onAdded.run();
                    // Only MainActivity carries the bag badge; under another activity nothing is
                    // refreshed.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).refreshBagBadge();
                    }
                } else {
                    showMessage(response.getMessage(), fallback);
                }
            }
        });
    }
}
