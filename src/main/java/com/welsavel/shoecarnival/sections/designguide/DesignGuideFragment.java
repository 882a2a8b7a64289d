package com.welsavel.shoecarnival.sections.designguide;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.R;

/**
 * Hosts {@link DesignGuideView}, built on the activity so that it can fill the activity's tabs
 * and pager with the guide's pages (margins, fonts, colours, texts and widgets).
 */
public class DesignGuideFragment extends Fragment {

    public static DesignGuideFragment newInstance() {
        return new DesignGuideFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built on the activity rather than on this fragment's context.
        return new DesignGuideView(requireActivity());
    }

    /**
     * The activity's pager outlives this screen: it is emptied again (its tabs with it) unless a
     * later screen has given it pages of its own already.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the fragment is no longer attached to an activity.
        View pager = getActivity() != null ? getActivity().findViewById(R.id.TabViewPager) : null;
        if (pager instanceof ViewPager && ((ViewPager) pager).getAdapter() instanceof DesignGuideView.TabAdapter) {
            ((ViewPager) pager).setAdapter(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is shared across screens, so the title is set every time this one comes
        // back.
        AppToolBarService.getInstance().setTitle(getString(R.string.design_section));
    }
}
