/*
 * Receives a broadcast and posts a system notification whose text is the intent's "push_message"
 * extra and whose title is the app name. Tapping the notification opens the Monster activity
 * through a PendingIntent, and the notification then cancels itself.
 */
package com.beldator.monster.global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

public class LocalPush extends BroadcastReceiver {
	
    NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {

    	CharSequence message = intent.getStringExtra("push_message");
    	
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent2 = new Intent(context, Monster.class);

		// SINGLE_TOP reuses the Monster activity when it is already on top, instead of stacking a
		// new copy.
		intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, 0);

		Notification.Builder mBuilder = new Notification.Builder(context);

		mBuilder
				.setSmallIcon(R.drawable.ic_small)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_large))
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setTicker(message);

		// The id is seconds since the epoch, so two pushes in the same second share an id and the
		// later one replaces the earlier.
		nm.notify((int)(System.currentTimeMillis() / 1000), mBuilder.build());
    }
}
