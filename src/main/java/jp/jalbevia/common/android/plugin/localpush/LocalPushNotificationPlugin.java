package jp.jalbevia.common.android.plugin.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import jp.jalbevia.common.android.plugin.localpush.data.ListenerData;
import jp.jalbevia.common.android.plugin.localpush.receiver.AlarmBroadcastReceiver;
import jp.jalbevia.common.android.plugin.localpush.toolbox.Util;

/**
 * Static entry points called from Unity. Each scheduled alarm is also stored as a record, so its
 * PendingIntent can be rebuilt later to cancel it.
 */
public class LocalPushNotificationPlugin {

	private LocalPushNotificationPlugin() {}


	/**
	 * in foreground in unity app
	 * @param String isForeground 1 or 0
	 */
	public static void setIsForeground(String isForeground) {

		// Only "1" counts as foreground; any other value means background. A null argument throws.
		ListenerData.setIsForeground(isForeground.equals("1"));

	}


	/**
	 * set local push notification message
	 * [!] Register the push notification message to repeat the same ID will be overwritten previous
	 * @param id push notification message id
	 * @param message push notification message body
	 * @param title push notification message title
	 * @param triggerAtTime setting_value Display time (seconds unit)
	 * @param soundFileName File name of notification sound
	 */
	public static void setPushNotificationOnce(String id, String message, String title, String triggerAtTime,String soundFileName) {

		setAlarmManager(id,message,title,triggerAtTime,null,soundFileName);

	}


	/**
	 * Register the push notification message to be shown repeatedly after the specified period
	 * [!] Register the push notification message to repeat the same ID will be overwritten previous
	 * minimum push notification message interval is one minute
	 * @param id push notification message id
	 * @param message push notification message body
	 * @param title push notification message title
	 * @param triggerAtTime setting_value Display time (seconds unit)
	 * @param intervaltime Display interval (second units)
	 * @param soundFileName File name of notification sound
	 */
	public static void setPushNotificationRepeat(String id, String message, String title, String triggerAtTime, String intervaltime,String soundFileName) {

		setAlarmManager(id,message,title,triggerAtTime,intervaltime,soundFileName);

	}


	/**
	 * cancel single push notification message register with ID
	 * @param id push notification message id
	 */
	public static void cancelPushNotification(String id) {

		// A matching PendingIntent needs the same request code used at registration, so it is
		// rebuilt from the stored record. No record means nothing to cancel.
		PendingIntent p = getCurrentAlarmManagerOperationPendingIntent(id);
		if(p == null)
			return;

		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(p);

		Util.deletePushNotificationRecord(getApplicationContext(), id);


	}

	/**
	 * cancel all push notification message register in saved local push notification message
	 */
	public static void cancelAllPushNotification() {

		List<Map<String, String>> records = Util.selectPushNotificationRecord(getApplicationContext());

		for(Map<String, String> r : records) {

			AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

			// Each alarm is rebuilt from its record, and "response_code" holds the request code it
			// was registered with. A missing or non-numeric value throws and stops the loop before
			// any record is deleted.
			alarmManager.cancel(
					getAlarmManagerOperationPendingIntent(
							r.get("id"),
							r.get("message"),
							r.get("title"),
							Integer.parseInt(r.get("response_code")),
							r.get("sound_file_name")
					)
			);

		}

		// Records are deleted in one call, only after every alarm has been cancelled.
		Util.deletePushNotificationRecord(getApplicationContext(), records);

	}


	/**
	 * get all registered local push notification data as a JSON string
	 * @return JSONString
	 */
	public static String getAllRegisteredLocalPushNotification() {

		List<Map<String, String>> records = Util.selectPushNotificationRecord(getApplicationContext());

		return Util.makeJSONString(records);

	}


