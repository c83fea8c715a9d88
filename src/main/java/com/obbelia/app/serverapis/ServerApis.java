/*
 * Wraps each server endpoint as a static, fire-and-forget method that reports its outcome through
 * APICommonEvent rather than a return value. A typical call first posts startLoading keyed by the
 * endpoint's path constant. It then sends the request with the session id from Globals.SID, parses
 * the reply as JSON, and posts loadingComplete with the raw body under result when the integer
 * error field is 0, or loadingError otherwise. Listeners match events by path string and read any
 * extras echoed back. autoLogin and logout also change shared login state in AppUtil, Globals.SID
 * and two SharedPreferences files. The helpers at the top build image URIs from relative paths.
 */
package com.obbelia.app.serverapis;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.global.Globals;
import com.obbelia.app.model.MealDetailPojo;
import com.obbelia.app.model.TaskAddPojo;
import com.obbelia.app.model.TenderJoinAddPojo;
import com.obbelia.app.model.UserProfilePojo;
import com.obbelia.app.model.postmodel.OrgIdentifyModel;
import com.obbelia.app.model.postmodel.PersonalIdentifyModel;
import com.obbelia.app.model.postmodel.PersonalInfo;
import com.obbelia.app.ui.BaseActivity;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.utils.http.HttpThreadListener;
import com.obbelia.app.utils.http.RestClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Every member is static, so the class keeps no per-instance state and getInstance only hands out
 * an empty shared object.
 */
public class ServerApis {

	/** The server's address: the system property obbelia.server, where set, replaces the code's own one. */
	public static String server(String own) {
		// The property is read on each call, but the two roots below are static finals built from
		// it once at class initialization, so obbelia.server must be set before ServerApis is
		// first touched to have any effect.
		return System.getProperty("obbelia.server", own);
	}

	/**
	 * Every request URL is this root followed directly by one of the path constants below, with no
	 * separator inserted.
	 */
	public static final String API_SERVER_ROOT = server("http://203.0.113.19");
	/**
	 * Root for all getAbsoluteImageUri results; it reads the same property as API_SERVER_ROOT, so
	 * one setting moves both.
	 */
	public static final String IMG_SERVER_ROOT = server("http://203.0.113.19");
	/**
	 * Suffix appended after the relative path when getAbsoluteImageUri is given size 2; it is
	 * passed to the image server verbatim.
	 */
	public static final String NORMAL_SIZE = "@720w_720h_1e_1c_90Q_1x.jpg";
	/**
	 * Suffix appended for size 1.
	 */
	public static final String THUMB_NAIL = "@!thumbnail";

	/**
	 * 基础服务
	 **/
	public static final String REGISTER = "/regist";
	/**
	 * Each path constant does double duty: appended to API_SERVER_ROOT it forms the request URL,
	 * and passed to APICommonEvent it is the key listeners compare against to tell whose result
	 * arrived, so changing a value changes both the endpoint and the event key.
	 */
	public static final String GETCODE = "/vercode";
	public static final String LOGIN = "/login";
	public static final String LOGOUT = "/logout";
	public static final String UPLOAD_PICTURE = "/file/image";
	public static final String REGIONS = "/regions";
	public static final String PHOTOGRAPHERS_TYPE = "/phoTypes";
	public static final String GET_CITYS = "/citys";
	public static final String GET_ALL_CITYS = "/tCitys";// 获取所有城市列表
	public static final String GET_CATEGORY = "/category";

	public static final String FEEDBACK = "/feedback";
	public static final String GET_ABOUT_APP = "/about";
	public static final String GET_SECURE_APP = "/index/tradeNote";
	public static final String GET_AGREEMENT = "/agreement";
	/**
	 * getUserInfo requests this with POST rather than GET, sending the userid parameter.
	 */
	public static final String GET_USER_DATA = "/usersInfo";
	/**
	 * Fetched by updateApp, which hands the raw body to listeners as result.
	 */
	public static final String APP_UPDATE = "/index/downInfo";

	/**
	 * 注册登录相关
	 **/
	public static final String RESET_PASSWORD = "/user/passReset";

	/**
	 * 消息相关
	 **/
	public static final String MESSAGE_LIST = "/user/message";
	public static final String MESSAGE_DETAIL = "/user/messageDetail";
	/**
	 * Hit by sendMessageReaded, which echoes the message id in every event it posts.
	 */
	public static final String MESSAGE_READED = "/user/messageRead";

	/**
	 * 定制相关
	 **/
	public static final String TASK_LIST = "/taskList";
	/**
	 * postTaskAdd sends this as a form POST, with its images as indexed fields images[0],
	 * images[1] and so on.
	 */
	public static final String TASK_ADD = "/user/taskAdd";
	public static final String TASK_CANCEL = "/user/taskCancel";
	public static final String TASK_JOIN_LIST = "/pho/taskJoinList";// 定制参与列表
	public static final String TASK_JOIN_ADD = "/pho/taskJoinAdd";
	public static final String TASK_DETAIL = "/taskDetail";
	public static final String TASK_JOIN_DETAIL = "/pho/taskJoinDetail"; // 定制参与详情
	public static final String TASK_JOIN_REFUSE = "/user/taskJoinRefuse";
	public static final String TASK_JOIN_RECEIVE = "/user/taskJoinReceive";

	/**
	 * 摄影师相关
	 **/
	public static final String PHO_DETAIL = "/phoDetail";
	public static final String PHO_LIST = "/phoList";
	public static final String PHO_RATED = "/user/phoRated";
	public static final String PHO_REPORT = "/user/phoReport";

	/**
	 * 套餐相关
	 **/
	public static final String MEAL_LIST = "/mealList";
	public static final String MEAL_DETAIL = "/mealDetail";
	public static final String USER_INVITE_MEAL = "/user/inviteMeal";

	/**
	 * 首页相关
	 */
	public static final String GET_HOME_DATA = "/index";
	/**
	 * 订单相关
	 **/
	public static final String ORDER_LIST = "/pho/myMealorder";
	/**
	 * getOrderDetail requests this through RestClient with no listener, so no event for it is
	 * posted in this class.
	 */
	public static final String ORDER_DETAIL = "/user/orderDetail";
	public static final String ORDER_REPORT = "/user/orderReport";
	public static final String ORDER_CANCEL = "/user/orderCancel";
	public static final String ORDER_DONE = "/user/orderDone";
	public static final String ORDER_RECEIVE = "/pho/orderReceive";
	public static final String ORDER_REFUSE = "/pho/orderRefuse";
	/**
	 * getPayInfo posts to this and echoes its pay argument in the completion event.
	 */
	public static final String CHECKOUT = "/user/checkout";

	public static final String UPDATE_USERPROFILE = "/user/profile";
	public static final String GET_USERPROFILE = "/user/index";

	public static final String PHO_ORG_IDENTIFY = "/pho/verPhoOrg";
	public static final String PHO_PERSONAL_IDENTIFY = "/pho/verPho";
	public static final String PHO_ORG_IDENTIFY_DETAIL = "/pho/verPhoOrgDetail";
	public static final String PHO_PERSONAL_IDENTIFY_DETAIL = "/pho/verPhoDetail";

	public static final String PHO_ADD_MEAL = "/pho/mealAdd";
	public static final String PHO_EDIT_MEAL = "/pho/mealEdit";
	public static final String PHO_DEL_MEAL = "/pho/mealDel";
	public static final String PHO_EDIT = "/pho/phoEdit";
	public static final String PHO_MY_JOIN_LIST = "/pho/myJoin";
	public static final String PHO_MY_WORK_LIST = "/pho/myWorkorder";

	/**
	 * getMineInfo requests this with no listener attached, so nothing here posts an event for it.
	 */
	public static final String GET_MINE_DATA = "/user";

	public static final String GET_MINE_TASK = "/user/myTask";
	public static final String GET_MINE_ATTENTION = "/user/myAttention";
	public static final String GET_MINE_ORDER = "/user/myOrder";

	// 圈子相关
	public static final String CIRCLE_LIST = "/circieList";
	public static final String CIRCLE_ADD = "/addCircie";
	public static final String CIRCLE_COMMENT = "/comCircie";// 添加圈子的评论
	public static final String CIRCLE_DETAIIL = "/cirInfo";// 圈子详情
	public static final String CIRCLE_DELETE = "/circie/delCir";// 删除圈子

	/**
	 * Same value as CIRCLE_ATTENTION, so events from postUserAttention and addCircleAttention
	 * share one key. Only postUserAttention's events carry status, node_id and type extras, which
	 * is how a listener can tell the two apart.
	 */
	public static final String ATTENTION = "/user/attention";

	public static final String BUY_MEAL = "/user/myBuyMeal";
	public static final String CIRCLE_ATTENTION = "/user/attention";

	public static final String ADD_DESCRIBE = "/user/proNote";

	/**
	 * Created on the first getInstance call; it never holds data.
	 */
	private static ServerApis _instance;

	/**
	 * Creates the instance on first call and returns that same object on later calls.
	 */
	public static ServerApis getInstance() {
		if (_instance == null) {
			_instance = new ServerApis();
		}
		return _instance;
	}

