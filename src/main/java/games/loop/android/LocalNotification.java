package games.loop.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Posts the local notification that LoopManager.ScheduleLocalNotification queued, titled with the
 * app's label and showing its "message" input.
 */
public class LocalNotification extends Worker {
    /**
     * One fixed channel id, so every run posts to the same channel the first run created.
     */
    static final String CHANNEL_ID = "loop_local_notifications";

    public LocalNotification(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // The text doubles as the notification id below, so two runs with the same text show one
        // notification, the later replacing the earlier.
        String message = getInputData().getString("message");
        // The app label serves as both the channel name and the notification title.
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from API 26. Creating a channel that already exists does nothing, so every
        // run can ask for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder
            .setSmallIcon(context.getApplicationInfo().icon)
            .setContentTitle(appName)
            .setContentText(message)
            .setAutoCancel(true)
            .build();
        // Each message gets its own id, so a later message does not replace an earlier one.
        notificationManager.notify(message.hashCode(), notification);
        // Success is always reported, so WorkManager never retries a run.
        return Result.success();
    }
}
