/*
 * Shows one store's name, address, phone, regular hours and holiday hours inside an inflated
 * layout, and starts hidden so its owner decides when to show it. Each setStore call saves the
 * store and refills every field. It first clears the hour rows left from the previous store, then
 * adds one row for each usable hours entry. A holiday header is always added, and its
 * not-available text appears when no holiday row follows it. Taps on the phone row go to the
 * OnStoreDetailListener along with the store currently shown.
 */
package com.welsavel.shoecarnival.sections.stores;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.sdk.stores.request.Store;
import com.welsavel.sdk.stores.request.StoreHours;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;

public class StoreDetailView extends RelativeLayout {

    private TextView phoneText;
    private TextView addressTextStreet;
    private TextView addressTextCity;
    private TextView storeName;
    private Context context;
    private LinearLayout holidayHoursLayout, regularHoursLayout;
    private LinearLayout phoneLayout;
    private OnStoreDetailListener onStoreDetailListener;
    private LayoutInflater inflater;
    private Store store;


    public StoreDetailView(Context context) {
        this(context, null);
    }

    public StoreDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreDetailView(Context context, AttributeSet attrs, int defStyleAttr) {

        this(null, context, attrs, defStyleAttr);
    }

    public StoreDetailView(StoresFragment controller, Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must be attached to this view before setupView runs, because its findViewById
        // calls look up children of that layout.
        inflater.inflate(R.layout.store_detail_view, this, true);
        setVisibility(View.GONE);
        setupView();
    }

    private void setupView() {

        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        phoneText = (TextView) findViewById(R.id.store_phone);
        storeName = (TextView) findViewById(R.id.store_info);
        addressTextStreet = (TextView) findViewById(R.id.store_address_1);
        addressTextCity = (TextView) findViewById(R.id.store_address_2);

        phoneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store field is read when the tap happens, so the listener always gets the
                // store that was set most recently.
                onStoreDetailListener.onDialPhoneClicked(store);
            }
        });
    }

    public void setOnStoreDetailListener(OnStoreDetailListener listener) {
        onStoreDetailListener = listener;
    }

    protected Store getStore() {
        return store;
    }

    protected void setStore(Store store) {
        this.store = store;
        setStoreDetails();
    }

    private void setStoreDetails() {

        // Both layout fields stay null until setupStoreHoursView first looks them up, so the first
        // call clears nothing; later calls remove the previous store's rows before new ones are
        // added.
        if (regularHoursLayout != null) {
            regularHoursLayout.removeAllViews();
        }

        if (holidayHoursLayout != null) {
            holidayHoursLayout.removeAllViews();
        }

        storeName.setText(store.getName());
        addressTextStreet.setText(store.getStreet());
        // Joins city, state and zip; for example "Town", "ST" and "00000" give "Town, ST 00000".
        addressTextCity.setText(String.format("%s, %s %s", store.getCity(), store.getState(), store.getZip()));
        phoneText.setText(store.getPhone());

        setupStoreHoursView();

    }

    private void setupStoreHoursView() {
        // Regular hours are looked up and filled only when the list has entries; with a null or
        // empty list the regular section gets no rows.
        if (store.getStoreHoursList() != null && store.getStoreHoursList().size() != 0) {
            regularHoursLayout = (LinearLayout) findViewById(R.id.store_hours_regular);


            for (StoreHours storeHours : store.getStoreHoursList()) {
                addStoreTimingViews(regularHoursLayout, storeHours, false);
            }
        }

        holidayHoursLayout = (LinearLayout) findViewById(R.id.store_hours_holiday);
        // A new header is inflated on every call and added before any holiday row, so it is the
        // first child. Because it has a null parent, it joins the layout only through the addView
        // below.
        LinearLayout holidayHeader = (LinearLayout) inflater.inflate(R.layout.holiday_hours_layout, null);
        holidayHoursLayout.addView(holidayHeader);

        if (store.getHolidayStoreHoursList() != null && store.getHolidayStoreHoursList().size() != 0) {

            for (StoreHours storeHours : store.getHolidayStoreHoursList()) {
                addStoreTimingViews(holidayHoursLayout, storeHours, true);
            }
        }

        // The layout was emptied in setStoreDetails, so the header alone (one child) means no
        // holiday rows were added.
        if (holidayHoursLayout.getChildCount() == 1) {
            //there is only the header view and so its considered NO holiday
            CPAFontTextView notAvailableText = (CPAFontTextView) holidayHeader.findViewById(R.id.hours_not_available);
            notAvailableText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Inflates one day/time row and adds it to parentView only when getProcessedHours returns
     * text; an entry with no usable times leaves no row.
     */
    private void addStoreTimingViews(LinearLayout parentView, StoreHours hours, boolean isHolidayHours) {
        LinearLayout textContainer = (LinearLayout) inflater.inflate(R.layout.stores_hours_layout, null);
        String processedHour = getProcessedHours(hours, isHolidayHours);

        if (processedHour != null) {
            TextView day = (TextView) textContainer.findViewById(R.id.day);
            TextView time = (TextView) textContainer.findViewById(R.id.time);

            day.setText(hours.getDay());
            time.setText(processedHour);
            parentView.addView(textContainer);
        }
    }

    /**
     * For a holiday whose regular open time, upper-cased, equals the closed label, returns that
     * label; this can match only if the label itself is upper case. Otherwise both 24-hour times
     * must be non-empty, so open 09:00 and close 21:00 give "09:00 - 21:00". Regular days never
     * get the closed label, and every other case returns null.
     */
    private String getProcessedHours(StoreHours hours, boolean isHolidayHours) {
        if (isHolidayHours && hours.getOpenTimeReg().toUpperCase().equals(getResources().getString(R.string.closed))) {
            //holiday on which the store is closed
            return getResources().getString(R.string.closed);
        } else if (!hours.getOpenTime24().equals("") && !hours.getCloseTime24().equals("")) {
            //both opening and closing times are present
            return hours.getOpenTime24() + " - " + hours.getCloseTime24();
        }
        return null;
    }
}
