/*
 * Builds explicit intents aimed at activities of an external plugin package for payment, recharge
 * and recharge login, and starts each for a result with its own request code. startPayment copies
 * caller parameters from a Hashtable into a Bundle, turns empty optional fields into "", validates
 * and reformats the order amount, and picks the target activity from the pay type and amount. When
 * a launch throws, showInstallDialog offers to install the plugin; its positive button runs
 * installApkFromAssets, which copies the bundled package into app files and opens the system
 * installer. Results come back to the calling Activity's onActivityResult tagged with the
 * REQUEST_CODE_* values.
 */
package com.payment.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;

public class PaymentLauncher {
  
  
  /**参数.
   * 商户ID MERCHANTID
   */
  public static final String MERCHANT_ID = "MERCHANTID";
  /**参数.
   * 子商户ID SUBMERCHANTID（可以为空值）
   */
  public static final String SUB_MERCHANT_ID = "SUBMERCHANTID";
  /**参数.
   * 商户密码 MERCHANTPWD
   */
  public static final String MERCHANT_PWD = "MERCHANTPWD";
  /**参数.
   * 商户订单号 ORDERSEQ
   */
  public static final String ORDER_SEQ = "ORDERSEQ";
  /**参数.
   * 商户订单交易流水号 ORDERREQTRANSEQ
   */
  public static final String ORDER_REQ_TRANS_SEQ = "ORDERREQTRANSEQ";
  /**参数.
   * 订单日期时间 ORDERTIME
   */
  public static final String ORDER_TIME = "ORDERTIME";
  /**参数.
   * 商户订单有效时间 ORDERVALIDITYTIME
   */
  public static final String ORDER_VALIDITY_TIME = "ORDERVALIDITYTIME";
  /**参数.
   * 商品描述 PRODUCTDESC
   */
  public static final String PRODUCT_DESC = "PRODUCTDESC";
  /**参数.
   * 商户自己的用户号 CUSTOMERID
   */
  public static final String CUSTOMER_ID = "CUSTOMERID";
  /**参数.
   * 商户账单总金额 PRODUCTAMOUNT
   */
  public static final String PRODUCT_AMOUNT = "PRODUCTAMOUNT";
  /**参数.
   * 商户附加数据总金额 ATTACHAMOUNT
   */
  public static final String ATTACH_AMOUNT = "ATTACHAMOUNT";
  /**参数.
   * 质量保证金相关信息 DIVDETAILS（值可以为空值）
   */
  public static final String DIV_DETAILS = "DIVDETAILS";
  /**参数.
   * 币种 CURTYPE
   */
  public static final String CUR_TYPE = "CURTYPE";
  /**参数.
   * 后台通知URL BACKMERCHANTURL
   */
  public static final String BACK_MERCHANT_URL = "BACKMERCHANTURL";
  /**参数.
   * 附加数据 ATTACH（值可以为空值）
   */
  public static final String ATTACH = "ATTACH";
  /**参数.
   * 商品编号 PRODUCTID（值可以为空值）
   */
  public static final String PRODUCT_ID = "PRODUCTID";
  /**参数.
   * 用户IP地址 USERIP
   */
  public static final String USER_IP = "USERIP";
  /**参数.
   * 天翼帐号 ACCOUNTID
   */
  public static final String ACCOUNT_ID = "ACCOUNTID";
  /**参数.
   * 天翼帐号 USERACCOUNT
   */
  public static final String USER_ACCOUNT = "USERACCOUNT";
  /**参数.
   * 密钥 KEY
   */
  public static final String KEY = "KEY";
  /**参数.
   * 商户手机号 MERCHANTPHONE
   */
  public static final String MERCHANT_PHONE = "MERCHANTPHONE";
  /**参数.
   * 商品支付方式 GOODPAYTYPE
   */
  public static final String GOODS_PAY_TYPE = "GOODPAYTYPE";
  /**参数.
   * 商品编码 GOODSCODE
   */
  public static final String GOODS_CODE = "GOODSCODE";
  /**参数.
   * 商品名称 GOODSNAME
   */
  public static final String GOODS_NAME = "GOODSNAME";
  /**参数.
   * 商品数量 GOODSNUM
   */
  public static final String GOODS_NUM = "GOODSNUM";
  
