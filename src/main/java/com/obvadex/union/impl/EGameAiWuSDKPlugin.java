/*
 * Connects the Aiwu SDK to the plugin base class: onCreate initializes the SDK, and login and
 * payment run through SDK calls whose results are reported through the base class's notify
 * methods. A successful SDK login is not reported directly; a background thread first checks its
 * token and account id through tokenVerify, and only a successful response becomes the current
 * user. onEnterGame and onRoleInfoChange cache role and server details in fields, which are used
 * both to report the role and to fill the role info sent with a payment. Lifecycle events and
 * activity results are forwarded to the SDK. exit runs the SDK logout, whose listener, registered
 * during init, either ends the process or restarts the app.
 */
package com.obvadex.union.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.aiwu.sdk.admin.AiwuSDK;
import com.aiwu.sdk.httplister.LoginListener;
import com.aiwu.sdk.httplister.LogoutListener;
import com.aiwu.sdk.httplister.PayListener;
import com.aiwu.sdk.model.RoleUserInfo;
import com.aiwu.sdk.presenter.LoginPresenter;
import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对接爱吾SDK的渠道插件
 */
public class EGameAiWuSDKPlugin extends AbsSdkPlugin {

    /**
     * Set as the last step of doSDKInit, so when exit() sees true, the logout listener is already
     * registered.
     */
    private boolean isInited;
    /**
     * Role and server details start as empty strings; a payment made before any role report sends
     * them empty.
     */
    private String serverId = "";
    private String roleLevel = "";
    private String roleId = "";
    private String roleName = "";
    private String serverName = "";
    public EGameAiWuSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The permission request comes before SDK initialization on every onCreate call.
        requestAllPower(activity);
        doSDKInit(activity);
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void login(final Activity activity) {
        AiwuSDK.Login(activity, new LoginListener() {

            @Override
            public void Success(int respone_code, String respone_data) {
                Log.i("egsdk", "登录成功：" + respone_data);
                try {
                    JSONObject jsonObject = new JSONObject(respone_data);
                    String token = jsonObject.getString("Token");
                    String userid = jsonObject.getString("AccountId");
                    // The game is told about the login only after tokenCheck has verified the
                    // token.
                    tokenCheck(token, userid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void Error(Exception ce) {
                Log.i("egsdk", "Error-->" + ce.toString());
                // Error reports a fixed message, while Failure passes on the SDK's own text.
                notifyLoginFailed("登录失败..");
            }

            @Override
            public void Failure(String respone_data) {
                Log.i("egsdk", "Failure-->" + respone_data);
                notifyLoginFailed(respone_data);
            }
        });
    }

    @Override
    public void pay(final Activity activity, PayInfo payParams) {

        String serverPayData=payParams.getServerPayData();
        // A payment is attempted only when the server-side pay data is non-empty JSON text.
        if (!TextUtils.isEmpty(serverPayData)) {
            try {
            	JSONObject jsonObject=new JSONObject(serverPayData);
            	// optString turns missing keys into empty strings; optDouble without a default
            	// returns NaN when Money is missing or not numeric.
            	String cpOrderId = jsonObject.optString("CpOrderId", "");
            	String productName =jsonObject.optString("ProductName", "");
            	String productId =jsonObject.optString("ProductId", "");
            	String ext1 =jsonObject.optString("Ext1", "");
            	double money=jsonObject.optDouble("Money");
            	
            	// Role info is filled from the fields last cached by onEnterGame or
            	// onRoleInfoChange.
            	RoleUserInfo roleUserInfo = new RoleUserInfo();
                // 角色id
            	roleUserInfo.setRoleId(roleId);
                // 角色等级
            	roleUserInfo.setRoleLevel(roleLevel);
                // 角色名
            	roleUserInfo.setRoleName(roleName);
                // 服务器id
            	roleUserInfo.setServerId(serverId);
                // 服务器名
            	roleUserInfo.setServerName(serverName);
            	
            	AiwuSDK.OrderPay(activity, money, cpOrderId, productName, productId, ext1, "Ext2", roleUserInfo, new PayListener() {

					@Override
					public void PayWarning(String msg) {
						// A warning is reported as a failure with the SDK's message; PayFailure
						// below uses a fixed message.
						notifyPayFailed(msg);
					}
					
					@Override
					public void PaySuccess(String msg) {
						notifyPaySuccess();
					}
					
					@Override
					public void PayFailure(String msg) {
						notifyPayFailed("支付失败");
					}
				});
    
            } catch (Exception e) {
                // Any exception from JSON parsing or from the OrderPay call is reported as a pay
                // failure.
                e.printStackTrace();
                notifyPayFailed("支付失败.");
            }
        }
    }

    @Override
    public void onEnterGame(RoleInfo gameInfo) {
        // Each field is replaced only by a non-empty incoming value; an empty value keeps the
        // cached one.
        serverId=TextUtils.isEmpty(gameInfo.getServerId())?serverId:gameInfo.getServerId();
        roleLevel=TextUtils.isEmpty(gameInfo.getRoleLevel())?roleLevel:gameInfo.getRoleLevel();
        // roleId and serverId are updated before the name fields, so the fallbacks below use the
        // new ids.
        roleId=TextUtils.isEmpty(gameInfo.getRoleId())?roleId:gameInfo.getRoleId();
        // An empty incoming name keeps the cached name, and if that is empty too, the role id is
        // used instead. For example, roleId "1001" with empty names on the first report gives
        // roleName "1001". serverName falls back to serverId in the same way.
        roleName=TextUtils.isEmpty(gameInfo.getRoleName())?TextUtils.isEmpty(roleName)?roleId:roleName:gameInfo.getRoleName();
        serverName=TextUtils.isEmpty(gameInfo.getServerName())?TextUtils.isEmpty(serverName)?serverId:serverName:gameInfo.getServerName();
        // The role is reported with the current time in milliseconds and the values just merged.
        AiwuSDK.ReportRole(getCurrentActivity(), roleId, roleName, System.currentTimeMillis(), 0, roleLevel, serverId, serverName, "", "", "", "");
    }

    @Override
    public void onRoleInfoChange(RoleInfo gameInfo) {
        // Uses the same merge and report steps as onEnterGame.
        serverId=TextUtils.isEmpty(gameInfo.getServerId())?serverId:gameInfo.getServerId();
        roleLevel=TextUtils.isEmpty(gameInfo.getRoleLevel())?roleLevel:gameInfo.getRoleLevel();
        roleId=TextUtils.isEmpty(gameInfo.getRoleId())?roleId:gameInfo.getRoleId();
        roleName=TextUtils.isEmpty(gameInfo.getRoleName())?TextUtils.isEmpty(roleName)?roleId:roleName:gameInfo.getRoleName();
        serverName=TextUtils.isEmpty(gameInfo.getServerName())?TextUtils.isEmpty(serverName)?serverId:serverName:gameInfo.getServerName();
        AiwuSDK.ReportRole(getCurrentActivity(), roleId, roleName, System.currentTimeMillis(), 0, roleLevel, serverId, serverName, "", "", "", "");
    }

    @Override
    public void exit(Activity activity,RoleInfo roleInfo, OnExitListener exitListener) {
    	// Before initialization, exit does nothing at all.
    	if(isInited){
	        LoginPresenter.getInstance().Logout(activity, "退出游戏", "", "");
    	}
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // onPause calls the base class first; the other lifecycle forwards below call the SDK
        // first.
        AiwuSDK.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        AiwuSDK.onResume(activity);
        super.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        AiwuSDK.onDestroy(activity);
        super.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        AiwuSDK.onRestart(activity);
        super.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        AiwuSDK.onStop(activity);
        super.onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("egsdk",requestCode+","+resultCode+","+data);
        AiwuSDK.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 初始化sdk
     */
    private void doSDKInit(Activity activity) {
        Log.i("egsdk",mContext.getPackageName());
        // The SDK is initialized with the package name of the plugin's context.
        AiwuSDK.init(activity, mContext.getPackageName());
        LoginPresenter.getInstance().SetLogoutListener(new LogoutListener() {
            @Override
            public void Success(int respone_code, String respone_data) {
                // Code 200 removes the float ball, finishes every activity and kills the process.
                if (respone_code == 200) {// 退出游戏
                    AiwuSDK.FloatBallDestory();
                    finishAllActivitys();
                    killProcess();
                }
                // Code 201 removes the float ball and restarts the app through the context. Any
                // other code, and any Failure or Error, is ignored.
                if (respone_code == 201) {// 退出登录，重启应用
                    AiwuSDK.FloatBallDestory();
                    restartApp(mContext);
                }

            }

            @Override
            public void Failure(String respone_data) {

            }

            @Override
            public void Error(Exception ce) {

            }
        });
        isInited=true;
    }

    /**
     * Requests INTERNET with request code 1, but only when it is not granted and the system does
     * not ask for a rationale; the grant result is not handled in this class.
     */
    public void requestAllPower(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.INTERNET)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.INTERNET},
                        1);
            }
        }
    }

    private void tokenCheck(final String token, final String accountid) {
        // The verification runs on a new thread, and all results are reported from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The user id sent for verification is the key that createUniqueKey builds
                    // from the SDK account id.
                    String userid=createUniqueKey(accountid);
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("Token", token);
                    // The activity is read once, so the float ball appears on the activity that
                    // was current when the check started.
                    final Activity activity= getCurrentActivity();
                    TokenVerifyResponse resp = tokenVerify(activity,userid,params);
                    // A null response and an unsuccessful response both end as login failures;
                    // only the unsuccessful case carries the server's message.
                    if (resp != null){
                        if (resp.isSuccess()){
                            UserInfo ui=createUsdkUserInfo(resp);
                            setCurrentUser(ui);
                            notifyLoginSuccess(ui);
                            // Showing the float ball is posted to the UI thread because this code
                            // runs on the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AiwuSDK.FloatBall(activity);
                                }
                            });
                        }else{
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    }
                    else{
                        notifyLoginFailed("登录失败.");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    notifyLoginFailed("登录失败..");
                }
            }
        }).start();
    }
}
