/*
 * Base for one notification keyed by an int id; subclasses implement apply to post or refresh it
 * through a NotificationManager fetched lazily from the shared application context.
 */
package com.zenvafen.luckygold.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.zenvafen.luckygold.http.download.AppContextHolder;

public abstract class NotificationItem {
    private NotificationManager notificationManager;
    public int id;

    public NotificationItem(final int id) {
        this.id = id;
    }

    protected NotificationManager getNotificationManager() {
        // Looked up on first use and cached, so the shared context must already be set by then.
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return this.notificationManager;
    }

    public abstract void apply(boolean notifyExisting);
}
