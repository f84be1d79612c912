/*
 * Fetches a notification video from the server for this user and package, then posts it as a
 * big-picture notification that opens VideoPlayActivity. onHandleIntent enqueues a request stamped
 * with the current local time. The response is stored in the service's video field. An AsyncTask
 * then downloads the thumbnail in the background and builds and posts the notification on the main
 * thread. onPostExecute reads that shared video field, so the notification opens whichever video
 * was stored last.
 */
package com.brivatro.maithili.notification;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.brivatro.maithili.R;
import com.brivatro.maithili.VideoPlayActivity;
import com.brivatro.maithili.model.Video;
import com.brivatro.maithili.services.ApiClient;
import com.brivatro.maithili.services.ApiService;
import com.brivatro.maithili.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyNewIntentService extends IntentService {
    public MyNewIntentService(){
        super("MyNewIntentService");
    }
    /**
     * Last video received from the server; the notification task reads it later to build the tap
     * intent.
     */
    Video video;
    private static final int NOTIFICATION_ID = 5;
    @Override
    protected void onHandleIntent(Intent intent) {
        ApiService apiService=ApiClient.getClient().create(ApiService.class);
        // The request sends the user id, the package name and the current time formatted as
        // year-month-day hours:minutes:seconds.
        Call<Video> call=apiService.getNotificationVideo2(Util.getUserId(getApplicationContext()),getPackageName(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        call.enqueue(new Callback<Video>() {
            @Override
            public void onResponse(Call<Video> call, Response<Video> response) {
                if(response.body()!=null) {

                    video = response.body();
                    // The notification picture comes from a thumbnail URL built from the video's
                    // code.
                    String image = "http://img.youtube.com/vi/" + video.getVideoCode() + "/0.jpg";
                    new generatePictureStyleNotification(getApplicationContext(), video.getTitle(), video.getDescription(), image).execute();
                }
            }

            @Override
            public void onFailure(Call<Video> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Problem",Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Downloads the image at imageUrl off the main thread, then builds the notification from the
     * title, message and resulting bitmap.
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

        @Override
        protected Bitmap doInBackground(String... params) {

            // On a malformed URL or an I/O error the stack trace is printed and null is passed to
            // onPostExecute as the bitmap.
            InputStream in;
            try {

                URL url = new URL(this.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                connection.disconnect();
                return myBitmap;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            Intent intent = new Intent(mContext, VideoPlayActivity.class);
            intent.putExtra("Video",video);
            intent.putExtra("fromNotification",true);
            // Request code 100 with FLAG_UPDATE_CURRENT makes a later notification overwrite this
            // intent's extras, and FLAG_ONE_SHOT lets the pending intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 100, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification = new Notification.Builder(mContext)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(message).setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(result)
                    .setStyle(new Notification.BigPictureStyle()
                            .bigPicture(result))
                    .build();

            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // The fixed id 1 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(1, notification);
        }
    }
}
