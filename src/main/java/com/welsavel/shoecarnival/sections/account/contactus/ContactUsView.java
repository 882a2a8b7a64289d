/*
 * A panel of two cards that forwards taps on its phone and email cards to a ContactUsController.
 * Every constructor inflates the same layout into itself, and onClick picks the callback by view
 * id. Until setContactUsController is called, taps are ignored.
 */
package com.welsavel.shoecarnival.sections.account.contactus;

import android.content.Context;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welsavel.shoecarnival.R;

public class ContactUsView extends FrameLayout implements View.OnClickListener {

    protected CardView contactEmail;
    protected CardView contactPhone;
    ContactUsController contactUsController;

    public ContactUsView(Context context) {
        super(context);
        initializeView();
    }

    public ContactUsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public ContactUsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    protected void initializeView() {
        // With attachToRoot true the layout's views are placed inside this FrameLayout, so the
        // cards can be found through the returned view.
        View parentView   = LayoutInflater.from(getContext()).inflate(R.layout.account_contactus_layout, this, true);

        contactPhone = (CardView) parentView.findViewById(R.id.landingPhoneButton);
        contactPhone.setOnClickListener(this);

        contactEmail = (CardView) parentView.findViewById(R.id.landingEmailButton);
        contactEmail.setOnClickListener(this);
        setBackgroundResource(R.color.primaryBackgroundColor);
        // Makes the panel consume touches so taps do not fall through to views beneath it.
        setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.landingPhoneButton:
                if (contactUsController != null)
                    contactUsController.onContactCallClick();
                break;
            case R.id.landingEmailButton:
                if (contactUsController != null)
                    contactUsController.onContactEmailClick();
                break;
        }
    }

    public void setContactUsController(ContactUsController contactUsController)
    {
        this.contactUsController = contactUsController;
    }

    /**
     * Implemented by whoever hosts the view; each method runs once per tap on its card.
     */
    public interface ContactUsController
    {
        void onContactEmailClick();
        void onContactCallClick();
    }
}
