/*
 * In onCreate, runs SdkValidator.validate against this activity, then calls
 * SdkValidator.setActive(false) and writes a debug log line.
 */
package com.dorbevex.android.internal.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.sdk.android.internal.debug.Logger;
import com.sdk.android.internal.debug.SdkValidator;

public class FaSDKValidatorActivity extends Activity {
    public static final Logger logger;

    public FaSDKValidatorActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 50, 50, 50);
        layout.setGravity(Gravity.CENTER);
        // Validation runs before the validator is switched off.
        SdkValidator.validate(this);
        SdkValidator.setActive(false);
        logger.debug("FaSDKValidatorActivity #onCreate");
    }

    static {
        logger = new Logger(FaSDKValidatorActivity.class);
    }
}