	/**
	 * 获得绝对路径
	 * @param relativePath 相对地址
	 * @param image_size 图片大小
	 */
	public static Uri getAbsoluteImageUri(@NonNull String relativePath, int image_size) {
		// Clamps image_size into 0..2 so it always indexes inside the array. For example, 5
		// becomes 2 and picks NORMAL_SIZE, -3 becomes 0 and adds no suffix, and 1 adds THUMB_NAIL.
		int sizeIndex = Math.max(0, Math.min(image_size, 2));
		String[] sizeProcessor = new String[] { "", THUMB_NAIL, NORMAL_SIZE, "@480w_480h_90Q_1x.jpg" };
		// Plain concatenation with no separator, so relativePath supplies its own leading slash.
		// For example, "/a.jpg" with size 1 yields IMG_SERVER_ROOT + "/a.jpg@!thumbnail".
		return Uri.parse(IMG_SERVER_ROOT + relativePath + sizeProcessor[sizeIndex]);
	}

	/**
	 * Unprocessed form: the same URI the size overload gives for size 0, with no suffix.
	 */
	public static Uri getAbsoluteImageUri(@NonNull String relativePath) {
		return Uri.parse(IMG_SERVER_ROOT + relativePath);
	}

	/**
	 * Returns a res-scheme URI naming the drawable id when there is no path, so the caller's image
	 * view gets the given drawable instead of a server image.
	 */
	public static Uri getAbsoluteImageUri(String relativePath, int image_size, @DrawableRes int defImage) {
		Uri ret_uri;

		// TextUtils.isEmpty already returns true for null, so both null and "" take the
		// placeholder branch.
		if (relativePath == null || TextUtils.isEmpty(relativePath)) {
			// The drawable id goes in as its decimal string as the path of a URI whose scheme is
			// res.
			ret_uri = new Uri.Builder()
					.scheme("res")
					.path(String.valueOf(defImage))
					.build();
		} else {
			// A non-empty path goes through the clamped size overload, so image_size follows the
			// same 0..2 rule.
			ret_uri = getAbsoluteImageUri(relativePath, image_size);
		}

		return ret_uri;
	}

	/**
	 * 获取水印图片
	 * @param relativePath 相对路径
	 * @param watermark 水印文字
	 */
	public static Uri getAbsoluteImageUri(String relativePath, String watermark) {
		String url_safe_b64;
		String watermarkProcessor;

		// The text is prefixed with @ before encoding, so the encoded value covers the marker too.
		// For example, watermark "ab" becomes "@ab", whose Base64 is "QGFi".
		String arg_text = "@" + watermark;
		// NO_WRAP keeps the output on one line, since the default flags would insert line breaks
		// inside the URL. getBytes uses the platform default charset.
		url_safe_b64 = Base64.encodeToString(arg_text.getBytes(), Base64.NO_WRAP);
		// Converts standard Base64 to the URL-safe alphabet by swapping + for - and / for _.
		// Trailing = padding is left in place.
		url_safe_b64 = url_safe_b64.replaceAll("\\+", "-").replaceAll("\\/", "_");
		// The encoded text is the only part of this processing string that varies; every other
		// parameter is fixed and sent exactly as written.
		watermarkProcessor = String.format("@watermark=3&object=d2F0ZXJtYXJrLnBuZw&p=9&y=10&x=10&t=65&text=%s&type=d3F5LW1pY3JvaGVp&size=20&s=30&color=I2ZmZmZmZg&order=1&align=1&interval=10", url_safe_b64);

		// The processing string is appended directly after the relative path, in the same way as
		// the size suffixes.
		return Uri.parse(IMG_SERVER_ROOT + relativePath + watermarkProcessor);
	}

	public static void getVersionUpdateInfo(final int build_number) {
	}

