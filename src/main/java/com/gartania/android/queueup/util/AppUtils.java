/*
 * Static helpers shared across the app. Getter and setter pairs keep login state, user profile
 * JSON, location and server-supplied config strings in the default SharedPreferences, which the
 * static initializer opens from the application context. Request builders write a single-quoted,
 * JSON-like envelope: header fields from the stored user id and telephony device id, then the
 * caller's parameters. The envelope goes out as the "param" body field of an xUtils RequestParams,
 * and responses are bound back through fromJson. The login helpers checkLoginOrRedirect,
 * hasLoggedInUser and clearSession read and write the same userId and isLogin keys that the
 * request header sends. The other methods are standalone helpers: dialogs and toasts, BigDecimal
 * arithmetic, date and price formatting, bitmap scaling, QR rendering, RSA encryption with a key
 * from a bundled resource, and starting SeckillClockService.
 */
package com.gartania.android.queueup.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import codec.text.BytesEncoder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.gartania.android.queueup.activity.LoginActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DateInfo;
import com.gartania.android.queueup.bean.ReturnMsg;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.service.SeckillClockService;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

	public static final boolean DEBUG = false;
	
	/**
	 * Application-wide context captured when the class loads. checkLoginOrRedirect, getDeviceId2,
	 * encryptRsa and validatePrice use it in place of a caller's context.
	 */
	private static Context appContext = QueueApplication.getInstance();

	private static final int DEFAULT_TIMEOUT_MS = 3500;
	public static final String LOG_TAG = "hbgz_queue";
	
	/**
	 * Opaque black in ARGB. createQrCode writes it for set modules and leaves every other pixel at
	 * the int-array default of 0.
	 */
	private static final int BLACK_ARGB = 0xff000000;
	
	/**
	 * One SharedPreferences handle used by every getter and setter below. It is the application's
	 * default preferences file, so all keys here share one namespace.
	 */
	private static SharedPreferences prefs;
	private static final String WEIBO_SDK_TAG = "com_weibo_sdk_android";

	static {
		// Runs once at class load, so AppUtils must not be used before
		// QueueApplication.getInstance() can supply the context this call needs.
		if(prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		}
	}
	
	public static boolean globalFlag = false;
	public static boolean sessionFlag = false;
	/** 是否已获取到定位信息 */
	public static boolean locationReady = false;

	/**
	 * Each setter writes one key with commit(), which persists synchronously on the calling
	 * thread. The config getters return null when nothing has been stored.
	 */
	public static void setCityConfig(String cityConfig) {
		prefs.edit().putString("city_config", cityConfig).commit();
	}
	
	public static String getCityConfig() {
		return prefs.getString("city_config", null);
	}
	
	public static void setAreaConfig(String areaConfig) {
		prefs.edit().putString("area_config", areaConfig).commit();
	}
	
	public static String getAreaConfig() {
		return prefs.getString("area_config", null);
	}
	
	public static void setMerchantConfig(String merchantConfig) {
		prefs.edit().putString("merchant_config", merchantConfig).commit();
	}
	
	public static String getMerchantConfig() {
		return prefs.getString("merchant_config", null);
	}
	
	public static void setPopularityConfig(String popularityConfig) {
		prefs.edit().putString("popularity_config", popularityConfig).commit();
	}
	
	public static String getPopularityConfig() {
		return prefs.getString("popularity_config", null);
	}
	
	public static void setTakeoutConfig(String takeoutConfig) {
		prefs.edit().putString("takeout_config", takeoutConfig).commit();
	}
	
	public static String getTakeoutConfig() {
		return prefs.getString("takeout_config", null);
	}
	
	public static void setFeeConfig(String feeConfig) {
		prefs.edit().putString("fee_config", feeConfig).commit();
	}
	
	public static String getFeeConfig() {
		return prefs.getString("fee_config", null);
	}
	
	public static void setUserInfo(String userInfo) {
		prefs.edit().clear();
		prefs.edit().putString("user_info", userInfo).commit();
	}

	public static void setLoggedIn(boolean isLoggedIn) {
		prefs.edit().clear();
		prefs.edit().putBoolean("isLogin", isLoggedIn).commit();
	}
	
	/**
	 * Reads false until setLoggedIn(true) has been stored; clearSession writes false.
	 */
	public static boolean isLoggedIn() {
		return prefs.getBoolean("isLogin", false);
	}
	
	/**
	 * Raw user-info JSON. getCurrentUserInfo parses it, and clearUserInfo overwrites it with an
	 * empty string instead of removing the key.
	 */
	public static String getUserInfo() {
		return prefs.getString("user_info", null);
	}
	
	public static void setHotelType(String hotelType) {
		prefs.edit().putString("hotel_type", hotelType).commit();
	}
	
	public static String getHotelType() {
		return prefs.getString("hotel_type", null);
	}
	
	public static void setPwd (String pwd) {
		prefs.edit().clear();
		prefs.edit().putString("pwd", pwd).commit();
	}

	public static String getPwd () {
		return prefs.getString("pwd", "");
	}
	
	public static void setUserId (String userId) {
		prefs.edit().clear();
		prefs.edit().putString("userId", userId).commit();
	}

	/**
	 * Returns an empty string, not null, when unset. hasLoggedInUser treats empty as no user, and
	 * buildRequestHeader sends this value as the userId field.
	 */
	public static String getUserId () {
		return prefs.getString("userId", "");
	}
	
	public static void setUsername(String username) {
		prefs.edit().clear();
		prefs.edit().putString("username", username).commit();
	}

	public static String getUsername() {
		return prefs.getString("username", null);
	}
	
	public static void setPhoneNumber(String phoneNumber) {
		prefs.edit().clear();
		prefs.edit().putString("phoneNumber", phoneNumber).commit();
	}

	public static String getPhoneNumber() {
		return prefs.getString("phoneNumber", null);
	}
	
	public static void setAccountId(String accountId) {
		prefs.edit().clear();
		prefs.edit().putString("accountId", accountId).commit();
	}

	/**
	 * Returns null once clearSession has run, because it stores null for this key.
	 */
	public static String getAccountId() {
		return prefs.getString("accountId", null);
	}
	
	public static void setChecked (boolean ischeck) {
		prefs.edit().clear();
		prefs.edit().putBoolean("isCheck", ischeck).commit();
	}
	
	public static boolean isChecked() {
		return prefs.getBoolean("isCheck", false);
	}
	
	public static void setDirectInfo(String directInfo) {
		prefs.edit().clear();
		prefs.edit().putString("direct_info", directInfo).commit();
	}
	
	/**
	 * Falls back to a fixed default name when no direct info has been stored.
	 */
	public static String getDirectInfo() {
		return prefs.getString("direct_info", "江汉区");
	}

	public static void setLbsDetailsInfo(String LbsDetailsInfo) {
		prefs.edit().clear();
		prefs.edit().putString("lbs_details_info", LbsDetailsInfo).commit();
	}

	public static String getLbsDetailsInfo() {
		return prefs.getString("lbs_details_info", "湖北省武汉市");
	}
	
	/**
	 * Coordinates are kept as strings. Each getter returns a fixed default when nothing is stored,
	 * so callers never get null here.
	 */
	public static String getLbsLocationLatitude() {
		return prefs.getString("lbs_location_Latitude", "30.632341");
	}
	
	public static void setLbsLocationLatitude(String latitude) {
		prefs.edit().putString("lbs_location_Latitude", latitude).commit();
	}
	
	public static String getLbsLocationLongitude() {
		return prefs.getString("lbs_location_Longitude", "114.250308");
	}
	
	public static void setLbsLocationLongitude(String longitude) {
		prefs.edit().putString("lbs_location_Longitude", longitude).commit();
	}
	
	public static void setPushUserId(String userId) {
		prefs.edit().putString("push_user_id", userId).commit();
	}
	
	public static String getPushUserId() {
		return prefs.getString("push_user_id", "");
	}

	public static void setPushChannelId(String channelId) {
		prefs.edit().putString("push_channel_id", channelId).commit();
	}
	
	public static String getPushChannelId() {
		return prefs.getString("push_channel_id", "");
	}
	
	/**
	 * Defaults to true when never written, the same value clearSession stores.
	 */
	public static boolean isUserClickedExitBtn() {
		return prefs.getBoolean("user_clicked_exite_btn", true);
	}
	
	public static void setUserClickedExitBtn(boolean isClicked) {
		prefs.edit().putBoolean("user_clicked_exite_btn", isClicked).commit();
	}
	
	public static void setLastCityInfo(String lastcityInfo) {
		prefs.edit().clear();
		prefs.edit().putString("last_city_info", lastcityInfo).commit();
	}
	
	public static String getLastCityInfo() {
		return prefs.getString("last_city_info", "");
	}
	
	public static void setLastCityCode(String lastCityCode) {
		prefs.edit().clear();
		prefs.edit().putString("last_city_code", lastCityCode).commit();
	}
	
	public static String getLastCityCode() {
		return prefs.getString("last_city_code", "");
	}
	
	public static void setLastBaiduCityCode(String lastBaiduCityCode) {
		prefs.edit().clear();
		prefs.edit().putString("last_baidu_city_code", lastBaiduCityCode).commit();
	}
	
	public static String getLastBaiduCityCode() {
		return prefs.getString("last_baidu_city_code", "");
	}
	
	public static void setLbsCityInfo(String LbsCityInfo) {
		prefs.edit().clear();
		prefs.edit().putString("lbs_city_info", LbsCityInfo).commit();
	}
	
	public static String getLbsCityInfo() {
		return prefs.getString("lbs_city_info", "");
	}
	
	public static void setUserRegisterProtocol(String protocol) {
		prefs.edit().clear();
		prefs.edit().putString("user_register_protocol", protocol).commit();
	}
	
	public static void setDisclaimer(String disclaimer) {
		prefs.edit().clear();
		prefs.edit().putString("disclaimer", disclaimer).commit();
	}
	
	public static String getDisclaimer() {
		return prefs.getString("disclaimer", "");
	}
	
	public static String getUserRegisterProtocol() {
		return prefs.getString("user_register_protocol", "");
	}
	
	public static void setLotteryNotice(String notice) {
		prefs.edit().clear();
		prefs.edit().putString("lottery_notice", notice).commit();
	}
	
	public static String getLotteryNotice() {
		return prefs.getString("lottery_notice", "");
	}
	
	/**
	 * Reads as true until false has been stored.
	 */
	public static boolean isWelcomeFetchParams() {
		return prefs.getBoolean("welcome_fetch_params", true);
	}
	
	public static void setWelcomeFetchParams(boolean welcomeFetchParams) {
		prefs.edit().putBoolean("welcome_fetch_params", welcomeFetchParams).commit();
	}
	
	/**
	 * 清除缓存中的用户信息
	 */
	public static void clearUserInfo() {
  	  // Stores an empty string. Gson returns null for empty input, so getCurrentUserInfo then
  	  // yields null.
  	  setUserInfo("");
	}
	
	public static void setExitTime(long exitTime) {
		prefs.edit().putLong("exitTime", exitTime).commit();
	}
	
	public static long getExitTime() {
		// With no stored value the current time comes back, so a caller measuring time since exit
		// gets about zero.
		return prefs.getLong("exitTime", System.currentTimeMillis());
	}
	
	public static void setHomeTopAdvert(String homeTopAdvert) {
		prefs.edit().putString("homeTopAdvert", homeTopAdvert).commit();
	}
	
	public static String getHomeTopAdvert() {
		return prefs.getString("homeTopAdvert", null);
	}
	
	public static void setHomeBottomAdvert(String homeBottomAdvert) {
		prefs.edit().putString("homeBottomAdvert", homeBottomAdvert).commit();
	}
	
	public static String getHomeBottomAdvert() {
		return prefs.getString("homeBottomAdvert", null);
	}
	
	public static void setApplicationDesc(String content) {
		prefs.edit().putString("applicationDesc", content).commit();
	}
	
	public static String getApplicationDesc() {
		return prefs.getString("applicationDesc", "");
	}
	
	/**
	 * @Description: 获取存储卡目录  SDCARD/
	 * @return
	 *  String
	 */
	public static String getStorageDirectory() {
		// Falls back to the system download cache directory when external storage is not mounted.
		// The empty-string return is reached only if the chosen directory is null.
		File dir = null;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            dir = Environment.getDownloadCacheDirectory();
        }
        if (dir != null) {
            return dir.toString();
        }
        return "";
	}
	/**
	 * @Description: 获取优惠券存储目录  SDCARD/COUPON
	 * @return
	 *  String
	 */
	public static String getCouponDirectory(){
		String walletDir = getStorageDirectory();
		// Adds a separator so COUPON becomes a child directory: a storage root of /storage gives
		// /storage/COUPON.
		if (!walletDir.endsWith(File.separator)) {
		walletDir += File.separator;
		}
		File dir = new File(walletDir + "COUPON");
		// Creates the directory tree when it is absent or is not a directory.
		if (!dir.exists() || !dir.isDirectory())
		dir.mkdirs();
		
		String absolutePath = dir.getAbsolutePath();
		// The returned path always ends with a separator, so callers can append a file name
		// directly.
		if (!absolutePath.endsWith(File.separator)) {
		absolutePath += File.separator;
		}
		return absolutePath;
	}
	
	/**
	 * Empty body, so every trace call in this class, including those in the request builders,
	 * produces no output.
	 */
	public static void trace(Class<?> clazz, String msg) {
	}
	
	public static UserInfo getCurrentUserInfo() {
		// Null when no user info is stored, when it is empty, or when it does not parse as
		// UserInfo.
		return AppUtils.fromJson(getUserInfo(), UserInfo.class);
	}
	
	public static boolean checkLoginOrRedirect(Activity currentActivity) {
		final boolean flag;

		if(AppUtils.isLoggedIn()) {
			flag = true;
		}
		else {// 跳转到登录页面
			flag = false;
			AppUtils.showShortToast(currentActivity, "请登录!");
			// Started from the application context, which has no task of its own, so
			// FLAG_ACTIVITY_NEW_TASK is required. The caller's local class name and package name
			// go along as the class_name and package_name extras.
			Intent intent = new Intent(appContext, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("class_name", currentActivity.getLocalClassName());
			intent.putExtra("package_name", currentActivity.getPackageName());
			appContext.startActivity(intent);
		}

		// Returns false after the login screen has been started, so callers should stop their own
		// flow on false.
		return flag;
	}
	
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean hasLoggedInUser(Activity currentActivity) {
		// Needs both a non-empty stored userId and the isLogin flag. A stored id with isLogin
		// false still counts as no user.
		boolean flag = false;
		String userId = getUserId();
		if (userId == null || "".equals(userId)) {
			flag = false;
		} else {
			flag = isLoggedIn();
		}
		return flag;
	}
	
	public static void logError(Class<?> clazz, String errorMsg) {
		String className = clazz.getName();
		// Logs at error level under LOG_TAG, with the fully qualified class name as prefix, e.g.
		// "com.x.Foo -> msg".
		Log.e(LOG_TAG, "" + className + " -> " + errorMsg);
	}
	
	/**
	 * 将参数名及参数值生成服务端的requestParams键值对字符串 
	 * 
	 * @param serviceType
	 * @param params
	 * @param values
	 * @return
	 */
	public static String buildJsonParams(String serviceType, String[] params, Object[] values) {
		// Output is single-quoted with unquoted top-level keys. For params {a,b} and values
		// {"x",5}, the header fields are followed by
		// params:{'a':'x','b':5},rtnDataFormatType:'json'}.
		StringBuilder sb = buildRequestHeader(serviceType);
		sb.append("params:{");
		
		// Null arrays or a length mismatch leave params as an empty object. The mismatch only
		// reaches trace, which logs nothing.
		if (params != null && values != null) {
			int len = params.length;
			if (len == values.length) {
				int edge = len - 1;
				for (int i = 0; i < len; i++) {
					// The last pair is written without a trailing comma and the loop exits, so the
					// object closes without a dangling comma.
					if (i == edge) {
						// Only String values are quoted and escaped. Any other type is appended
						// through its toString, so numbers and booleans appear bare.
						if (values[i] instanceof String) {
							sb.append("'" + escapeQuoted(params[i]) + "':" + "'"+ escapeQuoted(values[i]) + "'");
						} else {
							sb.append("'" + escapeQuoted(params[i]) + "'" + ":" + values[i]);
						}
						break;
					}

					if (values[i] instanceof String) {
						sb.append("'" + escapeQuoted(params[i]) + "'" + ":" + "'"+ escapeQuoted(values[i]) + "',");
					} else {
						sb.append("'" + escapeQuoted(params[i]) + "'" + ":" + values[i] + ",");
					}
					
				}
			} else {
				trace(AppUtils.class, "convert2Json----->keys.lenght != values.lenght");
			}
		}
		sb.append("},");
		sb.append("rtnDataFormatType:'json'");
		sb.append("}");
		
		trace(AppUtils.class, sb.toString());
		return sb.toString();
	}
	
	/**
	 * 将参数名及参数值生成requestParams
	 * 
	 * @param serviceType
	 * @param params
	 * @param values
	 */
	public static RequestParams buildRequestParams(String serviceType, String[] params, Object[] values) {
		
		// The whole envelope travels as one form field named param, not as separate fields.
		String json = buildJsonParams(serviceType, params, values);

		RequestParams requestParams = new RequestParams("utf-8");
		BasicNameValuePair pair = new BasicNameValuePair("param", json);
		requestParams.addBodyParameter(pair);

		return requestParams;
	}
	
	public static RequestParams buildRawRequestParams(String serviceType, String rawData) {
		StringBuilder sb = buildRequestHeader(serviceType);
		
		sb.append("params:{");
		// The raw data becomes one quoted param entry, escaped so embedded quotes or newlines
		// cannot end the literal.
		sb.append("param:'" + escapeQuoted(rawData) + "'}");
		sb.append("},");
		sb.append("rtnDataFormatType:'json'");
		sb.append("}");
		
		RequestParams requestParams = new RequestParams("utf-8");
		BasicNameValuePair pair = new BasicNameValuePair("param", sb.toString());
		requestParams.addBodyParameter(pair);
		
		trace(AppUtils.class, sb.toString());	
		return requestParams;
	}
	
	/**
	 * Returns an open builder; callers must append params, the rtnDataFormatType field and the
	 * closing brace. userId comes from preferences and equipmentId from the telephony device id,
	 * both escaped.
	 */
	public static StringBuilder buildRequestHeader(String serviceType) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("channel:'U',");
		sb.append("channelType:'ANDROID',");
		sb.append("securityCode:'0000000000',");
		sb.append("userId:'" + escapeQuoted(getUserId()) + "',");
		sb.append("funcNodeId:'" + escapeQuoted(AppConstants.lastErrorMessage) + "',");
		sb.append("equipmentId:'" + escapeQuoted(getDeviceId2()) + "',");
		sb.append("serviceType:'"+ escapeQuoted(serviceType) + "',");
		return sb;
	}

	/**
	 * Escapes character by character so values stay inside a single-quoted literal: it's becomes
	 * it\'s and a newline becomes \n. Null becomes the text "null" through String.valueOf.
	 */
	private static String escapeQuoted(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * 将参数名及参数值批量生成requestParams
	 * 
	 * @param params
	 * @param values
	 * @return
	 */
	public static RequestParams buildRequestParamsFromArrays(String[] params, String[] values) {
		// Unlike buildRequestParams, each name/value pair becomes its own form field. A length
		// mismatch gives an empty RequestParams.
		RequestParams rp = new RequestParams("utf-8");
		if (params != null && values != null) {
			int len = params.length;
			if (len == values.length) {
				for (int i = 0; i < len; i++) {
					BasicNameValuePair nv = new BasicNameValuePair(params[i], values[i]);
					rp.addBodyParameter(nv);
				}
			} else {
				trace(AppUtils.class, "params.length != values.length");
			}
		}
		return rp;
	}
	
	/**
	 * 解析服务器返回的json数据
	 * 
	 * @param json
	 * @param classOfT
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> classOfT) {
		// 将接口数据转成JavaBean
		T po = null;
		if (json != null) {

			// Only the text after the last newline is parsed, so lines before the JSON are
			// ignored: a body of a log line, a newline, then {...} parses just {...}.
			String[] split = json.split("\n");
			if (split != null && split.length > 0) {
				String s = split[split.length - 1];
				json = s;
			}
			GsonBuilder gsonBuilder = new GsonBuilder();
			// Only fields marked with @Expose are bound; a bean field without it keeps its default
			// value.
			gsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson gson = gsonBuilder.create();
			try {
				// Malformed JSON is printed and null is returned. Callers must handle null both
				// for null input and for syntax errors.
				po = gson.fromJson(json, classOfT);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return po;
	}
	
	/**
	 * 从json对象中取某个key的string或者json值
	 * 
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static String optJsonString(JSONObject jsonObject, String key) {
		String value = null;
		// A null object, a null or empty key, or a missing key all give "". A JSON null value is
		// held as JSONObject.NULL, so it comes back as the text "null".
		if (jsonObject == null) {
			value = "";
		} else if (key == null || "".equals(key)) {
			value = "";
		} else {
			try {
				if (!jsonObject.has(key)) {
					value = "";
				} else {
					Object obj = jsonObject.get(key);
					if (obj != null) {
						value = obj.toString();
					} else {
						value = "";
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * 获取json字符串某个key对应的string或者json值
	 * 
	 * @param js
	 * @param key
	 * @return
	 */
	public static String jsonStringField(String js, String key) {
		String result = null;

		JSONObject jsonObject = null;
		try {
			// Unparsable input is printed and leaves jsonObject null, which gives "" below.
			jsonObject = new JSONObject(js);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject == null) {
			result = "";
		} else if (key == null) {
			result = "";
		} else {
			try {
				// For a missing key get() still runs and throws JSONException; that exception is
				// caught and printed, so the method returns null in that case.
				if (!jsonObject.has(key)) {
					result = "";
				}
				Object root = jsonObject.get(key);
				if (root == null) {
					result = "";
				} else {
					result = root.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 检验手机号是否合法
	 * 
	 * @param telephone
	 * @return
	 */
	public static boolean isPhoneNumber(String telephone) {
		boolean flag = false;
		try {
			// Accepts exactly 11 digits whose first two are 13, 14, 15, 17 or 18. A null number
			// makes the matcher throw, which is caught and gives false.
			Pattern pattern = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$");
			Matcher matcher = pattern.matcher(telephone);
			flag = matcher.matches();
		} catch (Exception e) {
		}

		return flag;
	}

	public static void showShortToast(Context context, String content) {
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		// Centered on screen instead of at the default position; showLongToast does the same.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showLongToast(Context context, String content) {
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showTitledConfirmDialog(Context context, String title,
			DialogInterface.OnClickListener positiveButtonListener,
			DialogInterface.OnClickListener negativeButtonListener,
			String positiveBtnText, String negativeBtnText) {
		AlertDialog.Builder builder = new Builder(context);
		builder.setTitle(title);
		builder.setPositiveButton(positiveBtnText, positiveButtonListener);
		builder.setNegativeButton(negativeBtnText, negativeButtonListener);
		AlertDialog confirmDialog = builder.create();
		confirmDialog.show();
	}
	
	public static void showMessageConfirmDialog(Context context, String message,
			DialogInterface.OnClickListener positiveButtonListener,
			DialogInterface.OnClickListener negativeButtonListener,
			String positiveBtnText, String negativeBtnText) {
		AlertDialog.Builder builder = new Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton(positiveBtnText, positiveButtonListener);
		builder.setNegativeButton(negativeBtnText, negativeButtonListener);
		AlertDialog confirmDialog = builder.create();
		confirmDialog.show();
	}

	public static void showAlertDialog(Context context, String title,
			String message, String buttonText) {
		AlertDialog.Builder builder = new Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener makes the button just dismiss the dialog.
		builder.setPositiveButton(buttonText, null);
		
		AlertDialog confirmDialog = builder.create();
		confirmDialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(DateInfo dateInfo, String formatString) {
		String result = "";
		// Null date info gives an empty string. Otherwise the pattern is applied in the default
		// time zone.
		if (dateInfo == null) {

		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(formatString);
			long time = dateInfo.getTime();
			result = sdf.format(new Date(time));
		}
		return result;
	}
	
	public static boolean isValidUrl(String url) {
		String regex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
		return url.matches(regex);
	}
	
	public static String getAppVersionName() {
		String version = "";
		PackageManager packageManager = appContext.getPackageManager();
		PackageInfo packageInfo;
		try {
			// Returns "" if looking up the app's own package fails.
			packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest for positive values: 11dp at density 1.5
		// is 16.5, plus 0.5 gives 17.
		return (int) (dp * scale + 0.5f);
	}
	
	public static int pxToDp(Context context, float px) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Same rounding in reverse: 30px at density 2 gives 15.
	    return (int) (px / scale + 0.5f);
	}
	
	public static int spToPx(Context context, float sp){
	    // Uses scaledDensity, so the user's font-size setting is included.
	    final float scale = context.getResources().getDisplayMetrics().scaledDensity;
	    return (int) (sp*scale + 0.5f);
	}
	
	/**
	 * 百度地图坐标参数"纬度,经度"，坐标无效时返回null
	 */
	public static String formatLocation(String longitude, String latitude) {
		try {
			// Latitude comes first, the reverse of the parameter order: ("120.5", "31.2") gives
			// "31.2,120.5". If either value fails to parse, including null, the result is null.
			return Double.parseDouble(latitude) + "," + Double.parseDouble(longitude);
		} catch (Exception e) {
			return null;
		}
	}
	
	public static String formatDistance(double meters) {
		String distanceStr = "";
		try {
			DecimalFormat formatter = new DecimalFormat("#####0.0");
			// Below 1000 the value is shown in metres, otherwise in kilometres, both with one
			// decimal: 850 gives "850.0m", 1234 gives "1.2km". The formatter uses the default
			// locale's symbols, unlike formatPrice.
			if (meters < 1000) {
				distanceStr = formatter.format(meters) + "m";
			} else {
				String formatStr = formatter.format(meters / 1000);
				distanceStr = formatStr + "km";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return distanceStr;
	}
	
	public static String getDeviceModel() {
		return Build.MODEL;
	}
	
	/**
	 * 解析分号分隔的键值对映射表
	 * 
	 * @param kvPairs
	 * @return a map which contains many {key:value} pairs. 
	 */
	public static Map<String, String> parseSemicolonMap(String kvPairs) {
		// Each entry must be key={value}: the first = splits key from value, and the value loses
		// its first and last characters. So "a={x};b={}" maps a to x and b to "". An entry without
		// = throws StringIndexOutOfBoundsException, and a later duplicate key overwrites an
		// earlier one.
		String[] array = kvPairs.split(";");
		Map<String, String> map = new HashMap<>();
		for (String str : array) {
			// 获得等号后面的值
			int curIndex = str.indexOf("=");
			String key = str.substring(0, curIndex);
			
			String value = str.substring(curIndex + 1);
			if (value.equals("{}")) {
				value = "";
			} else {
				value = str.substring(curIndex + 2, str.length() - 1);
			}
			map.put(key, value);
		}
		
		return map;
	}
	
	/**
	 * 解析&分隔的键值对映射表
	 * 
	 * @param kvPairs
	 * @return a map which contains many {key:value} pairs. 
	 */
	public static Map<String, String> parseAmpersandMap(String kvPairs) {
		// Same parsing with & separators and single-quoted values: "a='x'&b=''" maps a to x and b
		// to "".
		String[] array = kvPairs.split("&");
		Map<String, String> map = new HashMap<>();
		for (String str : array) {
			// 获得等号后面的值
			int curIndex = str.indexOf("=");
			String key = str.substring(0, curIndex);
			
			String value = str.substring(curIndex + 1);
			if (value.equals("''")) {
				value = "";
			} else {
				value = str.substring(curIndex + 2, str.length() - 1);
			}
			map.put(key, value);
		}
		
		return map;
	}
	
	/**
	 * 将浮点数四舍五入保留两位小数
	 * 
	 * @return double
	 */
	public static double roundTo2(double number) {
		// Going through Double.toString rounds the decimal text: 2.675 gives 2.68, while the
		// binary double just below 2.675 would round to 2.67.
		double number2 = new BigDecimal(Double.toString(number)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return number2;
	}
	
	/**
	 * 隐藏键盘
	 * 
	 * @param currenyActivity 当前活动的activity
	 */
	public static void hideKeyboard(Activity currenyActivity) {
		// Acts only when some view has focus and is attached to a window, since hiding the
		// keyboard needs that window's token.
		if (currenyActivity.getCurrentFocus() != null && currenyActivity.getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) currenyActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currenyActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 等比例压缩图片
	 * @param image 需要压缩的图片
	 * @param maxWidth 最大尺寸的宽
	 * @return Bitmap
	 */
	public static Bitmap compressBitmap(Bitmap image, int maxWidth) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        // Re-encodes as JPEG at quality 100, so BitmapFactory can read the bounds and then decode
        // a smaller copy from the same bytes.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        //开始读入图片，inJustDecodeBounds设置为true,此操作并不会真正加载图片，而只是读取图片信息
        options.inJustDecodeBounds = true;  
        //该操作不会真正加载图片，不会返回图片
        BitmapFactory.decodeStream(isBm, null, options);  
  
        //原始图片的高和宽
        int originalWidth = options.outWidth;
        int outHeight = options.outHeight;
  
        double radio = 1;  
        if (originalWidth > maxWidth) {  
            //根据原始图片的宽算出缩放比例
            radio = (double) originalWidth / maxWidth;  
            outHeight = (int) (outHeight / radio);  
        } else {  
            // 如果原始图片比期望的小，那么要保持原始的宽高  
            maxWidth = originalWidth;  
        }  
        // The sample size is the ratio cut to an int, so scaling is coarse. A 1000-pixel-wide
        // image with maxWidth 400 gives ratio 2.5 and sample size 2, so it decodes 500 wide.
        options.inSampleSize = (int) radio;
        //属性赋值
        options.outWidth = maxWidth;  
        options.outHeight = outHeight;  
        options.inJustDecodeBounds = false;  
        // A fresh stream is needed because the bounds pass has consumed the first one.
        isBm = new ByteArrayInputStream(baos.toByteArray());  
        Bitmap bitmap1 = BitmapFactory.decodeStream(isBm, null, options);  
        return bitmap1;  
    } 
	
	/**
	 * 对一个activity的页面进行截屏
	 * @param activity 需要取屏幕的activity
	 * @return Bitmap
	 */
	public static Bitmap captureScreen(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width =display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		//创建一个对应的Bitmap
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		//decorView是窗口的最顶层视图，从中可以取到Bitmap
		View view = activity.getWindow().getDecorView();
		//允许当前窗口保存缓存信息，这样可以执行下一个方法获取Bitmap
		view.setDrawingCacheEnabled(true);
		// The returned bitmap is the decor view's drawing cache, which is why caching is enabled
		// first; the bitmap allocated above is replaced and never returned.
		bitmap = view.getDrawingCache();
		
		return bitmap;
	}
	
	/**
	 * 格式化时间
	 * @param time 时间的毫秒数
	 * @param format 格式
	 * @return String
	 */
	public static String formatTime(long time, String format) {
		// Applies the pattern to the epoch milliseconds in the default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		Date date = new Date(time);
		
		return simpleDateFormat.format(date);
	}
	
	/**
	 * 获取星期名称
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @return String
	 */
	public static String getWeekdayName (int year, int month, int day) {
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// Calendar months start at zero, so month must be 0 for January. The time of day keeps its
		// current value.
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
		// weekDays directly.
		int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		index = index < 0 ? 0 : index;
		return weekDays[index];
	}

	/**
	 * 获取星期名称
	 * @param millis 毫秒数
	 * @return String
	 */
	public static String getWeekdayNameFromMillis(long millis) {
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		index = index < 0 ? 0 : index;
		return weekDays[index];
	}
	
	/**
	 * 判断json是否包含某个key
	 * @param json
	 * @param key
	 * @return boolean
	 */
	public static boolean hasJsonKey(String json, String key) {
		boolean flag = false;

		try {
			JSONObject jsonObject = new JSONObject(json);
			// Any parse failure, including null input, is printed and gives false.
			if (jsonObject.has(key)) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}
	
	/**
	 * 判断某个字符串是否全为数字
	 * @param str 要判断的字符串
	 * @return boolean
	 */
	public static boolean isNumeric(String str) {
		// The pattern allows zero digits, so an empty string counts as numeric; null throws
		// NullPointerException.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	
	public static boolean isTimeout(long start, long timeoutInMillis) {
		// The boundary is inclusive: start 1000, timeout 500 and current time 1500 give true.
		boolean flag = (System.currentTimeMillis() - start) >= timeoutInMillis;
		return flag;
	}
	
	public static String getDeviceId2() {
		// Reads the telephony device id through the application context. buildRequestHeader sends
		// it as equipmentId in every envelope it builds.
		final TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * 使用RSA公钥加密
	 * @param data 待加密的数据
	 * @return String 加密并编码后的字符串
	 */
	public static String encryptRsa(String data) {
		InputStream in = null;
		ObjectInputStream ois = null;

		// The public key is a serialized Key object loaded from a class-path resource. If opening
		// it fails, the error is printed and ois stays null.
		try {
			in = appContext.getClassLoader().getResourceAsStream("com/gartania/android/queueup/control/haochilao.o");
			ois = new ObjectInputStream(in);
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Key publicKey = null;
		try {
			if (ois != null) {
				// The key is read once per call and both streams are closed. A missing or
				// unreadable key leaves publicKey null.
				publicKey = (Key) ois.readObject();
				ois.close();
			}

			if (in != null) {
				in.close();
			}
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 实例化一个密码对象
		Cipher cipher = null;
		try {
			// RSA/ECB/PKCS1Padding
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		try {
			// 初始化,设置为加密模式
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		try {
			// Encryption runs on the URL-encoded form of the data. Its bytes then come from
			// getBytes with the platform default charset.
			data = URLEncoder.encode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 传入要加密的数据
		byte[] encrypted = data.getBytes();
		int inputLen = encrypted.length;

		// 分段加密
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] tempBytes;
		int i = 0;
		byte[] output = null;
		try {
			// Encrypts at most 117 input bytes per block and concatenates the ciphertexts: 300
			// bytes become blocks at offsets 0, 117 and 234 with lengths 117, 117 and 66. Each
			// doFinal resets the cipher, so it can take the next block.
			while (inputLen - offSet > 0) {
				if (inputLen - offSet > 117) {
					tempBytes = cipher.doFinal(encrypted, offSet, 117);
				} else {
					tempBytes = cipher.doFinal(encrypted, offSet, inputLen
							- offSet);
				}
				out.write(tempBytes, 0, tempBytes.length);
				i++;
				offSet = i * 117;
			}
			output = out.toByteArray();
			out.close();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 对加密内容编码并转化成字符串
		return new BytesEncoder().encode(output);
	}
	
	/**
	 * 清除会话信息
	 */
	public static void clearSession() {
		// Clears the login keys in one place: userId empty, accountId null, isLogin false, exit
		// flag true. putString with null removes the key, so getAccountId returns its null
		// default.
		AppUtils.setUserId("");
		AppUtils.setAccountId(null);
		AppUtils.setLoggedIn(false);
		AppUtils.setUserClickedExitBtn(true);
	}
	
	/**
	 * 将两个浮点数(可以是float、double、long、int类型的值)精确地相加后转成double类型的值
	 * @param number1
	 * @param number2
	 * @return double
	 */
	public static double add2(double number1, double number2) {
		// Going through Double.toString avoids binary artefacts: add2(0.1, 0.2) returns 0.3, while
		// 0.1 + 0.2 gives 0.30000000000000004.
		BigDecimal bigNum1 = new BigDecimal(Double.toString(number1));
		BigDecimal bigNum2 = new BigDecimal(Double.toString(number2));
		return bigNum1.add(bigNum2).doubleValue();
	}
	
	/**
	 * 将两个浮点数(可以是float、double、long、int类型的值)精确地相减后转成double类型的值
	 * @param number1
	 * @param number2
	 * @return double
	 */
	public static double subtract2(double number1, double number2) {
		BigDecimal bigNum1 = new BigDecimal(Double.toString(number1));
		BigDecimal bigNum2 = new BigDecimal(Double.toString(number2));
		// subtract2(1.0, 0.9) returns 0.1 instead of 0.09999999999999998.
		return bigNum1.subtract(bigNum2).doubleValue();
	}
	
	/**
	 * 将两个浮点数(可以是float、double、long、int类型的值)精确地相乘后转成double类型的值
	 * @param number1
	 * @param number2
	 * @return double
	 */
	public static double multiply2(double number1, double number2) {
		BigDecimal bigNum1 = new BigDecimal(Double.toString(number1));
		BigDecimal bigNum2 = new BigDecimal(Double.toString(number2));
		// multiply2(1.1, 3) returns 3.3 instead of 3.3000000000000003.
		return bigNum1.multiply(bigNum2).doubleValue();
	}
	
	/**
	 * 将两个浮点数(可以是float、double、long、int类型的值)精确地相除后转成double类型的值(保留两位的小数)
	 * @param dividend
	 * @param divisor
	 * @return double
	 */
	public static double divideDefault(double dividend, double divisor) {
		// Delegates with a scale of two decimals, rounded half up.
		return divideWithScale(dividend, divisor, 2);
	}
	
	/**
	 * 将两个浮点数(可以是float、double、long、int类型的值)精确地相除后转成double类型的值(保留scale的小数)
	 * 
	 * @param number1
	 * @param number2
	 * @param scale
	 * @return double
	 */
	public static double divideWithScale(double number1, double number2, int scale) {
		// A zero divisor is rejected with IllegalArgumentException. Otherwise the quotient is
		// rounded half up to scale digits: 10 / 3 at scale 2 gives 3.33, and 2 / 3 gives 0.67.
		if (number2 == 0) {
			throw new IllegalArgumentException("除数不能为0!");
		}
		BigDecimal bigNum1 = new BigDecimal(Double.toString(number1));
		BigDecimal bigNum2 = new BigDecimal(Double.toString(number2));
		return bigNum1.divide(bigNum2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * 将两个字符串用逗号隔开
	 * @param couponId
	 * @param couponCode
	 * @return String
	 */
	public static String joinWithComma(String couponId, String couponCode) {
		// Returns null if either value is null or blank. The code comes before the id, the reverse
		// of the parameter order: ("7", "AB") gives "AB,7".
		if (couponId == null || couponCode == null || "".equals(couponCode.trim()) || "".equals(couponId.trim())) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(couponCode).append(",").append(couponId);
		return sb.toString();
	}

	/**
	 * 检查包名的应用程序是否安装
	 * @param ctx
	 * @param packageName
	 * @return boolean
	 */
	public static boolean isPackageInstalled(Context ctx, String packageName) {
		boolean flag = false;
		PackageInfo packageInfo;
		
		PackageManager manager = ctx.getPackageManager();
		try {
			// A missing package throws NameNotFoundException, which is printed and counted as not
			// installed.
			packageInfo = manager.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		
		if (packageInfo != null) {
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * 格式化价格
	 * @return String
	 */
	public static String formatPrice(double d) {
		try {
			// US symbols keep the decimal point a dot in every locale. The pattern has no
			// grouping, so 1234567.891 gives "1234567.89" and 3.5 gives "3.50".
			DecimalFormat formatter = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US));
			String formatStr = formatter.format(d);
			return formatStr;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 格式化时间
	 * @return String
	 */
	public static String formatDuration(int minute) {
		// Days appear from 24 hours up and hours only when non-zero. Minutes appear when non-zero
		// or when the input is 0: 1530 gives 1天1小时30分钟, 120 gives 2小时, 0 gives 0分钟.
		String desc = "";
		
		int hour = minute / 60;
		if (hour >= 24) {
			int day = hour / 24;
			desc += day + "天";
			hour = hour % 24;
		}
		if (hour > 0) {
			desc += hour + "小时";
		}
		
		int m = minute % 60;
		if (minute == 0 || m > 0) {
			desc += m + "分钟";
		}
		
		return desc;
	}
	
	public static Bitmap createQrCode(String content, BarcodeFormat barcodeFormat, int requestedWidth, int requestedHeight) {
		// Null or empty content gives null. The character-set hint makes the encoder treat content
		// as UTF-8, so non-ASCII text encodes.
		if (content == null || "".equals(content) || content.length() < 1) {
			return null;
		}

		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix bitMatrix = null;
		
		try {
			bitMatrix = new MultiFormatWriter().encode(content, barcodeFormat, requestedWidth, requestedHeight, hst);
			
			// The matrix size can differ from the requested size, so the bitmap takes its
			// dimensions from the matrix.
			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Only set modules are written. The rest stay 0, which is transparent in
					// ARGB_8888, so the code has no white background.
					if (bitMatrix.get(x, y)) {
						pixels[y * width + x] = BLACK_ARGB;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return null;

	}
	
	public static int daysBetween (String dateStr1, String dateStr2) {   
		// Dates must be yyyy-MM-dd. The millisecond difference is divided by one day's length and
		// truncated, so it is positive when the second date is later. A parse failure returns -1,
		// the same value as a second date one day earlier.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		 
		Calendar cal = Calendar.getInstance(); 
		
        long time1 = 0;
        long time2 = 0;
        try {
        	//获得俩个时间的毫秒时间差异 
        	cal.setTime(format.parse(dateStr1));     
    		time1 = cal.getTimeInMillis();     
    		cal.setTime(format.parse(dateStr2));     
    		time2 = cal.getTimeInMillis();     
    		long diffTime = time2 - time1;     
	    	//计算时间差异，获得两个时间的天数差异      
	        return  Integer.parseInt(String.valueOf(diffTime / (1000 * 60 * 60 * 24)));  
	        
        } catch(ParseException e) {
            e.printStackTrace();
            
        }
		return -1;
    }  
	
	public static boolean isDateAfter(String dateStr1, String dateStr2) {
		boolean flag = false;
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		 
		Calendar cal = Calendar.getInstance(); 
		
        long time1 = 0;
        long time2 = 0;
        try {
        	//获得俩个时间的毫秒时间差异 
        	cal.setTime(format.parse(dateStr1));     
    		time1 = cal.getTimeInMillis();     
    		cal.setTime(format.parse(dateStr2));     
    		time2 = cal.getTimeInMillis();     
    		long diffTime = time2 - time1;     
    		// True only when the second date is strictly later; equal dates and any parse failure
    		// give false.
    		if (diffTime > 0) {
    			flag = true;
    		} else {
    			flag = false;
    		}
	    	
	        
        } catch(Exception e) {
            e.printStackTrace();
            
        }
		return flag;
	}
	
	/**
	 * 根据给定的格式(yyyy-MM-dd、yyyy-MM-dd HH:mm:ss等)获得当前系统时间
	 * @param pattern 时间格式
	 * 
	 * @return String
	 */
	public static String formatNow(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Formats the current time in the default time zone.
		return sdf.format(System.currentTimeMillis());
	}
	
	public static String toStringOrEmpty(Object obj) {
		return (obj == null)? "" : obj.toString();
	}
	
	/**
	 * 拨打电话
	 * @param activity
	 * @param phone
	 */
	public static void dialPhone(Activity activity, String phone) {
		// Null or empty numbers are ignored. ACTION_DIAL only opens the dialer with the number
		// filled in.
		if (!"".equals(phone) && phone != null) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}		
	}
	
	/**将秒数转换成小时:分钟:秒格式
	 * 
	 * @param seconds 秒数
	 * @return String格式类似于： 0:9:31
	 */
	public static String formatHms(long seconds){
		seconds=(int)seconds;
		long tempSeconds,ss,mm,hh;
		StringBuilder sb=new StringBuilder();
		// Splits off whole hours, then whole minutes from the remainder, with no zero padding: 571
		// gives 0:9:31, 3725 gives 1:2:5.
		tempSeconds=seconds%3600;
		hh=(seconds-tempSeconds)/3600;
		seconds=tempSeconds;
		tempSeconds=seconds%60;
		mm=(seconds-tempSeconds)/60;
		ss=tempSeconds;
		
		sb.append(hh);
		sb.append(":");
		sb.append(mm);
		sb.append(":");
		sb.append(ss);
		return sb.toString();
	}
	
	/**
	 * 获取两个时间的毫秒数时间差,time2-time1
	 * @param time1 时间1
	 * @param time2 时间2
	 * 
	 * @return 毫秒时间差值
	 */
	public static long dateTimeDiffMillis(String time1,String time2){
		long millis=0;
		// Both times must be yyyy-MM-dd HH:mm:ss, and the result is time2 minus time1. A parse
		// failure returns 0, the same as equal times.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date1=dateFormat.parse(time1);
			Date date2=dateFormat.parse(time2);
			return date2.getTime()-date1.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
	
	public static boolean isServiceRunning(Context context, String className) {
		boolean bool = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks only the first 100 running services, and className must be the fully qualified
		// name of the service class.
		List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(100);
		for (int i = 0; i < info.size(); i++) {
			if (className.equals(info.get(i).service.getClassName().toString())) {
				bool = true;
				break;
			}
		}
		return bool;
	}
	
	public static void startClockService(Context context, long currentTime) {
		// Both starters target SeckillClockService. This one passes only currentTime, while
		// startSeckillClockService passes isAdd, seckillDetailId and timeSecond.
		Intent sendIntent = new Intent(context, SeckillClockService.class);
		sendIntent.putExtra("currentTime", currentTime);
		context.startService(sendIntent);
	}
	
	public static void startSeckillClockService(Context context, long seckillDetailId, long timeSecond) {
		Intent sendIntent = new Intent(context, SeckillClockService.class);
		sendIntent.putExtra("isAdd", true);
		sendIntent.putExtra("seckillDetailId", seckillDetailId);
		sendIntent.putExtra("timeSecond", timeSecond);
		context.startService(sendIntent);
	}
	
	/**
	 * 判断最上层的任务是否属于其他应用
	 */
	public static boolean isAppInBackground(Context context){
        ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top task; an empty list counts as foreground.
        List<ActivityManager.RunningTaskInfo> taskList=activityManager.getRunningTasks(1);
        return !taskList.isEmpty()
                && !taskList.get(0).topActivity.getPackageName().equals(context.getPackageName());
    } 
	
	public static boolean hasReturnMessage(String resultJson) {
		boolean flag = false;
		ReturnMsg returnMsg = AppUtils.fromJson(resultJson, ReturnMsg.class);
		// True only when the parsed object has a non-empty return message. Null input, unparsable
		// JSON or a missing field give false.
		if (returnMsg != null && returnMsg.getReturnMsg() != null && !returnMsg.getReturnMsg().isEmpty()) {
			flag = true;
		}

		return flag;
	}
	
	public static String formatDateTime(String oldTime, String newStyle) {
		String newTime = "";
		// Input must be yyyy-MM-dd HH:mm:ss; a parse failure returns "".
		SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
            Date oldDate = oldFormat.parse(oldTime);
            SimpleDateFormat newFormat = new SimpleDateFormat(newStyle);
            newTime = newFormat.format(oldDate);
            
        } catch(ParseException e) {
            e.printStackTrace();
            
        }
		
		return newTime;
	}
	
    public static String validatePrice(String orderPrice) {
    	String returnMessage = null;
    	try {
			// Returns null for a valid price, otherwise a message string. "12.345" gives min_price
			// because digits past the second decimal are non-zero, while "12.340" passes.
			// "1000000" gives max_price. "1.2.3", ".5" and letters give input_exception_price, the
			// last two because Long.valueOf throws.
			String[] value = orderPrice.split("\\.");
			if (value.length > 2) {
				returnMessage = appContext.getString(R.string.input_exception_price);
			} else if (value.length == 2 && (Long.valueOf(value[1]).longValue() > 0 && value[1].length() > 2 && Long.valueOf(value[1].substring(2)).longValue() > 0)) {
				returnMessage = appContext.getString(R.string.min_price);
			} else if (Long.valueOf(value[0]).longValue() >= 1000000) {
				returnMessage = appContext.getString(R.string.max_price);
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMessage = appContext.getString(R.string.input_exception_price);
		}
    	return returnMessage;
	}
}
