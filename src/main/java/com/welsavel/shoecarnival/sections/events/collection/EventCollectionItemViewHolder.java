/*
 * Fills one event row from an EventFacade and reports taps on it. The constructor looks up the
 * four text views once. bind writes the title, short description and date range into them. It also
 * installs a click listener that hands the event to the selection callback in a map keyed by
 * Parameter.EVENT. Dates come from the facade's parsed start and end, formatted with the shared
 * outputDateFormat.
 */
package com.welsavel.shoecarnival.sections.events.collection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.events.EventModuleApi;
import com.welsavel.shoecarnival.sections.events.service.EventFacade;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.HashMap;

public class EventCollectionItemViewHolder extends GenericViewHolderBase implements EventModuleApi {

    protected static final String TAG = EventCollectionItemViewHolder.class.getCanonicalName();
    protected static final String ERROR_BIND_FAILURE = "Could not bind data to view. Please ensure data and views are present!";
    /**
     * Held weakly so this holder does not keep the Context reachable after it is discarded.
     */
    protected WeakReference<Context> contextRef;
    protected ViewGroup container;
    public TextView eventTitle;
    public TextView eventDesc;
    public TextView eventValid;
    public TextView eventDetail;
    protected AdapterItemSelectedCallback callback;

    public EventCollectionItemViewHolder(Context context, View itemView,
                                         AdapterItemSelectedCallback callback) {
        super(itemView);
        contextRef = new WeakReference<>(context);
        // The item view is cast to ViewGroup, so the row layout's root must be a ViewGroup or
        // construction throws ClassCastException.
        container = (ViewGroup) itemView;
        this.callback = callback;
        eventTitle = (TextView) container.findViewById(R.id.event_title);
        eventDesc = (TextView) container.findViewById(R.id.event_desc);
        eventValid = (TextView) container.findViewById(R.id.event_validDate);
        eventDetail = (TextView) container.findViewById(R.id.event_details);
    }


    @Override
    public void bind(int position, Object dataSource) {
        // Any other data type leaves the views as they were and installs no listener.
        if (dataSource instanceof EventFacade) {
            final EventFacade event = EventFacade.class.cast(dataSource);
            eventTitle.setText(event.getName());
            eventDesc.setText(event.getShortDescription());
            setDate(event, eventValid);

            // Each bind replaces the previous listener, so a recycled holder reports its current
            // event rather than an earlier one.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onItemSelected(new HashMap<EventModuleApi.Parameter, EventFacade>() {{
                        put(EventModuleApi.Parameter.EVENT, event);
                    }});
                }
            });
        }
    }

    /**
     * Joins the two formatted dates as "start - end". The ParseException comes from the facade
     * parsing the raw start and end strings.
     */
    private String getDateString(EventFacade event) throws ParseException {
        String start = outputDateFormat.format(event.getStartDate());
        String end = outputDateFormat.format(event.getEndDate());
        return start + " - " + end;
    }

    private void setDate(EventFacade wrapper, TextView text) {
        try {
            // Made visible first so that a holder hidden after an earlier parse failure is shown
            // again when reused.
            text.setVisibility(View.VISIBLE);
            text.setText( getDateString(wrapper) );
        } catch ( ParseException exception ) {
            text.setVisibility(View.GONE);
        }
    }


}
