package com.welsavel.shoecarnival.widgets.calendardialog;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.OnDateSelectedCallback;

/**
 * Adapter for the month/day recycler view dialog
 */
public class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.BirthdayViewHolder>{

    /**
     * The array is used as given; its order is the on-screen order and the index later reported as
     * the selected position.
     */
    private String[] dates;
    /**
     * -1 means nothing picked in this session; getSelectedPosition() then reports -1.
     */
    private int selectedPosition = -1; // the selected month/day
    private OnDateSelectedCallback callback;
    /**
     * Stays null until the first click, and callers treat null as "keep the current value"; ""
     * means the user cleared the choice.
     */
    private String dateSelection; // the new selected value
    private Context context;   // the system context
    /**
     * Must be set through setCurrentMarkedValue() before the first bind or click, since both call
     * equals() on it; "" means nothing is marked.
     */
    private String currentBirthdayValue; // the current value

    /**
     * Calendar Adapter constructor
     * @param context the system context
     * @param dates any array of dates
     */
    public BirthdayAdapter( Context context, String[] dates) {
        this.context = context;
        this.dates = dates;
    }

    @Override
    public BirthdayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.months_recycleview_item, parent, false);
        return new BirthdayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BirthdayViewHolder holder, int position) {
        holder.setData(dates[position], position, this);


        // if the current value is not empty and matches this item, highlight it
        if( !currentBirthdayValue.equals("") &&  dates[position].equals(currentBirthdayValue)){

            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));

        } else
           if( position == selectedPosition)
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.primaryColor)); // select color
        else
            holder.textView.setTextColor( 0xFF888888); // default text color
    }


    @Override
    public int getItemCount() {
        return dates.length;
    }

    /**
     * Get the new selected value of the adapter
     * @return value a value from the array dates
     */
    public String getDateSelection(){
        return  dateSelection;
    }

    /**
     * Get the new position value of the adapter
     * @return value a value
     */
    public int getSelectedPosition(){
        return  selectedPosition;
    }

    /**
     * set the new selected value of the adapter
     * @param dateSelection a new value
     */
    private void setDateSelection(String dateSelection){
        this.dateSelection =   dateSelection;
    }

    /**
     * Set the currently marked value
     * @param currentBirthdayValue a value from the array dates
     */
    public void setCurrentMarkedValue(String currentBirthdayValue){
        this.currentBirthdayValue = currentBirthdayValue;
    }

    /**
     * This interface define a callback to handle the selected date from the dialog
     * @param callback OnDateSelectedCallback object that implements onDateSelected(CharSequence date)
     */
    public void setCallback( OnDateSelectedCallback callback ){
        this.callback = callback;
    }

    /**
     *  ViewHolder class for the recycle view
     */
    public class BirthdayViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        private BirthdayAdapter birthdayAdapter;
        private int position;

        public BirthdayViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.monthName);

            // The listener reads the position and adapter stored by setData(), so it reflects
            // whatever the holder was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // verify if is a click the selected item
                    if (currentBirthdayValue.equals(dates[position])) {
                        textView.setTextColor(0xFF888888);
                        selectedPosition = -1;   // reset the selected item
                        setDateSelection("");
                        setCurrentMarkedValue("");  // set currentBirthdayValue to a empty value

                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
                        selectedPosition = position;
                        // The visible text equals dates[position], so the selection and the marked
                        // value always agree.
                        setDateSelection(textView.getText().toString());
                        setCurrentMarkedValue(dates[selectedPosition]);
                    }
                    callback.onDateSelected(getDateSelection());   // notify the observer of the new selection
                    // A full refresh is needed so the previously highlighted row goes back to
                    // grey.
                    birthdayAdapter.notifyDataSetChanged();   // refresh UI -> onBindViewHolder will be executed
                }
            });
        }

        /**
         * Set data to the elements at the time of view creation
         * @param month a value from the array dates
         * @param position the position in which it will showed on UI
         * @param birthdayAdapter the instance of the object ThisAdapter that contains this holder
         */
        public void setData(String month , int position , BirthdayAdapter birthdayAdapter) {
            this.position =  position ;
            this.birthdayAdapter = birthdayAdapter;
            this.textView.setText(month);
        }
    }
}
