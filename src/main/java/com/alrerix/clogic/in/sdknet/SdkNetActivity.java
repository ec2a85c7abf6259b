/*
 * Full-screen Android activity that hosts the SDK's H5 pages for login, user center and pay center
 * in a WebView, and connects the page to native code in both directions. start() puts the mode and
 * an optional bundle in static fields, and onCreate then reads them through setupWebView to choose
 * and load the page URL. The page calls back by navigating to URLs that contain one of two client
 * markers, shaped as name:...?payload. handleUrl dispatches those calls to session callbacks,
 * saved preferences, the order database, the ad SDK and outside apps. Ad events go back to the
 * page as javascript: calls to its adCallback function.
 */
package com.alrerix.clogic.in.sdknet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.in.helper.plugin.ad.AdImplFactory;
import com.alrerix.clogic.in.helper.plugin.ad.AdSdkApi;
import com.alrerix.clogic.in.helper.plugin.ad.topon.SWTopOnAdImp;
import com.alrerix.clogic.in.helper.plugin.cps.CpsSdkLoader;
import com.alrerix.clogic.in.helper.room.DatabaseManager;
import com.alrerix.clogic.in.helper.room.PayEntity;
import com.alrerix.clogic.out.AdCallbackAdapter;
import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.config.NetParams;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.register.RegisterReportTask;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.PermissionUtil;
import com.alrerix.uc.util2.ResourceUtils;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.ActivateLoginFlagUtil;
import com.alrerix.uc.util2.SdkLog;
import com.alrerix.uc.util2.UserPrefs;
import com.alrerix.uc.util2.ToastUtil;
import com.alrerix.uc.webview.WebViewContainer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance relies on the static launchMode and extras set by the most recent start() call, so
 * a new launch overwrites what an earlier one left behind.
 */
public class SdkNetActivity extends Activity {

	private WebViewContainer webContainer;
	private WebView webView;
	private boolean sdkFinished = false;
	/**
	 * 0 opens the login page and 1 the user center; any other value takes the pay-center branch,
	 * and only 2 gets the encoded-parameter load with a fade-in.
	 */
	private static int launchMode = 0;
	/**
	 * When non-null, its LoginUrl, UserCenterUrl or PayCenterUrl string replaces the built-in base
	 * URL for the matching mode.
	 */
	private static Bundle extras = null;
	/**
	 * Set by the page's playAd call just before the ad is requested.
	 */
	private String placementId;

	/**
	 * Passes each ad SDK event to the page. The addisplay flag is "1" for reward, play end and
	 * loaded, and "0" for failure, play start, close and click.
	 */
	private IAdCallback adCallback = new AdCallbackAdapter() {
		@Override
		public void onAdReward(String placementId) {
			sendAdCallback("onAdReward", "1", placementId);
		}

		@Override
		public void onAdFailed(String placementId, String errorMessage) {
			sendAdCallback("onAdFailed", "0", placementId);
		}

		@Override
		public void onAdPlayStart(String placementId) {
			sendAdCallback("onAdPlayStart", "0", placementId);
		}

		@Override
		public void onAdPlayEnd(String placementId) {
			sendAdCallback("onAdPlayEnd", "1", placementId);
		}

		@Override
		public void onAdClosed(String placementId) {
			sendAdCallback("onAdClosed", "0", placementId);
		}

		@Override
		public void onAdClicked(String placementId) {
			sendAdCallback("onAdClicked", "0", placementId);
		}

		@Override
		public void onAdLoaded(String placementId) {
			sendAdCallback("onAdLoaded", "1", placementId);
		}
	};

