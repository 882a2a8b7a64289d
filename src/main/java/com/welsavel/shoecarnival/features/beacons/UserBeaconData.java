/*
 * Records a user's email and current store together with the time the store was last set, so
 * callers can check whether a fixed wait period has passed since then.
 */
package com.welsavel.shoecarnival.features.beacons;

import com.welsavel.shoecarnival.utils.Utility;

public class UserBeaconData {

    String email;
    long storeId;
    long timeEnteredStore;
    final long MAX_WAIT_TIME = 43200;

    public UserBeaconData(String email, long storeId) {
        this.email = email;
        this.storeId = storeId;
        timeEnteredStore = Utility.getCurrentTimeInSeconds();
    }

    public String getEmail() {
        return  email;
    }

    public long getStoreId() {
        return  storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
        updateTimeEnteredStoreToNow();
    }

    public long getTimeEnteredStore() {
        return  timeEnteredStore;
    }

    private void updateTimeEnteredStoreToNow() {
        timeEnteredStore = Utility.getCurrentTimeInSeconds();
    }

    /**
     * True only when strictly more than MAX_WAIT_TIME has elapsed since the store was set; the
     * constructor and setStoreId both restart the count.
     */
    public boolean hasWaitTimePassed() {
        long currentTime = Utility.getCurrentTimeInSeconds();
        return (currentTime - timeEnteredStore) > MAX_WAIT_TIME;
    }
}