	/**
	 * Internal use only. Registered with Alarm Manager
	 * [!] Register the push notification message to repeat the same ID will be overwritten previous
	 * @param id push notification message id
	 * @param message push notification message body
	 * @param title push notification message title
	 * @param triggerAtTime setting_value Display time (seconds unit)
	 * @param intervaltime Display interval (second units)
	 * @param soundFileName File name of notification sound
	 */
	private static void setAlarmManager(String id, String message, String title, String triggerAtTime, String intervaltime,String soundFileName) {

		// A null or empty id registers nothing and leaves any existing alarm untouched.
		if ((id == null || id.length() == 0)) {
			return;
		}

		long triggerTime = getTriggerAtTime(triggerAtTime);

		// 0 means the trigger could not be parsed. A trigger of "0" yields the current time, not
		// 0, so it is still scheduled.
		if (triggerTime == 0) {
			return;
		}

		// A null or unparsable interval gives 0, which selects a one-shot alarm.
		long interval = getIntervalMillSecond(intervaltime);

		// cancel already set local push notification
		cancelPushNotification(id);

		// minimum loop time is 1 minute
		if (interval == 0 || interval >= (1000 * 60) ) {

			// Each registration gets a new request code. Intervals from 1 to 59 999 ms (e.g. "30"
			// seconds) never reach this block: the old alarm is cancelled and nothing new is set.
			int requestCode = Util.getRequestCode(getApplicationContext());
			if (interval == 0) {

				setAlarmManager(triggerTime, getAlarmManagerOperationPendingIntent(id, message, title, requestCode,soundFileName));
			} else {

				// make repeating alarm, which invoke receiver.AlarmBroadcastReceiver::onReceive(Context context, Intent intent)
				setAlarmManager(triggerTime, getAlarmManagerOperationPendingIntent(id, message, title, requestCode,soundFileName), interval);
			}


			// The record is written after scheduling. Both cancel paths depend on it to recreate
			// the PendingIntent.
			Util.insertPushNotificationRecord(getApplicationContext(), id, message, title, interval, triggerTime,requestCode,soundFileName);

		}

	}


	private static void setAlarmManager(long triggerTime, PendingIntent p) {

		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

		// RTC uses wall-clock time and does not wake the device. A due alarm is delivered at the
		// next wake-up.
		alarmManager.set(AlarmManager.RTC, triggerTime, p);

	}

	private static void setAlarmManager(long triggerTime, PendingIntent p, long interval) {

		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// Fires first at triggerTime, then every interval ms. From API 19 repeating alarms are
		// inexact.
		alarmManager.setRepeating(AlarmManager.RTC, triggerTime, interval, p);

	}

	/**
	 * get PendingIntent registered with Android::AlarmManager
	 * @param id push notification message id
	 * @param message push notification message body
	 * @param title push notification message title
	 * @param requestCode RequestCode
	 * @return PendingIntent
	 */
	private static PendingIntent getAlarmManagerOperationPendingIntent(String id, String message, String title, int requestCode,String soundFileName) {

		Intent intent = new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);
		intent
				.setAction(Util.getLocalPushNotificationAction(getApplicationContext()))
				.putExtra("id", id)
				.putExtra("message",message)
				.putExtra("title", title)
				.putExtra("sound_file_name",soundFileName);



		// PendingIntents match on request code and intent (action, component) but not extras.
		// FLAG_UPDATE_CURRENT replaces the extras of an existing match instead of creating a
		// second one.
		return PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

	}


	/**
	 * get PendingIntent registered with AlarmManager using id and message(optional)
	 * @param id push notification message id
	 * @return PendingIntent
	 */
	private static PendingIntent getCurrentAlarmManagerOperationPendingIntent(String id) {

		Map<String, String> record = Util.selectPushNotificationRecord
				(
						getApplicationContext(), id
				);

		if(record == null) {
			return null;
		}
		else {
			return getAlarmManagerOperationPendingIntent
					(
							id
							, record.get("message")
							, record.get("title")
							, Integer.parseInt(record.get("response_code"))
							, record.get("sound_file_name")
					);
		}

	}

	/**
	 * convert triggerAtTime string format to milliseconds
	 * @param triggerAtTime trigger time, unit is second
	 * @return triggerAtTime convert to Calendar time
	 */
	private static long getTriggerAtTime(String triggerAtTime)	{

		try
		{
			Calendar c = Calendar.getInstance();
			// The trigger is relative seconds from now: "60" gives now + 60 000 ms. Null, decimals
			// or values outside int range fail parsing and give 0.
			c.add(Calendar.SECOND, Integer.parseInt(triggerAtTime));
			return c.getTimeInMillis();
		}
		catch(NumberFormatException e) { }

		return 0;

	}


	/**
	 * convert interval time string format to milliseconds
	 * @param interval interval time, unit is second
	 * @return interval convert to milliseconds
	 */
	private static long getIntervalMillSecond(String interval) {

		if(interval != null) {
			try {
				// Converts seconds to milliseconds, e.g. "90" gives 90 000. Negative values pass
				// through and fail the one-minute check.
				return Long.parseLong(interval) * 1000;
			}
			catch (NumberFormatException e) {

			}
		}

		return 0;

	}


	private static Context sContext;

	/**
	 * get ApplicationContext
	 * @return ApplicationContext
	 */
	private static Context getApplicationContext() {

		// Cached on first use, so UnityPlayer.currentActivity must be set before any call.
		if (sContext == null) {
			sContext = UnityPlayer.currentActivity.getApplicationContext();
		}

		return sContext;
	}



}
