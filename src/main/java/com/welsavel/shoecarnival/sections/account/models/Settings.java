package com.welsavel.shoecarnival.sections.account.models;

import com.welsavel.sdk.stores.request.Store;
import com.welsavel.shoecarnival.features.beacons.UserBeaconData;
import com.welsavel.shoecarnival.sections.inbox.sdk.InboxItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An account's settings kept on the device with it: in-store (beacon) alerts, the chosen store,
 * the inbox messages, the current store visit, and whether the tutorial was seen and the inbox
 * fetched.
 */
public class Settings {
    /**
     * New settings start with every flag false and with no store or visit data until one is set.
     */
    private boolean beaconsActive;
    private Store favoriteStore;
    private List<InboxItem> inboxItems = new ArrayList<>();
    private UserBeaconData userBeaconData;
    private boolean seenTutorial;
    private boolean fetchedInbox;

    public boolean isBeaconsActive() {
        return beaconsActive;
    }

    public void setBeaconsActive(boolean beaconsActive) {
        this.beaconsActive = beaconsActive;
    }

    public Store getFavoriteStore() {
        return favoriteStore;
    }

    public void setFavoriteStore(Store favoriteStore) {
        this.favoriteStore = favoriteStore;
    }

    /**
     * Never null: an account saved without messages gives an empty list.
     */
    public List<InboxItem> getInboxItems() {
        // A null field is replaced with an empty list that is kept, so items added to the returned
        // list stay in these settings.
        if (inboxItems == null) {
            inboxItems = new ArrayList<>();
        }
        return inboxItems;
    }

    /**
     * Keeps a copy, so later changes to the caller's list are only kept when saved again.
     */
    public void setInboxItems(List<InboxItem> inboxItems) {
        // The caller's list must not be null: copying a null list throws NullPointerException.
        this.inboxItems = new ArrayList<>(inboxItems);
    }

    public UserBeaconData getUserBeaconData() {
        return userBeaconData;
    }

    public void setUserBeaconData(UserBeaconData userBeaconData) {
        this.userBeaconData = userBeaconData;
    }

    public boolean hasSeenTutorial() {
        return seenTutorial;
    }

    public void setSeenTutorial(boolean seenTutorial) {
        this.seenTutorial = seenTutorial;
    }

    public boolean isFetchedInbox() {
        return fetchedInbox;
    }

    public void setFetchedInbox(boolean fetchedInbox) {
        this.fetchedInbox = fetchedInbox;
    }
}
