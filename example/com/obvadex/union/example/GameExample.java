/*
 * Runs the game side of the AiWu plug-in end to end under Robolectric and prints each result
 * instead of asserting it. play starts a local TokenVerifyServer, sets the stub SDK's login
 * answer, and then drives EGameAiWuSDKPlugin in a game's order: listener, application create,
 * activity create and resume, login, role report, pay, the login bridge activity, and exit. The
 * role report is read back from the stub SDK's static fields.
 */
package com.obvadex.union.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;

import com.aiwu.sdk.admin.AiwuSDK;
import com.obvadex.union.api.OnSdkListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.impl.AiWuLoginBrigeActivity;
import com.obvadex.union.impl.EGameAiWuSDKPlugin;
import com.obvadex.union.impl.EGameAiWuSplashPlugin;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.verify.TokenVerifyServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The game's part, run under Robolectric as the Android host: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Lets the class run as a plain program. JUnitCore runs the single test, each failure's stack
     * trace is printed, and the exit status is 0 only when the run passed, so a build step can
     * check it.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(GameExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The URL comes from the same meta-data key that tokenVerify reads, so the local server
        // listens where the plug-in will post; only its port is used.
        String verifyUrl = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString(AbsSdkPlugin.VERIFY_URL_KEY);
        HttpServer server = TokenVerifyServer.start(new URL(verifyUrl).getPort());
        // What the player signs in with on the channel's login page.
        AiwuSDK.loginResponse = "{\"Token\":\"aiwu-token-1\",\"AccountId\":\"10086\"}";

        EGameAiWuSDKPlugin plugin = new EGameAiWuSDKPlugin(app);
        new EGameAiWuSplashPlugin(app);
        // Either login callback counts the latch down, so play waits for the verify round trip, at
        // most 10 seconds, before reporting the role.
        final CountDownLatch loggedIn = new CountDownLatch(1);
        plugin.setSdkListener(new OnSdkListener() {
            public void onLoginSuccess(UserInfo user) {
                System.out.println("login success: userid=" + user.getUserId() + " token=" + user.getToken());
                loggedIn.countDown();
            }

            public void onLoginFailed(String msg) {
                System.out.println("login failed: " + msg);
                loggedIn.countDown();
            }

            public void onPaySuccess() {
                System.out.println("pay success");
            }

            public void onPayFailed(String msg) {
                System.out.println("pay failed: " + msg);
            }
        });
        // onApplicationCreate comes before any activity call, and onCreate and onResume give the
        // plug-in a current activity for login and the role report.
        plugin.onApplicationCreate(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(game);
        plugin.onResume(game);

        plugin.login(game);
        loggedIn.await(10, TimeUnit.SECONDS);

        // The server name is empty, so the plug-in reports the server id in its place and the next
        // line prints "on server 12 (12)".
        RoleInfo role = new RoleInfo("12", "", "r-1001", "勇者", "8");
        plugin.onEnterGame(role);
        System.out.println("role reported: " + AiwuSDK.reportedRole.getRoleName() + " lv" + AiwuSDK.reportedRole.getRoleLevel()
                + " on server " + AiwuSDK.reportedRole.getServerId() + " (" + AiwuSDK.reportedRole.getServerName() + ")");

        // AiwuSDK.paid is left false, so the stub does not pay and the listener prints a pay
        // failure.
        plugin.pay(game, new PayInfo("{\"CpOrderId\":\"order-1\",\"ProductName\":\"60钻石\",\"ProductId\":\"gem60\",\"Ext1\":\"\",\"Money\":6}"));

        // The game starts the bridge for a result so that its setResult reaches a caller;
        // Robolectric only records the start, so the recorded intent is used to build the bridge.
        game.startActivityForResult(new Intent(game, AiWuLoginBrigeActivity.class), 1);
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        Activity bridge = Robolectric.buildActivity(AiWuLoginBrigeActivity.class, started).setup().get();
        ViewGroup content = bridge.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        // The bridge finishes 3000 ms after the click, so the paused main looper is moved on by
        // that much before the result is read; the extras are the Token and AccountId of
        // loginResponse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent result = shadowOf(bridge).getResultIntent();
        System.out.println("login bridge: result code " + shadowOf(bridge).getResultCode() + " token="
                + result.getStringExtra("token") + " userid=" + result.getStringExtra("userid"));

        // ShadowProcess records killProcess instead of ending the JVM, so the next line can still
        // print and the server can be stopped.
        plugin.exit(game, role, null);
        System.out.println("exit: game finished=" + game.isFinishing() + ", process killed="
                + ShadowProcess.wasKilled(Process.myPid()));
        server.stop(0);
    }
}
