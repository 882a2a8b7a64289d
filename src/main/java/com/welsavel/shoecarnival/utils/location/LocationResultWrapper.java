/*
 * Wraps a location lookup result and pulls a city name and a state abbreviation out of its first
 * result item. The constructor copies the status and items from the given result, then scans that
 * item's address components once. The getters return what was found, and each stays an empty
 * string when no component matches.
 */
package com.welsavel.shoecarnival.utils.location;

import com.welsavel.sdk.network.locationutils.LocationResult;

public class LocationResultWrapper extends LocationResult {

    public static final String CITY_TYPE       = "locality";
    public static final String STATE_TYPE      = "administrative_area_level_1";
    public static final String COUNTY_TYPE     = "administrative_area_level_2";
    public static final String POLITICAL_TYPE  = "political";

    private String city    = "";
    private String state   = "";

    public LocationResultWrapper(LocationResult result) {
        setStatus(result.getStatus());
        setLocationResultItems(result.getLocationResultItems());

        parseTypes();
    }

    private void parseTypes() {
        if(!getLocationResultItems().isEmpty()) {
            LocationResult.LocationResultItems locationResultItem = getLocationResultItems().get(0);
            if(!locationResultItem.getAddressComponents().isEmpty()) {
                // Components are checked in order, so a later match overwrites an earlier one
                // until both values are set. The city takes the component's long name, while the
                // state takes its short name.
                for(AddressComponent component : locationResultItem.getAddressComponents()) {
                    for(String type : component.getTypes()) {
                        if(type.equalsIgnoreCase(CITY_TYPE)) {
                            city = component.getLongName();
                        } else if(type.equalsIgnoreCase(STATE_TYPE)) {
                            state = component.getShortName();
                        }
                    }

                    // Stops scanning once both values are non-empty, so components after that
                    // point are never read.
                    if(city.length() > 0 && state.length() > 0) {
                        break;
                    }
                }
            }
        }
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
