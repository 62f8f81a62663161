/*
 * Fetches one video from the server and posts it as a notification showing its YouTube thumbnail;
 * tapping the notification opens VideoPlayActivity with that video. The Retrofit reply stores the
 * video in a shared field and starts an AsyncTask. Its background step downloads the thumbnail,
 * and its main-thread step builds the notification, posts it, stops the service and releases the
 * latch. A null reply or a network failure releases the latch directly, so each outcome of the
 * fetch lets a waiting onHandleWork return.
 */
package com.briribex.pashtosong.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.briribex.pashtosong.R;
import com.briribex.pashtosong.VideoPlayActivity;
import com.briribex.pashtosong.model.Video;
import com.briribex.pashtosong.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All work starts in `onCreate`, not `onHandleWork`. Each creation fetches one video, posts a
 * big-picture notification for it, and then stops the service. `onHandleWork` waits for that.
 */
public class MyNewIntentService extends JobIntentService {
    /**
     * Set in onResponse before the AsyncTask starts and read in onPostExecute to put the video
     * into the tap intent.
     */
    Video video;
    /**
     * A count of 1 means one countDown releases every waiter, and later calls to await return at
     * once.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    @Override
    public void onCreate() {
        super.onCreate();

        // On Android O and later, the service enters the foreground with a minimal-importance,
        // empty notification under id 1. That id differs from the id 2 used for the video
        // notification, so neither replaces the other.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01", "Fetching new video", NotificationManager.IMPORTANCE_MIN);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, "my_channel_01")
                    .setContentTitle("")
                    .setContentText("").build();

            startForeground(1, notification);
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        String userId = Util.getUserId(getApplicationContext());
        Call<Video> call = apiService.getNotificationVideo(userId, getPackageName());
        call.enqueue(new Callback<Video>() {
            @Override
            public void onResponse(Call<Video> call, Response<Video> response) {
                if (response.body() != null) {
                    video = response.body();
                    String thumbnail_url = "http://img.youtube.com/vi/" + video.getVideoCode() + "/0.jpg";
                    new generatePictureStyleNotification(getApplicationContext(), video.getTitle(), video.getDescription(), thumbnail_url).execute();
                } else {
                    // A null body posts nothing and releases the latch, but unlike onFailure it
                    // does not call stopSelf here.
                    done.countDown();
                }
            }

            @Override
            public void onFailure(Call<Video> call, Throwable t) {
                stopSelf();
                done.countDown();
            }
        });
    }

    /**
     * The fetch in `onCreate` runs once per service instance. Each enqueued intent waits until it
     * has ended, so that the job, and with it the service, lasts until then.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            // Blocks the job's worker thread until the fetch ends; an interrupt is ignored, and
            // the method simply returns.
            done.await();
        } catch (InterruptedException e) {
        }
    }


    /**
     * doInBackground runs off the main thread to download the image, and onPostExecute runs on the
     * main thread with its result.
     */
    class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String title, message, imageUrl;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;


        }

        /**
         * The execute arguments are not read; the image URL comes from the constructor.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            InputStream in;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                // The stream is fully decoded before the finally block disconnects; decodeStream
                // gives null if the data is not an image.
                return BitmapFactory.decodeStream(in);

            } catch (MalformedURLException e) {
                // On a bad URL or a read error, the service is asked to stop and null is returned,
                // and onPostExecute still runs with a null bitmap.
                stopSelf();
            } catch (IOException e) {
                stopSelf();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            Intent intent = new Intent(this.mContext, VideoPlayActivity.class);
            intent.putExtra(getString(R.string.video), video);


            // With `FLAG_ONE_SHOT`, this intent can be sent only once. Request code 100 is the
            // same for every notification from this service, so `FLAG_UPDATE_CURRENT` puts this
            // video into a pending intent still left from an earlier one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this.mContext, 100, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification = null;

            // On O and later the notification needs a channel; the shared channel is created only
            // if absent, so the high importance and the vibration pattern (alternating off and on
            // times in milliseconds) apply only at creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String chanelID = getString(R.string.default_notification_channel_id);

                NotificationChannel chan = null;
                String channelName = getString(R.string.default_notification_channel_title);

                chan = notificationManager.getNotificationChannel(chanelID);
                if (chan == null) {
                    chan = new NotificationChannel(chanelID, channelName, NotificationManager.IMPORTANCE_HIGH);
                    chan.enableVibration(true);
                    chan.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(chan);
                }
                notification = new Notification.Builder(this.mContext, chanelID)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(result).setAutoCancel(true)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(result)).build();


            } else {
                // Before O, the builder takes no channel and the notification posts without one.
                notification = new Notification.Builder(this.mContext).setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(result).setAutoCancel(true)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(result)).build();
            }
            try {
                // The fixed id 2 makes each new video notification replace the previous one from
                // this service.
                notificationManager.notify(2, notification);
            } catch (Exception e) {
                stopSelf();
            }
            // Stops the service whether or not notify threw, then releases onHandleWork so the job
            // can finish.
            stopSelf();
            done.countDown();
        }
    }


}
