/*
 * Turns the referrer string carried by a received broadcast into key/value pairs and hands the
 * resulting map to every registered observer, kept in a static list shared by all receiver
 * instances.
 */
package jp.jalbevia.common.android.plugin.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.jalbevia.common.android.util.LogUtil;

public final class ReferrerReceiver extends BroadcastReceiver {

    private static final String REFERRER_KEY = "referrer";

    public interface onReceiveNotification {
        void onReceived(@NonNull HashMap<String,Object> params);
    }

    static private void onReceiveNotification(@NonNull HashMap<String,Object> params){
        for ( onReceiveNotification obs : observer ) {
            obs.onReceived(params);
        }
    }

    /**
     * The copy-on-write list lets observers be added or removed while a notification loop is still
     * iterating.
     */
    private static List<onReceiveNotification> observer = new CopyOnWriteArrayList<>();

    public static void addObserver(onReceiveNotification notify) {
        observer.add(notify);
    }

    public static void removeObserver(onReceiveNotification notify) {
        observer.remove(notify);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(REFERRER_KEY);
        parser(referrer);
    }

    /**
     * A null referrer makes split throw, which is caught and logged, so observers still get an
     * empty map.
     */
    private void parser( @NonNull String ref ) {

        HashMap<String, Object> valuesMap = new HashMap<>();
        try {
            String[] params = ref.split("&");
            for (String s : params) {
                // For "a=1&b&c=x=y" the map is {a=1, c=x}: parts without a value are dropped, and
                // text after a second '=' is lost.
                String[] kv = s.split("=");
                if (kv.length > 1) valuesMap.put(kv[0], kv[1]);
            }
        }catch (Exception e){
            LogUtil.e("Referrer parser:" ,""+e);
        }
        onReceiveNotification(valuesMap);
    }
}
