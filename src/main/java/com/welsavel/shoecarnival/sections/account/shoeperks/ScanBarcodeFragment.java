package com.welsavel.shoecarnival.sections.account.shoeperks;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.BaseAccountFragment;

/**
 * One reward certificate to show at the register: its number as a CODE 128 barcode, with the
 * certificate number, expiry date and coupon number handed in its bundle.
 */
public class ScanBarcodeFragment extends BaseAccountFragment {
    private static final String TAG = ScanBarcodeFragment.class.getSimpleName();

    public static final String CERTIFICATE_NUMBER_KEY = "CERTIFICATE_NUMBER_KEY";
    public static final String CERTIFICATE_EXP_KEY = "CERTIFICATE_EXP_KEY";
    public static final String COUPON_NUMBER_KEY = "COUPON_NUMBER_KEY";

    /**
     * The barcode bitmap is drawn 600 by 150 pixels, four times as wide as it is tall.
     */
    private static final int BARCODE_WIDTH = 600;
    private static final int BARCODE_HEIGHT = 150;

    /**
     * The bundle should hold the three *_KEY values; a missing one is treated as empty.
     */
    public static ScanBarcodeFragment newInstance(Bundle bundle) {
        ScanBarcodeFragment fragment = new ScanBarcodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_barcode_view, container, false);
        // Without arguments an empty bundle is read, so every value is null and the expiry line,
        // the coupon line and the barcode are hidden.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String certificate = args.getString(CERTIFICATE_NUMBER_KEY);
        String expiry = args.getString(CERTIFICATE_EXP_KEY);
        String coupon = args.getString(COUPON_NUMBER_KEY);

        ImageView barcodeView = (ImageView) view.findViewById(R.id.scanBarcodeImage);
        TextView certificateView = (TextView) view.findViewById(R.id.scanCertificateNumber);
        TextView expiryView = (TextView) view.findViewById(R.id.scanExpiry);
        TextView couponView = (TextView) view.findViewById(R.id.scanCouponNumber);

        certificateView.setText(getString(R.string.scan_certificate, certificate));
        showLine(expiryView, expiry, R.string.scan_expires);
        showLine(couponView, coupon, R.string.scan_coupon);

        // An empty certificate gives no barcode. If encoding fails, only the image is hidden and
        // the text lines stay.
        if (!TextUtils.isEmpty(certificate)) {
            try {
                Bitmap barcode = new BarcodeEncoder().encodeBitmap(certificate, BarcodeFormat.CODE_128, BARCODE_WIDTH, BARCODE_HEIGHT);
                barcodeView.setImageBitmap(barcode);
            } catch (Exception e) {
                Log.e(TAG, "Unable to draw the certificate's barcode.", e);
                barcodeView.setVisibility(View.GONE);
            }
        } else {
            barcodeView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        appToolBarService.setTitle(getString(R.string.scan_barcode_title));
    }

    /**
     * An empty value hides its line; otherwise the value fills the format string's placeholder.
     */
    private void showLine(TextView view, String value, int format) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(getString(format, value));
        }
    }
}
