/*
 * Follows AppTest's launch-and-alarm path, but enqueues nothing and asserts nothing. Whatever
 * server answers at ApiClient's default BASE_URL supplies the rows and the notification.
 * Robolectric starts each run with fresh preferences, so no user id is stored and the launch also
 * requests one.
 */
package com.brivatro.maithili;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivatro.maithili.notification.MyNewIntentService;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Not a test: the README's run command starts it by name, against the stand-in server. It does
 * what Android would: launches MainActivity, prints the rows of the first page loaded, then
 * delivers the daily alarm, runs the service it starts and prints the notification posted.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = ((SuperRecyclerView) activity.findViewById(R.id.popular_RV)).getRecyclerView();
        // Waits only for an adapter to be set, not for any number of rows.
        AppTest.waitUntil(() -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binds each row into a fresh holder instead of reading laid-out children, so rows off
        // screen are printed too.
        for (int row = 0; row < adapter.getItemCount(); row++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, row);
            System.out.println("Row " + row + ": " + ((TextView) holder.itemView).getText());
        }

        // The daily alarm MainActivity set; sending it and idling the looper lets the receiver
        // run.
        ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started service without running it, so it is created and given
        // startId 1 here.
        Robolectric.buildIntentService(MyNewIntentService.class,
                shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any posted notification ends the wait; only the first is printed.
        AppTest.waitUntil(() -> shadowOf(manager).size() > 0);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
