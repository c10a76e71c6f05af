// Stand-in for the support library's NotificationCompat; its Builder is android.app.Notification.Builder.
package android.support.v7.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    public static class Builder extends Notification.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