  /**参数.
   * 实付金额 ORDERAMOUNT（最多两位小数）
   */
  public static final String ORDER_AMOUNT = "ORDERAMOUNT";
  /**
	 * 支付类型
	 */
  public static final String PAY_TYPE = "PAYTYPE";
  /**
   * 支付类型为SPECIAL_PAY_TYPE时的订单金额上限
   */
  private static final float AMOUNT_LIMIT_VALUE = 50.00f;
  /**
   * Pay type value that switches startPayment to the bill-pay activity and the 50.00 ceiling; it
   * is compared with equals, so a null PAYTYPE never matches.
   */
  private static final String SPECIAL_PAY_TYPE = "1";
  /**
   * Error codes sent to the plugin's check-failed activity under "error_feild": ORDAMOUNT for an
   * amount that fails parsing or format checks, ORDAMOUNT_LIMIT for a special payment over the
   * limit.
   */
  private static final String ORDER_AMOUNT_ERROR = "ORDAMOUNT";
  private static final String AMOUNT_LIMIT_ERROR = "ORDAMOUNT_LIMIT";
  
  /**
	 * 发起支付请求 <p>
	 * 
	 * @param context
	 *            需要回调管理器的activity
	 * @param params
	 *            则需要将参数放在Hashtable 里面进行传递
	 */
  public static void startPayment(Context context,
			Hashtable<String, String> params) {
		// Each value is copied under the same key name it had in params. Optional fields go
		// through TextUtils.isEmpty so a missing or empty value becomes "" instead of null;
		// required fields such as MERCHANTID, KEY or USERIP are copied as they are and stay null
		// when absent.
		Bundle b = new Bundle();

		// 商户ID
		b.putString(PaymentLauncher.MERCHANT_ID, params.get(MERCHANT_ID));
		// 子商户Id
		if (TextUtils.isEmpty(params.get(SUB_MERCHANT_ID))) {
			b.putString(PaymentLauncher.SUB_MERCHANT_ID,
					"");
		} else {
			b.putString(PaymentLauncher.SUB_MERCHANT_ID,
					params.get(SUB_MERCHANT_ID));
		}
		// 商户密码
		b.putString(PaymentLauncher.MERCHANT_PWD,
				params.get(MERCHANT_PWD));

		// 订单号
		b.putString(PaymentLauncher.ORDER_SEQ,
				params.get(ORDER_SEQ));

		// 交易流水号
		b.putString(PaymentLauncher.ORDER_REQ_TRANS_SEQ,
				params.get(ORDER_REQ_TRANS_SEQ));

		// 交易时间
		b.putString(PaymentLauncher.ORDER_TIME,
				params.get(ORDER_TIME));
		// 交易有效时间
		b.putString(PaymentLauncher.ORDER_VALIDITY_TIME,
				params.get(ORDER_VALIDITY_TIME));
		// 商品描述
		b.putString(PaymentLauncher.PRODUCT_DESC,
				params.get(PRODUCT_DESC));
		// 商户客户号
		if (TextUtils.isEmpty(params.get(CUSTOMER_ID))) {
			b.putString(PaymentLauncher.CUSTOMER_ID,
					"");
		} else {
			b.putString(PaymentLauncher.CUSTOMER_ID,
					params.get(CUSTOMER_ID));
		}
		// 商户账单总金额
		if (TextUtils.isEmpty(params.get(PRODUCT_AMOUNT))) {
			b.putString(PaymentLauncher.PRODUCT_AMOUNT,
					"");
		} else {
			b.putString(PaymentLauncher.PRODUCT_AMOUNT,
					params.get(PRODUCT_AMOUNT));
		}
		// 商户附加数据总金额
		if (TextUtils.isEmpty(params.get(ATTACH_AMOUNT))) {
			b.putString(PaymentLauncher.ATTACH_AMOUNT,
					"");
		} else {
			b.putString(PaymentLauncher.ATTACH_AMOUNT,
					params.get(ATTACH_AMOUNT));
		}
		// 币种
		b.putString(PaymentLauncher.CUR_TYPE,
				params.get(CUR_TYPE));
		// 后台通知url
		b.putString(PaymentLauncher.BACK_MERCHANT_URL,
				params.get(BACK_MERCHANT_URL));
		// 附加数据
		if (TextUtils.isEmpty(params.get(ATTACH))) {
			b.putString(PaymentLauncher.ATTACH,
					"");
		} else {
			b.putString(PaymentLauncher.ATTACH,
					params.get(ATTACH));
		}
		// 商户提供的商品编号
		if (TextUtils.isEmpty(params.get(PRODUCT_ID))) {
			b.putString(PaymentLauncher.PRODUCT_ID,
					"");
		} else {
			b.putString(PaymentLauncher.PRODUCT_ID,
					params.get(PRODUCT_ID));
		}
		// 用户IP地址
		b.putString(PaymentLauncher.USER_IP,
				params.get(USER_IP));

		// 质量保证金相关信息
		if (TextUtils.isEmpty(params.get(DIV_DETAILS))) {
			b.putString(PaymentLauncher.DIV_DETAILS,
					"");
		} else {
			b.putString(PaymentLauncher.DIV_DETAILS,
					params.get(DIV_DETAILS));
		}

		// 用户天翼帐号
		b.putString(PaymentLauncher.ACCOUNT_ID,
				params.get(ACCOUNT_ID));
		// 密钥
		b.putString(PaymentLauncher.KEY,
				params.get(KEY));

		// 用户天翼帐号
		if (TextUtils.isEmpty(params.get(USER_ACCOUNT))) {
			b.putString(PaymentLauncher.USER_ACCOUNT,
					"");
		} else {
			b.putString(PaymentLauncher.USER_ACCOUNT,
					params.get(USER_ACCOUNT));
		}

		// 商户手机号
		if (TextUtils.isEmpty(params.get(MERCHANT_PHONE))) {
			b.putString(PaymentLauncher.MERCHANT_PHONE,
					"");
		} else {
			b.putString(PaymentLauncher.MERCHANT_PHONE,
					params.get(MERCHANT_PHONE));
		}

		// 商品支付方式
		if (TextUtils.isEmpty(params.get(GOODS_PAY_TYPE))) {
			b.putString(PaymentLauncher.GOODS_PAY_TYPE,
					"");
		} else {
			b.putString(PaymentLauncher.GOODS_PAY_TYPE,
					params.get(GOODS_PAY_TYPE));
		}

		// 商品编码
		if (TextUtils.isEmpty(params.get(GOODS_CODE))) {
			b.putString(PaymentLauncher.GOODS_CODE,
					"");
		} else {
			b.putString(PaymentLauncher.GOODS_CODE,
					params.get(GOODS_CODE));
		}

		// 商品名称
		if (TextUtils.isEmpty(params.get(GOODS_NAME))) {
			b.putString(PaymentLauncher.GOODS_NAME,
					"");
		} else {
			b.putString(PaymentLauncher.GOODS_NAME,
					params.get(GOODS_NAME));
		}

		// 商品数量
		if (TextUtils.isEmpty(params.get(GOODS_NUM))) {
			b.putString(PaymentLauncher.GOODS_NUM,
					"");
		} else {
			b.putString(PaymentLauncher.GOODS_NUM,
					params.get(GOODS_NUM));
		}

		// orderAmount keeps 0 when parsing fails, and index_start is only assigned once the amount
		// has parsed as positive.
		int index_start = -1;
		boolean isValidOrderAmount = true;
		double orderAmount = 0;

		// A missing ORDERAMOUNT makes parseDouble throw, which is caught and marks the amount
		// invalid.
		String strOrderAmount = params.get(ORDER_AMOUNT);
		String payType = params.get(PAY_TYPE);
		try {
			orderAmount = Double.parseDouble(strOrderAmount);
		} catch (Exception e) {
			isValidOrderAmount = false;
		}

		// 判断格式
		if (isValidOrderAmount) {
			// Zero and negative amounts are rejected before the decimal check, so lastIndexOf only
			// runs on a string that parsed to a positive number.
			if (orderAmount <= 0) {
				isValidOrderAmount = false;
			} else {
				// 判断小数点位数
				index_start = strOrderAmount.lastIndexOf(".");
				// Counts the characters after the last dot: "12.5" leaves "5" (one digit,
				// accepted), while "12.345" leaves "345" (three digits, rejected with ORDAMOUNT).
				if ((strOrderAmount.substring(index_start + 1)).length() > 2) {
					isValidOrderAmount = false;
				}
			}
		}

		// One intent is filled by exactly one branch below and then always launched, so a failed
		// check still opens the plugin, on its check-failed activity, under REQUEST_CODE_PAY.
		Intent intent = new Intent();
		if (!isValidOrderAmount) {
			routeToCheckFailed(intent, ORDER_AMOUNT_ERROR);
		} else {
			// Locale.US symbols keep the separator a dot whatever the device locale, and the
			// amount is sent with exactly two decimals: "12.5" becomes "12.50" and "7" becomes
			// "7.00".
			DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			
			if (SPECIAL_PAY_TYPE.equals(payType)) {
				// The double is compared with the float limit; 50.00f is exact, so 50.00 passes
				// and goes to the bill-pay activity while 50.01 is routed to the check-failed
				// activity.
				if (orderAmount > AMOUNT_LIMIT_VALUE) {
					routeToCheckFailed(intent, AMOUNT_LIMIT_ERROR);
				} else {
					b.putString(PaymentLauncher.ORDER_AMOUNT,
							decimalFormat.format(orderAmount));

					// The parameter bundle is attached only on the success paths; the failure
					// route carries just the error field.
					intent.putExtras(b);
					intent.setComponent(new ComponentName(
							"com.chinatelecom.bestpayplugin",
							"com.chinatelecom.bestpayplugin.BillPayActivity"));
				}
			} else {
				b.putString(PaymentLauncher.ORDER_AMOUNT,
						decimalFormat.format(orderAmount));

				intent.putExtras(b);
				// Any pay type other than the special one, including a missing PAYTYPE, goes to
				// the plugin's general payment activity.
				intent.setComponent(new ComponentName(
						"com.chinatelecom.bestpayplugin",
						"com.chinatelecom.bestpayplugin.PaymentActivity"));
			}
		}

		try {
			// The cast throws ClassCastException when context is not an Activity, and
			// startActivityForResult throws ActivityNotFoundException when the plugin is absent;
			// both are caught alike, so either case shows the install dialog.
			Activity sourceActivity = ((Activity) context);
			sourceActivity.startActivityForResult(intent, REQUEST_CODE_PAY);
		} catch (Exception e) {
			showInstallDialog(context);
		}
	}
  
