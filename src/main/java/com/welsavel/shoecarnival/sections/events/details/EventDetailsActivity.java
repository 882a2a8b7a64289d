package com.welsavel.shoecarnival.sections.events.details;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.welsavel.sdk.events.request.Event;
import com.welsavel.sdk.events.request.EventInstance;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.events.service.EventFacade;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

import java.text.ParseException;

/**
 * One event in detail (the event comes under "EVENT_KEY"): its image, name, dates and address (at
 * the account's store or the nearest one), its description, and a button that adds it to the
 * calendar through the system's insert intent.
 */
public class EventDetailsActivity extends AppCompatActivity {

    public static final String EVENT_KEY = "EVENT_KEY";

    protected EventFacade event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_details_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.eventToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.event_details_title);
        }

        // Without an event there is nothing to show, so the screen closes before any view is
        // filled.
        Event raw = getIntent().getParcelableExtra(EVENT_KEY);
        if (raw == null) {
            finish();
            return;
        }
        // The calendar button's listener is set only below, after event is set. So
        // getCalendarIntent never runs with a null event from this screen.
        event = new EventFacade(raw);

        ((TextView) findViewById(R.id.eventName)).setText(event.getName());
        ((TextView) findViewById(R.id.eventDate)).setText(event.getDateString());
        TextView address = (TextView) findViewById(R.id.eventAddress);
        EventInstance instance = event.getValidInstance();
        // The address is hidden when there is no valid instance or its address is empty.
        if (instance != null && !TextUtils.isEmpty(instance.getAddress())) {
            address.setText(instance.getAddress());
        } else {
            address.setVisibility(View.GONE);
        }
        // The long description is preferred. The short one is used when the long one is null or
        // empty.
        String description = event.getLongDescription();
        ((TextView) findViewById(R.id.eventDescription)).setText(
                !TextUtils.isEmpty(description) ? description : event.getShortDescription());

        ImageView image = (ImageView) findViewById(R.id.eventImage);
        // Without an image URL the image view is hidden rather than left empty.
        if (!TextUtils.isEmpty(event.getImageUrl())) {
            Glide.with(this).load(event.getImageUrl()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        findViewById(R.id.eventAddToCalendar).setOnClickListener(new CalendarClickListener(this));
        Metrics.trackSection("Events", "Details", event.getName());
    }

    /**
     * The system's calendar insert intent for the event: its name, description, address, and its
     * start and end times (left out when they can't be read).
     */
    public Intent getCalendarIntent() {
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event.getName())
                .putExtra(CalendarContract.Events.DESCRIPTION, event.getShortDescription());
        EventInstance instance = event.getValidInstance();
        if (instance != null) {
            // Location and times come only from a valid instance. Without one, all three are left
            // out.
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, instance.getAddress());
            try {
                // Times are epoch milliseconds from Date.getTime. The begin time is put first, so
                // if only the end date fails to parse, the begin time stays in the intent.
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartDate().getTime());
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndDate().getTime());
            } catch (ParseException e) {
                // The calendar app asks for the times itself.
            }
        }
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
