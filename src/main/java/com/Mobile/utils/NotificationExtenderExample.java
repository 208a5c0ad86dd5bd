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

import androidx.core.app.i;

import com.Mobile.wallpaperwwe.R;
import com.Mobile.wallpaperwwe.SplashActivity;
import com.onesignal.af;
import com.onesignal.s;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NotificationExtenderExample extends s {

    String title;
    String message;
    String imageUrl;
    String categoryId;
    String categoryName;
    private NotificationManager notificationManager;
    private String channelId = "hdwall_ch_1";
    String externalLink;

    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection urlConnection;
            URL requestUrl = new URL(url);
            // connection type follows the scheme of the API base address
            if ("https://wallpapers.example/app/".contains("https://")) {
                urlConnection = (HttpsURLConnection) requestUrl.openConnection();
            } else {
                urlConnection = (HttpURLConnection) requestUrl.openConnection();
            }
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException exception) {
            return null;
        }
    }

    private int resolveSmallIcon(i.d builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.e(getAccentColor());
            return R.drawable.ic_notification;
        } else {
            return R.mipmap.app_icon;
        }
    }

    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        if ("0".equals(categoryId) && externalLink != null && !externalLink.equals("false") && !externalLink.trim().isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(externalLink));
        } else {
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("cid", categoryId);
            intent.putExtra("cname", categoryName);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "HDWall Channel",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        i.d notificationBuilder = new i.d(this)
                .b(true)
                .a(notificationSound)
                .b(true)
                .b(channelId)
                .a(Color.RED, 800, 800);
        notificationBuilder.a(resolveSmallIcon(notificationBuilder));
        notificationBuilder.a((CharSequence) title);
        notificationBuilder.c(message);

        if (imageUrl != null) {
            i.b_2 style = new i.b_2();
            Bitmap bitmap = downloadBitmap(imageUrl);
            style.a(bitmap).a(message);
            notificationBuilder.a(style);
        } else {
            notificationBuilder.b((CharSequence) message);
        }

        notificationBuilder.a(pendingIntent);
        Notification notification = notificationBuilder.b();
        notificationManager.notify(1, notification);
    }

    private int getAccentColor() {
        int color = 0x3f51b5;
        return color;
    }

    @Override
    protected boolean a(af notification) {
        title = notification.c.d;
        message = notification.c.e;
        imageUrl = notification.c.i;

        try {
            categoryId = notification.c.f.getString("cat_id");
            categoryName = notification.c.f.getString("cat_name");
            externalLink = notification.c.f.getString("external_link");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        showNotification();
        return true;
    }
}
