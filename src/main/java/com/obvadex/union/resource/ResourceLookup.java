/*
 * Turns resource names into integer ids at runtime with Resources.getIdentifier, searching the
 * package of the given context. The nested holder classes store their ids in static fields, which
 * are computed from appContext when each holder class is first used. The JVM initializes each
 * holder separately and only once, so setContext must run before any holder is touched. A context
 * set later never refreshes ids that were already computed. getIdentifier returns 0 for a name
 * that has no matching resource, so an id of 0 means that resource was not found.
 */
package com.obvadex.union.resource;

import android.content.Context;

/**
 * SDK 资源索引类，按资源名称和类型在运行时查找资源 ID
 */
public final class ResourceLookup {

	/**
	 * A single static context shared by all holder classes. It is read only while a holder class
	 * is being initialized.
	 */
	private static Context appContext;
	private static String defaultText = "";

	/**
	 * Must be called before the first access to IdRes, LayoutRes, StringRes or StyleRes. If
	 * appContext is still null when a holder initializes, getResId throws a NullPointerException,
	 * and the JVM then treats that holder class as unusable.
	 */
	public static void setContext(Context context) {
		appContext = context;
	}

	/**
	 * Looks up the name under the given type in the context's own package. For example,
	 * ("eg_tv_money", "id", ctx) returns the generated id for that view, or 0 if no such id
	 * exists. The lookup goes through reflection, so these holders cache the results.
	 */
	public static int getResId(String resName, String resType, Context context) {
		return context.getResources().getIdentifier(resName, resType,
				context.getPackageName());
	}

	/**
	 * View ids for the SDK's dialogs and pages, all computed together the first time any field
	 * here is read.
	 */
	public static final class IdRes {
		public static int btnPay = getResId("eg_btn_pay", "id", appContext);
		public static int commonDialogBottomBar = getResId("eg_common_dialog_bottom_bar", "id", appContext);
		public static int commonDialogBtnCancel = getResId("eg_common_dialog_btn_cancel", "id", appContext);
		public static int commonDialogBtnDivider = getResId("eg_common_dialog_btn_divider", "id", appContext);
		public static int commonDialogBtnOk = getResId("eg_common_dialog_btn_ok", "id", appContext);
		public static int commonDialogCloseImg = getResId("eg_common_dialog_close_img", "id", appContext);
		public static int commonDialogContent = getResId("eg_common_dialog_content", "id", appContext);
		public static int commonDialogTitleText = getResId("eg_common_dialog_title_text", "id", appContext);
		public static int commonDialogTitleBar = getResId("eg_common_diaog_title_bar", "id", appContext);
		public static int commonLayout = getResId("eg_common_layout", "id", appContext);
		public static int commonTitleBar = getResId("eg_common_title_bar", "id", appContext);
		public static int dialogBtnDivider= getResId("eg_dialog_btn_diver", "id", appContext);
		public static int etPassword= getResId("eg_et_password", "id", appContext);
		public static int etUsername= getResId("eg_et_username", "id", appContext);
		public static int layerBackImage = getResId("eg_layer_back_image", "id", appContext);
		public static int layerRightImage = getResId("eg_layer_right_image", "id", appContext);
		public static int layerTitleText = getResId("eg_layer_title_text", "id", appContext);
		public static int tvDialogMessage = getResId("eg_tv_dialog_message", "id", appContext);
		public static int tvMoney = getResId("eg_tv_money", "id", appContext);
		public static int tvPayIntro = getResId("eg_tv_pay_intro", "id", appContext);
		public static int tvTitle = getResId("eg_tv_title", "id", appContext);
	}

	/**
	 * Layout ids that can be passed to inflation or setContentView; each comment names the layout
	 * file the field looks up.
	 */
	public static final class LayoutRes {
		//@Layout.eg_activity_recharge
		public static int activityRecharge= getResId("eg_activity_recharge", "layout", appContext);
		//@Layout.eg_dialog_common
		public static int dialogCommon = getResId("eg_dialog_common", "layout", appContext);
		//@Layout.eg_dialog_common_bottom
		public static int dialogCommonBottom = getResId("eg_dialog_common_bottom", "layout", appContext);
		//@Layout.eg_dialog_common_text
		public static int dialogCommonText = getResId("eg_dialog_common_text", "layout", appContext);
		//@Layout.eg_dialog_common_titlebar
		public static int dialogCommonTitlebar = getResId("eg_dialog_common_titlebar", "layout", appContext);
		//@Layout.eg_dialog_login
		public static int dialogLogin = getResId("eg_dialog_login", "layout", appContext);
		//@Layout.eg_dialog_pay
		public static int dialogPay= getResId("eg_dialog_pay", "layout", appContext);
		//@Layout.eg_dialog_register
		public static int dialogRegister = getResId("eg_dialog_register", "layout", appContext);
	}

