/*
 * Drives a step-by-step onboarding screen: the constructor inflates the layout, caches its child
 * views, then loads parallel resource arrays (colors, icons, titles, texts, phone images) that are
 * all indexed by currentStep. The continue button advances the step, first asking the controller
 * fragment for location permission on step 0. moveToNextStep and moveToPreviousStep both redraw
 * the page, swap the continue and skip sections at fixed steps, and move the selected dot in a row
 * of indicator images. The join, sign-in and skip buttons mark the tutorial as seen and leave it
 * through Navigator.
 */
package com.welsavel.shoecarnival.sections.tutorial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.utils.location.CPALocationManager;

public class ShoeTutorialView extends FrameLayout implements View.OnClickListener{

	private int currentStep = 0;
	/**
	 * Taken from the length of the background color array, so every other tutorial array must have
	 * at least this many entries.
	 */
	private int totalNumberOfSteps;

	private ShoeTutorialFragment tutorial;

	private String[] tutorialBackgroundColors;

	private TypedArray tutorilaIcons;

	private String[] tutorialTitles;

	private String[] tutorialTexts;

	private TypedArray tutorialPhones;

	private LinearLayout tutorialPageIndicator;

	private LinearLayout tutorialParent;

	private FrameLayout continueSectionLayout;

	private RelativeLayout skipTutorialLayout;

	private ImageView tutorialIcon;

	private TextView tutorialTitle;

	private TextView tutorialText;

	private ImageView tutorialPhone;

