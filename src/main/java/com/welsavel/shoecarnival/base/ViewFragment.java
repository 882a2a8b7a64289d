package com.welsavel.shoecarnival.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment that shows a view made elsewhere (e.g. the end-of-feedback view), so a plain view
 * can take a place on the store's fragment stack.
 */
public class ViewFragment extends Fragment {

    /**
     * Kept across onCreateView calls, so the same view comes back each time the fragment is shown.
     * While null, the fragment shows no view.
     */
    private View view;

    public static ViewFragment newInstance() {
        return new ViewFragment();
    }

    /**
     * The view to show; set before the fragment is added.
     */
    public void setView(View view) {
        // Only read in onCreateView, so a later call takes effect the next time the view is
        // created.
        this.view = view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same view comes back when the fragment is shown again from the back stack, so it
        // leaves its former parent first.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
