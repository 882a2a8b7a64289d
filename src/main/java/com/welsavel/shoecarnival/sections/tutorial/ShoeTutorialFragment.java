package com.welsavel.shoecarnival.sections.tutorial;

import android.Manifest;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.Navigator;

/**
 * The first-start tutorial: hosts ShoeTutorialView full screen (no toolbar, drawers locked), asks
 * for the location permission at the view's location step, and takes the back key to step back.
 */
public class ShoeTutorialFragment extends Fragment implements MainActivity.OnBackPressedListener {

    /**
     * Package-visible. The permission answer is matched against this code.
     */
    static final int REQUEST_LOCATION_PERMISSION = 4201;

    private ShoeTutorialView tutorialView;
    private final Navigator navigator = Navigator.navigate();
    private final AppToolBarService appToolBarService = AppToolBarService.getInstance();

    public static ShoeTutorialFragment newInstance() {
        return new ShoeTutorialFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tutorialView = new ShoeTutorialView(getContext());
        tutorialView.setController(this);
        return tutorialView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These steps are undone one for one in onPause, so the toolbar and drawers come back
        // whenever the tutorial leaves the foreground.
        appToolBarService.hideActionBar();
        navigator.lockDrawer(true, Gravity.LEFT);
        navigator.lockDrawer(true, Gravity.RIGHT);
    }

    @Override
    public void onPause() {
        super.onPause();
        navigator.lockDrawer(false, Gravity.LEFT);
        navigator.lockDrawer(false, Gravity.RIGHT);
        appToolBarService.restoreActionBar();
    }

    /**
     * Asked by the view at its location step; whatever the answer, the tutorial goes on.
     */
    protected void requestLocationPermission() {
        // Only fine location is asked for here.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION && tutorialView != null) {
            // Called whatever the grant result is, so the tutorial continues even on a denial.
            tutorialView.locationPermissionHandler();
        }
    }

    /**
     * Back goes to the previous step; on the first step it leaves the tutorial as any screen.
     */
    @Override
    public boolean onBackPressed() {
        // Step 0 is the first step. Returning false there lets the activity handle back as usual.
        if (tutorialView != null && tutorialView.getCurrentStep() > 0) {
            tutorialView.moveToPreviousStep();
            return true;
        }
        return false;
    }
}
