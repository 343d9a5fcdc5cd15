/*
 * Exposes static entry points for Google Play Games sign-in, achievements and leaderboards, and
 * reports results back to a named listener object as string messages. Sign-in starts an activity
 * for result; the plugin callback installed by setGamecenterListenerGameObject handles the
 * returned intent, fetches the current player ID, then exchanges the account's server auth code
 * for a Firebase credential before sending OnSignIn. All state is static and shared: the lazily
 * built sign-in client and FirebaseAuth, the last account and the player ID. Achievement and
 * leaderboard calls use Google Sign-In's last signed-in account and do nothing, or send an error
 * message, when none exists. Errors reach the listener as a numeric code and text joined by a
 * separator.
 */
package jp.jalbevia.common.android.plugin.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PlayGamesAuthProvider;

import jp.jalbevia.common.android.plugin.BasePlugin;
import jp.jalbevia.common.android.plugin.PluginCallback;
import jp.jalbevia.common.android.util.LogUtil;
import jp.jalbevia.common.android.util.ResourceUtil;
import jp.jalbevia.common.android.util.pref.PreferencesUtil;

public class GamecenterPlugin extends BasePlugin {
    private static String sListenerGameObjectName; // ゲームセンター関連のコールバックを受け取るUnity側のゲームオブジェクトの名前
    /**
     * Single callback for the process; created once by initPluginCallback and registered with the
     * activity there.
     */
    private static PluginCallback sCallback;
    /**
     * Set only when the sign-in result handler fetches the current player; stays null until then,
     * even if a cached account already makes isSignedIn true.
     */
    private static String sPlayerId;

    private static final String TAG = GamecenterPlugin.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult; only RC_SIGN_IN is claimed by the plugin
     * callback's onIsActivityResult, so results from the achievement and leaderboard screens are
     * not handled here.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;
    /**
     * Built lazily by initGoogleSignInClient together with sAuth, so sAuth stays null until a
     * sign-in client has been requested.
     */
    private static GoogleSignInClient sGoogleSignInClient;
    private static FirebaseAuth sAuth;
    /**
     * Account from the last handled sign-in result; used to build the players client and to supply
     * the server auth code for Firebase.
     */
    private static GoogleSignInAccount sGoogleSignInAccount;

    /**
     * 受けとるコールバックの設置
     *
     * @param gameObjectName コールバックを受け取るゲームオブジェクト名
     */
    public static void setGamecenterListenerGameObject(String gameObjectName) {
        sListenerGameObjectName = gameObjectName;
        // The sign-in result handler is installed only through this call, so it has to run before
        // signInGamecenter for the returned account to be processed.
        initPluginCallback();
    }

    /**
     * サインインの呼び出し
     */
    public static void signInGamecenter() {
        // Building the client here also creates sAuth, which the later Firebase step uses.
        GoogleSignInClient signInClient = getGamecenterGoogleSignInClient();
        Intent intent = signInClient.getSignInIntent();
        // The chosen account comes back later through the plugin callback's onActivityResult under
        // RC_SIGN_IN.
        getActivity().startActivityForResult(intent, RC_SIGN_IN);
    }