	/**
	 * String resource ids for the SDK's prompts and messages. They resolve against the context
	 * given to setContext, so host resources with the same names take the place of these entries.
	 */
	public static final class StringRes {
		public static int changeAccountSuccessAndReadyToRestart = getResId("eg_change_account_success_and_ready_to_restart", "string", appContext);
		public static int checkYourNetwork = getResId("eg_check_your_network", "string", appContext);
		public static int confirmDialogTitle= getResId("eg_comfirm_dialog_title", "string", appContext);
		public static int connectingServerAndWait = getResId("eg_connecting_server_and_wait", "string", appContext);
		public static int dialogCancel= getResId("eg_dialog_cancel", "string", appContext);
		public static int dialogEnsure= getResId("eg_dialog_ensure", "string", appContext);
		public static int exitGame = getResId("eg_exit_game", "string", appContext);
		public static int gotoLogin = getResId("eg_goto_login", "string", appContext);
		public static int gotoRegister = getResId("eg_goto_register", "string", appContext);
		public static int hasUsedHighGradeTestAccount = getResId("eg_has_used_high_grade_test_account", "string", appContext);
		public static int iWantToDownload = getResId("eg_i_want_to_download", "string", appContext);
		public static int ifSureToExitGame = getResId("eg_if_sure_to_exit_game", "string", appContext);
		public static int input_password= getResId("eg_input_password", "string", appContext);
		public static int inputPasswordRegister = getResId("eg_input_password_register", "string", appContext);
		public static int inputUsername = getResId("eg_input_username", "string", appContext);
		public static int inputUsernameRegister = getResId("eg_input_username_register", "string", appContext);
		public static int knowed = getResId("eg_knowed", "string", appContext);
		public static int login= getResId("eg_login", "string", appContext);
		public static int loginFailed = getResId("eg_login_failed", "string", appContext);
		public static int loginFailedAndTry = getResId("eg_login_failed_and_try", "string", appContext);
		public static int loginSuccess = getResId("eg_login_success", "string", appContext);
		public static int loginUnusual = getResId("eg_login_unusual", "string", appContext);
		public static int loginingAndWait = getResId("eg_logining_and_wait", "string", appContext);
		public static int messagesOfSubmit = getResId("eg_messages_of_submit", "string", appContext);
		public static int needLoginFirst = getResId("eg_need_login_first", "string", appContext);
		public static int orderCannotBeEmpty = getResId("eg_order_cannot_be_empty", "string", appContext);
		public static int orderSubmitFailedAndTry = getResId("eg_order_submit_failed_and_try", "string", appContext);
		public static int password = getResId("eg_password", "string", appContext);
		public static int payFailed = getResId("eg_pay_failed", "string", appContext);
		public static int payNeedLoginFirst = getResId("eg_pay_need_login_first", "string", appContext);
		public static int payParamsCannotBeEmpty = getResId("eg_pay_params_cannot_be_empty", "string", appContext);
		public static int paySuccess = getResId("eg_pay_success", "string", appContext);
		public static int payTitle = getResId("eg_pay_title", "string", appContext);
		public static int payWithCoin = getResId("eg_pay_with_coin", "string", appContext);
		public static int payingAndWait = getResId("eg_paying_and_wait", "string", appContext);
		public static int priceMustLargerThanZero = getResId("eg_price_must_lager_then_zero", "string", appContext);
		public static int pwdCannotBeEmpty = getResId("eg_pwd_cannot_be_empty", "string", appContext);
		public static int readyToAccelerate = getResId("eg_ready_to_accelerate", "string", appContext);
		public static int register= getResId("eg_register", "string", appContext);
		public static int registerSuccess = getResId("eg_register_success", "string", appContext);
		public static int registerUnusual = getResId("eg_register_unusual", "string", appContext);
		public static int registeringAndWait = getResId("eg_registering_and_wait", "string", appContext);
		public static int rmbUnit = getResId("eg_rmb_unit", "string", appContext);
		public static int sdkNotInit = getResId("eg_sdk_not_init", "string", appContext);
		public static int stopAccelerating = getResId("eg_stop_accelerating", "string", appContext);
		public static int submittingOrderAndWaiting = getResId("eg_submitting_order_and_waiting", "string", appContext);
		public static int useTestAccount = getResId("eg_use_test_account", "string", appContext);
		public static int username = getResId("eg_username", "string", appContext);
		public static int usernameCannotBeEmpty = getResId("eg_username_cannot_be_empty", "string", appContext);
		public static int usingAccelerateMode = getResId("eg_using_accelerate_mode", "string", appContext);
		public static int warmHint1 = getResId("eg_warm_hint_1", "string", appContext);
	}

	/**
	 * Style ids for themes. They are looked up by the exact names given here, and each yields 0 if
	 * no style with that name is found.
	 */
	public static final class StyleRes {
		public static int appTheme = getResId("EgSDK", "style", appContext);
		public static int dividerTheme = getResId("EgSDK.Divider", "style", appContext);
		public static int horizontalDividerTheme = getResId("EgSDK.Divider.Horizontal", "style", appContext);
		public static int verticalDividerTheme = getResId("EgSDK.Divider.Vertical", "style", appContext);
		public static int dialogTheme = getResId("EgSdkDialog", "style", appContext);
	}
}
