package com.brivatro.maithili.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast delivered here starts MyNewIntentService. The incoming intent's contents are
 * ignored.
 */
public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent2 = new Intent(context, MyNewIntentService.class);
        context.startService(intent2);
    }
}
