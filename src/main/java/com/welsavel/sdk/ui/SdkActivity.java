package com.welsavel.sdk.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the SDK's own screens.
 */
public class SdkActivity extends AppCompatActivity {
}
