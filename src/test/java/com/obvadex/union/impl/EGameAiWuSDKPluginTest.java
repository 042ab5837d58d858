/*
 * Tests EGameAiWuSDKPlugin against the stub AiWu SDK and a local TokenVerifyServer on the port of
 * the app's verify URL. Each test starts like a game: stub statics are reset, both plug-ins are
 * made with the application, a listener turns each callback into a line in a queue, and then
 * application create runs and one activity is created and resumed. Results can come after an HTTP
 * round trip, so the tests poll them from the queue with a timeout.
 */
package com.obvadex.union.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;

import com.aiwu.sdk.admin.AiwuSDK;
import com.aiwu.sdk.presenter.LoginPresenter;
import com.obvadex.union.api.OnSdkListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.link.AbsSplashPlugin;
import com.obvadex.union.verify.TokenVerifyServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EGameAiWuSDKPluginTest {
    /**
     * Shared by all tests and started lazily in startGame. A test that stops it sets it to null,
     * so the next test starts a new one on the same port.
     */
    private static HttpServer server;

    /**
     * A thread-safe queue, because callbacks need not arrive on the test thread. A login line ends
     * with whether the token was non-empty, so the token value itself is never compared.
     */
    private final BlockingQueue<String> told = new LinkedBlockingQueue<>();
    private Application app;
    private Activity activity;
    private EGameAiWuSDKPlugin plugin;

    @AfterClass
    public static void stopVerifyServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String verifyUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString(AbsSdkPlugin.VERIFY_URL_KEY);
    }

    /** The game's start: both plug-ins made with the application context, then the first activity. */
    @Before
    public void startGame() throws Exception {
        if (server == null) {
            server = TokenVerifyServer.start(new URL(verifyUrl()).getPort());
        }
        // The stub's statics outlive a test, so each is reset here: no login answer, unpaid
        // orders, no float ball, and logout answering 200.
        AiwuSDK.loginResponse = null;
        AiwuSDK.paid = false;
        AiwuSDK.floatBallActivity = null;
        LoginPresenter.logoutCode = 200;
        LoginPresenter.logoutCount = 0;
        app = RuntimeEnvironment.getApplication();
        plugin = new EGameAiWuSDKPlugin(app);
        AbsSplashPlugin splash = new EGameAiWuSplashPlugin(app);
        plugin.setSdkListener(new OnSdkListener() {
            public void onLoginSuccess(UserInfo user) {
                told.add("login " + user.getUserId() + " " + !user.getToken().isEmpty());
            }

            public void onLoginFailed(String msg) {
                told.add("login failed " + msg);
            }

            public void onPaySuccess() {
                told.add("paid");
            }

            public void onPayFailed(String msg) {
                told.add("pay failed " + msg);
            }
        });
        plugin.onApplicationCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity);
        plugin.onResume(activity);
    }

    private String nextTold() throws InterruptedException {
        // Gives null when nothing is told within 10 seconds, and the assertion comparing it then
        // fails.
        return told.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void startAsksInternetAndInitialisesTheSdk() {
        // Starting the game asked the activity for INTERNET with request code 1, and init got the
        // package name as the app id.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.INTERNET}, request.requestedPermissions);
        assertEquals(app.getPackageName(), AiwuSDK.appId);
    }

    @Test
    public void loginVerifiesTheTokenAndShowsTheFloatBall() throws Exception {
        AiwuSDK.loginResponse = "{\"Token\":\"t-1\",\"AccountId\":\"42\"}";
        plugin.login(activity);
        // The user id is the package name, an underscore and the AccountId, as createUniqueKey
        // builds it; true means the token was not empty.
        assertEquals("login " + app.getPackageName() + "_42 true", nextTold());
        // The float ball comes from a later post to the main looper, so the paused looper is idled
        // every 10 ms for up to 500 rounds, about 5 seconds, until the stub records it.
        for (int i = 0; i < 500 && AiwuSDK.floatBallActivity == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(activity, AiwuSDK.floatBallActivity);
    }

    @Test
    public void loginFailuresReachTheGameWithTheirOwnMessages() throws Exception {
        AiwuSDK.loginResponse = "{\"Token\":\"\",\"AccountId\":\"42\"}";
        plugin.login(activity);
        assertEquals("login failed token无效", nextTold());

        AiwuSDK.loginResponse = "{\"Token\":\"t-1\",\"AccountId\":\"42\"}";
        // Stopping the server makes the connection fail, which reaches the game as 登录失败.. with two
        // dots. The address is kept so that the same port can be reused.
        InetSocketAddress address = server.getAddress();
        server.stop(0);
        // With server set to null, the next test's startGame starts a fresh server.
        server = null;
        plugin.login(activity);
        assertEquals("login failed 登录失败..", nextTold());
        // A server with no handlers answers 404, so tokenVerify returns null. That case is told as
        // 登录失败. with one dot, which keeps it apart from a failed connection.
        HttpServer answersNothing = HttpServer.create(address, 0);
        answersNothing.start();
        try {
            plugin.login(activity);
            assertEquals("login failed 登录失败.", nextTold());
        } finally {
            answersNothing.stop(0);
        }
    }

    @Test
    public void loginAnswerWithoutTokenIsOnlyLoggedAndRefusalFails() throws Exception {
        // An answer with no Token key gives no callback. So the first line told comes from the
        // second login, and the one-second poll shows that nothing else arrived.
        AiwuSDK.loginResponse = "{\"AccountId\":\"42\"}";
        plugin.login(activity);
        AiwuSDK.loginResponse = null;
        plugin.login(activity);
        assertEquals("login failed 未登录", nextTold());
        assertNull(told.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void roleReportMergesWithTheLastValuesAndFallsBackToIds() {
        // An empty server name falls back to the server id and a null role name to the role id;
        // the report goes to the current activity.
        plugin.onEnterGame(new RoleInfo("12", "", "r-7", null, "3"));
        assertEquals("12", AiwuSDK.reportedRole.getServerName());
        assertEquals("r-7", AiwuSDK.reportedRole.getRoleName());
        assertSame(activity, AiwuSDK.reportedActivity);

        // An empty server id and role id keep the last reported values, while the new name and
        // level replace the old ones.
        plugin.onRoleInfoChange(new RoleInfo("", "一区", "", "勇者", "4"));
        assertEquals("12", AiwuSDK.reportedRole.getServerId());
        assertEquals("一区", AiwuSDK.reportedRole.getServerName());
        assertEquals("4", AiwuSDK.reportedRole.getRoleLevel());
    }

    private void pay(String serverPayData) {
        plugin.pay(activity, new PayInfo(serverPayData));
    }

    @Test
    public void payOrdersWithTheStoredRoleAndReportsEachAnswer() throws Exception {
        // The role stored by onEnterGame is the one the order carries.
        plugin.onEnterGame(new RoleInfo("12", "一区", "r-7", "勇者", "3"));
        String order = "{\"CpOrderId\":\"o-1\",\"ProductName\":\"60钻\",\"ProductId\":\"p60\",\"Ext1\":\"x\",\"Money\":%s}";
        pay(String.format(order, "6"));
        // The stub answers PayFailure for an unpaid order, and the game is told 支付失败.
        assertEquals("pay failed 支付失败", nextTold());
        assertEquals("r-7", AiwuSDK.orderRole.getRoleId());
        assertEquals("一区", AiwuSDK.orderRole.getServerName());

        AiwuSDK.paid = true;
        pay(String.format(order, "6"));
        assertEquals("paid", nextTold());
        // With Money as a non-numeric string, the game gets the same text that the stub sends with
        // PayWarning.
        pay(String.format(order, "\"free\""));
        assertEquals("pay failed 支付金额必须大于0", nextTold());
        // Pay data that is not JSON is told as 支付失败. with a dot, which keeps it apart from the
        // unpaid case.
        pay("{not json");
        assertEquals("pay failed 支付失败.", nextTold());
        // Empty pay data gives no callback within 200 ms.
        pay("");
        assertNull(told.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void exitIsIgnoredBeforeInit() {
        // A plug-in that never had onApplicationCreate ignores exit, so no logout request reaches
        // the stub.
        new EGameAiWuSDKPlugin(app).exit(activity, null, null);
        assertEquals(0, LoginPresenter.logoutCount);
    }

    @Test
    public void exitWith200FinishesTheGameAndKillsTheProcess() {
        AiwuSDK.floatBallActivity = activity;
        // An activity created and then destroyed leaves the plug-in's list, so exit leaves it
        // unfinished while the game activity is finished.
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(closed);
        plugin.onDestroy(closed);
        // With logout code 200, exit hides the float ball, finishes the listed activities and
        // kills the process, which ShadowProcess only records.
        plugin.exit(activity, null, null);
        assertNull(AiwuSDK.floatBallActivity);
        assertTrue(activity.isFinishing());
        assertFalse(closed.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitWith201RestartsTheApp() {
        // getLaunchIntentForPackage needs an activity with the MAIN action and LAUNCHER category,
        // so one is registered before restartApp runs.
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Code 201 restarts instead: the launcher starts in a new task, the game activity is not
        // finished, and the process is still killed.
        LoginPresenter.logoutCode = 201;
        plugin.exit(activity, null, null);
        Intent restarted = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, restarted.getComponent());
        assertTrue((restarted.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleKeepsTheCurrentActivity() {
        // The lifecycle calls decide the current activity, which is seen here as the activity the
        // stub receives with each role report.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onPause(activity);
        plugin.onStop(activity);
        plugin.onCreate(second);
        plugin.onResume(second);
        plugin.onEnterGame(new RoleInfo("1", "", "r", "", "1"));
        assertSame(second, AiwuSDK.reportedActivity);

        // Destroying the current second activity clears it, and resuming the first makes that one
        // current again; pause, stop, restart and activity results leave it unchanged.
        plugin.onDestroy(second);
        plugin.onRestart(activity);
        plugin.onResume(activity);
        plugin.onActivityResult(activity, 9, Activity.RESULT_OK, null);
        plugin.onRoleInfoChange(new RoleInfo("1", "", "r", "", "1"));
        assertSame(activity, AiwuSDK.reportedActivity);
    }
}
