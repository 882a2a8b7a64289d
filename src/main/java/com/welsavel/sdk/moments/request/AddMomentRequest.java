package com.welsavel.sdk.moments.request;

import android.graphics.Bitmap;
import android.util.Base64;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.utility.legacy.LegacyRequestAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Shares a new moment: its texts, the sharer, the tagged products' group ids, its photo (a JPEG,
 * base64) and any supplemental data.
 */
public class AddMomentRequest extends LegacyRequestAdapter<AddMomentResponse> {
    public static final String REQUEST_TYPE = "add_moment";
    public static final String TITLE_KEY = "title";
    public static final String USER_ID_KEY = "user_id";
    public static final String LOCATION_KEY = "location";
    public static final String DESCRIPTION_KEY = "description";
    public static final String GRPIDS_KEY = "grpids";
    public static final String IMAGE_KEY = "image";
    public static final String SUPPLEMENTAL_DATA_KEY = "supplemental_data";

    /**
     * Bitmap.compress quality, 0 to 100.
     */
    private static final int JPEG_QUALITY = 85;

    public AddMomentRequest(WelsavelSdk sdk, String title, long userId, String location, String description,
                            Collection<Long> productIds, Bitmap image, Map<?, ?> supplementalData) {
        super(sdk, REQUEST_TYPE, AddMomentResponse.class);
        addElement(TITLE_KEY, title);
        addElement(USER_ID_KEY, userId);
        addElement(LOCATION_KEY, location);
        addElement(DESCRIPTION_KEY, description);
        // A copy is taken now, so later changes to the caller's collection do not reach the
        // request. A null collection goes out as an empty array.
        addElement(GRPIDS_KEY, productIds != null ? new ArrayList<>(productIds) : new ArrayList<Long>());
        // A moment without a photo is sent without the image element.
        if (image != null) {
            addElement(IMAGE_KEY, encode(image));
        }
        // Left out when null rather than sent as a null element.
        if (supplementalData != null) {
            addElement(SUPPLEMENTAL_DATA_KEY, supplementalData);
        }
    }

    private static String encode(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Any alpha is lost, because JPEG has no transparency.
        image.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        // NO_WRAP keeps the base64 on one line. The default flags would break it every 76
        // characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