	/**
	 * The statics have to be assigned before startActivity, because onCreate reads them only when
	 * the new activity is created.
	 */
	public static void start(Activity activity, int mode, Bundle bundle) {
		extras = bundle;
		launchMode = mode;
		Intent intent = new Intent(activity, SdkNetActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(ResourceUtils.getAnimatorId(activity, "sw_alpha_show_enter"), 0);
	}

	/**
	 * The window feature must be requested before setContentView, or Android throws. The ad
	 * callback is registered only when the SW_AD_SDK manifest value names the TopOn
	 * implementation, so with any other value the page never receives ad events.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		webContainer = new WebViewContainer(this);
		setContentView(webContainer);
		webView = webContainer.webView;
		setupWebView();

		String adSdkSource = MetaDataUtil.getMetaDataValue(this, "SW_AD_SDK");

		if (!TextUtils.isEmpty(adSdkSource) && "com.alrerix.clogic.in.helper.plugin.ad.topon.SWTopOnAdImp".equals(adSdkSource)) {
			// A factory-provided implementation is cast and given the callback directly. With no
			// implementation, the callback is registered on SWOutSdk instead.
			AdSdkApi adImpl = AdImplFactory.getAdImpl();
			if (adImpl != null) {
				SWTopOnAdImp adImp = (SWTopOnAdImp) adImpl;
				adImp.setSdkNetActivityAdCallback(adCallback);
			} else {
				SWOutSdk.getInstance().setAdCallback(adCallback);
			}
		}
	}

	/**
	 * Builds the argument as a JSON object literal. For example, ("onAdReward", "1", "p1") runs
	 * javascript:adCallback({"type":"onAdReward","addisplay":"1","placementId":"p1"}) in the page.
	 * Nothing is sent before onCreate has set webView.
	 */
	public void sendAdCallback(String type, String addisplay, String placementId) {
		if (webView != null) {
			String adPlayInfo = "{\"type\":\"" + type + "\",\"addisplay\":\"" + addisplay + "\",\"placementId\":\"" + placementId + "\"}";
			webView.loadUrl("javascript:adCallback(" + adPlayInfo + ")");
		}
	}


	/**
	 * Configures the WebView, then builds and loads the start URL. Each URL is a base address plus
	 * &param= followed by the session's JSON parameters. The base is a built-in address for the
	 * mode, which an extras entry replaces, and in mode 1 the server-returned center URLs can
	 * replace it again.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置可以打开新窗口
		webSettings.setJavaScriptEnabled(true);//打开javascript
		webSettings.setUserAgentString("h5-swgame");
		webSettings.setSupportZoom(false);//禁止缩放
		webSettings.setBuiltInZoomControls(false);//禁止双指放大缩小
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		webSettings.setUseWideViewPort(true);//使最宽的部分适应浏览器
		webSettings.setLoadWithOverviewMode(true);//正常的加载h5的网页
		webSettings.setDomStorageEnabled(true);//允许缓存数据
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT > 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//默认正常模式layout
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return false;
			}
		});
		// Mode 2 sends these parameters URL-encoded further down. The other modes put them into
		// the query without encoding.
		String commonParams = SdkSession.getInstance().buildJsonParams();
		String loadUrl = null;
		if (launchMode == 0) {
			loadUrl = String.format("https://sdk-h5.gameportal.example/lorvovo/index.html?type=swLogin&param=%s", commonParams);
			if (extras != null) {
				loadUrl = String.format("%s&param=%s", extras.getString("LoginUrl"), commonParams);
			}
		} else if (launchMode == 1) {
			loadUrl = String.format("https://sdk-h5.gameportal.example/lorvovo/index.html?type=swUserCenter&param=%s", commonParams);
			if (extras != null) {
				loadUrl = String.format("%s&param=%s", extras.getString("UserCenterUrl"), commonParams);
			}
			NetParams netParamsReturnData = SdkSession.getInstance().getNetParamsReturnData();
			// Before a role is set, only the normal center URL is used. Once a role is set, an
			// active rebate selects the center URL and an inactive one selects the normal center
			// URL.
			if (netParamsReturnData != null) {
				SdkLog.logDebug("netParamsReturnData != null");
				SdkLog.logDebug("netParamsReturnData = " + netParamsReturnData.toString());
				// 登录前
				if (SdkSession.getInstance().getRole() == null) {
					SdkLog.logDebug("RuntimeCacheHelper.getInstance().getLoginRoleInfo() == null");
					if (!TextUtils.isEmpty(netParamsReturnData.getNormalCenterUrl()) && netParamsReturnData.getNormalCenterUrl().startsWith("http")
					) {
						loadUrl = String.format("%s&param=%s", netParamsReturnData.getNormalCenterUrl(), commonParams);
					}
				} else { // 登录后
					SdkLog.logDebug("RuntimeCacheHelper.getInstance().getLoginRoleInfo() != null");
					SdkLog.logDebug("RuntimeCacheHelper.getInstance().isRebateStatus() = " + SdkSession.getInstance().isRebateEnabled());
					if (SdkSession.getInstance().isRebateActive()) {
						if (!TextUtils.isEmpty(netParamsReturnData.getCenterUrl()) && netParamsReturnData.getCenterUrl().startsWith("http")
						) {
							loadUrl = String.format("%s&param=%s", netParamsReturnData.getCenterUrl(), commonParams);
						}
					} else {
						if (!TextUtils.isEmpty(netParamsReturnData.getNormalCenterUrl()) && netParamsReturnData.getNormalCenterUrl().startsWith("http")
						) {
							loadUrl = String.format("%s&param=%s", netParamsReturnData.getNormalCenterUrl(), commonParams);
						}
					}
				}
			}
		} else {
			// The pay container starts fully transparent, and fadeInWebContainer brings it in
			// after the page load begins.
			webContainer.setAlpha(0);
			loadUrl = String.format("https://sdk-h5.gameportal.example/lorvovo/index.html?type=swPayCenter&param=%s", commonParams);
			if (extras != null) {
				loadUrl = String.format("%s&param=%s", extras.getString("PayCenterUrl"), commonParams);
			}
		}

		// Debug builds load the test copy of the page by inserting "/test" after the "/lorvovo"
		// path segment.
		if (MetaDataUtil.isDebug(this)) {
			loadUrl = loadUrl.replace("/lorvovo/", "/lorvovo/test/");
		}
		// The pay URL built above is discarded and rebuilt with URL-encoded parameters. If UTF-8
		// encoding is unavailable, the catch block builds it again with the raw parameters, so the
		// page loads either way.
		if (launchMode == 2) {
			try {
				String encodedCommonParams = URLEncoder.encode(commonParams, "UTF-8");
				loadUrl = String.format("https://sdk-h5.gameportal.example/lorvovo/index.html?type=swPayCenter&param=%s", encodedCommonParams);
				if (extras != null) {
					loadUrl = String.format("%s&param=%s", extras.getString("PayCenterUrl"), encodedCommonParams);
				}

				if (MetaDataUtil.isDebug(this)) {
					loadUrl = loadUrl.replace("/lorvovo/", "/lorvovo/test/");
				}
				loadUrl = processUrl(loadUrl);
				webView.loadUrl(loadUrl);
				SdkLog.logDebug("open url -> " + loadUrl);
				fadeInWebContainer();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				loadUrl = String.format("https://sdk-h5.gameportal.example/lorvovo/index.html?type=swPayCenter&param=%s", commonParams);
				if (extras != null) {
					loadUrl = String.format("%s&param=%s", extras.getString("PayCenterUrl"), commonParams);
				}

				if (MetaDataUtil.isDebug(this)) {
					loadUrl = loadUrl.replace("/lorvovo/", "/lorvovo/test/");
				}
				loadUrl = processUrl(loadUrl);
				webView.loadUrl(loadUrl);
				SdkLog.logDebug("open url -> " + loadUrl);
				fadeInWebContainer();
			}
		} else {
			// Login and user-center pages are shown at once, without the fade used for the pay
			// center.
			loadUrl = processUrl(loadUrl);
			webView.loadUrl(loadUrl);
			SdkLog.logDebug("open url -> " + loadUrl);
		}
	}

	private String processUrl(String loadUrl) {
		return loadUrl;
	}

	/**
	 * Fades the container's alpha from 0 to 1 over 800 ms, undoing the setAlpha(0) in the
	 * pay-center branch.
	 */
	private void fadeInWebContainer() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(webContainer, "alpha", 0, 1);
		animator.setDuration(800);
		animator.start();
	}

