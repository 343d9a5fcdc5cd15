/*
 * Checks LocalPushNotificationPlugin under Robolectric through the shadow AlarmManager and
 * NotificationManager. Registering a push schedules an alarm and adds a JSON record that
 * getAllRegisteredLocalPushNotification returns. Firing the alarm shows a notification only when
 * the app has not been marked as in the foreground. A one-time push removes its record once it
 * fires; a repeating one keeps its alarm until it is cancelled. Registering again with the same id
 * replaces the earlier push, and bad input schedules nothing.
 */
package jp.jalbevia.common.android.plugin.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import jp.jalbevia.common.android.UnityHost;
import jp.jalbevia.common.android.plugin.R;

@RunWith(RobolectricTestRunner.class)
public class LocalPushNotificationPluginTest {
	private Application app;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	/**
	 * UnityHost.start() runs first, so the plugin has a running activity before each test uses it.
	 */
	@Before
	public void setUp() {
		UnityHost.start();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void onceAlarmNotifiesOnlyInBackground() throws Exception {
		// now is taken before scheduling. A delay of "60" seconds should trigger at now + 60000
		// ms, and the 2000 ms tolerance covers the time between the two clock reads.
		long now = System.currentTimeMillis();
		LocalPushNotificationPlugin.setPushNotificationOnce("1", "Stamina is full", "Game", "60", null);
		JSONArray records = new JSONArray(LocalPushNotificationPlugin.getAllRegisteredLocalPushNotification());
		assertEquals("1", records.getJSONObject(0).getString("id"));
		assertEquals("Game", records.getJSONObject(0).getString("title"));
		assertEquals(now + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 2000);

		// With the foreground flag "1", firing shows no notification but still uses up the
		// one-time record, which leaves "[]".
		LocalPushNotificationPlugin.setIsForeground("1");
		fire();
		assertEquals(0, notifications.size());
		assertEquals("[]", LocalPushNotificationPlugin.getAllRegisteredLocalPushNotification());

		LocalPushNotificationPlugin.setIsForeground("0");
		// The record was used up by the firing above, so the push is registered again before
		// firing in the background.
		LocalPushNotificationPlugin.setPushNotificationOnce("1", "Stamina is full", "Game", "60", null);
		fire();
		assertNotification("Game", "Stamina is full");
		assertEquals("[]", LocalPushNotificationPlugin.getAllRegisteredLocalPushNotification());

		// A null title falls back to R.string.app_name, and a delay of "0" is accepted. The check
		// expects one notification in total, so this one takes the place of the earlier
		// notification.
		LocalPushNotificationPlugin.setPushNotificationOnce("2", "Come back", null, "0", null);
		fire();
		assertNotification(app.getString(R.string.app_name), "Come back");
	}

	@Test
	public void repeatReplacesAndShortIntervalSetsNothing() {
		LocalPushNotificationPlugin.setPushNotificationRepeat("2", "Come back", "Game", "120", "3600", null);
		// The interval is given in seconds: "3600" becomes 3600000 ms.
		assertEquals(3600000, alarms.peekNextScheduledAlarm().getIntervalMs());

		// Reusing id "2" replaces the repeating alarm rather than adding one, leaving a single
		// alarm whose interval is 0.
		LocalPushNotificationPlugin.setPushNotificationOnce("2", "Come back", "Game", "60", null);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(0, alarms.peekNextScheduledAlarm().getIntervalMs());

		// An interval of "30" seconds is rejected and also removes the existing push "2", so
		// neither an alarm nor a record remains. An interval of "60" is accepted in
		// cancelAndBadInput.
		LocalPushNotificationPlugin.setPushNotificationRepeat("2", "Come back", "Game", "120", "30", null);
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals("[]", LocalPushNotificationPlugin.getAllRegisteredLocalPushNotification());
	}

	@Test
	public void repeatCanBeCancelledAfterItFires() {
		LocalPushNotificationPlugin.setPushNotificationRepeat("2", "Come back", "Game", "120", "3600", null);
		fire();
		// A repeating alarm is still scheduled after it fires, which is why
		// cancelAllPushNotification has something left to clear.
		assertNotification("Game", "Come back");
		LocalPushNotificationPlugin.cancelAllPushNotification();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void cancelAndBadInput() throws Exception {
		// An empty id and a delay that is not a number ("soon") are both rejected without
		// scheduling anything.
		LocalPushNotificationPlugin.setPushNotificationOnce("", "m", "t", "60", null);
		LocalPushNotificationPlugin.setPushNotificationOnce("1", "m", "t", "soon", null);
		assertNull(alarms.peekNextScheduledAlarm());

		LocalPushNotificationPlugin.setPushNotificationOnce("1", "m", "t", "60", null);
		LocalPushNotificationPlugin.setPushNotificationRepeat("2", "m", "t", "60", "60", null);
		LocalPushNotificationPlugin.setPushNotificationOnce("3", "m", "t", "60", null);
		// Cancelling "1" leaves the alarms and records of "2" and "3", two of each.
		LocalPushNotificationPlugin.cancelPushNotification("1");
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals(2, new JSONArray(LocalPushNotificationPlugin.getAllRegisteredLocalPushNotification()).length());

		LocalPushNotificationPlugin.cancelAllPushNotification();
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals("[]", LocalPushNotificationPlugin.getAllRegisteredLocalPushNotification());
	}

	/**
	 * Fires the earliest scheduled alarm, then runs queued work so that the resulting notification
	 * is posted before any check.
	 */
	private void fire() {
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		UnityHost.idle();
	}

	/**
	 * Expects exactly one notification and reads its title and text from the Notification extras.
	 */
	private void assertNotification(String title, String text) {
		assertEquals(1, notifications.size());
		Notification n = notifications.getAllNotifications().get(0);
		assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
	}
}
