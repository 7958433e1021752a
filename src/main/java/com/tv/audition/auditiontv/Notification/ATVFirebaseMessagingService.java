/*
 * Handles each incoming Firebase data message. It reads six data keys, saves five of them as an
 * auditvClass row, and downloads the image. It shows a system notification only while the app is
 * in the background. Tapping the notification opens AuditionTV with extra "AnotherActivity", and
 * the message type is saved as preference "redirectTo".
 */
package com.tv.audition.auditiontv.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.activeandroid.ActiveAndroid;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;
import com.tv.audition.auditiontv.Models.auditvClass;
import com.tv.audition.auditiontv.R;
import com.tv.audition.auditiontv.Utils.Foreground;

public class ATVFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "ATV_FirebaseMsgService";
    /**
     * Overwritten by every message, so it holds only the most recent image.
     */
    Bitmap bitmap;

    public ATVFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){

        // Must run before sendNotification writes "redirectTo" through the same singleton.
        PrefSingleton.getInstance().Initialize(this);

        // A missing key yields null, which is stored and displayed as is.
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        String imageURI = remoteMessage.getData().get("img");
        String dataURI = remoteMessage.getData().get("dataURI");
        String trueOrFalse = remoteMessage.getData().get("openAuditionTV");
        String type = remoteMessage.getData().get("type");

        // ActiveAndroid is set up here so that save() below has a database to write to.
        ActiveAndroid.initialize(this);

        auditvClass auditv = new auditvClass();
        auditv.pushCat = type;
        auditv.pushTitle = title;
        auditv.pushMessage = message;
        auditv.pushImgURI = imageURI;
        auditv.pushExtraURI = dataURI;

        // The row is saved before the foreground check, so every message is stored whether or not
        // a notification is shown.
        auditv.save();

        bitmap = Methods.getBitmapfromUrl(imageURI);

        // Gives the current thread a Looper only if it lacks one, because calling Looper.prepare
        // twice on the same thread throws.
        if (Looper.myLooper() == null){
            Looper.prepare();
        }

        Foreground.init(this.getApplication());

        // Only show a notification when the app is not in the foreground
        if (Foreground.get().isBackground()){
            sendNotification(title, message, bitmap, trueOrFalse, type);
        }

    }

    private void sendNotification(String messageTitle, String messageBody, Bitmap bm, String TrueOrFalse, String type) {
        Intent intent = new Intent(this, AuditionTV.class);
        // One global preference, so when several notifications are tapped the last message's type
        // wins.
        PrefSingleton.getInstance().writePreference("redirectTo",type);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", TrueOrFalse);
        // Every notification uses request code 0, and FLAG_ONE_SHOT lets the PendingIntent fire
        // only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.ic_action_trans_gray_72_notif))
                .setSmallIcon(R.mipmap.ic_action_trans_gray_72_notif)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigPictureStyle() /*Notification with Image*/
                        .bigPicture(bm))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the one already shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
