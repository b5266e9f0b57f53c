/*
 * Adapts the HMPay plugin to the SdkOfThirdPartner calls the rest of the SDK makes. init sets up
 * HMPay from the packet id, the IS_LANDSCAPE manifest value and the server's ResponseInit, and
 * registers the cancel listeners. onCreate registers loginListener, and onDestroy removes all
 * three listeners. HMPay login results pass through loginListener, which stores the login with
 * SuperSdkUtil and runs a union login before the game's SuperLoginListener hears anything. Payment
 * builds a ZHPayOrderInfo from PayInfo and the order number in its ResponseOrder. login,
 * switchAccount and onLogOut share the noticeGameOnLogOut and isSwithAccount flags, so a logout
 * started inside this class either restarts login or is not reported to the game twice.
 */
package cn.mibetia.supersdk.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperCode;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperNearbyUserListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperShareListener;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.openinternal.ResponseInit;
import cn.mibetia.supersdk.openinternal.ResponseOrder;
import cn.mibetia.supersdk.openinternal.SdkOfThirdPartner;
import cn.mibetia.supersdk.openinternal.SuperSdkUtil;
import cn.mibetia.supersdk.openinternal.SuperUnionLoginListener;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.plugin.privilin.HMPay;

public class SuperThirdSdk extends SdkOfThirdPartner {
	// 定义一个日志显示的tag
	public static String TAG = SuperThirdSdk.class.getSimpleName();
	// 第三方的登录接口必须用的对象
	private SuperLogin login = null;
	// 当前包是否为测试包
	private boolean isTestmode = false;
	
	/**
	 * Set by login when it first has to log out an active session; onLogOut clears it and then
	 * starts the pending login.
	 */
	private boolean isSwithAccount = false;
	// 当前版本是横版还是竖版游戏
	private boolean islandscapse = true;
	// 登录之后返回的监听器
	private SuperLoginListener loginlistener;
	// 支付之后返回信息的监听器
	private SuperPayListener payListener;
	// 服务器返回的支付相关信息封装在init实体类中
	private ResponseInit responseInit;

	/**
	 * The game listener and activity from the latest login call; the HMPay callbacks below report
	 * through them, and SwitchAccountClickListener reads the listener from the same package.
	 */
	SuperLoginListener superLoginListener = null;
	Activity loginAct = null;

	/**
	 * True only after a union login succeeded with a listener set; it gates HMPay.onResume and is
	 * cleared by init, onLogOut and onDestroy.
	 */
	private boolean islogin = false;

	// 为false时，下一次登出回调不通知游戏切换账号
	private boolean noticeGameOnLogOut = true;

	@Override
	public int getThirdPartnerId() {
		// 第三方渠道Id
		return 1063;
	}

	@Override
	public String getThirdPartnerName() {
		return "海马玩";
	}

	@Override
	public boolean isSupportFloat() {
		// 是否支持浮标功能
		return true;
	}

	@Override
	public void init(final Activity act, InitInfo info, SuperInitListener listener) {
		// 第三方SDK在此接口中完成初始化
		// 初始化完成后调用内部SDK初始化完成监听器
		// info.getObject()为易玩服务器初始化接口返回的第三方定制数据（若有）。
		responseInit = (ResponseInit) info.getObject();

		Log.i(TAG, "init--------");

		// 根据包id判断当前包为测试包还是生产包
		int mode;
		// Packet id "10000" gives mode 0 and test mode; any other numeric id gives production. A
		// non-numeric id makes parseInt throw NumberFormatException.
		if (Integer.parseInt(info.getPacketid()) == 10000) {
			mode = 0;
		} else {
			mode = 1;
		}
		LogUtil.i(TAG, "package id = " + info.getPacketid());

		// 判断当前包的模式，下面输出相应的log。
		if (1 == mode) {
			isTestmode = false;
		} else if (0 == mode) {
			isTestmode = true;
		}
		LogUtil.i(TAG, "TestMode was :" + isTestmode);

		// 根据配置文件中的IS_LANDSCAPE判断当前版本是横版还是竖版
		int landscapse = Integer.parseInt(ManifestInfo.getMetaValue(act,
				"IS_LANDSCAPE"));
		// A value other than 1 or 0 keeps the current islandscapse, which is true unless an
		// earlier init changed it.
		if (landscapse == 1) {
			islandscapse = true;
		} else if (landscapse == 0) {
			islandscapse = false;
		}

		// 调用SDK的初始化方法
		boolean initStatus = HMPay.init(act, islandscapse, responseInit.getUnionappid(), null, isTestmode, 1);

		// 根据SDK初始化成功与否进行相应的操作。
		if (initStatus) {
			// The cancel listeners are registered only when HMPay.init returns true.
			HMPay.setLoginCancelListener(loginCancelListener);
			HMPay.setPayCancelListener(payCancelListener);
			if (listener != null) {
				LogUtil.i(TAG, "init success.....");
				listener.onSuccess();
			}
		} else {
			// 如果结果为false 说明初始化失败
			LogUtil.i(TAG, "init fail.....");
			listener.onFail(SuperCode.getReason(114));
		}
		// Cleared whatever the init result, so a re-init drops any earlier logged-in state.
		islogin = false;
		Log.d("init", "init_out");

	}

