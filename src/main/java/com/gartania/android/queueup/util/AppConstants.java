/*
 * Holds app-wide constant values (order and sale flags, order types, status codes, request codes,
 * server addresses, storage paths and WeChat and Weibo access parameters), plus a few mutable
 * static fields that any class can read and change as shared process state. The storage
 * directories are built once, when the class is first loaded, from the external storage path, and
 * each ends in a slash so a file name can be appended directly. The mutable fields (initialized,
 * currentMerchant, lastErrorMessage, keepLogin, orderSubmitted) start from their default values on
 * every process start, and nothing here persists them.
 */
package com.gartania.android.queueup.util;

import android.os.Environment;

import com.gartania.android.queueup.bean.MerchantInfo;

/**
 * 类AppConstants.java的实现描述： 常量
 * 
 */
public class AppConstants
{
   /**
    * Order flags are short string codes, and some repeat values from other groups: ORDER_FLAG_S
    * and SALE_FLAG_S are both "S", and ORDER_FLAG_P and SALE_FLAG_P are both "P". A code therefore
    * only has meaning together with the field it was read from.
    */
   public static final String ORDER_FLAG_E = "E";

   public static final String ORDER_FLAG_C = "C";

   public static final String ORDER_FLAG_WP = "WP";

   /**
    * 轴号详细信息获取
    */
   public static final String AXIS_URL = "http://www.app-host.example/mobile.htm?method=axis";

   /**
    * VIEW_MODE_5 continues the 1 to 4 sequence declared further down, giving view modes 1 through
    * 5, while the ORDER_MODE values reuse the numbers 1 to 3.
    */
   public static final int VIEW_MODE_5 = 5;

   public static final int ORDER_MODE_1 = 1;
   
   public static final int ORDER_MODE_2 = 2;
   
   public static final int ORDER_MODE_3 = 3;

   public static final String ORDER_FLAG_P = "P";

   public static final String ORDER_FLAG_UC = "UC";

   public static final String ORDER_FLAG_MC = "MC";

   /**
    * 已消单
    */
   public static final String ORDER_FLAG_MD = "MD";
   
   public static final String ORDER_FLAG_MDP = "MDP";

   public static final String ORDER_FLAG_S = "S";

   public static final String ORDER_FLAG_UP = "UP";

   public static final String ORDER_FLAG_SC = "SC";

   public static final String ORDER_FLAG_US = "US";
   
   public static final String ORDER_FLAG_N = "N";
   
   
   
   /**
    * 堂食外卖标识 外卖
    */
   public static final String SALE_FLAG_S = "S";
   /**
    * 预定信息标识 预定
    */
   public static final String SALE_FLAG_P = "P";
   
   
   
   /**
    * 微信接入参数 app id
    */
   public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
   
   /**
    * 微信接入参数 secret
    */
   public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
   
   /**
    * 微信支付标识 “微信支付”(W)
    */
   public static final String SALE_FLAG_W = "W";
   
   /**
    * 微博接入参数
    */
   public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
   
   /**
    * One comma-separated string of scope names, joined without spaces across the concatenation.
    */
   public static final String WEIBO_SCOPE =
           "email,direct_messages_read,direct_messages_write,"
                   + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                   + "follow_app_official_microblog,"
                   + "invitation_write";
   
   public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
   

   /**
    * 扫描二维码请求码
    */
   public static final int REQUEST_CODE_SCAN = 100;
   
   /**
    * 支付结果回传请求码
    */
   public static final int REQUEST_CODE_PAY_RESULT = 200;
   
   /**
    * 订单中明细的TAG
    */
   public static final String ORDER_MAIN_TAG = "orderMain";
   
   /**
    * 搜索时分页的单页数量
    */
   public static final int DEFAULT_PAGE_SIZE = 20;
   
   public static final int VIEW_MODE_1 = 1;
   
   public static final int VIEW_MODE_2 = 2;
   
   public static final int VIEW_MODE_3 = 3;
   
   public static final int VIEW_MODE_4 = 4;
   
   /**
    * 主页面url
    */
   public static final String HOME_URL = "http://www.app-host.example/mobile.htm";
   
   
   /**
    * 下载页面的url
    */
   public static final String APK_DOWNLOAD_URL = "http://www.app-host.example/autoQueueUp/apk/app.apk";
   
   public static final String CJ_PHONE_URL = "http://www.app-host.example/cj_phone.html";
   
   /** 错误代码—暂时没有数据*/
   public static final int ERROR_CODE_NO_DATA = -9999;
   
   /** 热门下单*/
   public static final String ORDER_TYPE_REPAST = "REPAST";
   
