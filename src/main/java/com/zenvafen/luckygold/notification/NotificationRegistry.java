/*
 * Keeps at most one NotificationItem per id and applies every item handed to add.
 */
package com.zenvafen.luckygold.notification;

import android.util.SparseArray;

public class NotificationRegistry<T extends NotificationItem> {
   private final SparseArray<T> notifications = new SparseArray<>();


    public NotificationRegistry() {
    }


    public T get(final int notificationId) {
        return this.notifications.get(notificationId);
    }

    public void add(final T notification, final boolean notifyExisting) {
        // On a duplicate id the first stored item is kept, yet the new item's apply still runs.
        if (this.get(notification.id) == null) {
            this.notifications.put(notification.id, notification);
        }
        notification.apply(notifyExisting);
    }


}
