package com.welbelix.fusionsdk.adapter.constant;

/**
 * SDK常量池
 */
public class SdkConstant {

    /**
     * SDK服务器地址
     */
    public final static String SDK_URL = "https://api.sdk-server.example";

    /**
     * SDK利用第3方伙伴合作的服务器地址
     */
    public final static String FUSION_SDK_URL = "https://api.sdk-server.example";	//服务器地址

    /**
     * SDK服务器请求注册时
     */
    public static final String REQUEST_STR_SDK_REGISTER = "SDKregister";		//SDK请求注册时
    /**
     * Each request has a string name and a numeric code; the codes run 100 to 600 in steps of 100
     * and must stay distinct.
     */
    public static final int REQUEST_SDK_REGISTER = 100;					//SDK请求注册时

    /**
     * SDK服务器请求登录时
     */
    public static final String REQUEST_STR_SDK_LOGIN = "SDKlogin";		//SDK请求登录时
    public static final int REQUEST_SDK_LOGIN = 200;					//SDK请求登录时

    /**
     * google play 购买时向Server请求验证信息，取得用户token信息
     */
    public static final String REQUEST_STR_SDK_GP_VERIFY = "YouluGoogle";		//google play 购买时向Server请求验证信息，取得用户token信息
    /**
     * Google and One Store each have a verify request and a notify request; the One Store notify
     * name differs from the Google one only by a trailing 2.
     */
    public static final int REQUEST_SDK_GP_VERIFY = 300;						//google play 购买时向Server请求验证信息，取得用户token信息

    /**
     * google play购买成功时向Server请求完了消费通知
     */
    public static final String REQUEST_STR_SDK_GP_NOTIFY = "YouluConsume";	//google play购买成功时向Server请求完了消费通知
    public static final int REQUEST_SDK_GP_NOTIFY = 400;					//google play购买成功时向Server请求完了消费通知

    /**
     * onestore play 购买时向Server请求验证信息，取得用户token信息
     */
    public static final String REQUEST_STR_SDK_ONE_VERIFY = "YouluOnestore";		//onestore play 购买时向Server请求验证信息，取得用户token信息
    public static final int REQUEST_SDK_ONE_VERIFY = 500;						//onestore play 购买时向Server请求验证信息，取得用户token信息

    /**
     * onestore play购买成功时向Server请求完了消费通知
     */
    public static final String REQUEST_STR_SDK_ONE_NOTIFY = "YouluConsume2";	//onestore play购买成功时向Server请求完了消费通知
    public static final int REQUEST_SDK_ONE_NOTIFY = 600;					//onestore play购买成功时向Server请求完了消费通知

    /**
     * Keys for the four consent items; each value is used as the key string itself, so changing a
     * value changes the key.
     */
    public static final String PERMISSION_AGREE_PUSH = "agree_push";		//允许推送。
    public static final String PERMISSION_NIGHT_PUSH = "night_push";		//夜间推送。
    public static final String PERMISSION_GAME_RULE = "game_rule";		//游戏规则。
    public static final String PERMISSION_ACCOUNT_INFO = "account_info";	//账户信息。

    /**
     * 程序相关常量
     */
    public static final int LOG_LEVEL = 1;

    /**
     * SDK根目录
     */
    public static final String ROOT_DIR = "YouLuGameSdk";

    /**
     * SDK日志标识
     */
    public static final String MIYUE = "GameSdk";

    /**
     * SDK配置文件（设置项）
     */
    public static final String SHARED_PREFS = "youlu_sdk_settings";

    /**
     * 登录类型
     */
    public static String login_type_gp = "2";
    /**
     * These login types are not final, so any code can reassign them at run time; the Facebook
     * login helper reads login_type_fb when building the login account.
     */
    public static String login_type_guest = "3";
    public static String login_type_fb = "1";

    /**
     * 本SDK默认字符串文字编码。
     */
    public final static String STRING_FORMAT = "utf-8";

    /**
     * 编译包识别标记
     */
    public final static int PACKAGE_OF_GOOGLE = 1;
    /**
     * Build package markers: Google is 1 and One Store is 2.
     */
    public final static int PACKAGE_OF_ONE_STORE = 2;

    /**
     * GamePlatform组件标记定义：Google Billing
     */
    public final static int COMPONENT_GOOGLE_BILLING = 330001;

    /**
     * GamePlatform组件标记定义：Google Login
     */
    public final static int COMPONENT_GOOGLE_LOGIN = 330002;

    /**
     * GamePlatform组件标记定义：Facebook Login
     */
    public final static int COMPONENT_FACEBOOK_LOGIN = 330003;

    /**
     * GamePlatform组件标记定义：One Store Play
     */
    public final static int COMPONENT_ONE_STORE = 330004;


    /**
     * ONE-STORE sdk 包名
     */
    public final static String ONE_STORE_PACKAGE = "com.skt.skaf.A000Z00040";
}
