/*
 * Test helper that resets the plugins' static state, optionally registers a billing binder with
 * Robolectric for the Play Store bind intent, and builds a GameActivity through its full startup.
 * Unity messages are read back from the Robolectric log under the tag Unity, so tests compare
 * plain lists of strings. answerScreens builds each screen the activity started for a result and
 * passes that screen's result back to the activity. idle runs posted main-thread work, such as the
 * service connection. Tests call start first, then idle or answerScreens after each step that
 * posts work.
 */
package jp.jalbevia.common.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import jp.jalbevia.common.android.activity.GameActivity;

/**
 * Plays the parts of Unity and Android around GameActivity for tests and UnityHostExample.
 */
public final class UnityHost {
	/**
	 * Must match the action and package BillingHelper binds with, or Robolectric does not hand the
	 * registered binder to the connection.
	 */
	public static final Intent BILLING_INTENT =
			new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");

	/**
	 * Classes whose static non-final fields are reset before each start, so a run does not see
	 * singletons or flags left by an earlier start.
	 */
	private static final String[] PLUGINS = {
			"jp.jalbevia.common.android.plugin.billing.BillingPlugin",
			"jp.jalbevia.common.android.plugin.billing.BillingManager",
			"jp.jalbevia.common.android.plugin.gamecenter.GamecenterPlugin",
			"jp.jalbevia.common.android.plugin.localpush.LocalPushNotificationPlugin",
			"jp.jalbevia.common.android.plugin.localpush.data.ListenerData"};

	private UnityHost() {}

	/** Starts GameActivity with the stand-in billing service installed. */
	public static GameActivity start() {
		return start(new BillingServiceStandIn(RuntimeEnvironment.getApplication()));
	}

	/** Starts GameActivity as a new process would, with billingService (or none) behind bindService. */
	public static GameActivity start(IBinder billingService) {
		// A test that calls start twice runs in the same loaded classes, so without this reset
		// their statics would carry over.
		for (String name : PLUGINS) {
			resetStatics(name);
		}
		// Clearing the log makes messages() return only what was logged since this start.
		ShadowLog.clear();
		Application app = RuntimeEnvironment.getApplication();
		// With null, no binder is registered, so no billing service reaches the activity.
		if (billingService != null) {
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BILLING_INTENT,
					new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()), billingService);
		}
		// setup runs create, start, post-create, resume and visible, so the activity is returned
		// fully resumed.
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Runs the work posted to the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every Unity message so far, as "gameObject.handler(message)". */
	public static List<String> messages() {
		return logs("Unity");
	}

	/** Every message logged so far under tag. */
	public static List<String> logs(String tag) {
		List<String> result = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			result.add(item.msg);
		}
		return result;
	}

	/**
	 * As Android does: opens each screen that the activity started for a result and hands the
	 * screen's answer back to the activity.
	 */
	public static void answerScreens(GameActivity activity) {
		ShadowActivity shadow = shadowOf(activity);
		// The shadow keeps only the latest intent-sender request, so it is compared with the last
		// one answered to avoid answering it twice.
		ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
		if (request != null && request != lastSenderRequest) {
			lastSenderRequest = request;
			answer(activity, ((RoboIntentSender) request.intentSender).intent, request.requestCode);
		}
		ShadowActivity.IntentForResult started;
		// Drains the queue of activities started for a result, answering each one in order.
		while ((started = shadow.getNextStartedActivityForResult()) != null) {
			answer(activity, started.intent, started.requestCode);
		}
		// Work posted while handling the answers runs here, so messages() includes its output
		// afterwards.
		idle();
	}

	/**
	 * Kept between starts; a new activity's request is a different object, so it is still
	 * answered.
	 */
	private static ShadowActivity.IntentSenderRequest lastSenderRequest;

	private static void answer(GameActivity activity, Intent intent, int requestCode) {
		Class<? extends Activity> screen;
		try {
			// The screen class comes from the intent's component, and an intent without a
			// component also throws inside the try.
			screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (Exception e) {
			return; // a screen that no stand-in shows
		}
		// Only create runs, so a screen must set its result in onCreate for the answer to carry
		// it.
		Activity shown = Robolectric.buildActivity(screen, intent).create().get();
		ShadowActivity answer = shadowOf(shown);
		// The original request code is passed back so the plugin that started the screen can claim
		// the result.
		shadowOf(activity).callOnActivityResult(requestCode, answer.getResultCode(), answer.getResultIntent());
	}

	private static void resetStatics(String className) {
		try {
			for (Field field : Class.forName(className).getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
					field.setAccessible(true);
					// Booleans become false and all other fields null. A static int or long field
					// in a listed class would make set throw, since null cannot be unboxed.
					field.set(null, field.getType() == boolean.class ? (Object) false : null);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
