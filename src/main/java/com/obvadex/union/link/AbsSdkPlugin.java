/*
 * Holds the per-game state every channel plug-in needs, while subclasses make the channel calls.
 * The lifecycle hooks feed a list of live activities and the current one, and the game's
 * OnSdkListener is kept for results. A subclass login passes the channel account to tokenVerify,
 * which posts a form to the verify URL in the app's meta-data and parses the JSON answer into
 * TokenVerifyResponse; createUsdkUserInfo and the notify methods hand the result on. Call
 * setSdkListener before login or pay, and onCreate and onResume before anything that needs the
 * current activity.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnSdkListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.resource.ResourceLookup;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 渠道插件的基类：游戏把生命周期交给它，渠道登录后由它向联运服务器校验 token，结果经 OnSdkListener 回调游戏
 */
public abstract class AbsSdkPlugin {
    /**
     * 应用 meta-data 中联运 token 校验地址的键
     */
    public static final String VERIFY_URL_KEY = "EGAME_VERIFY_URL";

    protected Context mContext;
    private OnSdkListener sdkListener;
    private UserInfo currentUser;
    /**
     * volatile, so a read on another thread sees the latest write made by onCreate, onResume or
     * onDestroy.
     */
    private volatile Activity currentActivity;
    /**
     * The game's activities that are created and not yet destroyed, finished by finishAllActivitys.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public AbsSdkPlugin(Context context) {
        mContext = context;
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onEnterGame(RoleInfo roleInfo);

    public abstract void onRoleInfoChange(RoleInfo roleInfo);

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener exitListener);

    public void onCreate(Activity activity) {
        // Each call adds an entry, so an activity passed to onCreate twice stays listed until
        // onDestroy has been called twice for it.
        activities.add(activity);
        currentActivity = activity;
    }

    public void onResume(Activity activity) {
        currentActivity = activity;
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        activities.remove(activity);
        // The current activity is cleared only when the destroyed one is current; after that
        // getCurrentActivity is null until the next onCreate or onResume.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * The notify methods drop results that come while no listener is set, so set it before login
     * or pay.
     */
    public void setSdkListener(OnSdkListener listener) {
        sdkListener = listener;
    }

    protected Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Finishes every listed activity in creation order and empties the list, so an activity
     * already passed to onDestroy is not finished and a second call does nothing.
     */
    protected void finishAllActivitys() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public static int getResId(String resName, String resType, Context context) {
        return ResourceLookup.getResId(resName, resType, context);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even on the main thread, so the runnable runs after the current
        // main-thread message and never inline.
        runOnUiThreadDelayed(runnable, 0);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // A new Handler bound to the main looper is made on each call, so this works from any
        // thread.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    protected static void killProcess() {
        Process.killProcess(Process.myPid());
    }

    /**
     * 以新任务重新打开应用的启动页，然后结束本进程
     */
    protected static void restartApp(Context context) {
        // getLaunchIntentForPackage gives null when the package has no activity with the MAIN
        // action and LAUNCHER category, so the app must declare one.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is required when the context is not an Activity, for example the application;
        // CLEAR_TASK drops the old task's activities so the launch page starts alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // The process is killed right after the start request, without finishing the listed
        // activities first.
        killProcess();
    }

    /**
     * 渠道账号在本应用内唯一的用户 id
     */
    protected String createUniqueKey(String accountId) {
        // Example: package com.game and account 42 give com.game_42.
        return mContext.getPackageName() + "_" + accountId;
    }

    protected void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
        return new UserInfo(resp.getUserId(), resp.getToken());
    }

    /**
     * 把 userid 和 params 以表单 POST 到联运校验地址；服务器未答 200 或答空时返回 null
     */
    protected TokenVerifyResponse tokenVerify(Activity activity, String userid, Hashtable<String, Object> params)
            throws Exception {
        StringBuilder form = new StringBuilder("userid=").append(URLEncoder.encode(userid, "UTF-8"));
        // userid always comes first, then the extra fields in Hashtable order, which is
        // unspecified; values go through String.valueOf. Example: userid "a b" with sign=x gives
        // userid=a+b&sign=x, because URLEncoder turns a space into a plus sign.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            form.append('&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        String url = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString(VERIFY_URL_KEY);
        // Blocking network I/O in which connect and read each wait up to 10 seconds, and Android
        // refuses network calls on the main thread, so callers run this on a worker thread.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Connection failures and timeouts throw rather than return null; a 404 from a server
            // with no handler returns null here.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; the whole body is
            // buffered in memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            String text = body.toString("UTF-8").trim();
            // A body that is not JSON makes JSONObject throw JSONException to the caller.
            return text.isEmpty() ? null : new TokenVerifyResponse(new JSONObject(text));
        } finally {
            // disconnect runs on every path, including the early null return and exceptions.
            conn.disconnect();
        }
    }

    /**
     * Each notify method calls the listener on the caller's thread.
     */
    protected void notifyLoginSuccess(UserInfo user) {
        if (sdkListener != null) {
            sdkListener.onLoginSuccess(user);
        }
    }

    protected void notifyLoginFailed(String msg) {
        if (sdkListener != null) {
            sdkListener.onLoginFailed(msg);
        }
    }

    protected void notifyPaySuccess() {
        if (sdkListener != null) {
            sdkListener.onPaySuccess();
        }
    }

    protected void notifyPayFailed(String msg) {
        if (sdkListener != null) {
            sdkListener.onPayFailed(msg);
        }
    }

    /**
     * 联运服务器的校验结果：{"success":..., "msg":..., "userid":..., "token":...}
     */
    public static class TokenVerifyResponse {
        private final boolean success;
        private final String respMsg;
        private final String userId;
        private final String token;

        public TokenVerifyResponse(JSONObject json) {
            // Missing keys give defaults: optBoolean gives false and optString gives an empty
            // string, so an answer with no success counts as a failure.
            success = json.optBoolean("success");
            respMsg = json.optString("msg");
            userId = json.optString("userid");
            token = json.optString("token");
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
