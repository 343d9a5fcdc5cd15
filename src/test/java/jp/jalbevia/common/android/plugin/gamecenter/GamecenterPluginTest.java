/*
 * Checks GamecenterPlugin under Robolectric, with Google sign-in and Play Games served by the
 * SignInActivity, GoogleSignIn and Games classes of the test build. Each test starts the game
 * activity through UnityHost, calls the plugin's static methods, runs queued work with
 * UnityHost.idle() and then reads three things: the Unity messages the plugin sent, the lines
 * logged under the tag "Games", and the activities it started for a result. Sign-in succeeds when
 * the sign-in screen answers with an account; answering it by hand with an empty Intent yields the
 * error messages. The signed-in account is kept in SharedPreferences, which is why a later
 * activity start can still reach Play Games without signing in again.
 */
package jp.jalbevia.common.android.plugin.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.jalbevia.common.android.UnityHost;
import jp.jalbevia.common.android.activity.GameActivity;
import jp.jalbevia.common.android.util.pref.PreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class GamecenterPluginTest {
    /**
     * The one message a completed sign-in sends: listener object "Center", callback OnSignIn, and
     * the player id the test expects for SignInActivity's single account "local-account".
     */
    private static final String SIGNED_IN = "Center.OnSignIn(player-local-account)";

    /**
     * The listener name is set first so the OnSignIn message has a target; the SIGNED_IN message
     * only appears once answerScreens has run after signInGamecenter.
     */
    private static void signIn(GameActivity activity) {
        GamecenterPlugin.setGamecenterListenerGameObject("Center");
        GamecenterPlugin.signInGamecenter();
        UnityHost.answerScreens(activity);
    }

    /**
     * Skips SignInActivity and feeds the started sign-in intent back by hand with the given result
     * code and an empty Intent. Because that Intent has no account id,
     * GoogleSignIn.getSignedInAccountFromIntent fails, so the call never signs in; the plugin's
     * reply is the last Unity message.
     */
    private static String answerSignIn(GameActivity activity, int resultCode) {
        GamecenterPlugin.signInGamecenter();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), resultCode, new Intent());
        UnityHost.idle();
        List<String> messages = UnityHost.messages();
        return messages.get(messages.size() - 1);
    }

    @Test
    public void signInSendsPlayerId() {
        GameActivity activity = UnityHost.start();
        signIn(activity);
        assertEquals(Arrays.asList(SIGNED_IN), UnityHost.messages());
        assertTrue(GamecenterPlugin.isSignedIn());
        assertEquals("player-local-account", GamecenterPlugin.getGamecenterPlayerID());
    }

    @Test
    public void signInErrors() {
        GameActivity activity = UnityHost.start();
        GamecenterPlugin.setGamecenterListenerGameObject("Center");
        // RESULT_CANCELED is reported as 1003, and RESULT_OK with no account extras as 1000. The
        // three fields of the argument are joined by "##TF##".
        assertEquals("Center.OnErrorGamecenter(1003##TF##User canceled.)", answerSignIn(activity, Activity.RESULT_CANCELED));
        assertEquals("Center.OnErrorGamecenter(1000##TF##Sign in failed.)", answerSignIn(activity, Activity.RESULT_OK));
        assertFalse(GamecenterPlugin.isSignedIn());
    }

    @Test
    public void signOut() {
        GameActivity activity = UnityHost.start();
        signIn(activity);
        // A second sign-out while already signed out must send nothing, so exactly one OnSignOut
        // message is expected.
        GamecenterPlugin.signOutGamecenter();
        UnityHost.idle();
        GamecenterPlugin.signOutGamecenter();
        UnityHost.idle();
        assertEquals(Arrays.asList(SIGNED_IN, "Center.OnSignOut(sign out)"), UnityHost.messages());
        assertFalse(GamecenterPlugin.isSignedIn());
        // After sign-out the player id is the empty string, not null.
        assertEquals("", GamecenterPlugin.getGamecenterPlayerID());
    }

    @Test
    public void achievementsAndLeaderboardsWhenSignedIn() {
        GameActivity activity = UnityHost.start();
        signIn(activity);
        GamecenterPlugin.unlockAchievement("a1");
        GamecenterPlugin.incrementAchievement("a2", 3);
        GamecenterPlugin.incrementAchievement("a2", 2);
        GamecenterPlugin.submitScore("lb1", 500);
        // increment adds to the stored count rather than replacing it, so steps 3 and then 2 log
        // "to 3" and then "to 5".
        assertEquals(Arrays.asList("unlock a1", "increment a2 to 3", "increment a2 to 5", "submitScore lb1 500"), UnityHost.logs("Games"));
        // Each idle() comes before the check because the screen is started only once queued work
        // has run; the achievements screen uses request code 9003 and the leaderboards screen
        // 9004.
        GamecenterPlugin.showAchivements();
        UnityHost.idle();
        assertEquals(9003, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        GamecenterPlugin.showLeaderBoards("lb1");
        UnityHost.idle();
        assertEquals(9004, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void achievementsAndLeaderboardsAfterRestartWithCachedAccount() {
        // The first activity signs in and SignInActivity writes the account into
        // SharedPreferences. The second start reads it back through
        // GoogleSignIn.getLastSignedInAccount, so unlock, submit and show all work with no new
        // sign-in.
        signIn(UnityHost.start());
        GameActivity activity = UnityHost.start();
        GamecenterPlugin.unlockAchievement("a1");
        GamecenterPlugin.submitScore("lb1", 500);
        assertEquals(Arrays.asList("unlock a1", "submitScore lb1 500"), UnityHost.logs("Games"));
        GamecenterPlugin.showLeaderBoards("lb1");
        UnityHost.idle();
        assertEquals(9004, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void achievementsAndLeaderboardsWhenSignedOut() {
        UnityHost.start();
        GamecenterPlugin.setGamecenterListenerGameObject("Center");
        GamecenterPlugin.unlockAchievement("a1");
        GamecenterPlugin.submitScore("lb1", 500);
        GamecenterPlugin.showAchivements();
        GamecenterPlugin.showLeaderBoards("lb1");
        // While signed out, unlock and submitScore reach no Games client and send no message. Only
        // the two show calls report errors, 1001 and 1002.
        assertEquals(new ArrayList<String>(), UnityHost.logs("Games"));
        assertEquals(Arrays.asList(
                "Center.OnErrorGamecenter(1001##TF##You mast request show achivements after sign-in.)",
                "Center.OnErrorGamecenter(1002##TF##You mast request show leaderboards after sign-in.)"), UnityHost.messages());
        // The latest dialog belongs to showLeaderBoards, the later of the two show calls, so its
        // leaderboards text is the one checked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("リーダーボードを表示するにはログインしてください。", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void getInvitationData() {
        UnityHost.start();
        assertEquals("", GamecenterPlugin.getInvitationData());
        // getInvitationData reads the key "invitaionDataKey" from the app preferences, and gives
        // "" while the key is absent.
        PreferencesUtil.savePreferences("invitaionDataKey", "invite-1");
        assertEquals("invite-1", GamecenterPlugin.getInvitationData());
    }
}