   /** 外卖下单*/
   public static final String ORDER_TYPE_TAKEAWAY = "TAKEAWAY";
   
   
   /**
    * Each ORDER_TYPE value is its constant's name after the ORDER_TYPE_ prefix; for example,
    * ORDER_TYPE_PAY_BILL is "PAY_BILL".
    */
   public static final String ORDER_TYPE_ROOM = "ROOM";
   
   /** 团购下单*/
   public static final String ORDER_TYPE_GROUP_PURCHASE = "GROUP_PURCHASE";
   
   /** 秒杀下单*/
   public static final String ORDER_TYPE_SECKILL = "SECKILL";
   
   /** 消单*/
   public static final String ORDER_TYPE_PAY_BILL = "PAY_BILL";
   
   /** 储值卡*/
   public static final String ORDER_TYPE_STORECARD = "STORECARD";
   
   
   public static final String ORDER_TYPE_DEPOSIT = "DEPOSIT";
   
   /** 状态码为---没有错误*/
   public static final String NO_ERROR_CODE = "000";
   
   /**
    * Accepts 8 to 16 characters drawn only from letters, digits and underscore. The two lookaheads
    * reject strings made only of digits or only of letters, so "abcdefgh" and "12345678" fail
    * while "abc12345" passes.
    */
   public static final String PASSWORD_PATTERN = "^(?!\\d*$)(?![a-zA-Z]*$)[a-zA-Z\\d_]{8,16}$";

    /**
     * Written in the algorithm/mode/padding form that javax.crypto.Cipher.getInstance takes.
     */
    public static final String RSA_TRANSFORMATION     = "RSA/ECB/PKCS1Padding";
    
    /**
     * 1000 ms × 60 × 2 = 120000 ms, which is two minutes.
     */
    public static final int TIMEOUT_MILLIS = 1000 * 60 * 2;
    
    /**
     * The status codes are the decimal strings "1" through "17", each equal to its constant's
     * number, so they are compared as strings, not ints.
     */
    public static final String STATUS_CODE_1 = "1";
    
    public static final String STATUS_CODE_2 = "2";
    
    public static final String STATUS_CODE_3 = "3";
    
    public static final String STATUS_CODE_4 = "4";
    
    public static final String STATUS_CODE_5 = "5";
    
    public static final String STATUS_CODE_6 = "6";
    
    public static final String STATUS_CODE_7 = "7";
    
    public static final String STATUS_CODE_8 = "8";
    
    public static final String STATUS_CODE_9 = "9";
    
    public static final String STATUS_CODE_10 = "10";
    
    public static final String STATUS_CODE_11 = "11";
    
    public static final String STATUS_CODE_12 = "12";
    
    public static final String STATUS_CODE_13 = "13";
    
    public static final String STATUS_CODE_14 = "14";
    
    public static final String STATUS_CODE_15 = "15";

    public static final String STATUS_CODE_16 = "16";
    
    public static final String STATUS_CODE_17 = "17";
    
    public static final int PIN_LENGTH        = 6;

    public static final int DEFAULT_FLAG      = 1;
    
    /**
     * Eight asterisks, a fixed length that does not depend on any real password's length.
     */
    public static final String MASKED_PASSWORD     = "********";
    
    /**
     * 117 differs from the scan (100) and pay-result (200) request codes, so result callbacks can
     * tell the three requests apart.
     */
    public static final int PAY_REQUEST_CODE   = 117;
    
    public static final String BESTPAY_PLUGIN_PACKAGE = "com.chinatelecom.bestpayplugin";
    
    
    /**
     * OPTION_ZERO to OPTION_THREE are 0 to 3, and ALT_OPTION_ONE repeats the value 1, so an int
     * alone cannot show which of these groups it came from.
     */
    public static final int OPTION_ONE          = 1;
    public static final int OPTION_TWO          = 2;
    public static final int OPTION_THREE       = 3;
    
    public static final int OPTION_ZERO       = 0;
    
    public static final int ALT_OPTION_ONE = 1;
    
   /** 下载目录 */
   public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath()
                                                       + "/hbgz/download/";
   /** 订单截屏存放目录 */
   public static final String SCREENSHOT_DIR = Environment
         .getExternalStorageDirectory().getPath() + "/hbgz/screenshot/";
   /** 图片缓存目录 */
   public static final String IMAGE_CACHE_DIR = Environment
         .getExternalStorageDirectory().getPath() + "/hbgz/image_cache/";

   /** 应用是否已初始化 */
   public static
   boolean  initialized      = false;

   /** 当前使用的商家 */
   public static MerchantInfo currentMerchant = null;

   /** 最后一个错误信息 */
   public static String     lastErrorMessage  = "";
   

   /**
    * A boxed Boolean, autoboxed from false; unlike the primitive flags beside it, it can also be
    * set to null.
    */
   public static Boolean keepLogin = false;

   /** 订单已提交：回到点单、外卖或包间页面时清除已选的内容 */
   public static boolean orderSubmitted = false;
}