	/**
	 * Loads the signed-in user's profile with the current sid. Success hands the raw body to
	 * listeners as result. A reply whose error is not 0, is not JSON, or lacks error becomes
	 * loadingError, and unlike most endpoints here that error carries no info extra.
	 */
	public static void getUserProfile() {

		new APICommonEvent("startLoading", GET_USERPROFILE).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + GET_USERPROFILE)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						// Network-level failure reported by OkHttpUtils; the event has no info
						// extra, so listeners must supply their own message.
						new APICommonEvent("loadingError", GET_USERPROFILE).postEvent();
					}

					@Override
					public void onResponse(String response) {
						JSONObject jsonResult = null;
						try {
							jsonResult = new JSONObject(response);
							// getInt throws when error is missing or not numeric, and the catch
							// below turns that into the same loadingError.
							if (jsonResult == null || jsonResult.getInt("error") != 0) {
								new APICommonEvent("loadingError", GET_USERPROFILE).postEvent();
							} else {
								new APICommonEvent("loadingComplete", GET_USERPROFILE)
										.putExtra("result", response)
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", GET_USERPROFILE).postEvent();
						}
					}
				});
	}

	/**
	 * Re-establishes a session from credentials saved by an earlier login, preferring a saved
	 * third-party id over a saved mobile and password. After startLoading, exactly one LOGIN
	 * outcome follows. When neither credential set is stored, no request is sent at all.
	 */
	public static void autoLogin(final Context context) {
		// These preferences hold the login credentials plus myid and mytype; logout leaves them
		// untouched and clears only the second file.
		SharedPreferences _prefPreferences = context.getSharedPreferences("pShare@212",
				Context.MODE_PRIVATE);
		// Holds myid and sid; it is final because the callbacks below write to it after the
		// request returns.
		final SharedPreferences _loginPrefrences = context.getSharedPreferences(
				"pShare@sheying", Context.MODE_PRIVATE);

		new APICommonEvent("startLoading", LOGIN).postEvent();

		// A non-empty third-party id selects this branch even when a mobile and password are also
		// stored.
		final String loginThirdId = _prefPreferences.getString("third_party_id", "");
		if (!TextUtils.isEmpty(loginThirdId)) {
			// true sends the id as qq_id; false, which is also the default when the key is unset,
			// sends it as weixin_id.
			final boolean isQQLogin = _prefPreferences.getBoolean("third_party_way", false);
			final String thirdId = _prefPreferences.getString("third_party_id", "");
			Map<String, String> params = new HashMap<>();
			// Exactly one of the two id keys is sent; the remaining fields are sent as present but
			// empty strings.
			params.put((isQQLogin ? "qq_id" : "weixin_id"), thirdId);
			params.put("mobile", "");
			params.put("vercode", "");
			params.put("nickname", "");
			params.put("avatar", "");
			params.put("birthday", "");
			OkHttpUtils.post().url(API_SERVER_ROOT + LOGIN)
					.params(params)
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e) {
							// Every LOGIN error from this method, except the no-credentials case,
							// carries a user-facing info string, unlike the other endpoints in
							// this class.
							new APICommonEvent("loadingError", LOGIN)
									.putExtra("info", context.getString(R.string.try_later))
									.postEvent();
						}

						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonResult = new JSONObject(response);
								// On error 0 the reply must also contain user and sid; if either
								// is missing, the method throws and the catch resets login state.
								if (jsonResult != null && jsonResult.getInt("error") == 0) {
									AppUtil.isLogin = true;
									// The raw user object is stored first. If anything below
									// throws, the catch sets the profile back to null, so a
									// half-finished login does not leave a profile behind.
									AppUtil.getInstance().setCurrentUserProfile(jsonResult.getJSONObject("user"));
									UserProfilePojo userProfilePojo = UserProfilePojo.parseResponseToPojo(jsonResult.getJSONObject("user"));
									// isPho ends up true for any message type other than the
									// literal 普通用户, including a null type, because equals on null
									// returns false.
									if ("普通用户".equals(userProfilePojo.getMsgType())) {
										AppUtil.getInstance().isPho = false;
									} else {
										AppUtil.getInstance().isPho = true;
									}
									// Posts the user's tags on the default EventBus for a
									// BaseActivity handler; logout posts the same event type with
									// no tags set.
									BaseActivity.SetUmengTagEvent tagEvent = new BaseActivity.SetUmengTagEvent();
									tagEvent.setTags(userProfilePojo.getMsgTags());
									EventBus.getDefault().post(tagEvent);
									// Writes back the way and id that just worked, so the next
									// launch takes the same branch, and adds the user's id and
									// type.
									_prefPreferences.edit().putBoolean("third_party_way", isQQLogin).putString("third_party_id", thirdId)
											.putString("myid", userProfilePojo.getId())
											.putString("mytype", userProfilePojo.getMsgType())
											.apply();
									_loginPrefrences.edit().putString("myid", userProfilePojo.getId())
											.putString("sid", jsonResult.getString("sid"))
											.apply();
									// Set before loadingComplete is posted, so a listener that
									// issues follow-up requests in response already sends the new
									// sid.
									Globals.SID = jsonResult.getString("sid");
									new APICommonEvent("loadingComplete", LOGIN).postEvent();
								} else {
									// Server-reported failure: its own info text is passed on when
									// present, otherwise the generic login_failed string.
									String info = jsonResult.optString("info");
									if (TextUtils.isEmpty(info)) {
										new APICommonEvent("loadingError", LOGIN)
												.putExtra("info", context.getString(R.string.login_failed))
												.postEvent();
									} else {
										new APICommonEvent("loadingError", LOGIN)
												.putExtra("info", info)
												.postEvent();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Any parse or missing-field failure resets the login flags and
								// the profile, so a bad reply leaves the app logged out.
								AppUtil.isLogin = false;
								AppUtil.getInstance().isPho = false;
								AppUtil.getInstance().setCurrentUserProfile(null);
								new APICommonEvent("loadingError", LOGIN)
										.putExtra("info", context.getString(R.string.try_later))
										.postEvent();
							}
						}
					});
		} else {
			// Password branch, reached only when no third-party id is stored.
			final String mobile = _prefPreferences.getString("mobile", "");// 登录账号
			final String password = _prefPreferences.getString("password", "");// 登录密码
			// Both values are required; if either is empty, the request is skipped and the final
			// else posts the error.
			if (!TextUtils.isEmpty(mobile)
					&& !TextUtils.isEmpty(password)) {
				OkHttpUtils.post().url(API_SERVER_ROOT + LOGIN)
						.addParams("mobile", mobile)
						.addParams("password", password)
						.build()
						.execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e) {
								new APICommonEvent("loadingError", LOGIN)
										.putExtra("info", context.getString(R.string.try_later))
										.postEvent();
							}

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonResult = new JSONObject(response);
									// Same success handling as the third-party branch; only the
									// fields saved back to preferences differ.
									if (jsonResult != null && jsonResult.getInt("error") == 0) {
										AppUtil.isLogin = true;
										AppUtil.getInstance().setCurrentUserProfile(jsonResult.getJSONObject("user"));
										UserProfilePojo userProfilePojo = UserProfilePojo.parseResponseToPojo(jsonResult.getJSONObject("user"));
										if ("普通用户".equals(userProfilePojo.getMsgType())) {
											AppUtil.getInstance().isPho = false;
										} else {
											AppUtil.getInstance().isPho = true;
										}
										BaseActivity.SetUmengTagEvent tagEvent = new BaseActivity.SetUmengTagEvent();
										tagEvent.setTags(userProfilePojo.getMsgTags());
										EventBus.getDefault().post(tagEvent);
										// Stores the mobile and password that just succeeded, so
										// the next autoLogin takes this branch again.
										_prefPreferences.edit().putString("mobile", mobile)
												.putString("password", password)
												.putString("myid", userProfilePojo.getId())
												.putString("mytype", userProfilePojo.getMsgType())
												.apply();
										_loginPrefrences.edit().putString("myid", userProfilePojo.getId())
												.putString("sid", jsonResult.getString("sid"))
												.apply();
										Globals.SID = jsonResult.getString("sid");
										new APICommonEvent("loadingComplete", LOGIN).postEvent();
									} else {
										String info = jsonResult.optString("info");
										if (TextUtils.isEmpty(info)) {
											new APICommonEvent("loadingError", LOGIN)
													.putExtra("info", context.getString(R.string.login_failed))
													.postEvent();
										} else {
											new APICommonEvent("loadingError", LOGIN)
													.putExtra("info", info)
													.postEvent();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									AppUtil.isLogin = false;
									AppUtil.getInstance().isPho = false;
									AppUtil.getInstance().setCurrentUserProfile(null);
									new APICommonEvent("loadingError", LOGIN)
											.putExtra("info", context.getString(R.string.try_later))
											.postEvent();
								}
							}
						});
			} else {
				// No usable stored credentials: this error event carries no info extra, unlike the
				// network and server failures above.
				new APICommonEvent("loadingError", LOGIN).postEvent();
			}
		}
	}

	/**
	 * Ends the session through RestClient. Only on error 0 does it clear the sid-holding
	 * preferences, the AppUtil flags and Globals.SID. No startLoading is posted, only the outcome,
	 * and a server error leaves all local login state as it was.
	 */
	public static void logout(final Context context) {

		final SharedPreferences _loginPrefrences = context.getSharedPreferences("pShare@sheying", Context.MODE_PRIVATE);
		RestClient client = new RestClient(LOGOUT);
		client.ExecuteWithCallback(RestClient.RequestMethod.GET,
				new HttpThreadListener() {
					@Override
					public void onTaskError(Exception e) {
						new APICommonEvent("loadingError", LOGOUT).postEvent();
					}

					@Override
					public void onTaskDone(String result) {
						try {
							JSONObject jsonResult = new JSONObject(result);
							if (jsonResult.getInt("error") == 0) {
								// Posts a tag event with no tags set, the counterpart of the one
								// sent after a successful login.
								EventBus.getDefault().post(new BaseActivity.SetUmengTagEvent());
								// 登出情况login状态
								_loginPrefrences.edit().clear().apply();
								// The credentials in the other preferences file are not touched,
								// so a later autoLogin can still sign in after this logout.
								AppUtil.isLogin = false;
								AppUtil.getInstance().isPho = false;
								// Cleared to an empty string rather than null, because later
								// requests pass Globals.SID straight into addParams.
								Globals.SID = "";
								new APICommonEvent("loadingComplete", LOGOUT)
										.putExtra("result", result)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", LOGOUT)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", LOGOUT).postEvent();
						}
					}
				});
	}

	/**
	 * Sends the mobile number, verification code and new password together with whatever sid is
	 * current. Success posts the raw body as result; a server error posts its info text.
	 */
	public static void resetPassword(String mobile, String vercode, String password) {
		new APICommonEvent("startLoading", RESET_PASSWORD).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + RESET_PASSWORD)
				.addParams("sid", Globals.SID)
				.addParams("mobile", mobile)
				.addParams("vercode", vercode)
				.addParams("password", password)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", RESET_PASSWORD).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", RESET_PASSWORD)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", RESET_PASSWORD)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", RESET_PASSWORD).postEvent();
						}
					}
				});
	}

	/**
	 * Uploads one image as a multipart form plus the sid field. Success passes the server's raw
	 * reply to listeners under result; failures post loadingError, with info only when the server
	 * sent an error.
	 */
	public static void uploadPicture(File picFile) {
		new APICommonEvent("startLoading", UPLOAD_PICTURE).postEvent();
		// Both the form field name and the file name come from the file's own name. For example,
		// /x/a.jpg is sent under field a.jpg with filename a.jpg.
		Pair<String, File> filePair = new Pair<>(picFile.getName(), picFile);
		PostFormBuilder postFormBuilder = OkHttpUtils.post().url(API_SERVER_ROOT + UPLOAD_PICTURE);
		postFormBuilder.addFile(filePair.first, filePair.second.getName(), filePair.second);
		postFormBuilder.addParams("sid", Globals.SID);
		postFormBuilder.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", UPLOAD_PICTURE).postEvent();
					}

					@Override
					public void onResponse(String response) {
						// Logs the raw reply before parsing, so it appears even when parsing
						// fails.
						LogUtils.i("上传图片==" + response);
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", UPLOAD_PICTURE)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", UPLOAD_PICTURE)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", UPLOAD_PICTURE).postEvent();
						}
					}
				});
	}

	/**
	 * Sends every path in one request, each file under a field named after its own name, so two
	 * files with the same name produce two identically named fields. An empty list still sends a
	 * request carrying only sid.
	 */
	public static void uploadPicture(List<String> filePathList) {
		new APICommonEvent("startLoading", UPLOAD_PICTURE).postEvent();
		PostFormBuilder postFormBuilder = OkHttpUtils.post().url(API_SERVER_ROOT + UPLOAD_PICTURE);
		for (String filepath : filePathList) {
			// Paths are wrapped in File objects as given; they are not checked for existence here.
			File picFile = new File(filepath);
			Pair<String, File> filePair = new Pair<>(picFile.getName(), picFile);
			postFormBuilder.addFile(filePair.first, filePair.second.getName(), filePair.second);
		}
		postFormBuilder.addParams("sid", Globals.SID);
		postFormBuilder.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", UPLOAD_PICTURE).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", UPLOAD_PICTURE)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", UPLOAD_PICTURE)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", UPLOAD_PICTURE).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches the region list and hands the raw body to listeners; nothing is cached in this
	 * class.
	 */
	public static void getRegions() {
		new APICommonEvent("startLoading", REGIONS).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + REGIONS)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", REGIONS).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", REGIONS)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", REGIONS)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", REGIONS).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches the photographer type list; the result is passed on raw, not cached.
	 */
	public static void getPhotographersType() {
		new APICommonEvent("startLoading", PHOTOGRAPHERS_TYPE).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + PHOTOGRAPHERS_TYPE)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", PHOTOGRAPHERS_TYPE).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", PHOTOGRAPHERS_TYPE)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", PHOTOGRAPHERS_TYPE)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", PHOTOGRAPHERS_TYPE).postEvent();
						}
					}
				});
	}

	// 获取城市列表
	public static void getGlobalCitys() {
		// Fetches the city list. A successful reply is passed to listeners and also saved through
		// AppUtil.saveCityProfile.
		new APICommonEvent("startLoading", GET_CITYS).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + GET_CITYS)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", GET_CITYS).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", GET_CITYS)
										.putExtra("result", response)
										.postEvent();
								// Saved after the completion event has been posted, the reverse of
								// getCategory, which saves before posting.
								AppUtil.getInstance().saveCityProfile(response);
							} else {
								new APICommonEvent("loadingError", GET_CITYS)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", GET_CITYS).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches the complete city list; unlike getGlobalCitys, it does not save the reply.
	 */
	public static void getGlobalAllCitys() {
		new APICommonEvent("startLoading", GET_ALL_CITYS).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + GET_ALL_CITYS)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", GET_ALL_CITYS).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", GET_ALL_CITYS)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", GET_ALL_CITYS)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", GET_ALL_CITYS).postEvent();
						}
					}
				});
	}

	// 获取分类列表
	public static void getCategory() {
		new APICommonEvent("startLoading", GET_CATEGORY).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + GET_CATEGORY)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", GET_CATEGORY).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								// Saved before the completion event, so a listener may read the
								// stored category profile as soon as it is notified.
								AppUtil.getInstance().saveCategoryProfile(response);
								new APICommonEvent("loadingComplete", GET_CATEGORY)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", GET_CATEGORY)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", GET_CATEGORY).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches the about text and hands the raw body to listeners as result.
	 */
	public static void getAboutAPP() {
		new APICommonEvent("startLoading", GET_ABOUT_APP).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + GET_ABOUT_APP)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", GET_ABOUT_APP).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", GET_ABOUT_APP)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", GET_ABOUT_APP)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", GET_ABOUT_APP).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches the trade note shown to users; the reply is passed on raw.
	 */
	public static void getSecureAPP() {
		new APICommonEvent("startLoading", GET_SECURE_APP).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + GET_SECURE_APP)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", GET_SECURE_APP).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", GET_SECURE_APP)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", GET_SECURE_APP)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", GET_SECURE_APP).postEvent();
						}
					}
				});
	}

	/**
	 * Posts the feedback text as desc along with the sid; the raw reply is logged before it is
	 * parsed.
	 */
	public static void sendFeedback(final String description) {
		new APICommonEvent("startLoading", FEEDBACK).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + FEEDBACK)
				.addParams("sid", Globals.SID)
				.addParams("desc", description)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", FEEDBACK).postEvent();
					}

					@Override
					public void onResponse(String response) {
						LogUtils.i("建议反馈==" + response);
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", FEEDBACK)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", FEEDBACK)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", FEEDBACK).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches the agreement text and hands the raw body to listeners as result.
	 */
	public static void getAgreement() {
		new APICommonEvent("startLoading", GET_AGREEMENT).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + GET_AGREEMENT)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", GET_AGREEMENT).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", GET_AGREEMENT)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", GET_AGREEMENT)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", GET_AGREEMENT).postEvent();
						}
					}
				});
	}

	/**
	 * Pages through messages of one category. cate and isRefresh are echoed in every outcome,
	 * including failures, so a listener can tell which list and which kind of load the result
	 * belongs to.
	 */
	public static void getMessageList(int page, int pageNum, final String cate, final boolean isRefresh) {
		new APICommonEvent("startLoading", MESSAGE_LIST).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + MESSAGE_LIST)
				.addParams("page", String.valueOf(page))
				.addParams("pageNum", String.valueOf(pageNum))
				.addParams("cate", cate)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", MESSAGE_LIST)
								.putExtra("cate", cate)
								.putExtra("isRefresh", isRefresh)
								.postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", MESSAGE_LIST)
										.putExtra("result", response)
										.putExtra("cate", cate)
										.putExtra("isRefresh", isRefresh)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", MESSAGE_LIST)
										.putExtra("info", jsonResult.optString("info"))
										.putExtra("cate", cate)
										.putExtra("isRefresh", isRefresh)
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", MESSAGE_LIST)
									.putExtra("cate", cate)
									.putExtra("isRefresh", isRefresh)
									.postEvent();
						}
					}
				});
	}

	/**
	 * Fetches one message by id; the outcome does not echo the id, so a listener must track which
	 * request it made.
	 */
	public static void getMessageDetail(String id) {
		new APICommonEvent("startLoading", MESSAGE_DETAIL).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + MESSAGE_DETAIL)
				.addParams("id", id)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", MESSAGE_DETAIL).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", MESSAGE_DETAIL)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", MESSAGE_DETAIL)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", MESSAGE_DETAIL).postEvent();
						}
					}
				});
	}

	/**
	 * Marks a message read. The id is echoed in success, server error and parse failure alike, so
	 * a listener can update that message's state.
	 */
	public static void sendMessageReaded(final String id) {
		new APICommonEvent("startLoading", MESSAGE_READED).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + MESSAGE_READED)
				.addParams("id", id)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", MESSAGE_READED)
								.putExtra("id", id)
								.postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", MESSAGE_READED)
										.putExtra("id", id)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", MESSAGE_READED)
										.putExtra("info", jsonResult.optString("info"))
										.putExtra("id", id)
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", MESSAGE_READED)
									.putExtra("id", id)
									.postEvent();
						}
					}
				});
	}

	/**
	 * Uses the same endpoint and event key as getHomeDataListByPage but sends no paging fields and
	 * echoes no isRefresh, so a shared listener has to handle a missing isRefresh.
	 */
	public static void getHomeDataList(String city) {
		new APICommonEvent("startLoading", GET_HOME_DATA).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + GET_HOME_DATA)
				.addParams("city", city)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", GET_HOME_DATA).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", GET_HOME_DATA)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", GET_HOME_DATA)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", GET_HOME_DATA).postEvent();
						}
					}
				});
	}

	/**
	 * Paged form of the home request; isRefresh is echoed in every outcome so the listener knows
	 * how to apply the page.
	 */
	public static void getHomeDataListByPage(String city, int page, int pageNum, final boolean isRefresh) {
		new APICommonEvent("startLoading", GET_HOME_DATA).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + GET_HOME_DATA)
				.addParams("city", city)
				.addParams("sid", Globals.SID)
				.addParams("page", String.valueOf(page))
				.addParams("pageNum", String.valueOf(pageNum))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", GET_HOME_DATA)
								.putExtra("isRefresh", isRefresh)
								.postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", GET_HOME_DATA)
										.putExtra("result", response)
										.putExtra("isRefresh", isRefresh)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", GET_HOME_DATA)
										.putExtra("info", jsonResult.optString("info"))
										.putExtra("isRefresh", isRefresh)
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", GET_HOME_DATA)
									.putExtra("isRefresh", isRefresh)
									.postEvent();
						}
					}
				});
	}

	/**
	 * Pages through tasks filtered by sort, type and city, echoing isRefresh with every outcome.
	 */
	public static void getTaskDataList(String sort, String cate, String city, int page, int pageNum, final boolean isRefresh) {
		new APICommonEvent("startLoading", TASK_LIST).postEvent();
		// A cate of "-1" is sent as an empty type, while any other value goes through unchanged;
		// for example "3" stays "3". cate must not be null, since equals is called on it.
		OkHttpUtils.get().url(API_SERVER_ROOT + TASK_LIST)
				.addParams("sort", sort)
				.addParams("type", cate.equals("-1") ? "" : cate)
				.addParams("city", city)
				.addParams("page", String.valueOf(page))
				.addParams("pageNum", String.valueOf(pageNum))
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", TASK_LIST).putExtra("isRefresh", isRefresh).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", TASK_LIST)
										.putExtra("result", response)
										.putExtra("isRefresh", isRefresh)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", TASK_LIST)
										.putExtra("info", jsonResult.optString("info"))
										.putExtra("isRefresh", isRefresh)
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", TASK_LIST).putExtra("isRefresh", isRefresh).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches one task by id; the id is not echoed in the events.
	 */
	public static void getTaskDetail(String detailId) {
		new APICommonEvent("startLoading", TASK_DETAIL).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + TASK_DETAIL)
				.addParams("sid", Globals.SID)
				.addParams("id", detailId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", TASK_DETAIL).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", TASK_DETAIL)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", TASK_DETAIL)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", TASK_DETAIL).postEvent();
						}
					}
				});
	}

	/**
	 * Creates a task. begin_time is cut to its first ten characters, which turns a 13-digit
	 * millisecond value into seconds: 1500000000123 becomes 1500000000. A value with fewer than
	 * ten characters throws here, after startLoading has been posted and before anything is sent.
	 */
	public static void postTaskAdd(TaskAddPojo taskAddPojo) {
		new APICommonEvent("startLoading", TASK_ADD).postEvent();
		PostFormBuilder postFormBuilder = OkHttpUtils.post().url(API_SERVER_ROOT + TASK_ADD)
				.addParams("sid", Globals.SID)
				.addParams("title", taskAddPojo.getTitle())
				.addParams("type", taskAddPojo.getType())
				.addParams("city", taskAddPojo.getCity())
				.addParams("begin_time", String.valueOf(taskAddPojo.getBegin_time()).substring(0, 10))
				.addParams("contacts", taskAddPojo.getContacts())
				.addParams("phone", taskAddPojo.getPhone())
				.addParams("price", taskAddPojo.getPrice())
				.addParams("note", taskAddPojo.getNote());
		// Image entries become indexed form fields images[0], images[1] and so on, in list order;
		// getImages must return a non-null list.
		for (int i = 0; i < taskAddPojo.getImages().size(); i++) {
			postFormBuilder.addParams("images[" + i + "]", taskAddPojo.getImages().get(i));
		}
		postFormBuilder.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", TASK_ADD).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", TASK_ADD)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", TASK_ADD)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", TASK_ADD).postEvent();
						}
					}
				});

	}

	/**
	 * Cancels a task. Only the success event echoes taskId; errors carry just the info text when
	 * there is one.
	 */
	public static void cancelTask(final String taskId) {
		new APICommonEvent("startLoading", TASK_CANCEL).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + TASK_CANCEL)
				.addParams("sid", Globals.SID)
				.addParams("id", taskId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", TASK_CANCEL).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", TASK_CANCEL)
										.putExtra("result", response)
										.putExtra("taskId", taskId)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", TASK_CANCEL)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", TASK_CANCEL).postEvent();
						}
					}
				});
	}

	/**
	 * Submits a participation in a task with price, address, note and contact details; the raw
	 * reply goes to listeners.
	 */
	public static void joinAddTask(TenderJoinAddPojo tenderJoinAddPojo) {
		new APICommonEvent("startLoading", TASK_JOIN_ADD).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + TASK_JOIN_ADD)
				.addParams("sid", Globals.SID)
				.addParams("task_id", tenderJoinAddPojo.getTask_id())
				.addParams("price", tenderJoinAddPojo.getPrice())
				.addParams("address", tenderJoinAddPojo.getAddress())
				.addParams("note", tenderJoinAddPojo.getNote())
				.addParams("phone", tenderJoinAddPojo.getPhone())
				.addParams("contacts", tenderJoinAddPojo.getContacts())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", TASK_JOIN_ADD).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", TASK_JOIN_ADD)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", TASK_JOIN_ADD)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", TASK_JOIN_ADD).postEvent();
						}
					}
				});
	}

	/**
	 * Pages the participants of one task, passing the refresh flag back with every outcome.
	 */
	public static void joinList(String task_id, int page, int pageNum, final boolean isRefrsh) {
		new APICommonEvent("startLoading", TASK_JOIN_LIST).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + TASK_JOIN_LIST)
				.addParams("sid", Globals.SID)
				.addParams("task_id", task_id)
				.addParams("page", String.valueOf(page))
				.addParams("pageNum", String.valueOf(pageNum))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", TASK_JOIN_LIST).putExtra("isRefrsh", isRefrsh).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", TASK_JOIN_LIST)
										.putExtra("result", response)
										.putExtra("isRefresh", isRefrsh)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", TASK_JOIN_LIST)
										.putExtra("info", jsonResult.optString("info"))
										.putExtra("isRefrsh", isRefrsh)
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", TASK_JOIN_LIST).putExtra("isRefrsh", isRefrsh).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches one participation; on success the requested id is echoed as tenderId.
	 */
	public static void joinDetail(final String detailId) {
		new APICommonEvent("startLoading", TASK_JOIN_DETAIL).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + TASK_JOIN_DETAIL)
				.addParams("sid", Globals.SID)
				.addParams("id", detailId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", TASK_JOIN_DETAIL).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", TASK_JOIN_DETAIL)
										.putExtra("result", response)
										.putExtra("tenderId", detailId)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", TASK_JOIN_DETAIL)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", TASK_JOIN_DETAIL).postEvent();
						}
					}
				});
	}

	/**
	 * Refuses a participation; on success its id is echoed as tenderId so the listener can update
	 * that entry.
	 */
	public static void joinRefuse(final String tenderId) {
		new APICommonEvent("startLoading", TASK_JOIN_REFUSE).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + TASK_JOIN_REFUSE)
				.addParams("sid", Globals.SID)
				.addParams("id", tenderId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", TASK_JOIN_REFUSE).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", TASK_JOIN_REFUSE)
										.putExtra("result", response)
										.putExtra("tenderId", tenderId)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", TASK_JOIN_REFUSE)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", TASK_JOIN_REFUSE).postEvent();
						}
					}
				});
	}

	/**
	 * Accepts a participation; on success its id is echoed as tenderId.
	 */
	public static void joinReceive(final String tenderId) {
		new APICommonEvent("startLoading", TASK_JOIN_RECEIVE).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + TASK_JOIN_RECEIVE)
				.addParams("sid", Globals.SID)
				.addParams("id", tenderId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", TASK_JOIN_RECEIVE).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", TASK_JOIN_RECEIVE)
										.putExtra("result", response)
										.putExtra("tenderId", tenderId)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", TASK_JOIN_RECEIVE)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", TASK_JOIN_RECEIVE).postEvent();
						}
					}
				});
	}

	/**
	 * Pages the photographer list. The type argument is sent under the field name good_at, and
	 * isRefresh is echoed in every outcome.
	 */
	public static void getPhotoList(String sort, String city, String type, int page, int pageNum, final boolean isRefresh) {
		new APICommonEvent("startLoading", PHO_LIST).postEvent();
		GetBuilder getBuilder = OkHttpUtils.get().url(API_SERVER_ROOT + PHO_LIST)
				.addParams("sid", Globals.SID)
				.addParams("sort", sort)
				.addParams("city", city)
				.addParams("good_at", type)
				.addParams("page", String.valueOf(page))
				.addParams("pageNum", String.valueOf(pageNum));
		getBuilder.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", PHO_LIST).putExtra("isRefresh", isRefresh).postEvent();
					}

					@Override
					public void onResponse(String response) {
						// Logs the raw list reply before it is parsed.
						LogUtils.i("所有摄影师==" + response);
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", PHO_LIST)
										.putExtra("result", response)
										.putExtra("isRefresh", isRefresh)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", PHO_LIST)
										.putExtra("info", jsonResult.optString("info"))
										.putExtra("isRefresh", isRefresh)
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", PHO_LIST).putExtra("isRefresh", isRefresh).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches one photographer by id; the raw reply goes to listeners under result.
	 */
	public static void getPhotoDetail(String photoId) {
		new APICommonEvent("startLoading", PHO_DETAIL).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + PHO_DETAIL)
				.addParams("sid", Globals.SID)
				.addParams("id", photoId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", PHO_DETAIL).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", PHO_DETAIL)
										.putExtra("result", response).postEvent();
							} else {
								new APICommonEvent("loadingError", PHO_DETAIL)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", PHO_DETAIL).postEvent();
						}
					}
				});

	}

	/**
	 * Saves the photographer's background, service city, specialty and short intro in one POST.
	 */
	public static void phoEdit(String pho_bg, String service_city, String good_at, String inshort) {
		new APICommonEvent("startLoading", PHO_EDIT).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + PHO_EDIT)
				.addParams("sid", Globals.SID)
				.addParams("pho_bg", pho_bg)
				.addParams("service_city", service_city)
				.addParams("good_at", good_at)
				.addParams("inshort", inshort)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", PHO_EDIT).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", PHO_EDIT)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", PHO_EDIT)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", PHO_EDIT).postEvent();
						}
					}
				});
	}

	/**
	 * Unfiltered form of the paged overload below. It shares MEAL_LIST as its event key but echoes
	 * no isRefresh.
	 */
	public static void getMealList() {
		new APICommonEvent("startLoading", MEAL_LIST).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + MEAL_LIST)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", MEAL_LIST).postEvent();
					}

					@Override
					public void onResponse(String response) {
						LogUtils.i("摄影师套餐列表==" + response);
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", MEAL_LIST).putExtra("result", response).postEvent();
							} else {
								new APICommonEvent("loadingError", MEAL_LIST).putExtra("info", jsonResult.optString("info")).postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", MEAL_LIST).postEvent();
						}
					}
				});
	}

	/**
	 * Pages one photographer's meals. hotMealNot is sent as the text "true" or "false", and
	 * isRefresh is echoed in every outcome.
	 */
	public static void getMealList(int page, int pageNum, String phoId, boolean hotMealNot, final boolean isRefresh) {
		new APICommonEvent("startLoading", MEAL_LIST).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + MEAL_LIST)
				.addParams("sid", Globals.SID)
				.addParams("pho_id", phoId)
				.addParams("hotMealNot", String.valueOf(hotMealNot))
				.addParams("page", String.valueOf(page))
				.addParams("pageNum", String.valueOf(pageNum))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", MEAL_LIST).putExtra("isRefresh", isRefresh).postEvent();
					}

					@Override
					public void onResponse(String response) {
						LogUtils.i("摄影师套餐列表==" + response);
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", MEAL_LIST)
										.putExtra("result", response)
										.putExtra("isRefresh", isRefresh)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", MEAL_LIST)
										.putExtra("info", jsonResult.optString("info"))
										.putExtra("isRefresh", isRefresh)
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", MEAL_LIST).putExtra("isRefresh", isRefresh).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches one meal by id; the raw reply is logged before parsing.
	 */
	public static void getMealDetail(String id) {
		new APICommonEvent("startLoading", MEAL_DETAIL).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + MEAL_DETAIL)
				.addParams("sid", Globals.SID)
				.addParams("id", id)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", MEAL_DETAIL).postEvent();
					}

					@Override
					public void onResponse(String response) {
						LogUtils.i("套餐详情==" + response);
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", MEAL_DETAIL).putExtra("result", response).postEvent();
							} else {
								new APICommonEvent("loadingError", MEAL_DETAIL).putExtra("info", jsonResult.optString("info")).postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", MEAL_DETAIL).postEvent();
						}
					}
				});
	}

	/**
	 * Sets or clears an attention on a node. status, type and node_id are echoed in every outcome,
	 * including failures, so a listener can tell which item and which requested state the result
	 * is about.
	 */
	public static void postUserAttention(final String node_id, final String type, final String status) {
		new APICommonEvent("startLoading", ATTENTION).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + ATTENTION)
				.addParams("sid", Globals.SID)
				.addParams("node_id", node_id)
				.addParams("type", type)
				.addParams("status", status)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", ATTENTION)
								.putExtra("status", status)
								.putExtra("type", type)
								.putExtra("node_id", node_id)
								.postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", ATTENTION)
										.putExtra("result", response)
										.putExtra("status", status)
										.putExtra("node_id", node_id)
										.putExtra("type", type)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", ATTENTION)
										.putExtra("info", jsonResult.optString("info"))
										.putExtra("status", status)
										.putExtra("node_id", node_id)
										.putExtra("type", type)
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", ATTENTION)
									.putExtra("status", status)
									.putExtra("node_id", node_id)
									.putExtra("type", type)
									.postEvent();
						}
					}
				});
	}

	/**
	 * Sends an invitation for a meal. begin_time is trimmed to ten characters, so a 13-digit
	 * millisecond value becomes whole seconds: 1500000000123L becomes "1500000000". A shorter
	 * value throws before the request is sent.
	 */
	public static void inviteMeal(String node_id, long begin_time, String address, String desc, String num, String contact, String mobile) {
		new APICommonEvent("startLoading", USER_INVITE_MEAL).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + USER_INVITE_MEAL)
				.addParams("sid", Globals.SID)
				.addParams("node_id", node_id)
				.addParams("begin_time", String.valueOf(begin_time).substring(0, 10))
				.addParams("address", address)
				.addParams("desc", desc)
				.addParams("num", num)
				.addParams("contact", contact)
				.addParams("mobile", mobile)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", USER_INVITE_MEAL).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", USER_INVITE_MEAL)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", USER_INVITE_MEAL)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", USER_INVITE_MEAL).postEvent();
						}
					}
				});
	}

	/**
	 * Sends the profile fields through RestClient with no listener, so this method itself posts no
	 * events.
	 */
	public static void updatePersonalInfo(PersonalInfo info) {
		RestClient client = new RestClient(UPDATE_USERPROFILE);

		client.AddParam("nickname", info.getNickname());
		client.AddParam("avatar", info.getAvatar());
		client.AddParam("birthday", info.getBirthday());
		client.AddParam("city", info.getCity());
		client.AddParam("sex", info.getSex());

		client.ExecuteWithCallback(RestClient.RequestMethod.POST, null);
	}

	/**
	 * Pages the user's orders through RestClient without posting startLoading. On success the tab
	 * is echoed as an int. The RestClient calls send perNum where the OkHttp calls send pageNum.
	 */
	public static void getMyOrder(int page, int perNum, final int tab) {
		RestClient client = new RestClient(GET_MINE_ORDER);
		client.AddParam("page", page + "");
		client.AddParam("perNum", perNum + "");
		client.AddParam("tab", tab + "");
		client.ExecuteWithCallback(RestClient.RequestMethod.GET, new HttpThreadListener() {
			@Override
			public void onTaskError(Exception e) {
				new APICommonEvent("loadingError", GET_MINE_ORDER).postEvent();
			}

			@Override
			public void onTaskDone(String response) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					// getInt throws when error is absent, and the catch below turns that into a
					// loadingError without info.
					if (jsonResult == null || jsonResult.getInt("error") != 0) {
						new APICommonEvent("loadingError", GET_MINE_ORDER).putExtra("info", jsonResult.optString("info")).postEvent();
					} else {
						new APICommonEvent("loadingComplete", GET_MINE_ORDER).putExtra("result", response).putExtra("tab", tab).postEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
					new APICommonEvent("loadingError", GET_MINE_ORDER).postEvent();
				}
			}
		});
	}

	/**
	 * Requests an order's detail with no listener, so this method posts no events.
	 */
	public static void getOrderDetail(String id) {
		RestClient client = new RestClient(ORDER_DETAIL);
		client.AddParam("id", id);
		client.ExecuteWithCallback(RestClient.RequestMethod.GET, null);
	}

	/**
	 * Requests checkout for an order with the chosen pay value. No startLoading is posted, and
	 * success echoes pay as an int.
	 */
	public static void getPayInfo(String id, final int pay) {
		RestClient client = new RestClient(CHECKOUT);
		client.AddParam("id", id);
		client.AddParam("pay", pay + "");
		client.ExecuteWithCallback(RestClient.RequestMethod.POST, new HttpThreadListener() {
			@Override
			public void onTaskError(Exception e) {
				new APICommonEvent("loadingError", CHECKOUT).postEvent();
			}

			@Override
			public void onTaskDone(String response) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					if (jsonResult == null || jsonResult.getInt("error") != 0) {
						new APICommonEvent("loadingError", CHECKOUT).putExtra("info", jsonResult.optString("info")).postEvent();
					} else {
						new APICommonEvent("loadingComplete", CHECKOUT).putExtra("result", response).putExtra("pay", pay).postEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
					new APICommonEvent("loadingError", CHECKOUT).postEvent();
				}
			}
		});
	}

	/**
	 * Requests the user's own data with no listener; no event is posted here.
	 */
	public static void getMineInfo() {
		RestClient client = new RestClient(GET_MINE_DATA);
		client.ExecuteWithCallback(RestClient.RequestMethod.GET, null);
	}

	/**
	 * Fetches another user's data by userid, using POST.
	 */
	public static void getUserInfo(final String userid) {
		new APICommonEvent("startLoading", GET_USER_DATA).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + GET_USER_DATA)
				.addParams("sid", Globals.SID)
				.addParams("userid", userid)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", GET_USER_DATA).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", GET_USER_DATA)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", GET_USER_DATA)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", GET_USER_DATA).postEvent();
						}
					}
				});
	}

	/**
	 * Pages the user's tasks; unlike getMyOrder, it posts startLoading first.
	 */
	public static void getMyTask(int page, int perNum) {
		new APICommonEvent("startLoading", GET_MINE_TASK).postEvent();
		RestClient client = new RestClient(GET_MINE_TASK);
		client.AddParam("page", page + "");
		client.AddParam("perNum", perNum + "");
		client.ExecuteWithCallback(RestClient.RequestMethod.GET, new HttpThreadListener() {
			@Override
			public void onTaskError(Exception e) {
				new APICommonEvent("loadingError", GET_MINE_TASK).postEvent();
			}

			@Override
			public void onTaskDone(String response) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					if (jsonResult == null || jsonResult.getInt("error") != 0) {
						new APICommonEvent("loadingError", GET_MINE_TASK).putExtra("info", jsonResult.optString("info")).postEvent();
					} else {
						new APICommonEvent("loadingComplete", GET_MINE_TASK).putExtra("result", response).postEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
					new APICommonEvent("loadingError", GET_MINE_TASK).postEvent();
				}
			}
		});
	}

	/**
	 * Pages the user's attentions of one type. Success echoes type as a string, for example 2
	 * becomes "2", while the tab in getMyOrder is echoed as an int, so listeners must read each
	 * with the matching type.
	 */
	public static void getMyAttention(final int type, int page, int perNum) {
		RestClient client = new RestClient(GET_MINE_ATTENTION);
		client.AddParam("type", type + "");
		client.AddParam("page", page + "");
		client.AddParam("perNum", perNum + "");
		client.ExecuteWithCallback(RestClient.RequestMethod.GET, new HttpThreadListener() {
			@Override
			public void onTaskError(Exception e) {
				new APICommonEvent("loadingError", GET_MINE_ATTENTION).postEvent();
			}

			@Override
			public void onTaskDone(String response) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					if (jsonResult == null || jsonResult.getInt("error") != 0) {
						new APICommonEvent("loadingError", GET_MINE_ATTENTION).putExtra("info", jsonResult.optString("info")).postEvent();
					} else {
						new APICommonEvent("loadingComplete", GET_MINE_ATTENTION).putExtra("result", response).putExtra("type", type + "").postEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
					new APICommonEvent("loadingError", GET_MINE_ATTENTION).postEvent();
				}
			}
		});
	}

	// 认证摄影师
	public static void pho_personal_identify(final Context ctx, final PersonalIdentifyModel model) {
		// Sends the personal verification fields through RestClient using POSTFILE with no
		// listener. image1 to image3 are passed as the model's string values, and no event is
		// posted here.
		RestClient client = new RestClient(PHO_PERSONAL_IDENTIFY);
		client.AddParam("realname", model.getRealname());
		client.AddParam("idno", model.getIdno());
		client.AddParam("alipay", model.getAlipay());
		client.AddParam("worklink", model.getWorklink());
		client.AddParam("city", model.getCity());
		client.AddParam("image1", model.getImage1());
		client.AddParam("image2", model.getImage2());
		client.AddParam("image3", model.getImage3());

		client.ExecuteWithCallback(RestClient.RequestMethod.POSTFILE, null);
	}

	/**
	 * Fetches the state of the personal verification; the raw reply goes to listeners as result.
	 */
	public static void getPersonalVertifyDetail() {
		new APICommonEvent("startLoading", PHO_PERSONAL_IDENTIFY_DETAIL).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + PHO_PERSONAL_IDENTIFY_DETAIL).addParams("sid", Globals.SID)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", PHO_PERSONAL_IDENTIFY_DETAIL).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", PHO_PERSONAL_IDENTIFY_DETAIL)
										.putExtra("result", response).postEvent();
							} else {
								new APICommonEvent("loadingError", PHO_PERSONAL_IDENTIFY_DETAIL)
										.putExtra("info", jsonResult.optString("info")).postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", PHO_PERSONAL_IDENTIFY_DETAIL).postEvent();
						}
					}
				});
	}

	/**
	 * Sends the organisation verification through RestClient using plain POST, not POSTFILE, with
	 * only image1 and image2 and no listener, so no event is posted here.
	 */
	public static void pho_org_identify(Context ctx, OrgIdentifyModel model) {
		RestClient client = new RestClient(PHO_ORG_IDENTIFY);
		client.AddParam("orgname", model.getOrgName());
		client.AddParam("orgaddress", model.getOrgaddress());
		client.AddParam("realname", model.getRealname());
		client.AddParam("idno", model.getIdno());
		client.AddParam("alipay", model.getAlipay());
		client.AddParam("worklink", model.getWorklink());
		client.AddParam("city", model.getCity());
		client.AddParam("image1", model.getImage1());
		client.AddParam("image2", model.getImage2());

		client.ExecuteWithCallback(RestClient.RequestMethod.POST, null);
	}

	/**
	 * Fetches the state of the organisation verification; the raw reply goes to listeners as
	 * result.
	 */
	public static void getOrgVertifyDetail() {
		new APICommonEvent("startLoading", PHO_ORG_IDENTIFY_DETAIL).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + PHO_ORG_IDENTIFY_DETAIL).addParams("sid", Globals.SID)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", PHO_ORG_IDENTIFY_DETAIL).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", PHO_ORG_IDENTIFY_DETAIL)
										.putExtra("result", response).postEvent();
							} else {
								new APICommonEvent("loadingError", PHO_ORG_IDENTIFY_DETAIL)
										.putExtra("info", jsonResult.optString("info")).postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", PHO_ORG_IDENTIFY_DETAIL).postEvent();
						}
					}
				});
	}

	/**
	 * Creates a meal from the bean's fields plus a background image and sample images, through
	 * RestClient with no listener, so no event is posted here.
	 */
	public static void createNewMeal(MealDetailPojo.MealBean listBean, String bgImage, List<String> sampleImagePath) {
		RestClient client = new RestClient(PHO_ADD_MEAL);
		client.AddParam("title", listBean.getTitle());
		client.AddParam("tag", listBean.getTag());
		client.AddParam("city", listBean.getCity());
		client.AddParam("scene", listBean.getScene());
		client.AddParam("after", listBean.getAfter());
		client.AddParam("type", listBean.getType());
		client.AddParam("num", listBean.getNum());
		client.AddParam("contacts", listBean.getContacts());
		client.AddParam("phone", listBean.getPhone());
		client.AddParam("price", listBean.getPrice());
		client.AddParam("makeup", listBean.getMakeup());
		client.AddParam("min_buy_num", listBean.getMin_buy_num());
		client.AddParam("model", listBean.getModel());
		client.AddParam("note", listBean.getNote());
		client.AddParam("flow", listBean.getFlow());
		client.AddParam("meal_bg", bgImage);
		// A null or empty list adds no images fields at all; otherwise they go as images[0],
		// images[1] and so on, in order.
		if (sampleImagePath != null && sampleImagePath.size() > 0) {
			for (int i = 0; i < sampleImagePath.size(); i++) {
				client.AddParam("images[" + i + "]", sampleImagePath.get(i));
			}
		}
		client.ExecuteWithCallback(RestClient.RequestMethod.POST, null);
	}

	public static void editMeal() {
		RestClient client = new RestClient(PHO_EDIT_MEAL);
		client.ExecuteWithCallback(RestClient.RequestMethod.POST, null);
	}

	/**
	 * Deletes one meal. The success event carries the mealId argument instead of the response
	 * body, so the receiver knows which meal it concerns.
	 */
	public static void deleteMeal(final String mealId) {
		new APICommonEvent("startLoading", PHO_DEL_MEAL).postEvent();
		RestClient client = new RestClient(PHO_DEL_MEAL);
		client.AddParam("id", mealId);
		client.ExecuteWithCallback(RestClient.RequestMethod.POST, new HttpThreadListener() {
			@Override
			public void onTaskError(Exception e) {
				new APICommonEvent("loadingError", PHO_DEL_MEAL).postEvent();
			}

			@Override
			public void onTaskDone(String response) {
				new APICommonEvent("loadingComplete", PHO_DEL_MEAL).putExtra("mealId", mealId).postEvent();
			}
		});

	}

	/**
	 * Pages the photographer's own participations for one tab; the tab string is echoed on
	 * success.
	 */
	public static void getMyTenderList(int page, int perNum, final String tab) {
		new APICommonEvent("startLoading", PHO_MY_JOIN_LIST).postEvent();
		RestClient client = new RestClient(PHO_MY_JOIN_LIST);
		client.AddParam("page", page + "");
		client.AddParam("perNum", perNum + "");
		client.AddParam("tab", tab);
		client.ExecuteWithCallback(RestClient.RequestMethod.GET, new HttpThreadListener() {
			@Override
			public void onTaskError(Exception e) {
				new APICommonEvent("loadingError", PHO_MY_JOIN_LIST).postEvent();
			}

			@Override
			public void onTaskDone(String response) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					if (jsonResult == null || jsonResult.getInt("error") != 0) {
						new APICommonEvent("loadingError", PHO_MY_JOIN_LIST).putExtra("info", jsonResult.optString("info")).postEvent();
					} else {
						new APICommonEvent("loadingComplete", PHO_MY_JOIN_LIST).putExtra("result", response).putExtra("tab", tab).postEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
					new APICommonEvent("loadingError", PHO_MY_JOIN_LIST).postEvent();
				}
			}
		});
	}

	/**
	 * Pages the photographer's work orders for one tab; the tab is echoed as an int on success.
	 */
	public static void getMyWorkerOrder(int page, int perNum, final int tab) {
		new APICommonEvent("startLoading", PHO_MY_WORK_LIST).postEvent();
		RestClient client = new RestClient(PHO_MY_WORK_LIST);
		client.AddParam("page", page + "");
		client.AddParam("perNum", perNum + "");
		client.AddParam("tab", tab + "");
		client.ExecuteWithCallback(RestClient.RequestMethod.GET, new HttpThreadListener() {
			@Override
			public void onTaskError(Exception e) {
				new APICommonEvent("loadingError", PHO_MY_WORK_LIST).postEvent();
			}

			@Override
			public void onTaskDone(String response) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					if (jsonResult == null || jsonResult.getInt("error") != 0) {
						new APICommonEvent("loadingError", PHO_MY_WORK_LIST).putExtra("info", jsonResult.optString("info")).postEvent();
					} else {
						new APICommonEvent("loadingComplete", PHO_MY_WORK_LIST).putExtra("result", response).putExtra("tab", tab).postEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
					new APICommonEvent("loadingError", PHO_MY_WORK_LIST).postEvent();
				}
			}
		});
	}

	/**
	 * 获取摄影师作品全部列表
	 **/
	public static void getMyAllWorkerOrder(int page, int perNum) {
		// Sends no tab and echoes none, but shares PHO_MY_WORK_LIST as its event key with
		// getMyWorkerOrder, so a shared listener must handle a missing tab.
		new APICommonEvent("startLoading", PHO_MY_WORK_LIST).postEvent();
		RestClient client = new RestClient(PHO_MY_WORK_LIST);
		client.AddParam("page", page + "");
		client.AddParam("perNum", perNum + "");
		client.ExecuteWithCallback(RestClient.RequestMethod.GET, new HttpThreadListener() {
			@Override
			public void onTaskError(Exception e) {
				new APICommonEvent("loadingError", PHO_MY_WORK_LIST).postEvent();
			}

			@Override
			public void onTaskDone(String response) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					if (jsonResult == null || jsonResult.getInt("error") != 0) {
						new APICommonEvent("loadingError", PHO_MY_WORK_LIST).putExtra("info", jsonResult.optString("info")).postEvent();
					} else {
						new APICommonEvent("loadingComplete", PHO_MY_WORK_LIST).putExtra("result", response).postEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
					new APICommonEvent("loadingError", PHO_MY_WORK_LIST).postEvent();
				}

			}
		});
	}

	/**
	 * 用户举报订单
	 **/

	public static void reportOrder(final String orderId, String report_type, String report_note) {
		// Reports an order with a type and a note; the events carry the raw reply or the info
		// text, but not the order id.
		new APICommonEvent("startLoading", ORDER_REPORT).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + ORDER_REPORT)
				.addParams("sid", Globals.SID)
				.addParams("id", orderId)
				.addParams("report_type", report_type)
				.addParams("report_note", report_note)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", ORDER_REPORT).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", ORDER_REPORT)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", ORDER_REPORT)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", ORDER_REPORT).postEvent();
						}
					}
				});
	}

	/**
	 * Reports a photographer with a type and a note; the raw reply goes to listeners on success.
	 */
	public static void phoReport(String pho_id, String report_type, String report_note) {
		new APICommonEvent("startLoading", PHO_REPORT).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + PHO_REPORT)
				.addParams("sid", Globals.SID)
				.addParams("pho_id", pho_id)
				.addParams("report_type", report_type)
				.addParams("report_note", report_note)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", PHO_REPORT).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", PHO_REPORT)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", PHO_REPORT)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", PHO_REPORT).postEvent();
						}
					}
				});
	}

	/**
	 * Rates a photographer for a task. star is sent with String.valueOf, so 4.5f becomes "4.5" and
	 * 4f becomes "4.0".
	 */
	public static void PhoRated(String pho_id, String task_id, float star, String rated) {
		new APICommonEvent("startLoading", PHO_RATED).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + PHO_RATED)
				.addParams("sid", Globals.SID)
				.addParams("pho_id", pho_id)
				.addParams("task_id", task_id)
				.addParams("star", String.valueOf(star))
				.addParams("rated", rated)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", PHO_RATED).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", PHO_RATED)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", PHO_RATED)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", PHO_RATED).postEvent();
						}
					}
				});
	}

	/**
	 * Pages the photographer's meal orders through RestClient, posting startLoading first.
	 */
	public static void getMealOrder(int page, int perNum) {
		new APICommonEvent("startLoading", ORDER_LIST).postEvent();
		RestClient client = new RestClient(ORDER_LIST);
		client.AddParam("page", page + "");
		client.AddParam("perNum", perNum + "");
		client.ExecuteWithCallback(RestClient.RequestMethod.GET, new HttpThreadListener() {
			@Override
			public void onTaskError(Exception e) {
				new APICommonEvent("loadingError", ORDER_LIST).postEvent();
			}

			@Override
			public void onTaskDone(String response) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					if (jsonResult == null || jsonResult.getInt("error") != 0) {
						new APICommonEvent("loadingError", ORDER_LIST).putExtra("info", jsonResult.optString("info")).postEvent();
					} else {
						new APICommonEvent("loadingComplete", ORDER_LIST).putExtra("result", response).postEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
					new APICommonEvent("loadingError", ORDER_LIST).postEvent();
				}
			}
		});
	}

	/**
	 * Cancels an order with a reason type and note; the events do not echo the order id.
	 */
	public static void cancelOrder(String orderId, String cancel_type, String cancel_note) {

		new APICommonEvent("startLoading", ORDER_CANCEL).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + ORDER_CANCEL)
				.addParams("sid", Globals.SID)
				.addParams("cancel_type", cancel_type)
				.addParams("cancel_note", cancel_note)
				.addParams("id", orderId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", ORDER_CANCEL).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", ORDER_CANCEL)
										.putExtra("result", response).postEvent();
							} else {
								new APICommonEvent("loadingError", ORDER_CANCEL)
										.putExtra("info", jsonResult.optString("info")).postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", ORDER_CANCEL).postEvent();
						}
					}
				});
	}

	/**
	 * Completes an order with a star value given as text; on success the order id is echoed as
	 * orderId.
	 */
	public static void doneOrder(final String orderId, String star) {
		new APICommonEvent("startLoading", ORDER_DONE).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + ORDER_DONE)
				.addParams("sid", Globals.SID)
				.addParams("id", orderId)
				.addParams("star", star)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", ORDER_DONE).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", ORDER_DONE)
										.putExtra("result", response)
										.putExtra("orderId", orderId)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", ORDER_DONE)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", ORDER_DONE).postEvent();
						}
					}
				});
	}

	/**
	 * Accepts an order; on success the order id is echoed as orderId.
	 */
	public static void receiveOrder(final String orderId) {
		new APICommonEvent("startLoading", ORDER_RECEIVE).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + ORDER_RECEIVE)
				.addParams("sid", Globals.SID)
				.addParams("id", orderId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", ORDER_RECEIVE).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", ORDER_RECEIVE)
										.putExtra("result", response)
										.putExtra("orderId", orderId)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", ORDER_RECEIVE)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", ORDER_RECEIVE).postEvent();
						}
					}
				});
	}

	/**
	 * Refuses an order; on success the order id is echoed as orderId.
	 */
	public static void refuseOrder(final String orderId) {
		new APICommonEvent("startLoading", ORDER_REFUSE).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + ORDER_REFUSE)
				.addParams("sid", Globals.SID)
				.addParams("id", orderId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", ORDER_REFUSE).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", ORDER_REFUSE)
										.putExtra("result", response)
										.putExtra("orderId", orderId)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", ORDER_REFUSE)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", ORDER_REFUSE).postEvent();
						}
					}
				});
	}

	/**
	 * Posts a comment without parent_id and without a startLoading event. It shares CIRCLE_COMMENT
	 * as its key with addCircleComment, but its success carries result, where addCircleComment's
	 * carries info.
	 */
	public static void circleCommnet(String cir_id, String info) {
		OkHttpUtils.post().url(API_SERVER_ROOT + CIRCLE_COMMENT)
				.addParams("cir_id", cir_id)
				.addParams("info", info)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", CIRCLE_COMMENT).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", CIRCLE_COMMENT)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", CIRCLE_COMMENT)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", CIRCLE_COMMENT).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches a list of circle posts. On success isRefresh and type are echoed, a server error
	 * echoes only isRefresh, and network or parse failures carry neither, so listeners must allow
	 * for a missing isRefresh.
	 */
	public static void getCircleDataList(final boolean isRefresh, String type, String id) {
		new APICommonEvent("startLoading", CIRCLE_LIST).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + CIRCLE_LIST)
				.addParams("type", type)
				.addParams("id", id)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", CIRCLE_LIST).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", CIRCLE_LIST)
										.putExtra("result", response)
										.putExtra("isRefresh", isRefresh)
										.putExtra("type", type)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", CIRCLE_LIST)
										.putExtra("isRefresh", isRefresh)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", CIRCLE_LIST).postEvent();
						}
					}
				});
	}

	/**
	 * Creates a circle post from type, meal, title and text; the raw reply goes to listeners on
	 * success.
	 */
	public static void addCircleData(String type, String meal, String title, String txt) {
		new APICommonEvent("startLoading", CIRCLE_ADD).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + CIRCLE_ADD)
				.addParams("type", type)
				.addParams("meal", meal)
				.addParams("title", title)
				.addParams("txt", txt)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", CIRCLE_ADD).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", CIRCLE_ADD)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", CIRCLE_ADD)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", CIRCLE_ADD).postEvent();
						}
					}
				});
	}

	/**
	 * 获取圈子详情
	 **/

	public static void getCircleDetailData(String id) {
		// Fetches one circle post by id; the raw reply goes to listeners as result.
		new APICommonEvent("startLoading", CIRCLE_DETAIIL).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + CIRCLE_DETAIIL)
				.addParams("sid", Globals.SID)
				.addParams("id", id)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", CIRCLE_DETAIIL).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", CIRCLE_DETAIIL)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", CIRCLE_DETAIIL)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", CIRCLE_DETAIIL).postEvent();
						}
					}
				});
	}

	/**
	 * Adds a comment, optionally under parent_id. Success carries the server's info text instead
	 * of the raw reply.
	 */
	public static void addCircleComment(final String cir_id, String info, final String parent_id) {
		new APICommonEvent("startLoading", CIRCLE_COMMENT).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + CIRCLE_COMMENT)
				.addParams("cir_id", cir_id)
				.addParams("info", info)
				.addParams("parent_id", parent_id)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", CIRCLE_COMMENT).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", CIRCLE_COMMENT)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							} else {
								new APICommonEvent("loadingError", CIRCLE_COMMENT)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", CIRCLE_COMMENT).postEvent();
						}
					}
				});
	}

	/**
	 * Toggles an attention from the circle screens. Its key equals ATTENTION, but its events carry
	 * no node_id, type or status extras.
	 */
	public static void addCircleAttention(String node_id, String type, String status) {
		new APICommonEvent("startLoading", CIRCLE_ATTENTION).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + CIRCLE_ATTENTION)
				.addParams("node_id", node_id)
				.addParams("type", type)
				.addParams("status", status)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", CIRCLE_ATTENTION).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", CIRCLE_ATTENTION)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", CIRCLE_ATTENTION)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", CIRCLE_ATTENTION).postEvent();
						}
					}
				});
	}

	public static void circleDelete(String id) {
		new APICommonEvent("startLoading", CIRCLE_DELETE).postEvent();
		// Deletes a circle post by id, sending the request as GET rather than POST.
		OkHttpUtils.get().url(API_SERVER_ROOT + CIRCLE_DELETE)
				.addParams("sid", Globals.SID)
				.addParams("id", id)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", CIRCLE_DELETE).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", CIRCLE_DELETE)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", CIRCLE_DELETE)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", CIRCLE_DELETE).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches the meals the user has bought; the raw reply goes to listeners as result.
	 */
	public static void getBuyMeal() {
		new APICommonEvent("startLoading", BUY_MEAL).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + BUY_MEAL)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", BUY_MEAL).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", BUY_MEAL)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", BUY_MEAL)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", BUY_MEAL).postEvent();
						}
					}
				});
	}

	/**
	 * Saves the user's description as block_note. Success carries the server's info text, not the
	 * raw body.
	 */
	public static void addDescribe(String block_note) {
		new APICommonEvent("startLoading", ADD_DESCRIBE).postEvent();
		OkHttpUtils.post().url(API_SERVER_ROOT + ADD_DESCRIBE)
				.addParams("block_note", block_note)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", ADD_DESCRIBE).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", ADD_DESCRIBE)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							} else {
								new APICommonEvent("loadingError", ADD_DESCRIBE)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", ADD_DESCRIBE).postEvent();
						}
					}
				});
	}

	/**
	 * Fetches download and version information for the app, handing the raw reply to listeners as
	 * result.
	 */
	public static void updateApp() {
		new APICommonEvent("startLoading", APP_UPDATE).postEvent();
		OkHttpUtils.get().url(API_SERVER_ROOT + APP_UPDATE)
				.addParams("sid", Globals.SID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						new APICommonEvent("loadingError", APP_UPDATE).postEvent();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonResult = new JSONObject(response);
							if (jsonResult.getInt("error") == 0) {
								new APICommonEvent("loadingComplete", APP_UPDATE)
										.putExtra("result", response)
										.postEvent();
							} else {
								new APICommonEvent("loadingError", APP_UPDATE)
										.putExtra("info", jsonResult.optString("info"))
										.postEvent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							new APICommonEvent("loadingError", APP_UPDATE).postEvent();
						}
					}
				});
	}
}
