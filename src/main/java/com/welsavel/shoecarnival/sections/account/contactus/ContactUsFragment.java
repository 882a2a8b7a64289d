package com.welsavel.shoecarnival.sections.account.contactus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.BaseAccountFragment;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

/**
 * Hosts {@link ContactUsView}: its call card opens the dialer with customer care's number, its
 * e-mail card a new message to customer care.
 */
public class ContactUsFragment extends BaseAccountFragment implements ContactUsView.ContactUsController {
    private static final String TAG = ContactUsFragment.class.getSimpleName();

    protected ContactUsView contactUsView;

    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contactUsView = new ContactUsView(getContext());
        contactUsView.setContactUsController(this);
        return contactUsView;
    }

    @Override
    public void onResume() {
        super.onResume();
        appToolBarService.setTitle(getString(R.string.contact_us_title));
    }

    @Override
    public void onContactEmailClick() {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps. The address goes in the
        // URI, the subject as an extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.contact_us_email_address), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_us_email_subject));
        start(intent);
        Metrics.trackSection("Contact Us", "Email");
    }

    @Override
    public void onContactCallClick() {
        // ACTION_DIAL only fills in the dialer and needs no call permission; the user places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getString(R.string.contact_us_phone_number), null));
        start(intent);
        Metrics.trackSection("Contact Us", "Call");
    }

    /**
     * Without a matching mail or dialer app, startActivity throws ActivityNotFoundException. It is
     * logged, the tap shows nothing, and the caller still tracks the metric.
     */
    private void start(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No app for " + intent.getAction(), e);
        }
    }
}
