/*
 * Builds and posts its own notification for each incoming OneSignal message.
 * onNotificationProcessing copies the payload's title, body, picture address and three
 * additional-data values into instance fields. showNotification then reads those fields to choose
 * where a tap leads, attach an optional big picture and post the result.
 */
package com.Mobile.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.Mobile.wallpaperwwe.R;
import com.Mobile.wallpaperwwe.SplashActivity;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NotificationExtenderExample extends NotificationExtenderService {

    String title;
    String message;
    String imageUrl;
    String categoryId;
    String categoryName;
    private NotificationManager notificationManager;
    /**
     * The same channel ID is used to create the channel on Android O and later and to set it on
     * the builder; the two must match for the notification to post.
     */
    private String channelId = "hdwall_ch_1";
    String externalLink;

    /**
     * Fetches and decodes the image on the calling thread, so the notification is built only after
     * the download. Returns null on any I/O error, and decodeStream also yields null for data it
     * cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection urlConnection;
            URL requestUrl = new URL(url);
            // connection type follows the scheme of the image address
            if (requestUrl.getProtocol().equals("https")) {
                urlConnection = (HttpsURLConnection) requestUrl.openConnection();
            } else {
                urlConnection = (HttpURLConnection) requestUrl.openConnection();
            }
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            urlConnection.disconnect();
            return bitmap;
        } catch (IOException exception) {
            return null;
        }
    }

    /**
     * Picks the small icon by API level. On Lollipop and later it also sets the builder's accent
     * color.
     */
    private int resolveSmallIcon(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(getAccentColor());
            return R.drawable.ic_notification;
        } else {
            return R.mipmap.app_icon;
        }
    }

    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        // A tap opens the external link only when cat_id is "0" and the link is non-null, not
        // "false" and not blank. For example, cat_id "0" with link "false" opens SplashActivity
        // instead.
        if ("0".equals(categoryId) && externalLink != null && !externalLink.equals("false") && !externalLink.trim().isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(externalLink));
        } else {
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("cid", categoryId);
            intent.putExtra("cname", categoryName);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing ID does not add a second channel, so this can
            // run for every notification.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "HDWall Channel",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new
        // notification overwrites the target of the previous one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setAutoCancel(true)
                .setChannelId(channelId)
                .setLights(Color.RED, 800, 800);
        notificationBuilder.setSmallIcon(resolveSmallIcon(notificationBuilder));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setTicker(message);

        if (imageUrl != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            Bitmap bitmap = downloadBitmap(imageUrl);
            style.bigPicture(bitmap).setSummaryText(message);
            notificationBuilder.setStyle(style);
        } else {
            notificationBuilder.setContentText(message);
        }

        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();
        // The fixed ID 1 makes each new notification replace the one already shown.
        notificationManager.notify(1, notification);
    }

    private int getAccentColor() {
        int color = 0x3f51b5;
        return color;
    }

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        title = notification.payload.title;
        message = notification.payload.body;
        imageUrl = notification.payload.bigPicture;

        // If a key is missing, the reads after it are skipped and those fields keep whatever the
        // previous message set.
        try {
            categoryId = notification.payload.additionalData.getString("cat_id");
            categoryName = notification.payload.additionalData.getString("cat_name");
            externalLink = notification.payload.additionalData.getString("external_link");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        showNotification();
        // Returning true tells OneSignal not to display its own notification, so only the one
        // built above appears.
        return true;
    }
}
