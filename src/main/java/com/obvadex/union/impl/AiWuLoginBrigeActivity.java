/*
 * Shows a full-screen page with one centered button, starts the Aiwu SDK login as soon as the page
 * is created, and returns the login token and account id to the starting activity as a result. The
 * login callback sets a flag that the click handler reads, so the button does nothing until login
 * succeeds. After that, the first click shows a progress dialog and closes the page three seconds
 * later. Activity results go to the SDK, and the back key starts the SDK logout instead of closing
 * the page.
 */
package com.obvadex.union.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.aiwu.sdk.admin.AiwuSDK;
import com.aiwu.sdk.httplister.LoginListener;
import com.aiwu.sdk.presenter.LoginPresenter;
import com.obvadex.union.link.AbsSdkPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class AiWuLoginBrigeActivity extends Activity {
	/**
	 * Set only in the login success callback, after the result intent has been stored, so a click
	 * that gets past this flag always has a result to deliver.
	 */
	private boolean isLogined;
	/**
	 * Becomes true on the first accepted click so that the delayed finish is scheduled only once;
	 * any later click disables the button.
	 */
	private boolean isOnClicked;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The background drawable is looked up by name at runtime, so it must exist in the host
		// app's resources.
		getWindow().setBackgroundDrawableResource(AbsSdkPlugin.getResId("game_bg", "drawable", this));

		LinearLayout main = new LinearLayout(this);
		LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		main.setGravity(Gravity.CENTER);
		final Button btnLogin = new Button(this);
		btnLogin.setText("进入游戏");
		btnLogin.setTextSize(20);
		btnLogin.setBackgroundResource(AbsSdkPlugin.getResId("eg_btn_login", "drawable",
				this));
		btnLogin.setWidth(150);
		btnLogin.setHeight(50);
		LinearLayout.LayoutParams linerParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linerParam.gravity = Gravity.CENTER;
		main.addView(btnLogin, linerParam);
		setContentView(main, mainParam);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 点击窗口外部时不关闭
			setFinishOnTouchOutside(false);
		}
		// 调用爱吾sdk登录
		doSDKLogin(this);
		final ProgressDialog dialog = new ProgressDialog(this);
		
		 dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         dialog.setTitle("正在连接服务器，请稍候...");
         dialog.setCancelable(false);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLogined) {
					// The dialog is not cancelable, so it stays on screen until the scheduled
					// runnable cancels it.
					dialog.show();
					if(isOnClicked){
						btnLogin.setClickable(false);
					}else{
						isOnClicked=true;
						// finish() is deferred by 3000 ms; finishing is what delivers the result
						// that setResult stored earlier.
						AbsSdkPlugin.runOnUiThreadDelayed(new Runnable() {
							
							@Override
							public void run() {
								dialog.cancel();
								finish();
							}
						}, 3000);
					}

				}
			}
		});

	}

	/**
	 * 调用爱吾sdk登录，成功后把token和userid作为结果返回
	 */
	private void doSDKLogin(final Activity activity) {
		AiwuSDK.Login(activity, new LoginListener() {

			@Override
			public void Success(int respone_code, String respone_data) {
				Log.i("egsdk", "登录成功：" + respone_data);
				try {
					JSONObject jsonObject = new JSONObject(respone_data);
					// getString throws JSONException when a key is missing; that case only prints
					// the stack trace, so isLogined stays false and the button never responds.
					String token = jsonObject.getString("Token");
					String userid = jsonObject.getString("AccountId");
					Intent intent = new Intent();
					intent.setPackage(getPackageName());
					intent.putExtra("token", token);
					intent.putExtra("userid", userid);
					// The starting activity receives result code 3 with "token" and "userid"
					// extras, but only once this activity finishes.
					setResult(3, intent);
					isLogined=true;
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void Error(Exception ce) {
				// Error and Failure only log, which leaves isLogined false.
				Log.i("egsdk", "Error-->" + ce.toString());
			}

			@Override
			public void Failure(String respone_data) {
				Log.i("egsdk", "Failure-->" + respone_data);
			}
		});
	}

	/**
	 * 将activity结果转交爱吾sdk处理
	 */
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// The SDK sees the result before the base class does.
		AiwuSDK.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 返回键交由爱吾sdk处理退出游戏
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			LoginPresenter.getInstance().Logout(this, "退出游戏", "", "");
			// Returning true consumes the back key, so the default back behavior never closes this
			// page.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