	public ShoeTutorialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.tutorial_view, this, true);
		// setupViews must run before setupTutorial, because setPageDetails and setUpIndicator
		// write into the views it looks up.
		setupViews();
		setupTutorial();
	}

	public ShoeTutorialView(Context context){
		this(context, null);
	}

	public ShoeTutorialView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	/**
	 * Must be called before the continue button is tapped on step 0 without location permission,
	 * since onClick then calls requestLocationPermission on this reference.
	 */
	protected void setController(ShoeTutorialFragment controller) {
		tutorial = controller;
	}

	public int getCurrentStep(){
		return currentStep;
	}


	private void setupTutorial() {
		tutorialBackgroundColors = getResources().getStringArray(R.array.tutorial_background_colors);
		tutorilaIcons = getResources().obtainTypedArray(R.array.tutorial_icons);
		tutorialTitles = getResources().getStringArray(R.array.tutorial_titles);
		tutorialTexts = getResources().getStringArray(R.array.tutorial_texts);
		tutorialPhones = getResources().obtainTypedArray(R.array.tutorial_phones);
		totalNumberOfSteps = tutorialBackgroundColors.length;
		setPageDetails();
		setUpIndicator();
	}

	private void setupViews() {
		continueSectionLayout = (FrameLayout)findViewById(R.id.tutorial_bottom_section);
		skipTutorialLayout = (RelativeLayout) findViewById(R.id.skip_section_layout);
		tutorialPageIndicator = (LinearLayout) findViewById(R.id.tutorial_page_indicator);
		tutorialParent = (LinearLayout)findViewById(R.id.tutorial_parent);
		tutorialIcon = (ImageView)findViewById(R.id.tutorial_icon);
		tutorialTitle = (TextView)findViewById(R.id.tutorial_title);
		tutorialText = (TextView)findViewById(R.id.tutorial_text);
		tutorialPhone = (ImageView)findViewById(R.id.tutorial_phone);

		View continueBtn = findViewById(R.id.continue_btn);
		View joinNowBtn = findViewById(R.id.join_now_btn);
		View signInBtn = findViewById(R.id.sign_in_btn);
		View skipBtn = findViewById(R.id.skip_btn);

		continueBtn.setOnClickListener(this);
		joinNowBtn.setOnClickListener(this);
		signInBtn.setOnClickListener(this);
		skipBtn.setOnClickListener(this);
	}

	/**
	 * Has no upper bound check; reaching the last index (for example step 3 of 4) shows the skip
	 * section and hides the continue section.
	 */
	private void moveToNextStep(){
		currentStep ++;
		if(currentStep == totalNumberOfSteps -1){
			skipTutorialLayout.setVisibility(VISIBLE);
			continueSectionLayout.setVisibility(GONE);
		}
		setPageDetails();
		updateIndicator(true);
	}
	
	/**
	 * Only step 1 restores the continue section and hides the skip section; other steps keep the
	 * current visibility.
	 */
	public void moveToPreviousStep(){
		currentStep --;
		if(currentStep == 1){
			skipTutorialLayout.setVisibility(GONE);
			continueSectionLayout.setVisibility(VISIBLE);
		}
		setPageDetails();
		updateIndicator(false);
	}

	private void updateIndicator(boolean isForward) {
		// The step just left is one below when moving forward and one above when moving back; for
		// example, going forward from 0 to 1 selects dot 1 and deselects dot 0.
		int previousIndex =isForward? currentStep - 1: currentStep + 1;
		tutorialPageIndicator.getChildAt(currentStep).setSelected(true);
		// The -1 check skips deselecting when there is no previous dot.
		if(previousIndex != -1)
		tutorialPageIndicator.getChildAt(previousIndex).setSelected(false);
	}

	private void setUpIndicator(){
		// Creates one dot per color entry, so the dot count matches totalNumberOfSteps. All dots
		// share one LayoutParams instance with the same side margins.
		String[] tutorialBackgroundColors = getResources().getStringArray(R.array.tutorial_background_colors);
		int totalNumberOfPages = tutorialBackgroundColors.length;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) getResources().getDimension(R.dimen.tutorial_page_indiator_margin);
		params.rightMargin = (int) getResources().getDimension(R.dimen.tutorial_page_indiator_margin);
		for(int i=0;i<totalNumberOfPages;i++){
			ImageView indicator = new ImageView(getContext());
			indicator.setImageResource(R.drawable.tutorial_indicator_selector);
			indicator.setLayoutParams(params);
			tutorialPageIndicator.addView(indicator);
		}
		// The first dot starts selected to match the initial step 0.
		tutorialPageIndicator.getChildAt(0).setSelected(true);
	}

	private void setPageDetails(){
		// The color strings must be in a format Color.parseColor accepts, or it throws.
		tutorialParent.setBackgroundColor(Color.parseColor(tutorialBackgroundColors[currentStep]));
		// A missing icon entry gives -1 as the resource id.
		tutorialIcon.setImageResource(tutorilaIcons.getResourceId(currentStep, -1));
		tutorialTitle.setText(tutorialTitles[currentStep]);
		tutorialText.setText(tutorialTexts[currentStep]);
		tutorialPhone.setImageResource(tutorialPhones.getResourceId(currentStep, -1));
	}

	/**
	 * Advances one step the same way the continue button does when no permission request is
	 * needed.
	 */
	protected void locationPermissionHandler(){
		moveToNextStep();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.continue_btn:
				// Only step 0 checks location permission; if it is already granted, the step
				// simply advances.
				if(currentStep ==0 && !CPALocationManager.isLocationPermissionGranted(getContext())){
					tutorial.requestLocationPermission();
				}else {
					moveToNextStep();
				}
				break;
			// Join now and sign in run the same three steps: record the tutorial as seen, close
			// it, and open perks.
			case R.id.join_now_btn:
				AccountService.getInstance().setHasSeenTutorial();
				Navigator.navigate().removeAppTutorial();
				Navigator.navigate().toPerks();
				break;
			case R.id.sign_in_btn:
				AccountService.getInstance().setHasSeenTutorial();
				Navigator.navigate().removeAppTutorial();
				Navigator.navigate().toPerks();
				break;
			// Skip records the tutorial as seen and closes it without opening another screen.
			case R.id.skip_btn:
				AccountService.getInstance().setHasSeenTutorial();
				Navigator.navigate().removeAppTutorial();
				break;
		}
	}
}
