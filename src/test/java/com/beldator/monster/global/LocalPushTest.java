/*
 * Checks local reminders. makeLocalPush schedules repeating alarms that carry the message from
 * setLocalPushMessage, and removeLocalPush cancels them. Firing one alarm's broadcast posts a
 * notification. Alarms and notifications are read back from Robolectric's shadows of AlarmManager
 * and NotificationManager.
 */
package com.beldator.monster.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class LocalPushTest extends MonsterTestBase {

	@Test
	public void makeLocalPushSchedulesThreeDailyAlarmsAndRemoveCancelsThem() {
		Monster monster = launch();
		monster.setLocalPushMessage("Your monsters miss you");
		monster.makeLocalPush();

		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) monster.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
		assertEquals(3, alarms.size());
		// A TreeSet sorts the hours, so alarm order does not matter. It also merges repeats, so
		// three alarms yielding 12, 18 and 21 proves the hours are distinct.
		Set<Integer> hours = new TreeSet<Integer>();
		long now = System.currentTimeMillis();
		for (ScheduledAlarm alarm : alarms) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			hours.add(at.get(Calendar.HOUR_OF_DAY));
			assertEquals(0, at.get(Calendar.MINUTE));
			// Each alarm is the next occurrence of its hour, later than now and at most a day
			// ahead. At 19:30, for example, the 12 o'clock alarm falls at 12:00 the next day.
			assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			assertEquals("Your monsters miss you", shadowOf(alarm.operation).getSavedIntent().getStringExtra("push_message"));
		}
		assertEquals(Arrays.asList(12, 18, 21), new ArrayList<Integer>(hours));

		monster.removeLocalPush();
		// A fresh shadow lookup after cancelling finds all three alarms gone.
		assertEquals(0, shadowOf((AlarmManager) monster.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	@Test
	public void alarmBroadcastPostsNotificationThatOpensMonster() {
		Monster monster = launch();
		monster.setLocalPushMessage("Your monsters miss you");
		monster.makeLocalPush();
		ScheduledAlarm alarm = shadowOf((AlarmManager) monster.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms().get(0);

		// Broadcasts the alarm's saved intent directly instead of waiting for the trigger time,
		// and idle then runs the receiver.
		RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
		idle();

		List<Notification> posted = shadowOf((NotificationManager) monster.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("Monster", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your monsters miss you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.ic_small, notification.getSmallIcon().getResId());
		assertTrue(notification.getLargeIcon() != null);
		assertEquals(Monster.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
