/*
 * When the attached view is clicked, starts the calendar intent that the owning
 * EventDetailsActivity builds, launching it from that activity.
 */
package com.welsavel.shoecarnival.sections.events.details;

import android.content.Intent;
import android.view.View;

class CalendarClickListener implements View.OnClickListener {
    final EventDetailsActivity activity;

    CalendarClickListener(EventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = activity.getCalendarIntent();
        activity.startActivity(intent);
    }
}
