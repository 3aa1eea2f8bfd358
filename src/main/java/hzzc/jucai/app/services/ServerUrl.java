/*
 * Builds the app's server endpoint addresses as static strings, most of them the base address
 * followed by a relative path. The base address comes from getBaseURL, which prefers
 * StartActivity.URL when it is not empty and otherwise falls back to the built-in URL constant.
 * Every makelURL-built field is a static final initialised when the class is first loaded, so
 * StartActivity.URL is read only at that moment. A value set afterwards never reaches these
 * constants, though later direct calls to makelURL do use it. The helper methods strip or insert f
 * and webAPI path segments to derive photo, payment, picture and banner addresses.
 */
package hzzc.jucai.app.services;

import hzzc.jucai.app.ui.activity.StartActivity;
import hzzc.jucai.app.utils.StringUtils;

public class ServerUrl {

	/**
	 * Absolute address that never goes through getBaseURL, so it stays the same whatever
	 * StartActivity.URL holds.
	 */
	public static final String INITAPP_API_BASEURL = "https://api.lending-app.example/webAPI/initAPP/apiBaseURL";

	/**
	 * Fallback base used when StartActivity.URL is empty. Being a literal constant, it is already
	 * set while the fields below are initialised, so their declaration order does not affect it.
	 * It ends with a slash, so relative paths are appended without adding one.
	 */
	public static final String URL = "https://api.lending-app.example/f/";

	public static final String DOWNLOAD = "https://www.lending-app.example/app.apk";// 下载apk地址

	/**
	 * Callers append the invite code directly after the trailing equals sign.
	 */
	public static final String INVITECODE = "https://www.lending-app.example/m/planning/activity?inviteCode=";// 邀请码二维码

	// 注册
	public static final String REGISTER = makelURL("user/registerUser");

	// 获取注册验证码
	public static final String GET_REGISTER_VERIFYCODE = makelURL("verify/registerSms");

	// 登陆
	public static final String LOGIN = makelURL("login");

	// 获取投资记录
	public static final String PRODUCT_INVEST_RECORD = makelURL("borrow/record");

	// 获取理财计划记录
	public static final String PRODUCT_FINANCE_RECORD = makelURL("borrow/record");

	// 获取债权记录
	public static final String PRODUCT_TRANSFER_RECORD = makelURL("transfer/record");

	// 发送手机验证码
	public static final String CERTIFY_MOBILE_VERIFYCODE = makelURL("verify/mobilePhoneSms");

	// 认证手机
	public static final String CERTIFY_MOBILE = makelURL("verify/bindingMobile");

	// 获用户基本信息
	public static final String GET_USER_INFORMATION = makelURL("user/getUserInfo");

	// 账户资金信息
	public static final String ACCOUNT_MONEY_INFO = makelURL("account/moneyInfo");

	// 修改支付密码
	public static final String MODIFY_PAYPSW = makelURL("user/updatePayPassword");

	// 设置支付密码
	public static final String SET_PAYPSW = makelURL("user/setPayPassword");

	// 修改昵称
	public static final String UPDATE_NICKNAME = makelURL("user/updateNickName");

	// 修改登陆密码
	public static final String MODIFY_LOGIN_PSW = makelURL("user/updatePassword");

	// 获取通告公告列表
	public static final String GET_NOTICE_LIST = makelURL("more/getNoticeList");

	// 忘记登陆密码发送验证码
	public static final String FORGET_PSW_VERIFYCODE = makelURL("verify/passwordSms");

	// 忘记支付密码发送验证码
	public static final String FORGET_PAYPSW_VERIFYCODE = makelURL("verify/payPasswordSms");

	// 忘记支付密码
	public static final String RESET_PAYPSW = makelURL("verify/resetPayPassword");

	// 忘记登陆密码
	public static final String RESET_LOGINPSW = makelURL("verify/resetPassword");

	// 认证身份证
	public static final String BINDING_CARDID = makelURL("verify/bindingCardId");

	// 交易记录
	public static final String USER_TRADE_RECORD = makelURL("account/trading/list");

	// 债权列表
	public static final String USER_TRANSFER_RECORD = makelURL("transfer/user/list");

	// 投资列表
	public static final String USER_INVEST_RECORD = makelURL("borrow/user/record");

	// 回款列表http://localhost:18081/f/borrow/gatheringList
	public static final String USER_REPAYMENT_DETAIL = makelURL("borrow/gatheringList");

