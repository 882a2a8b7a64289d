/*
 * Keeps the app-wide inbox in memory as one enum instance: an ordered list of messages, a set of
 * their ids used to drop duplicates, and a running count of unread items. Each change made through
 * add, remove, setInboxItems or setItemAsOld is followed by saving the whole list through
 * AccountService. initialize reloads from that saved copy. Removal only flags an item, so its id
 * stays in the set and a later fetch with the same id is ignored.
 */
package com.welsavel.shoecarnival.sections.inbox.sdk;

import com.welsavel.shoecarnival.sections.account.AccountService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public enum InboxManager {
    INSTANCE;

    /**
     * Also holds the items flagged removed; getInboxItems filters them out for display.
     */
    private List<InboxItem> inboxItems;
    private HashSet<Long> messageIds;
    private boolean itemsDeleted = false;
    private int newMessageCount = 0;
    private final Object lock = new Object();


    InboxManager() {
        inboxItems = new ArrayList<>();
        messageIds = new HashSet<>();
    }

    public static InboxManager getInstance() {
        return INSTANCE;
    }

    /**
     * Duplicate ids are skipped: adding new items with ids 5, 5 and 7 stores two items and raises
     * the unread count by 2. The list is saved even when nothing was added.
     */
    public void add(InboxItem item) {
        synchronized (lock){
            if (!messageIds.contains(item.getMessageId())) {
                messageIds.add(item.getMessageId());
                inboxItems.add(item);
                if (item.isNewItem()) {
                    newMessageCount++;
                }
            }
            AccountService.getInstance().saveInbox(inboxItems);
        }

    }

    public void remove(InboxItem item) {
        synchronized (lock) {
            // indexOf relies on InboxItem equality, and the shown class does not override equals,
            // so only the stored instance itself matches.
            int index = inboxItems.indexOf(item);
            // Read before the flag is cleared below, so the unread count drops only if the item
            // really was unread.
            boolean wasNew = item.isNewItem();
            inboxItems.get(index).setRemoved(true);
            inboxItems.get(index).setNewItem(false);
            if (wasNew) {
                newMessageCount--;
            }
            if (inboxItems.isEmpty()) {
                itemsDeleted = true;
            }

            AccountService.getInstance().saveInbox(inboxItems);
        }
    }

    public boolean isItemsDeleted() {
        return itemsDeleted;
    }

    /**
     * Returns a fresh list of the items not flagged removed, so callers can change it without
     * touching the manager's state.
     */
    public List<InboxItem> getInboxItems() {
        List<InboxItem> list = new ArrayList<>();
        for(InboxItem inboxItem : this.inboxItems) {
            if (!inboxItem.isRemoved()) {
                list.add(inboxItem);
            }
        }
        return list;
    }

    public void setInboxItems(List<InboxItem> items) {

        synchronized (lock){
            for (InboxItem item:items) {
                if (!messageIds.contains(item.getMessageId())){
                    messageIds.add(item.getMessageId());
                    inboxItems.add(item);
                    if (item.isNewItem()) {
                        newMessageCount++;
                    }
                }
            }
            AccountService.getInstance().saveInbox(inboxItems);
        }
    }

    public void setItemAsOld(int position){
        synchronized (lock) {
            // Positions out of range, including -1 from a failed lookup in the overload below, are
            // ignored and nothing is saved.
            if (!inboxItems.isEmpty() && position >= 0 && inboxItems.size() > position) {
                if (inboxItems.get(position).isNewItem()) {
                    newMessageCount--;
                }
                inboxItems.get(position).setNewItem(false);
                AccountService.getInstance().saveInbox(inboxItems);
            }
        }
    }

    public void setItemAsOld(InboxItem item){
        int index = inboxItems.indexOf(item);
        setItemAsOld(index);
    }


    /**
     * Clears memory first, then rebuilds the list, the id set and the unread count from the saved
     * inbox, using the same duplicate rule as add.
     */
    public void initialize() {
        clearItems();
        List<InboxItem> items = AccountService.getInstance().getInboxListItems();
        for (InboxItem item: items) {
            if (!messageIds.contains(item.getMessageId())){
                messageIds.add(item.getMessageId());
                inboxItems.add(item);
                if (item.isNewItem()) {
                    newMessageCount++;
                }
            }
        }
    }

    public void clearItems() {

        synchronized (lock){
            inboxItems.clear();
            messageIds.clear();
            newMessageCount = 0;
        }

    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

}
