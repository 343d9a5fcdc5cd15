package jp.jalbevia.common.android.plugin.localpush.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Map;

import jp.jalbevia.common.android.plugin.localpush.data.ListenerData;
import jp.jalbevia.common.android.plugin.localpush.toolbox.Util;

/**
 * Runs on each alarm delivery. It shows a notification only while the Unity app is in the
 * background, then removes the stored record of a one-shot alarm.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e("AlarmBroadcastReceiver", "onReceive() pid=" + android.os.Process.myPid());

		String action = intent.getAction();
		// The action must match the one set on the PendingIntent. A null action throws.
		if (action.equals(
				Util.getLocalPushNotificationAction(context))
				) {

			// show Android standard Notification
			showNotification(context, intent);


			// The record of a one-shot alarm is removed on delivery. A repeating alarm keeps its
			// record, so that its PendingIntent can still be rebuilt to cancel it.
			String id = intent.getStringExtra("id");
			Map<String, String> record = id == null ? null : Util.selectPushNotificationRecord(context.getApplicationContext(), id);
			if (record != null && "0".equals(record.get("interval"))) {
				Util.deletePushNotificationRecord(context.getApplicationContext(), id);
			}

		}

	}


	/**
	 * Android標準のNotificationを表示する
	 * @param context application context
	 * @param intent intent
	 */

	private void showNotification(Context context, Intent intent) {

		// While the app is in the foreground, nothing is shown and no sound is played.
		if ( ! ListenerData.isForeground() ) {

			// getting the notification service
			NotificationManager nm =
					(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder builder;

			Log.e( "AlarmBroadcastReceiver", "NotificationCompat " + Build.VERSION.SDK_INT);

			// From API 26 a notification needs a channel. Creating a channel with an existing id
			// does not duplicate it, so repeating this call is harmless.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				Log.e( "AlarmBroadcastReceiver", "NotificationCompat 26+");

				builder = new NotificationCompat.Builder(context.getApplicationContext(), "default");

				NotificationChannel channel =
						new NotificationChannel("default", "UnityAndroidLocalPushNotificationPlugin", NotificationManager.IMPORTANCE_DEFAULT);

				nm.createNotificationChannel(channel);

			} else {

				Log.e( "AlarmBroadcastReceiver", "NotificationCompat 26-");

				builder = new NotificationCompat.Builder(context.getApplicationContext());
			}

			// create an Intent to jump from the event message of Notification to the current application
			Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

			// Request code 0 with no flags: every notification shares one PendingIntent that opens
			// the launch activity.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);


			builder.setSmallIcon(context.getResources().getIdentifier("notification_icon", "drawable", context.getPackageName()))//set the small icon that will be shown in the status bar
					.setTicker(intent.getStringExtra("message") == null ? "" : intent.getStringExtra("message"))// set the ticker text
					.setWhen(System.currentTimeMillis())          // set the time and date of the event
					.setContentTitle(intent.getStringExtra("title") == null ? context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName())) : intent.getStringExtra("title")) //set the title for the event
					.setContentText(intent.getStringExtra("message") == null ? "" : intent.getStringExtra("message"))//set the event message.
					.setContentIntent(contentIntent) //set the intent that is fired when the user clicks on the notification
					.setLargeIcon(getLargeIcon(context));

			String soundFileName = intent.getStringExtra("sound_file_name");

			// With no sound file, the system default sound is used. Otherwise the file is played
			// through SoundPool, and the notification itself has no sound default.
			if(Util.isEmpty(soundFileName) == true) {
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
			else {
				playSound(context, soundFileName);
			}

			// delete all notifications before issuing notification to prevent notifications of
			// the same type from growing up
			nm.cancelAll();

			// The current time truncated to int serves as the id, so each notification gets a new
			// id.
			long when = System.currentTimeMillis();

			// issuing notification
			nm.notify((int) when, builder.build());
		}

	}

	/**
	 * large icon shown in the notification list
	 *
	 * @param context app context
	 * @return notification large icon bitmap
	 */
	private Bitmap getLargeIcon(Context context) {

		int res = context.getResources().getIdentifier("notification_list_icon", "drawable", context.getPackageName());
		// Falls back to the "app_icon" drawable when "notification_list_icon" is absent, since
		// getIdentifier returns 0 for a missing resource.
		if(res == 0) {
			res = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
		}

		return BitmapFactory.decodeResource(context.getResources(), res);

	}

	private void playSound(Context context, String soundFilePath) {

		// Sound plays only in normal ringer mode; silent and vibrate modes skip it.
		if(isPossibleToPlaySound(context) == false) {
			return;
		}

		if(Util.isEmpty(soundFilePath) == true) {
			return;
		}

		int soundFileResourceID = getSoundResourceID(context, soundFilePath);
		// getIdentifier returns 0 when the resource does not exist
		if(soundFileResourceID != -1 && soundFileResourceID != 0) {

			// play must wait for loading to finish, which is why playback is started from the load
			// listener.
			SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

			pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
				}
			});


			pool.load(context, soundFileResourceID, 1);

		}


	}

	/**
	 * get the raw resource id of the sound file (".mp3" is stripped)
	 */
	private int getSoundResourceID(Context context, String soundFilePath) {

		// -1 is returned only if getIdentifier throws. 0 means the resource was not found.
		int id = -1;

		String trimSoundFilePath = soundFilePath;
		// Raw resources are looked up without an extension: "bell.mp3" becomes "bell". Every
		// ".mp3" occurrence is removed.
		if(soundFilePath.indexOf(".mp3") != -1) {
			trimSoundFilePath = soundFilePath.replace(".mp3", "");
		}

		try {
			id = context.getResources().getIdentifier(trimSoundFilePath, "raw", context.getPackageName());
		}
		catch (Exception e) {

		}

		return id;

	}

	/**
	 * evaluate sound can be played
	 * @param context UnityPlayerActivity.getApplicationContext()
	 * @return [true] sound can be played [false] sound can't be played
     */
	private boolean isPossibleToPlaySound(Context context) {

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			return true;
		}

		return false;

	}

}
