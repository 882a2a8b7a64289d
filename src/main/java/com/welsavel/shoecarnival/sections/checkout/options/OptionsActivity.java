package com.welsavel.shoecarnival.sections.checkout.options;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lets the user pick one of a list of options (saved addresses, saved cards, shipping methods):
 * started by Navigator.toOptions with the title under TITLE_KEY and the options under LIST_KEY; a
 * tapped option closes it with RESULT_OK and the option's position in the list under
 * SELECTED_POSITION_KEY.
 */
public class OptionsActivity extends AppCompatActivity {

    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String LIST_KEY = "LIST_KEY";
    public static final String SELECTED_POSITION_KEY = "SELECTED_POSITION_KEY";
    /**
     * The request code Navigator.toOptions starts this screen with.
     */
    public static final int REQUEST_CODE = 1;

    private ArrayList<OptionItem> options;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing list becomes an empty one, so the screen shows nothing to pick.
        options = (ArrayList<OptionItem>) intent.getSerializableExtra(LIST_KEY);
        if (options == null) {
            options = new ArrayList<>();
        }
        setTitle(intent.getStringExtra(TITLE_KEY));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        OptionsView<OptionItem> optionsView = new OptionsView<>(this, options);
        optionsView.setOnVhChangedListener(new OptionsView.OptionItemClickListener() {
            @Override
            public void onItemClicked(OptionItem item) {
                Intent result = new Intent();
                // indexOf goes by equals, so with two equal options the first position is
                // returned.
                result.putExtra(SELECTED_POSITION_KEY, options.indexOf(item));
                // RESULT_OK is set only on a tap. Closing by up or back leaves the result
                // cancelled, which chosenPosition turns into -1.
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(optionsView);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
