/*
 * Holds the in-app feedback form and its completion panel in one frame and switches which of the
 * two is visible. init inflates the layout into this view, looks up its widgets and fills the
 * category spinner from the review manager. Callers then attach the submit and privacy-link
 * listeners, read the chosen category and typed comment, and switch to the finish panel with
 * showFinshView or back with hideFinishView. Every widget field is assigned only in init, which
 * all three constructors call, so the other methods rely on it having run.
 */
package com.welsavel.shoecarnival.features.appfeedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welsavel.sdk.review.AppReviewManager;
import com.welsavel.shoecarnival.R;

public class FeedbackView extends FrameLayout {


    protected AppReviewManager appReviewManager;

    protected Spinner categorySpinner;

    protected ArrayAdapter<String> categoryAdapter;

    protected EditText commentsEditText;

    protected Button submitButton;

    protected View finishView;

    protected View formView;

    protected TextView privacyPolicyLink;

    public FeedbackView(Context context) {
        super(context);
        init();
    }

    public FeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedbackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the layout's views directly to this frame, which is
        // why findViewById below can find them on this view.
        inflater.inflate(R.layout.feedback_layout, this);


        appReviewManager=AppReviewManager.getInstance();
        privacyPolicyLink = (TextView) findViewById(R.id.link_text);
        categorySpinner = (Spinner)findViewById(R.id.category_spinner);
        commentsEditText =(EditText) findViewById(R.id.comments);
        submitButton =(Button) findViewById(R.id.submit);

        String[] categories;

        // If fetching the categories throws anything, the spinner gets an empty list instead of
        // failing view creation; getCategory then returns null because nothing can be selected.
        try {
            categories = appReviewManager.getFeedbackCategories();
        }catch(Exception e){
            categories = new String[]{};
        }

        categoryAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, categories);

        categorySpinner.setAdapter(categoryAdapter);

        finishView = findViewById(R.id.finish_layout);
        formView = findViewById(R.id.form_layout);

        // The view starts on the form; the finish panel stays hidden until showFinshView is
        // called.
        formView.setVisibility(VISIBLE);
        finishView.setVisibility(GONE);
    }

    /**
     * Swaps the panels, then looks up header and body inside the finish panel only, so views
     * elsewhere in the layout that share those ids are not touched.
     */
    public void showFinshView(String header, String body) {
        finishView.setVisibility(VISIBLE);
        formView.setVisibility(GONE);
        TextView headerView = (TextView)finishView.findViewById(R.id.header);
        TextView bodyView = (TextView)finishView.findViewById(R.id.body);
        headerView.setText(header);
        bodyView.setText(body);
    }

    public void hideFinishView() {
        finishView.setVisibility(GONE);
        formView.setVisibility(VISIBLE);
    }

    /**
     * The cast relies on the adapter holding Strings, which holds because init builds it from a
     * String array.
     */
    public String getCategory() {
        return  (String)this.categorySpinner.getSelectedItem();
    }

    public String getUserFeedbackText() {
        return commentsEditText.getText().toString();
    }

    public void setSubmitFeedbackClickCb(View.OnClickListener oncl) {
        submitButton.setOnClickListener(oncl);
    }

    public void setPrivacyPolicyLinkClickListener(View.OnClickListener oncl) { privacyPolicyLink.setOnClickListener(oncl); };
}
