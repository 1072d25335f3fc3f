package io.rong.imkit.notification;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Stand-in for the IM kit's notification manager (the RongCloud IM kit is not served by any
 * registry): clears the app's notifications; it must be started with the application first.
 */
public class RongNotificationManager {
    private static final RongNotificationManager INSTANCE = new RongNotificationManager();
    private Application application;

    public static RongNotificationManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void clearAllNotification() {
        ((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