	@Override
	public void login(Activity act, SuperLoginListener listener) {
		// 实现登录接口，成功、失败、取消时都要调用登录监听器
		String metaDubleConfig = ManifestInfo.getMetaValue(act, "DUBLE_CONFIG");
		// isFastDoubleClick is evaluated on every call. A fast repeat is dropped only when
		// DUBLE_CONFIG is "true", and the listener is then not called at all.
		if (ClikTimeUtil.isFastDoubleClick()
				&& metaDubleConfig != null && metaDubleConfig.equals("true")) {
			LogUtil.i(TAG, "double click.");
			return;
		}

		Log.i(TAG, "login--------");		
			// Both are stored before either branch, because the login callbacks and the restart in
			// onLogOut read them.
			superLoginListener = listener;
			loginAct = act;
			// When a session is already active, it is logged out with noticeGameOnLogOut cleared. The
			// resulting onLogOut then does not tell the game to switch accounts, and starts the
			// new login in its place.
			if (HMPay.isLogined()) {
				noticeGameOnLogOut = false;
				isSwithAccount = true;
				HMPay.logOut();
			} else {
				HMPay.login(loginAct, loginListener);
			}
		}	

	/**
	 * Overwrites payListener, so only the latest pay call gets callbacks. payCancelListener also
	 * reports through this field.
	 */
	private void payMethod(final Activity act, PayInfo payInfo,
			final String order, SuperPayListener listener){
		payListener = listener;
		Log.i(TAG, "payMethod--------");
		Log.i(TAG, "CutsomInfo = " + payInfo.getCutsomInfo());
		Log.i(TAG, "Price = " + payInfo.getPrice());
		Log.i(TAG, "ProductName = " + payInfo.getProductName());
		Log.i(TAG, "ProductNumber = " + payInfo.getProductNumber());
		Log.i(TAG, "ServerId = " + payInfo.getServerId());
		Log.i(TAG, "order number = " + order);
		String gameNameString = "";
		PackageInfo pkg;
		try {
			// The app's label becomes the game name. If the package is not found, the stack trace
			// is printed and gameName stays "".
			pkg = act.getApplication().getPackageManager().getPackageInfo(act.getApplication().getPackageName(), 0);
			gameNameString = pkg.applicationInfo.loadLabel(act.getApplication().getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ZHPayOrderInfo orderInfo= new ZHPayOrderInfo();

		// With customamtflag 1 the goods name is the currency from the init response; any other
		// value uses the product name from PayInfo.
		if(responseInit.getCustomamtflag() == 1){
			orderInfo.goodName = responseInit.getCurrency();
		}else {
			orderInfo.goodName = payInfo.getProductName();
		}
		orderInfo.gameName = gameNameString;
		orderInfo.goodPrice =  payInfo.getPrice();
		orderInfo.orderNo = order;
		orderInfo.userParam = payInfo.getCutsomInfo();//自定义参数，用于标识订单
		
		// Success maps to onComplete and failure to onFail with reason 109. A cancel arrives
		// separately, through payCancelListener.
		HMPay.pay(orderInfo,act,new OnPayListener() {
			
			@Override
			public void onPaySuccess(ZHPayOrderInfo paidOrder) {
				if (payListener != null) {
					//支付完成
					LogUtil.i(TAG, "pay success in paymethod");
					payListener.onComplete();
				}
			}
			
			@Override
			public void onPayFailed(ZHPayOrderInfo failedOrder, ZHErrorInfo errorInfo) {
				if (payListener != null) {
					LogUtil.i(TAG, "pay failed in paymethod");	
					payListener.onFail(SuperCode.getReason(109));
				}
			}
		});
		Log.d("pay", "paymethod out");
	}
	
	@Override
	public void pay(final Activity act, PayInfo payInfo,
			final SuperPayListener listener) {
		// payInfo.getObject() must be a ResponseOrder, or the cast throws ClassCastException.
		payMethod(act, payInfo, ((ResponseOrder) payInfo.getObject())
				.getOrdernum(), listener);
	}

	@Override
	public void enterPlatform(Activity act) {
		LogUtil.i(TAG, "platform------");
		HMPay.startUserCenter(act);
	}

	@Override
	public void logout(Activity act, final SuperLogoutListener listener) {
		// 此处进行退出游戏的逻辑
		LogUtil.i(TAG, "logout------");

		// With no listener, nothing is shown and the game is not told anything.
		if (listener == null) {
			return;
		}

		String metaDataExitDialogConfig = ManifestInfo.getMetaValue(act,
				"EXIT_DIALOG_CONFIG");
		// When EXIT_DIALOG_CONFIG is "true", this SDK shows its own non-cancelable confirmation:
		// confirm calls onGameExit and cancel only closes the dialog. Otherwise the game is asked
		// to show its own exit dialog.
		if (metaDataExitDialogConfig != null
				&& metaDataExitDialogConfig.equals("true")) {
			Log.i(TAG, "need sdk exit dialog===== ");

			Dialog dialog = new AlertDialog.Builder(act)
					.setTitle("提示")
					.setCancelable(false)
					.setMessage("您确定要退出游戏吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (listener != null) {
										listener.onGameExit();
									}
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			dialog.show();
		} else {
			Log.i(TAG, "on Game Pop Exit Dialog===== ");
			listener.onGamePopExitDialog();
		}
	}

	@Override
	public void exit(Activity act) {
		// Nothing is released here; only a log line is written.
		LogUtil.i(TAG, "exit ---- ");
	}

	@Override
	public void collectData(Activity act, CollectInfo info) {
		// The collected role data is only logged and is not passed on to HMPay.
		Log.i(TAG, "collectData ---- ");
		Log.i(TAG, "CollectInfo DataType = " + info.getDataType());
		Log.i(TAG, "CollectInfo Serverid = " + info.getServerid());
		Log.i(TAG, "CollectInfo Rolename = " + info.getRolename());
		Log.i(TAG, "CollectInfo RoleId = " + info.getRoleId());
	}

	@Override
	public boolean isHasPlatform() {
		// 是否支持渠道中心功能
		return true;
	}

	@Override
	public boolean isHasSwitchAccount() {
		// 是否支持渠道切换账号接口
		return true;
	}

	@Override
	public boolean isHasShareBoard() {
		// 是否支持第三方的分享面板
		return false;
	}

	@Override
	public boolean isHasThirdNearbyUser() {
		// 是否支持第三方附近的人功能
		return false;
	}
	
	/**
	 * Receives HMPay's login, login-failure and logout events and turns them into calls on the
	 * game's superLoginListener.
	 */
	private OnLoginListener loginListener = new OnLoginListener() {			
			
			@Override
			public void onLoginSuccess(ZHPayUserInfo userInfo) {
					// The udid becomes the SuperLogin member id. The uid is only logged, and the
					// token is what the union login checks.
					String memberId = userInfo.getUdid();
					String username = userInfo.getUid();
					// 使用Token进行合法性校验
					String token = userInfo.getLoginToken(); 
					
					login = new SuperLogin(memberId, "", System.currentTimeMillis(), "", false, "", token);
					LogUtil.i(TAG, "memberId = " + memberId);
					LogUtil.i(TAG, "username = " + username);
					LogUtil.i(TAG, "token received = " + (token != null));

					// If no login call has stored an activity, the result is only logged and the
					// game hears nothing.
					if (loginAct == null) {
						LogUtil.i(TAG, "loginAct==null");
					} else {
						SuperSdkUtil.setLogin(loginAct, login);
						SuperSdkUtil.unionLogin(loginAct, login,
								new SuperUnionLoginListener() {
									@Override
									public void onSuccess(SuperLogin arg) {
										LogUtil.i(TAG, "Login success");
										if (superLoginListener != null) {
											// islogin turns true only when a listener is present
											// to be told.
											islogin = true;
											superLoginListener.onLoginSuccess(arg);
										}
									}

									@Override
									public void onFail(String errMsg) {
										// A union-login failure reaches the game with the same
										// reason, 115, as an HMPay login failure.
										LogUtil.i(TAG, "Login fail " + errMsg);
										if (superLoginListener != null) {											
											superLoginListener
													.onLoginFail(SuperCode.getReason(115));
										}
									}
								});
					}
				
			}
			
			@Override
			public void onLoginFailed(ZHErrorInfo errorInfo) {
				LogUtil.i(TAG, "onLoginFailed");
				if (superLoginListener != null) {
					superLoginListener.onLoginFail(SuperCode.getReason(115));
				}
			}

			@Override
			public void onLogOut() {
				// Three cases. After switchAccount the flag is false, so nothing is sent and the
				// flag resets. After login with an active session, the flag is false and
				// isSwithAccount is true, so nothing is sent and a new login starts. A logout
				// started elsewhere, with the flag true, tells the game to switch accounts.
				islogin = false;
				if (noticeGameOnLogOut) {
					if (superLoginListener != null) {
						superLoginListener.onNoticeGameToSwitchAccount();
						HMPay.logOut();
					}
				}
				// Reset so the next logout not started by this class notifies the game again.
				noticeGameOnLogOut = true;
				// login() logged the old session out: the login it was asked for starts now.
				if (isSwithAccount) {
					isSwithAccount = false;
					HMPay.login(loginAct, loginListener);
				}
			}				   
			
	};
	
	/**
	 * Forwards a user-cancelled login to the game listener from the latest login call.
	 */
	private OnLoginCancelListener loginCancelListener = new OnLoginCancelListener() {
		
		@Override
		public void onLoginCancel() {
			if (superLoginListener != null) {
				LogUtil.i(TAG, "login cancel...");				
				superLoginListener
				.onLoginCancel();
			}
		}
	};
	
	private OnPayCancelListener payCancelListener = new OnPayCancelListener() {
		
		@Override
		public void onPayCancel() {
			if (superLoginListener!= null &&  payListener != null) {
				LogUtil.i(TAG, "pay cancel..");
				payListener.onCancel();		
			}
		}
	};
	
	@Override
	public void onCreate(Context ctx) {
		// 注册登录监听
		LogUtil.i(TAG, "onCreate------");
		// The login listener is registered here and removed in onDestroy. The cancel listeners are
		// registered in init instead, and removed in onDestroy too.
		HMPay.setLoginListener(loginListener);
	}

	@Override
	public void onResume(Context ctx) {
		LogUtil.i(TAG, "onResume------");
		// Forwarded only after a successful union login; ctx must be an Activity, or the cast
		// throws ClassCastException.
		if (islogin) {
			HMPay.onResume((Activity)ctx);
		}
		
	}

	@Override
	public void onPause(Context ctx) {
		LogUtil.i(TAG, "onPause------");
		// Unlike onResume, this is forwarded whether or not a login has happened.
		HMPay.onPause();
		
		
	}

	@Override
	public void onStart(Context ctx) {
		LogUtil.i(TAG, "onStart------");

	}

	@Override
	public void onRestart(Context ctx) {
		LogUtil.i(TAG, "onRestart------");

	}

	@Override
	public void onStop(Context ctx) {
		LogUtil.i(TAG, "onStop------");

	}

	@Override
	public void onDestroy(Context ctx) {
		LogUtil.i(TAG, "onDestroy------");
		// Removes the listeners that onCreate and init registered; islogin is reset so a later
		// onResume skips HMPay.
		HMPay.removeLoginListener(loginListener);
		HMPay.removeLoginCancelListener(loginCancelListener);
		HMPay.removePayCancelListener(payCancelListener);
		islogin = false;
	}

	@Override
	public void onNewIntent(Context ctx, Intent intent) {

	}

	@Override
	public void switchAccount(Activity act) {
		// 此处进行切换账号的逻辑
		Log.i(TAG, "switchAccount -----");
		// isSwithAccount stays false here, so the onLogOut that follows starts no new login.
		superLoginListener.onNoticeGameToSwitchAccount();
		// The game was told above, so the onLogOut that follows does not tell it again.
		if (HMPay.logOut())
			noticeGameOnLogOut = false;
	}

	/**
	 * Left empty, in line with isHasShareBoard returning false.
	 */
	@Override
	public void enterShareBoardView(Context ctx, int serverId,
			String customInfo, SuperShareListener listener) {
		// 此处进行第三方分享面板的逻辑（如果有，没有直接return即可）

	}

	@Override
	public void registerShareShake(Context ctx, int serverId,
			String customInfo, SuperShareListener listener) {
		// 此处进行第三方摇一摇分享的逻辑（如果有，没有直接return即可）
	}

	@Override
	public void unregisterShareShake(Context ctx) {
	}

	/**
	 * Left empty, in line with isHasThirdNearbyUser returning false.
	 */
	@Override
	public void entryThirdNearbyUser(Context ctx,
			SuperNearbyUserListener listener) {

	}

	/**
	 * None of the share setters keep what they are given.
	 */
	@Override
	public void setSharePic(Bitmap bitmap) {

	}

	@Override
	public void setQQSharePic(String url) {

	}

	@Override
	public void setShareContent(String content) {

	}

}
