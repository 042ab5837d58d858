// Stand-in for the AiWu channel SDK (sign-in and billing), which cannot be had here.
package com.aiwu.sdk.admin;

import android.app.Activity;
import android.content.Intent;

import com.aiwu.sdk.httplister.LoginListener;
import com.aiwu.sdk.httplister.PayListener;
import com.aiwu.sdk.model.RoleUserInfo;

/**
 * The SDK's entry points. Login answers with the login JSON set on loginResponse; an order is
 * unpaid unless a test sets paid; what the game reports is kept so a run can see it.
 */
public class AiwuSDK {
    /** The login JSON ({"Token":..,"AccountId":..}) that the channel's login page would give. */
    public static String loginResponse;
    /** Only a test's own call sets this. */
    public static boolean paid;

    public static String appId;
    public static RoleUserInfo orderRole;
    public static RoleUserInfo reportedRole;
    public static Activity reportedActivity;
    public static Activity floatBallActivity;

    public static void init(Activity activity, String id) {
        appId = id;
    }

    public static void Login(Activity activity, LoginListener listener) {
        if (loginResponse == null) {
            listener.Failure("未登录");
        } else {
            listener.Success(200, loginResponse);
        }
    }

    public static void OrderPay(Activity activity, double money, String cpOrderId, String productName,
            String productId, String ext1, String ext2, RoleUserInfo role, PayListener listener) {
        orderRole = role;
        if (!(money > 0)) {
            listener.PayWarning("支付金额必须大于0");
        } else if (paid) {
            listener.PaySuccess(cpOrderId);
        } else {
            listener.PayFailure("未支付");
        }
    }

    public static void ReportRole(Activity activity, String roleId, String roleName, long time, int vip,
            String roleLevel, String serverId, String serverName, String arg8, String arg9, String arg10,
            String arg11) {
        RoleUserInfo role = new RoleUserInfo();
        role.setRoleId(roleId);
        role.setRoleName(roleName);
        role.setRoleLevel(roleLevel);
        role.setServerId(serverId);
        role.setServerName(serverName);
        reportedRole = role;
        reportedActivity = activity;
    }

    public static void FloatBall(Activity activity) {
        floatBallActivity = activity;
    }

    public static void FloatBallDestory() {
        floatBallActivity = null;
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
