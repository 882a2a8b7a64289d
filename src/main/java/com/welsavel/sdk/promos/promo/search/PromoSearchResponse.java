/*
 * Holds the promos found by a search and converts them to and from JSON and Android Parcels. A
 * nested Gson adapter reads the "products" array into Promo objects, builds a new response and
 * fills it through addPromos; serialization writes the list back under the same key. Parceling
 * writes the list as one typed list, and the protected constructor reads it back through
 * Promo.CREATOR.
 */
package com.welsavel.sdk.promos.promo.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;
import com.welsavel.sdk.promos.promo.Promo;
import com.welsavel.sdk.utility.AbsGsonTypeAdapter;
import com.welsavel.sdk.utility.GsonParserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Response to a {@link PromoSearchRequest}, holding the found promos.
 */
public class PromoSearchResponse extends SdkAbsGsonResponse implements Parcelable {

    public static final String PROMOS_KEY = "products";

    private static final String TAG = PromoSearchResponse.class.getSimpleName();
    /**
     * Starts empty, and addPromos appends to this same list, so a response built with the
     * no-argument constructor never holds a null list.
     */
    private List<Promo> promos = new ArrayList<Promo>();

    /**
     * Instantiates a new PromoSearchResponse.
     */
    public PromoSearchResponse() {
    //No-op
    }

    protected PromoSearchResponse(Parcel in) {
        // Must mirror writeToParcel exactly: one typed list and nothing else, or the fields read
        // back out of step.
        promos = in.createTypedArrayList(Promo.CREATOR);
    }

    /**
     * Used by Gson serialization as the type adapter.
     * @return new instance of the type adapter for this class
     */
    public static PromoSearchResponseTypeAdapter getTypeAdapter()
    {
        return new PromoSearchResponseTypeAdapter();
    }

    /**
     * Package private to enforce client only retrieves Promos (use getter).
     * @param p promos
     */
    void addPromos(List<Promo> p)
    {
        // Null or empty input is ignored, so a failed or empty parse leaves the list empty rather
        // than null.
        if( p != null && p.size() > 0)
        {
            this.promos.addAll(p);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PromoSearchResponse that = (PromoSearchResponse) o;

        // Two responses are equal when both lists are null or the lists are equal by List.equals,
        // which compares elements in order.
        return !(promos != null ? !promos.equals(that.promos) : that.promos != null);

    }

    /**
     * Gets promos.
     *
     * @return the promos
     */
    public List<Promo> getPromos() {
        // Returns the field itself, so callers that change the returned list change this response.
        return promos;
    }

    @Override
    public int hashCode() {
        return (promos != null ? promos.hashCode() : 0);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(promos);
    }

    /**
     * To help clarify the serialization, this is a static internal class used for GSON mapping
     * of the {@link PromoSearchResponse} class.
     */
    static class PromoSearchResponseTypeAdapter extends AbsGsonTypeAdapter<PromoSearchResponse>
    {

        public JsonElement serializeResponse(PromoSearchResponse src, Type typeOfSrc, JsonSerializationContext context)
        {
            final JsonObject serializedResponse = new JsonObject();
            // Uses the same "products" key that deserializeResponse reads, so a
            // serialize-then-deserialize round trip keeps the list.
            serializedResponse.add(
                    PROMOS_KEY,
                    GsonParserUtils.serialize(
                            context,
                            src.getPromos(),
                            new TypeToken<List<Promo>>() {}.getType()));

            return serializedResponse;
        }

        public PromoSearchResponse deserializeResponse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // This call is outside the try block, so input that is not a JSON object throws out of
            // the adapter instead of being logged.
            final JsonObject deserializingJsonObject = json.getAsJsonObject();

            List<Promo> promos = null;
            // Any exception while reading the array is only logged, leaving promos null; addPromos
            // then skips it, so the caller gets an empty response instead of a failed parse.
            try {
                promos = context.deserialize(
                        GsonParserUtils.getAsJsonArray(deserializingJsonObject, PROMOS_KEY),
                        new TypeToken<List<Promo>>(){}.getType());
            }catch (Exception e)
            {
                WelsavelSdk.getLogger().e(TAG, "Caught while trying to un-marshal Promos: " + e.getMessage(), e);
            }


            //create the response
            final PromoSearchResponse response = new PromoSearchResponse();
            response.addPromos(promos);

            return response;
        }

        @Override
        public PromoSearchResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return deserializeResponse(json,typeOfT,context);
        }

        @Override
        public JsonElement serialize(PromoSearchResponse src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeResponse(src, typeOfSrc, context);
        }

    }


    /**
     * Android uses this to rebuild responses from a Parcel and to allocate arrays of them.
     */
    public static final Creator<PromoSearchResponse> CREATOR = new Creator<PromoSearchResponse>() {
        @Override
        public PromoSearchResponse createFromParcel(Parcel in) {
            return new PromoSearchResponse(in);
        }

        @Override
        public PromoSearchResponse[] newArray(int size) {
            return new PromoSearchResponse[size];
        }
    };
}