  /**
	 * 充值
	 * @param phoneNum 手机号
	 */
	public static void startRecharge(Context context, String phoneNum) {
		Bundle b = new Bundle();
		// The phone number is passed as given under the PHONENUM key; the recharge flows have no
		// Hashtable step and no amount check.
		b.putString("PHONENUM", phoneNum);
		Intent intent = new Intent();
		intent.putExtras(b);
		intent.setComponent(new ComponentName(
				"com.chinatelecom.bestpayplugin",
				"com.chinatelecom.bestpayplugin.RechargeMainActivity"));
		try {
			Activity sourceActivity = ((Activity) context);
	    sourceActivity.startActivityForResult(intent, REQUEST_CODE_RECHARGE);
		} catch (Exception e) {
			showInstallDialog(context);
		}
	}
	
	/**
	 * 登录转账充值界面
	 * @param phoneNum 手机号
	 */
	public static void startRechargeLogin(Context context, String phoneNum) {
		Bundle b = new Bundle();
		// Same flow as startRecharge; only the target activity and the request code differ.
		b.putString("PHONENUM", phoneNum);
		Intent intent = new Intent();
		intent.putExtras(b);
		intent.setComponent(new ComponentName(
				"com.chinatelecom.bestpayplugin",
				"com.chinatelecom.bestpayplugin.RechargeLoginActivity"));
		try {
			Activity sourceActivity = ((Activity) context);
	    sourceActivity.startActivityForResult(intent, REQUEST_CODE_RECHARGE_LOGIN);
		} catch (Exception e) {
			showInstallDialog(context);
		}
	}
	
