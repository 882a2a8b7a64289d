package com.welsavel.shoecarnival.sections.moments.details;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.koushikdutta.ion.Ion;
import com.welsavel.sdk.moments.Moment;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.moments.MomentsApi;
import com.welsavel.shoecarnival.sections.moments.ToolbarActionFragment;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.utils.metrics.MetricsAPI;

/**
 * One moment: its photo, title, where and when it was shared, and its text; the toolbar's share
 * action hands its title, text and photo link to the system's share sheet. The moment comes in the
 * arguments under {@link MomentsApi.Parameter#MOMENT}.
 */
public class MomentDetailsFragment extends ToolbarActionFragment implements MomentsApi {
    private static final String TAG = MomentDetailsFragment.class.getSimpleName();

    protected Moment moment;

    public MomentDetailsFragment() {
        super(R.id.momentShareAction, R.string.moment_share);
    }

    public static MomentDetailsFragment newInstance(Bundle bundle) {
        MomentDetailsFragment fragment = new MomentDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments or no moment under the key, moment stays null: the layout shows
            // empty and the share action is hidden.
            moment = getArguments().getParcelable(Parameter.MOMENT.name());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.moment_details_view, container, false);
        if (moment != null) {
            ImageView imageView = (ImageView) root.findViewById(R.id.momentImage);
            // A missing or failing image shows ic_404 in its place.
            Ion.with(imageView).error(R.drawable.ic_404).load(moment.getImageUrl());
            ((TextView) root.findViewById(R.id.momentTitle)).setText(moment.getTitle());
            ((TextView) root.findViewById(R.id.momentPlace)).setText(placeAndDate(moment));
            ((TextView) root.findViewById(R.id.momentDescription)).setText(moment.getDescription());
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.moment_details_title));
        AppToolBarService.getInstance().showBackArrow(true);
        Metrics.trackSection(MetricsAPI.MOMENTS, MetricsAPI.MOMENT_DETAILS);
    }

    @Override
    public void onPause() {
        AppToolBarService.getInstance().showBackArrow(false);
        super.onPause();
    }

    /**
     * Shared only when there is a moment to share.
     */
    @Override
    protected boolean showsAction() {
        // onAction reads the moment without a null check; keeping the action hidden while there is
        // no moment is what keeps it from being tapped.
        return moment != null;
    }

    /**
     * The share action hands the moment to the share sheet.
     */
    @Override
    protected void onAction() {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(moment.getDescription())) {
            text.append(moment.getDescription());
        }
        if (!TextUtils.isEmpty(moment.getImageUrl())) {
            // The photo link goes on its own line after the text, or stands alone when there is no
            // text.
            text.append(text.length() > 0 ? "\n" : "").append(moment.getImageUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, moment.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            // The share is counted only once the chooser has started; with no activity to take it,
            // the failure is only logged.
            startActivity(Intent.createChooser(intent, getString(R.string.moment_share)));
            Metrics.trackSection(MetricsAPI.MOMENTS, MetricsAPI.MOMENT_SHARE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No app to share with", e);
        }
    }

    /**
     * "City, State 2024-05-01": either part may be missing.
     */
    private String placeAndDate(Moment moment) {
        String place = moment.getLocation() != null ? moment.getLocation() : "";
        String date = moment.getCreated() != null ? moment.getCreated() : "";
        // Only the day of an ISO date-time is shown.
        if (date.length() > 10 && date.charAt(10) == 'T') {
            date = date.substring(0, 10);
        }
        // trim drops the spaces left at either end when the place or the date is empty.
        return getString(R.string.moment_place_date, place, date).trim();
    }
}