	/**
	 * Both overloads return true for every URL, so this client handles every navigation itself.
	 * Marker URLs become native calls, and any other URL is loaded back into the same WebView.
	 */
	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("sdk-web", "shouldOverrideUrlLoading: " + url);
			if (url.contains("suwanclient") || url.contains("okgameclient")) {
				handleUrl(url);
				return true;
			} else {
				webView.loadUrl(url);
				return true;
			}
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
			Log.i("sdk-web", "shouldOverrideUrlLoading: " + url);
			// Payment-app schemes are opened by an outside app through an ACTION_VIEW intent, and
			// the WebView does not try to load them. Only this newer overload checks these
			// prefixes.
			if (url.startsWith("alipays:") || url.startsWith("alipay")) {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.i("sdk-web", "调起支付宝: ");
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(SdkNetActivity.this, "请下载支付宝");
				}
				return true;
			}
			if (url.startsWith("weixin:") || url.startsWith("weixin")) {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.i("sdk-web", "调起微信: ");
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}
					});
				} catch (Exception e) {
					ToastUtil.showToast(SdkNetActivity.this, "请下载微信");
				}
				return true;
			}

			if (url.contains("suwanclient") || url.contains("okgameclient")) {
				handleUrl(url);
				return true;
			} else {
				webView.loadUrl(url);
				return true;
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			WebResourceResponse response = null;
			if (Build.VERSION.SDK_INT < 21) {
				response = super.shouldInterceptRequest(view, url);
			}
			return response;//返回null表示正常加载网页即可
		}
	};

	/**
	 * The method name is the text between the first ":" and the first "?", and the payload is
	 * everything after that "?". For example, suwanclient:close?x gives "close". A URL missing
	 * either character is ignored.
	 */
	private void handleUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (url.contains(":") && url.contains("?")) {
			String methodName = url.substring(url.indexOf(":") + 1, url.indexOf("?"));
			switch (methodName) {
				case "close":
					fadeOutAndFinish();
					break;
				case "logout":
					// With no void callback registered, logout does nothing and the page stays
					// open.
					ICallback<Void> voidCallback = SdkSession.getInstance().getVoidCallback();
					if (voidCallback != null) {
						fadeOutAndFinish();
						voidCallback.onPositive(null);
					}
					break;
				case "sdkFinish":
					sdkFinished = true;
					break;
				case "isNewAccountLogin":
					// An empty payload ends the call silently, while login cases show a toast for
					// the same condition.
					String newAccountLogin_text = url.substring(url.indexOf("?") + 1);
					if (TextUtils.isEmpty(newAccountLogin_text)) {
						return;
					}
					String newAccountLoginBGCParams = decodeParams(newAccountLogin_text);
					Log.i("sdk-web", "parseMethodForUrl: isNewAccountLogin");
					try {
						JSONObject jsonObject = new JSONObject(newAccountLoginBGCParams);
						String rid = jsonObject.optString("rid");
						String username = jsonObject.optString("username");
						String isNew = jsonObject.optString("isnew");
						// The user id must be in preferences before registerReport, because
						// isReportedAccount builds its comparison flag from the stored user id.
						UserPrefs.setUserId(SdkNetActivity.this, rid);
						UserPrefs.setUsername(SdkNetActivity.this, username);
						registerReport(SdkNetActivity.this);

						// The CPS SDK's register call runs only when the payload's isnew is "1".
						if ("1".equalsIgnoreCase(isNew)) {
							CpsSdkLoader.getSdkApi().register(SdkNetActivity.this);
						}

						String token = jsonObject.optString("token");
						// loginType defaults to "0". Type "2" means the saved secret is the phone
						// code and not the password.
						String loginType = jsonObject.optString("loginType", "0");
						String pwdOrPhoneCode = jsonObject.optString("password");
						if ("2".equals(loginType)) {
							pwdOrPhoneCode = jsonObject.optString("phoneCode");
						}
						saveAccount(username, token, loginType, pwdOrPhoneCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case "loginCallback":
					String login_text = url.substring(url.indexOf("?") + 1);
					if (TextUtils.isEmpty(login_text)) {
						ToastUtil.showToast(SdkNetActivity.this, "登录信息没有返回");
						return;
					}
					String loginCallbackParams = decodeParams(login_text);
					Log.i("sdk-web", "parseMethodForUrl: loginCallback");
					try {
						// Missing fields fall back to adult 0, age 0 and time "0". The account is
						// saved before the user callback runs and the page closes, and a JSON
						// error leaves the activity open with a failure toast.
						SWUser bOkUser = new SWUser();
						JSONObject jsonObject = new JSONObject(loginCallbackParams);
						int adult = jsonObject.optInt("adult", 0);
						bOkUser.setAdult(adult);
						bOkUser.setAge(jsonObject.optInt("age", 0));
						bOkUser.setUserId(jsonObject.optString("rid"));
						String username = jsonObject.optString("username");
						bOkUser.setUserName(username);
						String token = jsonObject.optString("token");
						bOkUser.setToken(token);
						String time = jsonObject.optString("time", "0");
						bOkUser.setTime(time);
						bOkUser.setIsNew(jsonObject.optString("isnew"));
						bOkUser.setSign(jsonObject.optString("vsign"));
						String loginType = jsonObject.optString("loginType", "0");
						String pwdOrPhoneCode = jsonObject.optString("password");
						if ("2".equals(loginType)) {
							pwdOrPhoneCode = jsonObject.optString("phoneCode");
						}
						saveAccount(username, token, loginType, pwdOrPhoneCode);
						SdkSession.getInstance().getUserCallback().onPositive(bOkUser);
						fadeOutAndFinish();
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showToast(SdkNetActivity.this, "登录失败:" + e.getMessage());
					}
					break;
				// Behaves the same as loginCallback: it builds the user, saves the account,
				// reports to the user callback and closes.
				case "registerLoginCallback":
					String r_login_text = url.substring(url.indexOf("?") + 1);
					if (TextUtils.isEmpty(r_login_text)) {
						ToastUtil.showToast(SdkNetActivity.this, "登录信息没有返回");
						return;
					}
					String registerLoginCallbackParams = decodeParams(r_login_text);
					Log.i("sdk-web", "parseMethodForUrl: loginCallback");
					try {
						SWUser bOkUser = new SWUser();
						JSONObject jsonObject = new JSONObject(registerLoginCallbackParams);
						int adult = jsonObject.optInt("adult", 0);
						bOkUser.setAdult(adult);
						bOkUser.setAge(jsonObject.optInt("age", 0));
						bOkUser.setUserId(jsonObject.optString("rid"));
						String username = jsonObject.optString("username");
						bOkUser.setUserName(username);
						String token = jsonObject.optString("token");
						bOkUser.setToken(token);
						String time = jsonObject.optString("time", "0");
						bOkUser.setTime(time);
						bOkUser.setIsNew(jsonObject.optString("isnew"));
						bOkUser.setSign(jsonObject.optString("vsign"));
						String loginType = jsonObject.optString("loginType", "0");
						String pwdOrPhoneCode = jsonObject.optString("password");
						if ("2".equals(loginType)) {
							pwdOrPhoneCode = jsonObject.optString("phoneCode");
						}
						saveAccount(username, token, loginType, pwdOrPhoneCode);
						SdkSession.getInstance().getUserCallback().onPositive(bOkUser);
						fadeOutAndFinish();
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showToast(SdkNetActivity.this, "登录失败:" + e.getMessage());
					}
					break;
				// Copies the payload's content to the clipboard and shows its toastMsg text.
				case "copyClick":
					String copy_text = url.substring(url.indexOf("?") + 1);
					String copyClick = decodeParams(copy_text);
					Log.i("sdk-web", "parseMethodForUrl: copyClick = " + copyClick);
					try {
						JSONObject jsonObject = new JSONObject(copyClick);
						String content = jsonObject.optString("content");
						String toastMsg = jsonObject.optString("toastMsg");
						copyToClipboard(content, toastMsg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case "order":
					String order_text = url.substring(url.indexOf("?") + 1);
					String orderClick = decodeParams(order_text);
					Log.i("sdk-web", "parseMethodForUrl: order = " + orderClick);
					try {
						JSONObject jsonObject = new JSONObject(orderClick);
						// getString is used here, so if cno, price or payType is missing, a
						// JSONException is thrown and no order is created or stored.
						String cno = jsonObject.getString("cno");
						String price = jsonObject.getString("price");
						String payType = jsonObject.getString("payType");
						// Drops the decimal part, so "6.00" becomes "6" and "12.5" becomes "12".
						if (price.contains(".")) {
							price = price.substring(0, price.indexOf("."));
						}

						// The session's pending pay gets the page's payType as its channel, and
						// createOrder receives that pay object even when it is null.
						SWPay bOkPay = SdkSession.getInstance().getPay();
						if (bOkPay != null) {
							bOkPay.setChannel(payType);
						}
						CpsSdkLoader.getSdkApi().createOrder(this, bOkPay, cno, price, "");

						PayEntity payEntity = new PayEntity();
						SWUser loginBokUser = SdkSession.getInstance().getUser();
						// The order is recorded in the local database only when a logged-in user
						// exists.
						if (loginBokUser != null) {
							payEntity.setUserId(loginBokUser.getUserId());
							payEntity.setOrderId(cno);
							payEntity.setPrice(price);
							payEntity.setPayType(payType);
							DatabaseManager.getInstance().getPayDao().insert(payEntity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case "closePayCenter":
					String close_text = url.substring(url.indexOf("?") + 1);
					String pay_close = decodeParams(close_text);
					Log.i("sdk-web", "parseMethodForUrl: closePayCenter = " + pay_close);
					try {
						JSONObject jsonObject = new JSONObject(pay_close);
						// An absent or empty goPaySuccess means the user closed without paying, so
						// the page just closes. Otherwise cno is required, reported through the
						// order callback, and then the page closes. If cno is missing, the JSON
						// error keeps the page open.
						String goPaySuccess = jsonObject.optString("goPaySuccess");
						if (TextUtils.isEmpty(goPaySuccess)) {
							fadeOutAndFinish();
							return;
						}
						String cno = jsonObject.getString("cno");
						SdkSession.getInstance().getOrderCallback().onSuccess(cno);
						fadeOutAndFinish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case "qiyuUrl":
					String qiyu_text = url.substring(url.indexOf("?") + 1);
					// This payload is passed through without URL-decoding before being parsed as
					// JSON.
					String qiyu_params = passThroughParams(qiyu_text);
					Log.i("sdk-web", "parseMethodForUrl: qiyuUrl = " + qiyu_params);
					try {
						JSONObject jsonObject = new JSONObject(qiyu_params);
						String qiyuUrl = jsonObject.optString("qiyuUrl");
						if (TextUtils.isEmpty(qiyuUrl)) {
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qiyuUrl));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case "openQQ":
					String openQQ_text = url.substring(url.indexOf("?") + 1);
					// Unlike qiyuUrl and openUrl, this payload is URL-decoded first.
					String openQQ_str = decodeParams(openQQ_text);
					Log.i("sdk-web", "parseMethodForUrl: openQQ = " + openQQ_text);
					try {
						JSONObject jsonObject = new JSONObject(openQQ_str);
						String qqUrl = jsonObject.optString("qqUrl");
						if (TextUtils.isEmpty(qqUrl)) {
							return;
						}
						// If no app can handle the link, a toast asks the user to install the app.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
							startActivity(intent);
						} catch ( ActivityNotFoundException e) {
							ToastUtil.showToast(this, "请检查设备是否安装了手机QQ");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case "openUrl":
					String open_text = url.substring(url.indexOf("?") + 1);
					// The payload is parsed raw, and an empty url ends the call after a log entry.
					String openUrlParams = passThroughParams(open_text);
					Log.i("sdk-web", "parseMethodForUrl: openUrl = " + openUrlParams);
					try {
						JSONObject jsonObject = new JSONObject(openUrlParams);
						String urlStr = jsonObject.optString("url");
						if (TextUtils.isEmpty(urlStr)) {
							Log.i("sdk-web", "parseMethodForUrl: openUrl的url没有值");
							return;
						}
						SdkLog.logDebug(urlStr);
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// When no app can handle the link, a toast appears only for that
							// payment scheme. Other schemes fail silently.
							if (urlStr.startsWith("alipays:")){
								ToastUtil.showToast(this, "请检查设备是否安装了支付宝应用");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case "openService":
					openService();
					break;
				case "playAd":
					String playAd_text = url.substring(url.indexOf("?") + 1);
					String playAd_str = passThroughParams(playAd_text);
					Log.i("sdk-web", "parseMethodForUrl: playAd = " + playAd_str);
					try {
						JSONObject jsonObject = new JSONObject(playAd_str);
						// The id stays in the field after the call. Results come back only through
						// adCallback, and only if onCreate registered it.
						placementId = jsonObject.optString("placementId");
						if (TextUtils.isEmpty(placementId)) {
							Log.i("sdk-web", "parseMethodForUrl: playAd 的 placementId 没有值");
							ToastUtil.showToast(SdkNetActivity.this, "广告位id没有值，请联系技术确认");
							return;
						}
						SWOutSdk.getInstance().playAd(SdkNetActivity.this, placementId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Unknown names are logged and ignored.
				default:
					Log.e("调用无效的方法名=", methodName);
					break;
			}
		}
	}

	private void openService() {
		SWOutSdk.getInstance().openCustomerService(this);
	}

	/**
	 * Puts the content on the clipboard as plain text labelled "text", then shows toastMsg.
	 */
	private void copyToClipboard(String content, String toastMsg) {
		ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData text = ClipData.newPlainText("text", content);
		systemService.setPrimaryClip(text);
		ToastUtil.showToast(SdkNetActivity.this, toastMsg);
	}

	private String passThroughParams(String params) {
		return params;
	}

	/**
	 * Payloads containing a "url": key are returned unchanged, so a URL embedded in them is not
	 * decoded a second time. Other payloads are URL-decoded as UTF-8, so %7B%22a%22%3A1%7D becomes
	 * {"a":1}. If decoding fails, the original text is returned.
	 */
	private String decodeParams(String params) {
		try {
			if (params.contains("\"url\":")) {
				return params;
			}
			String utf8String = URLDecoder.decode(params, "utf-8");
			return utf8String;
		} catch (UnsupportedEncodingException e) {
			Log.e("中文乱码转换失败", e.getMessage());
		}
		return params;
	}

	/**
	 * Keeps the JSON array of saved accounts under SW_saving_accounts, with at most one entry per
	 * username marked autoLogin "true". For example, with [a, b] stored, logging in as b clears
	 * a's flag and refreshes b. Logging in as c clears both and appends c.
	 */
	private void saveAccount(String username, String token, String loginType, String pwdOrPhoneCode) {
		String okSavingAccounts = UserPrefs.getString(SdkNetActivity.this, "SW_saving_accounts");

		if (!TextUtils.isEmpty(okSavingAccounts)) {
			try {
				JSONArray jsonArray = new JSONArray(okSavingAccounts);
				JSONArray jsonArray1 = new JSONArray();
				boolean found = false;
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject okAccount = (JSONObject) jsonArray.get(j);
					// The matched entry gets a new token and time, and the secret goes under
					// phoneCode for loginType "2" and under password otherwise. Its stored
					// loginType is left as it was.
					if (okAccount.optString("username").equals(username)) {
						found = true;
						okAccount.put("autoLogin", "true");
						okAccount.put("token", token);
						okAccount.put("time", currentTimeString());
						if ("2".equals(loginType)) {
							okAccount.put("phoneCode", pwdOrPhoneCode); // 存验证码
						} else {
							okAccount.put("password", pwdOrPhoneCode);
						}
					} else {
						okAccount.put("autoLogin", "false");
					}
					jsonArray1.put(okAccount);
				}

				// A username not yet stored is appended as a new entry.
				if (!found) {
					jsonArray1.put(buildAccountJson(username, token, loginType, pwdOrPhoneCode));
				}
				// Preferences are written only after the whole loop finishes, so a JSON error
				// anywhere leaves the stored list unchanged.
				UserPrefs.putString(SdkNetActivity.this, "SW_saving_accounts", jsonArray1.toString());
				SdkLog.logDebug("=================================================================");
				SdkLog.logDebug("saved accounts: " + jsonArray1.length());
				SdkLog.logDebug("=================================================================");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// With nothing saved yet, or an empty string stored, the list starts as a one-element
			// array.
			try {
				UserPrefs.putString(SdkNetActivity.this, "SW_saving_accounts", new JSONArray().put(buildAccountJson(username, token, loginType, pwdOrPhoneCode)).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SdkLog.logDebug("saved first account");
		}
	}

	// A new saved account; JSONObject escapes the values, so any password is stored as typed.
	private JSONObject buildAccountJson(String username, String token, String loginType, String pwdOrPhoneCode) throws JSONException {
		JSONObject account = new JSONObject();
		account.put("username", username);
		account.put("token", token);
		account.put("autoLogin", "true");
		account.put("loginType", loginType);
		account.put("time", currentTimeString());
		account.put("password", pwdOrPhoneCode);
		account.put("phoneCode", pwdOrPhoneCode);
		return account;
	}

	/**
	 * Formats the current time as year-month-day hour:minute:second in the device's default time
	 * zone. It is used as the saved-account time.
	 */
	@SuppressLint("SimpleDateFormat")
	private String currentTimeString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		return formatter.format(curDate);
	}



	/**
	 * finish() runs in onAnimationEnd, so the activity closes after the 50 ms fade. Code that
	 * callers run after this call executes while the fade is still running.
	 */
	private void fadeOutAndFinish() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(webContainer, "alpha", 1, 0);
		animator.setDuration(50);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				finish();
			}
		});
		animator.start();
	}

	/**
	 * The back key is always consumed. It moves back through the WebView history when possible and
	 * otherwise does nothing, so the user cannot leave by pressing back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Results are forwarded to PermissionUtil after the framework's handling.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Sends the register report at most once per flag. The application context is preferred, and
	 * the activity's application context is used if it is null. If both are null, nothing is sent.
	 */
	private void registerReport(Activity activity) {
		Context context = SWApplication.context;
		if (context == null) {
			if (activity == null) {
				return;
			}
			context = activity.getApplicationContext();
		}
		final Context finalContext = context;
		SdkLog.logDebug("registerReport is called");
		Log.d("sdk-web", "registerReport is called");
		if (isReportedAccount(context)) {
			SdkLog.logDebug("this account had registerReport");
			Log.d("sdk-web", "this account had registerReport");
			return;
		}

		// The success callback saves the report flag, and isReportedAccount then checks that flag
		// on the next call. On failure, nothing is saved, so a later login tries again.
		ApiClient.sendRequest(new RegisterReportTask(context), new ICallback<String>() {
			@Override
			public void onPositive(String data) {
				SdkLog.logDebug("registerReport successfully");
				Log.d("sdk-web", "registerReport successfully");
				ActivateLoginFlagUtil.saveRegisterReportFlag(finalContext);
			}

			@Override
			public void onNegative(Bundle bundle) {
				SdkLog.logDebug("registerReport failed:" + bundle.toString());
				Log.d("sdk-web", "registerReport failed:" + bundle.toString());
			}
		}, false);
	}

	/**
	 * Compares the saved report flag with the game id, ad id and stored user id joined without
	 * separators. For example, "12", "7" and "900" give "127900". A blank joined value always
	 * counts as not reported.
	 */
	private boolean isReportedAccount(Context context) {
		String registerReportFlag3 = ActivateLoginFlagUtil.getRegisterReportFlag(context);

		String userId = UserPrefs.getUserId(context);
		String okGameId = MetaDataUtil.getGameId(context);
		String okAdId = MetaDataUtil.getAdId(context);

		String nowFlag3 = String.format("%s%s%s", okGameId, okAdId, userId);
		if (nowFlag3 == null || "".equals(nowFlag3.trim().toString())) {
			return false;
		} else {
			return nowFlag3.equals(registerReportFlag3);
		}
	}

}
