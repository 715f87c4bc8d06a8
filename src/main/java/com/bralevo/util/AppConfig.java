/*
 * Relative server paths for every remote call the app makes, each held as a public string constant
 * with no scheme or host, so a caller must join it to a base address before use. The leading
 * segment groups them: most sit under "apisc/", others under "api/", "need2/", "need3/", "need4/",
 * "sync/", "wap/", "userwap/" or "sm/". A few end in "/" or "=" so that a value can be appended
 * directly. The class holds no state and no methods.
 */
package com.bralevo.util;

public class AppConfig {
	public static final String COUPONLIST="apisc/couponlist";
	public static final String COUPONSETDETAIL= "apisc/couponsetdetail";
	public static final String GETCOUPON="apisc/getcoupon";
	public static final String MYCOUPON= "apisc/mycoupon";
	public static final String MYCOUPONDETAIL= "apisc/mycoupondetail";
	public static final String COUPONCONSUME= "apisc/couponconsume";
	
	public static final String AD= "api/ad";
	public static final String LOTTERY= "apisc/lottery";
	public static final String AUTHMOBILE_URL = "apisc/authmobile";//注册验证
	/**
	 * Ends in "/" so an id can be appended as the last path segment, e.g. "wap/reg/uid/" + "123"
	 * gives "wap/reg/uid/123".
	 */
	public static final String FREE_REG_URL = "wap/reg/uid/";//免注册验证
	public static final String MANAGER_LOGIN_URL = "apisc/agentlogin";//店主登陆
	/**
	 * Ends in "/" like the free registration path, so the user name is appended as the final
	 * segment.
	 */
	public static final String SEARCH_LIST_URL = "sync/cdr/username/";//店主查询
	public static final String SHOP_MANAGER_URL = "sync/agentmanage/";//店员管理
	public static final String UPLOAD_IMAGE_URL = "apisc/uploadagentimgshop";//上传广告
	public static final String LOAD_LOTTERY_URL = "apisc/loadlottery";//抽奖遭遇
	public static final String MATCH_CALL_URL = "apisc/MatchCall";//嘟嘟网站匹配
	public static final String GET_PASSWORD_URL = "apisc/findpwdbyagent";//找回密码
	public static final String BUESSINES_URL = "apisc/applyagent";//商家加盟
	/**
	 * Ends with an open query parameter, so the caller appends the value of "u" straight after the
	 * "=".
	 */
	public static final String GOLD_SHOP_URL = "userwap/shop/index?u=";//金币商城
	public static final String PUSH_MESSAGE_URL = "apisc/pushmsg";//消息推送
	
    /**
     * This path and the one below differ only in the case of the first letter after "apisc/", so
     * they stay distinct wherever the path comparison is case-sensitive.
     */
    public static final String	CHECK_VERSION = "apisc/ClientVersion";
    public static final String	CLIENTVERSION = "apisc/clientVersion";
    public static final String  FEED_BACK_URL = "apisc/feedback";
    public static final String  ADCONFIG="api/adConfig" ;//启动页配置嘟嘟一下广告
    public static final String  UCENTERAD="need4/ucenterad";//个人中心、配置广告
    public static final String  HELP_URL = "sm/index"; //帮助中心;
    public static final String  SKY_RECHAR_URL = "apisc/moneyPay"; //天付宝充值
    public static final String MATCH_FRIENDS_URL = "apisc/matchfriends"; //匹配好友
    public static final String PAYMENT_URL ="apisc/payment";//余额付款接口
	public static final String CALLBACK_URL ="apisc/callback";//电话回拨
	
	public static final String QUICKREG ="apisc/quickreg" ;//一键注册
	public static final String QUERYDATA ="apisc/querydata" ;//查询信息接口
	public static final String QuickLoginSetp1_URL ="apisc/loginStep1" ;//快捷登录第一步
	public static final String QuickLoginSetp2_URL ="apisc/loginStep2" ;//快捷登录第二步
	
	public static final String ReloadVoiceByLogin_URL ="apisc/reloadcodebylogin" ;//重新获取语音验证
	
	public static final String CHange_MODE_NUMBER ="apisc/changeShowNumMode" ;//切换隐藏显示被叫号码
	
    public static final String  MZMOVELIST = "apisc/mzmovelist"; //获取所有动态接口
    public static final String MZMOVEISSUED = "apisc/mzmoveissued"; //发布动态接口
    public static final String MZACCTLIST = "apisc/mzacctlist";//获取动态评论接口
    public static final String MZMOVEIMGSAVE = "apisc/mzmoveimgsave";//上传图片或者语音
    
    /**
     * Differs from the comment-list path above in both its prefix and its letter case, so the two
     * constants name different paths.
     */
    public static final String MZACCTLISTNEW = "need2/MzacctList";
    public static final String BANDNNEW = "need2/class";//版块说明
    public static final String EXCHANGE = "need3/exchange";//兑换服务
    public static final String EXCHANGE_LIST = "need3/echangelist";//兑换列表
    public static final String  CLEAN= "need3/clean";//清除积分
    public static final String  GET_BANNER= "need3/getbanner";//获取banner
    public static final String  GET_CLASS= "need3/getclass";//得到分类名称
    public static final String  GET_ITEM= "need3/getitem";//获取分类对应列表
    public static final String  ITEM_DETAIL= "need3/itemdetail";//获取分类对应列表详情
    
    public static final String SHARESUCCES = "need3/sharesucces";
    /**
     * This path and the next share the final segment "productlist" and differ only in their prefix
     * ("apisc/" against "need4/").
     */
    public static final String PRODUCTLIST = "apisc/productlist";//充值列表配置
    public static final String PRODUCTLISTS = "need4/productlist";//充值列表配置
    public static final String  OPEN_VIP = "apisc/openVip";//开通VIP会员的接口;
	public static final String  CLOSE_VIP = "apisc/closeVip";//取消VIP会员的接口;
	public static final String  LOADADSIMG= "apisc/loadadsimg";//获取弹窗广告图片
	public static final String  SIGN_DAY= "need3/signday";//签到
	public static final String  SHAREPOINT= "need4/sharepoint";//新分享得积分接口
	public static final String  ADD_POINT_URL= "apisc/UploadOfferwallver1";//火点积分接口 
	public static final String  UPLOADEXPETION_URL= "apisc/UploadExceptionver1";//提交火点积分服务器出现异常
	public static final String  AUTHMOBILENUMBER_URL = "apisc/callervoiceverify";// 电话验证
	public static final String  BAIDU_PUSHTOKEN_URL = "apisc/BindPushToken";//百度推送绑定
	public static final String ABOUTUS = "apisc/aboutus";

}
