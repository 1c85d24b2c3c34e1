/*
 * Shows one download notification per chapter, with the chapter id used both as the notification
 * id and as the key of a builder cache. showNotification must run first for a chapter, because
 * updateProgress and updateStatus reuse the cached builder, change it and post it again under the
 * same id. Each post is mirrored to PushAutoTrackHelper.onNotify. Tapping the notification opens
 * LoadingActivity with the chapter and course extras; DownloadActivity reads the course id and
 * type keys.
 */
package com.evvifen.student.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evvifen.student.R;
import com.evvifen.student.loading.LoadingActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.HashMap;

public class BackgroundNotifier {
    public static final String NOTIFICATION_ACTION_KEY = "action_start_from_notification";
    public static final String EXTRA_CHAPTER_ID_KEY = "key_from_notification_chapter_id";
    public static final String EXTRA_COURSE_ID_KEY = "course_id_key";
    public static final String EXTRA_COURSE_TYPE_KEY = "course_type_key";
    /**
     * One mutable builder per chapter id, so each update keeps the icon, title and content intent
     * set when it was created.
     */
    private HashMap<Integer,NotificationCompat.Builder> builders = new HashMap<>();
    private NotificationManager notificationManager;
    private Context context;
    public BackgroundNotifier(NotificationManager notificationManager,Context context) {
        this.notificationManager = notificationManager;
        this.context = context;
    }

    /**
     * Only the manager is replaced; cached builders are kept and later posts go through the new
     * manager.
     */
    public void setNotificationManager(NotificationManager notificationManager){
        this.notificationManager = notificationManager;
    }

    public boolean hasNotification(int chapterId){
        return builders.containsKey(chapterId);
    }

    /**
     * The first call for a chapter creates its channel and builder. Later calls only change the
     * title and post again, leaving the progress and text as they were.
     */
    public void showNotification(int chapterId,String chapterName,String courseId,String courseType){
        if(!builders.containsKey(chapterId)){
            NotificationCompat.Builder builder = createBuilder(chapterName, chapterId,courseId,courseType);
            builders.put(chapterId,builder);
            Notification notification = builder.build();
            notificationManager.notify(chapterId,notification);
            PushAutoTrackHelper.onNotify(notificationManager, chapterId, notification);
        }else{
            NotificationCompat.Builder builder = builders.get(chapterId);
            builder.setContentTitle(chapterName);
            Notification notification = builder.build();
            notificationManager.notify(chapterId,notification);
            PushAutoTrackHelper.onNotify(notificationManager, chapterId, notification);
        }
    }

    private NotificationCompat.Builder createBuilder(String title,int chapterId,String courseId,String courseType){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later each chapter gets its own channel, with the chapter id as
            // channel id and the title as its name. Low importance plus disabled vibration and
            // lights keep the frequent updates quiet.
            NotificationChannel channel = new NotificationChannel(chapterId+"", title, NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, chapterId+"");
            // The progress bar starts indeterminate until the first updateProgress call.
            builder.setSmallIcon(R.drawable.ic_small_notification)
                    .setAutoCancel(false)
                    .setTicker(title + context.getString(R.string.download_notification_tiker))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setProgress(0,0,true);
        } else {
            // Before Android O the builder is created without a channel id.
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_small_notification)
                    .setAutoCancel(false)
                    .setTicker(title + context.getString(R.string.download_notification_tiker))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setProgress(0,0,true);
        }
        Intent targetIntent = new Intent(context, LoadingActivity.class);
        // The MAIN action and LAUNCHER category make the intent look like a normal app launch, and
        // the extras mark that it came from this notification.
        targetIntent.setAction("android.intent.action.MAIN");
        targetIntent.addCategory("android.intent.category.LAUNCHER");
        targetIntent.putExtra(NOTIFICATION_ACTION_KEY,true);
        targetIntent.putExtra(EXTRA_CHAPTER_ID_KEY,chapterId);
        targetIntent.putExtra(EXTRA_COURSE_ID_KEY,courseId);
        targetIntent.putExtra(EXTRA_COURSE_TYPE_KEY,courseType);
        PushAutoTrackHelper.hookIntentGetActivity(context, chapterId, targetIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // The chapter id is the request code, so each chapter has its own intent, and FLAG_ONE_SHOT
        // lets the intent be sent only once. The analytics hooks around this call take the same
        // arguments and must change with it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, chapterId, targetIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, chapterId, targetIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        return builder;
    }

    /**
     * progress is a percentage. The float is truncated, so 42.7 shows as 42 of 100. A value of 100
     * or more switches to the complete state (status 3). Chapter ids with no cached builder are
     * ignored.
     */
    public void updateProgress(int chapterId,float progress){
        NotificationCompat.Builder builder = builders.get(chapterId);
        if(builder != null) {
            if(progress >= 100){
                updateStatus(chapterId, 3);
            }else {
                builder.setProgress(100, (int) progress, false);
                // Keeps the notification ongoing while the download runs, so it stays in place
                // until completion or failure clears the flag.
                builder.setOngoing(true);
                Notification n = builder.build();
                notificationManager.notify(chapterId, n);
                PushAutoTrackHelper.onNotify(notificationManager, chapterId, n);
            }
        }
    }

    /**
     * status 0 and 1 show the connecting text with an indeterminate bar, 3 shows completion, and 5
     * to 8 show the failure text. Any other value changes nothing. The chapter must already have a
     * builder from showNotification.
     */
    public void updateStatus(int chapterId,int status){
        switch (status){
            case 0:
            case 1:
            {
                NotificationCompat.Builder builder = builders.get(chapterId);
                builder.setContentText(context.getString(R.string.downlaod_connecting));
                builder.setProgress(0,0,true);
                builder.setOngoing(true);
                Notification n = builder.build();
                notificationManager.notify(chapterId,n);
                PushAutoTrackHelper.onNotify(notificationManager, chapterId, n);
            }
            break;
            case 3:
            {
                NotificationCompat.Builder builder = builders.get(chapterId);
                builder.setContentText(context.getString(R.string.notification_download_complete));
                // setProgress(0, 0, false) removes the bar, and clearing ongoing lets the finished
                // notification be dismissed.
                builder.setProgress(0,0,false);
                builder.setWhen(System.currentTimeMillis());
                builder.setOngoing(false);
                Notification n = builder.build();
                notificationManager.notify(chapterId,n);
                PushAutoTrackHelper.onNotify(notificationManager, chapterId, n);
            }
            break;
            case 5:
            case 6:
            case 7:
            case 8:{
                NotificationCompat.Builder builder = builders.get(chapterId);
                builder.setContentText(context.getString(R.string.single_start_failure));
                builder.setProgress(0,0,false);
                builder.setOngoing(false);
                builder.setWhen(System.currentTimeMillis());
                Notification n = builder.build();
                notificationManager.notify(chapterId,n);
                PushAutoTrackHelper.onNotify(notificationManager, chapterId, n);
            }
            break;
        }
    }

    /**
     * Only the cached builder is dropped and the posted notification stays on screen. A later
     * showNotification for this id builds a new builder and channel.
     */
    public void removeNotification(int chapterId){
        builders.remove(chapterId);
    }
}