    /**
     * サインアウトの呼び出し
     */
    public static void signOutGamecenter() {
        // サインインしていなかった場合はなにもしない
        if (!isSignedIn()) {
            return;
        }

        // Fetching the client here also makes sure sAuth exists before sAuth.signOut() below.
        GoogleSignInClient signInClient = getGamecenterGoogleSignInClient();
        signInClient
                .signOut()
                .addOnCompleteListener(
                        getActivity(),
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // Runs on completion whether or not the Google sign-out succeeded;
                                // the listener is bound to the activity, so it is dropped if the
                                // activity stops first.
                                sendSignOutMessage();
                            }
                        });

        // Firebase sign-out happens right away, without waiting for the Google sign-out task to
        // finish.
        sAuth.signOut();
    }

    /**
     * サインイン中かどうかの検査
     *
     * @return true:サインイン中 / false:サインアウト中
     */
    public static boolean isSignedIn() {
        // Reads Google Sign-In's cached account, which can exist from an earlier session before
        // this process has run the sign-in flow.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
        return account != null;
    }

    /**
     * ゲームセンターの自分自身のプレイヤーIDを取得
     *
     * @return ゲームセンターの自分自身のプレイヤーID
     */
    public static String getGamecenterPlayerID() {
        String id = "";
        // Signed out gives ""; signed in gives sPlayerId, which is still null if no sign-in result
        // has been handled in this process.
        if (isSignedIn()) {
            id = sPlayerId;
        }
        return id;
    }

    // ================================ 実績関係 ================================

    /**
     * 実績解除
     *
     * @param achievementID 実績アイテムの識別ID
     */
    public static void unlockAchievement(String achievementID) {
        if (isSignedIn()) {
            // Fire-and-forget: the returned task is not observed, and calls made while signed out
            // are dropped without any message.
            getAchievementsClient().unlock(achievementID);
        }
    }


    /**
     * 実績解除の進捗を進ませる
     *
     * @param achievementID 実績アイテムの識別ID
     * @param numSteps      進める進捗
     */
    public static void incrementAchievement(String achievementID, int numSteps) {
        if (isSignedIn()) {
            // numSteps is passed through unchanged; as with unlock, nothing is reported back and
            // signed-out calls are dropped.
            getAchievementsClient().increment(achievementID, numSteps);
        }
    }

    /**
     * 実績一覧の表示
     */
    public static void showAchivements() {
        if (isSignedIn()) {
            getAchievementsClient().getAchievementsIntent()
                    .addOnSuccessListener(
                            new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    // The screen's result comes back under RC_ACHIEVEMENT_UI,
                                    // which the plugin callback does not claim.
                                    getActivity().startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                                }
                            });
        } else {
            // Reaches the listener as "1001##TF##" followed by the text; no dialog is shown on
            // this path.
            sendErrorMessage(1001, "You mast request show achivements after sign-in.");
        }
    }

    /**
     * 実績クライアントの取得
     */
    private static AchievementsClient getAchievementsClient() {
        // Uses Google Sign-In's cached account, which is there also after a restart, before the
        // sign-in flow runs again. Returns null when signed out.
        return isSignedIn() ? Games.getAchievementsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity())) : null;
    }

    // ================================ リーダーボード関係 ================================

    /**
     * リーダーボードへのスコア送信
     */
    public static void submitScore(String leaderboardID, long score) {
        if (isSignedIn()) {
            // Skipped without a message when signed out; the submit task's result is not observed.
            getLeaderboardsClient().submitScore(leaderboardID, score);
        }
    }

    /**
     * リーダーボードの画面の表示
     */
    public static void showLeaderBoards(String leaderboardID) {
        if (isSignedIn()) {
            // Opens the screen for the one given leaderboard ID; a failed intent task reports
            // nothing, because only a success listener is attached.
            getLeaderboardsClient().getLeaderboardIntent(leaderboardID)
                    .addOnSuccessListener(
                            new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    getActivity().startActivityForResult(intent, RC_LEADERBOARD_UI);
                                }
                            });
        } else {
            sendErrorMessage(1002, "You mast request show leaderboards after sign-in.");
            // Besides the 1002 message, shows the dialog returned by
            // BaseGameUtils.makeSimpleDialog with a Japanese prompt to log in.
            BaseGameUtils.makeSimpleDialog(getActivity(), "リーダーボードを表示するにはログインしてください。").show();
        }
    }

    /**
     * リーダーボードクライアント取得
     */
    private static LeaderboardsClient getLeaderboardsClient() {
        return isSignedIn() ? Games.getLeaderboardsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity())) : null;
    }

    /**
     * 保存されている招待データの取得
     */
    public static String getInvitationData() {
        // Returns "" when nothing has been stored under this key.
        return PreferencesUtil.loadPreferences("invitaionDataKey", "");
    }

    // ================================ ローカルヘルパー関数 ================================
    /**
     * PluginCallbackの初期化
     */
    private static void initPluginCallback() {
        // Keeps a single callback for the process; later calls to setGamecenterListenerGameObject
        // only change sListenerGameObjectName.
        if (sCallback != null) {
            return;
        }

        sCallback =
                new PluginCallback() {
                    @Override
                    public int onGetPluginCode() {
                        return 2;
                    }

                    @Override
                    public boolean onIsActivityResult(int requestCode, int resultCode, Intent data) {
                        // Only the sign-in request code is claimed by this callback.
                        if (requestCode == RC_SIGN_IN) {
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // The switch does not look at requestCode; every result it receives is
                        // treated as a sign-in result.
                        switch (resultCode) {
                            case Activity.RESULT_OK:
                                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                                try {
                                    // getResult throws ApiException when the intent carries a
                                    // failed sign-in, which the catch below reports with code
                                    // 1000.
                                    sGoogleSignInAccount = task.getResult(ApiException.class);
                                    PlayersClient playersClient = Games.getPlayersClient(getActivity(), sGoogleSignInAccount);
                                    playersClient
                                            .getCurrentPlayer()
                                            .addOnSuccessListener(
                                                    new OnSuccessListener<Player>() {
                                                        @Override
                                                        public void onSuccess(Player player) {
                                                            // The ID is stored before the Firebase step starts,
                                                            // so the OnSignIn message sent after Firebase
                                                            // succeeds carries it.
                                                            sPlayerId = player.getPlayerId();
                                                            firebaseAuthWithPlayGames(sGoogleSignInAccount);
                                                        }
                                                    })
                                            .addOnFailureListener(
                                                    new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(@NonNull Exception e) {
                                                            // When the player lookup fails the Firebase step
                                                            // never runs, so no OnSignIn is sent.
                                                            sendErrorMessage(1000, "There was a problem getting the player id!");
                                                        }
                                                    });
                                } catch (ApiException apiException) {
                                    sendErrorMessage(1000, "Sign in failed.");
                                }
                                break;
                            case Activity.RESULT_CANCELED:
                                // Example message sent to the listener: "1003##TF##User
                                // canceled.".
                                sendErrorMessage(1003, "User canceled.");
                                break;
                            default:
                                // Any result code other than OK or CANCELED is reported with the
                                // generic code 1000.
                                sendErrorMessage(1000, "There was an issue with sign in.  Please try again later.");
                                break;
                        }
                    }

                    public boolean onIsNewIntent(Intent intent) {
                        return false;
                    }

                    @Override
                    public void onNewIntent(Intent intent) {
                    }
                };
        // Registered once, with the activity returned by getActivity() at the first call.
        getActivity().setPluginCallback(sCallback);
    }

    /**
     * サインインクライアントの取得
     * 作成してなければ作成から
     *
     * @return GoogleSignInClient
     */
    private static GoogleSignInClient getGamecenterGoogleSignInClient() {
        if (sGoogleSignInClient == null) {
            initGoogleSignInClient();
        }
        return sGoogleSignInClient;
    }

    /**
     * GoogleSignInClientの作成
     */
    private static void initGoogleSignInClient() {
        if (sGoogleSignInClient != null) {
            //  すでに作成済みの場合なにもしない
            return;
        }

        String webClientIdString = ResourceUtil.getString("default_web_client_id");
        // Games default sign-in plus a request for a server auth code for the web client ID; that
        // code is what firebaseAuthWithPlayGames turns into a PlayGamesAuthProvider credential.
        GoogleSignInOptions signOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestServerAuthCode(webClientIdString).build();
        sGoogleSignInClient = GoogleSignIn.getClient(getActivity(), signOption);
        // sAuth is assigned only here, so any path that uses it must first go through
        // getGamecenterGoogleSignInClient.
        sAuth = FirebaseAuth.getInstance();
    }

    /**
     * ProviderのサインインからFirebaseのサインインの呼び出し
     *
     * @param acct GoogleSignInAccount
     */
    private static void firebaseAuthWithPlayGames(GoogleSignInAccount acct) {
        LogUtil.d(TAG, "firebaseAuthWithPlayGames:" + acct.getId());

        AuthCredential credential =
                PlayGamesAuthProvider.getCredential(acct.getServerAuthCode());
        sAuth
                .signInWithCredential(credential)
                .addOnCompleteListener(
                        getActivity(),
                        new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    sAuth.getCurrentUser();
                                    // The ID is read through getGamecenterPlayerID, so it comes
                                    // out as "" if the cached account is gone by the time Firebase
                                    // completes.
                                    sendSignInMessage(getGamecenterPlayerID());
                                } else {
                                    // Reported with code 1000 even though the Google sign-in
                                    // itself succeeded.
                                    sendErrorMessage(1000, "Authentication failed.");
                                }
                            }
                        });
    }

    private static void sendSignInMessage(String playerID) {
        sendGamecenterMessage("OnSignIn", playerID);
    }

    private static void sendSignOutMessage() {
        sendGamecenterMessage("OnSignOut", "sign out");
    }

    private static void sendErrorMessage(int errorCode, String errorMessage) {
        // Code and text joined by "##TF##": sendErrorMessage(1002, "x") sends "1002##TF##x" to the
        // OnErrorGamecenter handler.
        sendGamecenterMessage("OnErrorGamecenter", "" + errorCode + "##TF##" + errorMessage);
    }

    private static void sendGamecenterMessage(String unityHandlerName, String message) {
        // Targets the object name stored by setGamecenterListenerGameObject; if that was never
        // called the name passed is null.
        sendMessage(sListenerGameObjectName, unityHandlerName, message);
    }
}