	// 认证银行卡
	public static final String BINDING_BANKCARD = makelURL("verify/bindingBankCardNo");

	// 获取银行卡列表
	public static final String BANKCARD_LIST = makelURL("verify/bankCard/List");

	// 删除银行卡
	public static final String REMOVE_BANKCARD = makelURL("verify/bankCard/delete/");

	// 计划列表/f/borrow/list
	public static final String INVEST_LIST = makelURL("borrow/list");

	// 计划详情/f/borrow/details/:id
	public static final String INVEST_DETAILS = makelURL("borrow/details/");

	// 即刻送出投标/f/borrow/buy post
	public static final String INVEST_BUY_IMMEDIATELY = makelURL("borrow/buy");

	// 投标详情/f/borrow/details/buy/:id
	public static final String INVEST_BUY_DETAILS = makelURL("borrow/details/buy/");

	// 理财列表
	public static final String FINANCE_LIST = makelURL("borrow/list");

	// 理财列表详情
	public static final String FINANCE_DETAILS = makelURL("borrow/details/");

	// 理财投标详情
	public static final String FINANCE_BUY_DETAILS = makelURL("borrow/details/buy/");

	// 理财立即投标
	public static final String FINANCE_BUY_NOW = makelURL("borrow/buy");

	// 债权列表
	public static final String TRANSFER_LIST = makelURL("transfer/list");

	// 债权列表详情 /f/transfer/details/:id
	public static final String TRANSFER_DETAILS = makelURL("transfer/details/");

	//提现－立即兑换
	public static final String WITHDRAW_DEPOSIT = makelURL("account/applyForCash");
	
	// 全民宝富通支付
	public static final String BAOFOO_PAYMENT = makelBaoFooPaymentURL("pay/baofoo/mobileComfirmRsa");
	
	//红利列表
	public static final String BOUNS_LIST = makelURL("more/bonusList");
	
	//检查更新
	public static final String GET_LATEST_VERSION = makelURL("getLatestVersion");

	//计划/理财/债权显示1/2/3
	public static final String COUNT = makelURL("borrow/user/count");
	
	//通货膨胀
	public static final String CURRENCY = makelURL("/more/currencyList");

	//用户信息
	public static final String USER_MESSAGE = makelURL("/user/getUserInfo");

	//验证码
	public static final String VERIFICATION_CODE = makelURL("/user/reg/checkValicode");

	//意见或建议
	public static final String USER_IDEA = makelURL("/feedback/post");
	//上传头像
	public static final String UPLOAD = makelURL("/user/upload/portrait");
	//积分商城
	public static final String CREDIT_MALL_LIST = makelURL("/creditMall/list");
	//积分商城－商品详细信息
	public static final String CREDIT_MALL_BUYINFO = makelURL("creditMall/buyInfo");
	//积分商城－立即兑换
	public static final String CREDIT_MALL_CONVERT = makelURL("creditMall/convert");
	//积分商城－商品详细列表
	public static final String CREDIT_MALL_DETAILS = makelURL("creditMall/details");
	//积分商城－兑换记录
	public static final String CREDIT_MALL_LIST_RECORD = makelURL("creditMall/listRecord");

	//充值券－购买
	public static final String CREDIT_MALL_CDK = makelURL("cdk/cdkBuy");

	//项目详情－内容
	public static final String PROJECT_DETAILS_CONTENT = makelURL("borrow/details/content/");
	//投资协议
	public static final String INVESTMENT_AGREEMENT = makelURL("borrow/details/agreement/");
	//项目详情－告知用户变更
	public static final String INFO_FORM_CUSTOMER = makelURL("borrow/details/informCustomer/");

	//个人理财定制plus
	public static final String PERSONAL_TAILOR = makelURL("activity/personal_tailor");

	//用户注册协议
	public static final String REGISTRATION_AGREEMENT = makelURL("registration_agreement");

	//隐私协议
	public static final String PRIVACY_CLAUSE = makelURL("privacy_clause");

	//服务协议
	public static final String SERVICE_AGREEMENT = makelURL("service_agreement");
	
	//用户债转列表
	public static final String DEBT_LIST = makelURL("account/debt/list");
	//用户债转详情
	public static final String DEBT_DETAIL = makelURL("account/debt/detail/");
	//企业介绍
	public static final String COMPAN_INTRODUCTION = makelURL("/aboutUs");
	