	/**
	 * 将assets中的客户端安装包复制出来, 并启动安装界面.
	 *
	 * @param context
	 * @param fileName assets中的安装包文件名(仅在存储卡可用时使用)
	 * @return 复制安装包失败时返回false
	 */
	@SuppressLint({ "WorldReadableFiles", "NewApi" })
	static boolean installApkFromAssets(Context context, String fileName) {
		// bRet stays false on every early return and becomes true only after the installer intent
		// has been started; an exception thrown by startActivity itself is not caught here and
		// reaches the caller.
		boolean bRet = false;
		
		String packageFileName = "BestpayClient.apk";
		// Both branches write the copy to the app's private files directory; the storage state
		// only chooses the source, either the AssetManager entry named by fileName or a class
		// resource at "/assets/" plus the fixed package file name.
		if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){ 
		    File targetFile = new File(context.getFilesDir(), packageFileName);
			
			// 如果文件已存在 则删除原文件
			if (targetFile.exists()) {
				// Removes a copy left by an earlier install attempt before the new one is written.
				targetFile.delete();
			}
			InputStream bis = null;
			FileOutputStream fos = null;
			
			try {				
				// 打开assets下的apk文件
				bis = context.getAssets().open(fileName);

				// World-readable mode lets the system installer, which runs as a different app,
				// open the file through the file URI built below.
				fos = context.openFileOutput(packageFileName, Context.MODE_WORLD_READABLE);
				
				byte[] b = new byte[1024];
				int len = -1;
				// Copies in 1024-byte chunks until read reports end of stream with -1.
				while ((len = bis.read(b)) > 0) {
					fos.write(b, 0, len);
				}
				// 刷新
				fos.flush();
				fos.close();
				bis.close();
			} catch (IOException e) {
				// On a copy failure the installer is not started and the caller gets false, which
				// InstallClickListener shows as a toast.
				return bRet;
			} finally {
				// The finally block is what releases both streams when the copy fails part way;
				// after the explicit closes above it runs again, and closeQuietly discards any
				// IOException.
				closeQuietly(fos);
				closeQuietly(bis);
			}

			// 启动安装界面
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The package-archive MIME type makes the ACTION_VIEW intent resolve to the system
			// package installer; FLAG_ACTIVITY_NEW_TASK is set because context may not be an
			// Activity.
			intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			InputStream is = null;
			FileOutputStream fos = null;
			
			try {
				is = context.getClass().getResourceAsStream("/assets/" + packageFileName);
				fos = context.openFileOutput(packageFileName, Context.MODE_WORLD_READABLE);
				byte[] temp = new byte[1024];
				int i = 0;
				// This branch catches every Exception, so a missing resource, where
				// getResourceAsStream returns null and is.read throws NullPointerException, also
				// ends in a false return.
				while((i = is.read(temp)) != -1){
					fos.write(temp, 0, i);
				}
				fos.flush();
				is.close();
				fos.close();
			} catch (Exception e) {
				return bRet;
			} finally {
				closeQuietly(fos);
				closeQuietly(is);
			}
			
			// The path is rebuilt from getFilesDir and the same file name, so it points at the
			// file openFileOutput has just written.
			intent.setDataAndType(Uri.fromFile(new File(context.getFilesDir().getPath() + "/" +packageFileName)), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	
	bRet = true;
	
	return bRet;
	}
	
  /**
   * Tolerates null so the finally blocks can pass a stream that was never opened; close failures
   * are dropped because the copy result is already decided by then.
   */
  private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

  /**
   * Shown after any failed plugin launch; the positive button extracts and installs the bundled
   * package through InstallClickListener, and the negative button only lets the dialog close.
   */
  private static void showInstallDialog(Context context) {
		new AlertDialog.Builder(context)
				.setMessage(
						"使用翼支付支付方式需要先安装翼支付客户端插件，请问你需要安装客户端插件吗？")
				.setPositiveButton("确定", new InstallClickListener(context))
				.setNegativeButton("取消", new CancelClickListener()).show();
	}

	/**
	 * Reuses the caller's intent: adds only the error code under the "error_feild" key and points
	 * the intent at the plugin's check-failed activity, which startPayment then launches like a
	 * normal payment.
	 */
	private static void routeToCheckFailed(Intent intent, String errorFeild) {
		Bundle b = new Bundle();
		b.putString("error_feild", errorFeild);
		
		intent.putExtras(b);
		intent.setComponent(new ComponentName(
				"com.chinatelecom.bestpayplugin",
				"com.chinatelecom.bestpayplugin.CheckFailedActivity"));
	}
  
  public static int CURRENT_STATUS = -1;
  
  /**
   * Request codes handed to startActivityForResult, one per flow (1000 payment, including the
   * check-failed route, 1001 recharge, 1002 recharge login), so onActivityResult can tell which
   * flow returned.
   */
  public static final int REQUEST_CODE_PAY = 1000;
  
  public static final int REQUEST_CODE_RECHARGE = 1001;
  
  public static final int REQUEST_CODE_RECHARGE_LOGIN = 1002;
  
}
