/*
 * Keeps each scheduled local push notification as a JSON string under its id in the
 * local_push_records preferences, so inserting an existing id replaces that record. Records come
 * back as string maps, with numbers stored as decimal strings that callers must parse. A separate
 * local_push preferences file holds the counter behind getRequestCode. Writes use apply, so reads
 * in this process see them at once while the disk write happens later.
 */
package jp.jalbevia.common.android.plugin.localpush.toolbox;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The store of scheduled local push notifications: one record per id, a JSON object in
 * SharedPreferences, and the last request code handed out.
 */
public final class Util {

	private Util() {}

	private static SharedPreferences getRecords(Context context) {
		return context.getSharedPreferences("local_push_records", Context.MODE_PRIVATE);
	}

	public static void insertPushNotificationRecord(Context context, String id, String message, String title, long interval, long triggerTime, int requestCode, String soundFileName) {
		// Numbers are stored as strings, so toMap can read every field back with getString.
		Map<String, String> r = new HashMap<>();
		r.put("id", id);
		r.put("message", message);
		r.put("title", title);
		r.put("interval", String.valueOf(interval));
		r.put("trigger_time", String.valueOf(triggerTime));
		// The request code is stored under the key response_code, and readers must use that key.
		r.put("response_code", String.valueOf(requestCode));
		r.put("sound_file_name", soundFileName);
		getRecords(context).edit().putString(id, new JSONObject(r).toString()).apply();
	}

	public static List<Map<String, String>> selectPushNotificationRecord(Context context) {
		List<Map<String, String>> records = new ArrayList<>();
		// Every entry in the file is treated as a JSON string record, and the records come back in
		// no set order.
		for (Object json : getRecords(context).getAll().values()) {
			records.add(toMap((String) json));
		}
		return records;
	}

	/**
	 * @return the record of id, or null
	 */
	public static Map<String, String> selectPushNotificationRecord(Context context, String id) {
		String json = getRecords(context).getString(id, null);
		return json == null ? null : toMap(json);
	}

	private static Map<String, String> toMap(String json) {
		try {
			JSONObject o = new JSONObject(json);
			Map<String, String> r = new HashMap<>();
			for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
				String key = keys.next();
				// A JSON null is kept as a Java null rather than the text "null".
				r.put(key, o.isNull(key) ? null : o.getString(key));
			}
			return r;
		} catch (JSONException e) {
			// A stored record that is not valid JSON fails the whole read instead of being
			// skipped.
			throw new IllegalStateException(e);
		}
	}

	public static void deletePushNotificationRecord(Context context, String id) {
		getRecords(context).edit().remove(id).apply();
	}

	/**
	 * Removes each record by its id field within one edit, so a single apply covers them all.
	 */
	public static void deletePushNotificationRecord(Context context, List<Map<String, String>> records) {
		SharedPreferences.Editor editor = getRecords(context).edit();
		for (Map<String, String> r : records) {
			editor.remove(r.get("id"));
		}
		editor.apply();
	}

	/**
	 * @return the records as a JSON array of objects
	 */
	public static String makeJSONString(List<Map<String, String>> records) {
		JSONArray array = new JSONArray();
		for (Map<String, String> r : records) {
			array.put(new JSONObject(r));
		}
		return array.toString();
	}

	/**
	 * @return a request code never handed out before, kept over restarts
	 */
	public static int getRequestCode(Context context) {
		SharedPreferences pref = context.getSharedPreferences("local_push", Context.MODE_PRIVATE);
		// The counter starts at 0, so the first code is 1 and each call adds 1; after three calls
		// the next code is 4. Past Integer.MAX_VALUE the addition wraps to a negative number.
		int requestCode = pref.getInt("request_code", 0) + 1;
		pref.edit().putInt("request_code", requestCode).apply();
		return requestCode;
	}

	public static String getLocalPushNotificationAction(Context context) {
		// Prefixed with the package name, so com.example.game gives
		// com.example.game.LOCAL_PUSH_NOTIFICATION.
		return context.getPackageName() + ".LOCAL_PUSH_NOTIFICATION";
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