	//借款记录
	public static final String BORROW_RECORD = makelURL("borrow/record/");
	
	//检查验证码密码：忘记登录密码：
	public static final String CHECK_VALICODE = makelURL("/user/checkValicode/password");
	//检查验证码支付密码：;忘记支付密码：
	public static final String CHECK_PAY_VALICODE = makelURL("/user/checkValicode/payPassword");
	
	public static final String ACCOUNT_RECHARGE_OFFLINE = makelURL("account/recharge/offline");
	
	//首页轮播图配置
	public static final String BANNERS = makelURL("/init/data/app/banners");
	//项目详情－内容
	public static final String DETAILS_PROJECT = makelURL("borrow/details/project/");
	
	//首页交易信息快照
	public static final String NOTICE = makelURL("home/tradingVolume");
	
	//邀请好友
	public static final String INVITE_RECORD = makelURL("user/reginvite");
	//用户绑定个推（消息推送）
	public static final String BIND_GEXIN_CID = makelURL("user/bindGexinCID");
	
	//使用QQ登录
	public static final String OAUTH_CHECKQQUSERINFO = makelURL("oauth/checkQQUserInfo");

	//使用微博登录
	public static final String OAUTH_CHECKWEIBOUSERINFO = makelURL("oauth/checkWeiboUserInfo");

	//使用微信登录
	public static final String OAUTH_CHECKWEICHATUSERINFO = makelURL("oauth/checkWeiChatUserInfo");
	
	//第三方用户绑定
	public static final String OAUTH_BIND = makelURL("oauth/bind");
	//第三方平台配置
	public static final String OAUTH_CONFIG = makelURL("oauth/config");
	
	//邀请好友
	public static final String SHARE_INVITE =  makelURL("share/invite/");
	//投资分享
	public static final String SHARE_INVEST = makelURL("share/invest/");
	//银行列表
	public static final String BANK_LIST = makelURL("init/data/bank/list");
	
	//用户头像
	public static final String PHOTO_URL = makelUserPhotoURL(null);
	
	
	
	public static String getBaseURL()
	{
		return !StringUtils.isEmpty(StartActivity.URL) ? StartActivity.URL : URL;
	}
	/**
	 * makelURL:(生成带域名的url). <br/>
	 * 
	 * @param postfixURL
	 *            接口地址(非全拼域名). <br/>
	 * @return
	 */
	public static String makelURL(String postfixURL) {
		StringBuilder sbf = new StringBuilder();
		sbf.append(getBaseURL());
		// A suffix judged empty by StringUtils.isEmpty leaves just the base address; PHOTO_URL
		// relies on this by passing null. Non-empty suffixes are appended verbatim, including any
		// leading slash.
		if (!StringUtils.isEmpty(postfixURL)) {
			sbf.append(postfixURL);
		}
		return sbf.toString();
	}
	
	public static String makelUserPhotoURL(String postfixURL)
	{
		return makelURL(postfixURL).replace("/f/webAPI", "").replace("/webAPI/", "");

	}
	
	public static String makelapiBaseURL(String postfixURL)
	{
		return makelURL(postfixURL).replace("/f", "");
	}

	public static String makelBaoFooPaymentURL(String postfixURL) {
		return makelURL(postfixURL).replace("/webAPI", "");
	}
	
	/**
	 * 去掉url中的/webAPI/
	 * @param url
	 * @return
	 */
	public static String makePicUrl(String url)
	{
		// Each /webAPI/ occurrence is removed together with both of its slashes. url must not be
		// null, because replace is called on it.
		return url.replace("/webAPI/", "");
	}
	
	/**
	 * 补全url中缺少的/f/及webAPI/路径
	 * @param url
	 * @return
	 */
	public static String makeBannerUrl(String url)
	{
		// The branch depends on whether /f/ is already present. Both branches end by inserting
		// webAPI/ after each /f/ when webAPI appears nowhere in the address.
		if(!url.contains("/f/")){
			url = url.replace("com/", "com/f/");
			if(!(url.contains("webAPI"))){
				// If no com/ was found above, /f/ is still absent, so this replacement changes
				// nothing and the address is returned as given.
				url = url.replace("/f/", "/f/webAPI/");
			}
		}else{
			if(!(url.contains("webAPI"))){
				url = url.replace("/f/", "/f/webAPI/");
			}
		}
		
		return url;
	}

}
