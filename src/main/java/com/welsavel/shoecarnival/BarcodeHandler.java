package com.welsavel.shoecarnival;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * The store's barcode scanner: opens the scanner screen (zxing's capture activity) and looks the
 * scanned code up as a product search.
 */
public class BarcodeHandler implements Navigator.ActivityResultHandler {

    public void open(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new IntentIntegrator(activity)
                .setPrompt(activity.getString(R.string.barcode_scan_prompt))
                .setBeepEnabled(false)
                .createScanIntent();
        Navigator.navigate().startActivityForResult(this, intent, IntentIntegrator.REQUEST_CODE);
    }

    /**
     * A scanned code leads to the products it names; a cancelled scan (or another request's
     * result) leads nowhere.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && !TextUtils.isEmpty(result.getContents())) {
            Activity activity = Navigator.navigate().getActivity();
            String title = activity != null ? activity.getString(R.string.barcode_results_title) : result.getContents();
            Navigator.navigate().toProductList(result.getContents(), title);
        }
    }
}
