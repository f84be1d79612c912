/*
 * Starts MyNewIntentService whenever a broadcast delivered to this receiver arrives.
 */
package com.brivatro.maithili.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, MyNewIntentService.class));
    }
}
