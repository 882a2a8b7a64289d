package com.welsavel.shoecarnival.widgets.calendardialog;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.OnDateSelectedCallback;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class CalendarSpinnerDialog extends AlertDialog implements DialogInterface.OnClickListener  {

    /**
     * Per instance, so each dialog notifies the callback it was built with.
     */
    private OnSaveDataCallback onSaveDataCallback;   // callback notified when the value is saved
    /**
     * Only used for the initial title in day mode; the list itself shows day-of-month numbers from
     * generateDays().
     */
    private String[] days = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday" , "Friday", "Saturday"}; // days array
    private Context context ;    // system context
    /**
     * "" means no stored value, so the title falls back to today's month or weekday.
     */
    private String currentBirthdayValue = "";   // the initially marked value

    private BirthdayAdapter birthdayAdapter;
    private TextView currentMonthOrDay;
    private CalendarType calType =  CalendarType.DAY;  // the view state -> calendar type

    public CalendarSpinnerDialog(Context context,  CalendarType calendarType, OnSaveDataCallback onSaveDataCallback) {
        super(context);
        this.context = context;
        // Must run before initializeView(), which picks the data set from calType.
        setCalendarType( calendarType );
        this.onSaveDataCallback = onSaveDataCallback;
        initializeView();
    }

    public CalendarSpinnerDialog(Context context,  CalendarType calendarType, OnSaveDataCallback onSaveDataCallback, String currentBirthdayValue) {
        super(context);
        this.context = context;
        this.currentBirthdayValue = currentBirthdayValue;
        setCalendarType( calendarType );
        this.onSaveDataCallback = onSaveDataCallback;
        initializeView();
    }


    // set the kind of calendar view
    private void setCalendarType( CalendarType calendarType ){
        // Any type other than MONTH, including null, falls back to DAY.
        if( CalendarType.MONTH == calendarType )
            this.calType = CalendarType.MONTH;
        else
            this.calType = CalendarType.DAY;

    }

    private void initializeView(){

        View view = LayoutInflater.from( getContext() ).inflate( R.layout.calendar_spinner_dialog, null );

        setView( view );

        currentMonthOrDay = (TextView) view.findViewById(R.id.dateContent);             // text view with the current day or month selected
        TextView currentDateHeader = (TextView) view.findViewById (R.id.dateHeader);    //  header -> Day of birth and Month of birth

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager( getContext() );
        recyclerView.setLayoutManager( layoutManager );

        // if the calendar is set to month view
        if( CalendarType.MONTH == calType) {
            String[] months = generateMonths();
            this.birthdayAdapter = new BirthdayAdapter(context, months);    // create the adapter to show the month view in the recycle view
            // Calendar.MONTH is zero-based, matching the index into the months array.
            int monthNumber = Calendar.getInstance().get(Calendar.MONTH );   // month number shown in the title
            initBirthdayTitle(months, monthNumber);
            currentDateHeader.setText( R.string.birthMonthHint );   // set birth month header title

        }
        else{  // the calendar is set to day view
            String[] generateDays = generateDays();
            birthdayAdapter = new BirthdayAdapter(context, generateDays);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the days array, e.g.
            // Monday 2 becomes "Monday" at index 1.
            int dayNumber = Calendar.getInstance().get(Calendar.DAY_OF_WEEK );   // day number shown in the title
            initBirthdayTitle(days, dayNumber -1);
            currentDateHeader.setText( R.string.birthdayHint );
        }

        // Must be set before the adapter binds, since onBindViewHolder calls equals() on this
        // value.
        birthdayAdapter.setCurrentMarkedValue( currentBirthdayValue );
        birthdayAdapter.setCallback(new OnDateSelectedCallback() {
            @Override
            public void onDateSelected(CharSequence date) {
                // A null selection means no click has happened yet, so the dialog keeps showing
                // the initial value.
                if( birthdayAdapter.getDateSelection() != null )
                    currentMonthOrDay.setText( birthdayAdapter.getDateSelection() );
                else
                    currentMonthOrDay.setText( currentBirthdayValue );
            }
        });

        recyclerView.setAdapter( birthdayAdapter );

        setButton( BUTTON_POSITIVE, context.getString( R.string.general_positive ), this);
        setButton(BUTTON_NEGATIVE, context.getString( R.string.general_cancel ), this);
    }

    private void initBirthdayTitle(String[] months, int monthNumber) {
        // An existing value takes precedence over the current date, even when it is not one of the
        // listed entries.
        if( !currentBirthdayValue.equals("") )   // an existing value takes precedence over the current date
            currentMonthOrDay.setText( currentBirthdayValue );
        else
            currentMonthOrDay.setText(months[monthNumber]);
    }

    private String[] generateDays(){

        // The length is the longest possible month, so any birthday day can be picked.
        int numberOfDaysInMonth = Calendar.getInstance().getMaximum(Calendar.DAY_OF_MONTH);

        String[] daysStr = new String[ numberOfDaysInMonth ];
        for( int i=0; i< numberOfDaysInMonth; i++  ){
            daysStr[i] = String.valueOf(  i+1 );
        }
        return  daysStr;
    }

    private String[] generateMonths(){
        // Names follow the default locale. Depending on the calendar, getMonths() can return 13
        // entries, the last one empty.
        String[] gSymbols = new DateFormatSymbols().getMonths();
        return gSymbols;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // user click the save button
        if( BUTTON_POSITIVE == which && onSaveDataCallback != null )
            if( birthdayAdapter.getDateSelection() != null )
                onSaveDataCallback.onSaveDate( birthdayAdapter.getDateSelection(), calType );
            else
                onSaveDataCallback.onSaveDate( currentBirthdayValue ,calType );

        // The dialog is dismissed for every button, saved or not.
        dismiss();
    }

    /**
     * Get the current date position as int
     *
     */
    public int getCurrentDateInteger(){
        // Converts the zero-based index to a 1-based number, e.g. January gives 1; with no click
        // yet it returns 0.
        return  birthdayAdapter.getSelectedPosition() + 1;
   }
    /**
     * This interface define a callback to handle the date picker dialog
     */
    public interface OnSaveDataCallback{
        public void onSaveDate( CharSequence date, CalendarType calendarType );
    }

    public static  enum CalendarType{
        MONTH,
        DAY;
    }
}
