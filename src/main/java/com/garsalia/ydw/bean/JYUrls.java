/*
 * Collects, as static string constants, the server addresses and a few fixed request values used
 * by the rest of the client. Every URL_ field is derived from URL_HOST. URL_HOST is read once from
 * the system property yxt.host when the class is initialized, and falls back to the built-in
 * default otherwise. Most constants append a command name to URL_CLIENT, or to URL_ADDRESS, which
 * is the same prefix plus "cmd=". The rest append a page path to URL_HOST, and a few end in an
 * open query parameter such as "?orderNum=" for the caller to complete. There are no methods, so
 * callers read the fields and add their own parameters.
 */
package com.garsalia.ydw.bean;

/**
 * Has only static fields. Static initializers run in textual order, and Java rejects a simple-name
 * forward reference in a field initializer, so URL_HOST, URL_CLIENT and URL_ADDRESS must stay
 * above every constant built from them. KEY, VERSION and YDFROMCLIENT are compile-time constants
 * and are inlined into calling classes, so changing them needs those classes recompiled. The URL_
 * fields depend on System.getProperty, so they are not compile-time constants and are read at run
 * time. Setting yxt.host after this class has loaded has no effect on them.
 */
public class JYUrls {

	/**
	 * 公共
	 */
	// 服务器地址, 可由系统属性 yxt.host 指定
	public static final String URL_HOST = System.getProperty("yxt.host", "http://www.movie-portal.example/");
	/**
	 * Ends with "?", so each "cmd=..." appended to it becomes the first query parameter, and any
	 * further parameter a caller adds must start with "&". For a host value H, URL_CLIENT +
	 * "cmd=index" yields H + "apiv2/client?cmd=index". The path is joined by plain concatenation,
	 * so a yxt.host value needs its trailing slash: a host of "x" would give "xapiv2/client?".
	 */
	public static final String URL_CLIENT = URL_HOST + "apiv2/client?";// 客户端地址

	/**
	 * 客户端地址加密key
	 */
	public static final String KEY = "YOUR_CLIENT_KEY";
	/**
	 * app版本
	 */
	public static final String VERSION = "32";
	/**
	 * 客户端来源
	 */
	public static final String YDFROMCLIENT = "yingdian";
	/**
	 * 服务器交易地址
	 */
	public static final String URL_SERVER_TRADE = URL_HOST + "servlet/Trade";
	/**
	 * 地址model前缀
	 */
	public static final String URL_ADDRESS = URL_CLIENT + "cmd=";

	/**
	 * 主页
	 */
	public static final String URL_INDEX = URL_CLIENT + "cmd=index";

	/**
	 * 电影相关
	 */
	// 正在上映电影
	public static final String URL_MOVIELIST = URL_CLIENT + "cmd=movieList";
	// 开机画面
	public static final String URL_BOOTSCREEN = URL_CLIENT + "cmd=bootScreen";
	// 电影详情
	public static final String URL_MOVIEDETAIL = URL_CLIENT + "cmd=movieDetail";
	// 电影上映信息
	public static final String URL_FILMSHOWDATES = URL_CLIENT + "cmd=filmShowDates";
	// 添加电影到我的电影券
	public static final String URL_ADDFILMVOUCHER = URL_CLIENT + "cmd=addFilmVoucher";
	// 查询我的电影券
	public static final String URL_QRYUSERVOUCHER = URL_CLIENT + "cmd=qryUserVoucher";
	// 查询电影券
	public static final String URL_QRFILMVOUCHER = URL_CLIENT + "cmd=qryUserVoucher";
	// 添加用户券
	public static final String URL_ADDUSERVOUCHER = URL_CLIENT + "cmd=addUserVoucher";
	// 更多电影请求接口
	public static final String URL_MORELIST = URL_CLIENT + "cmd=moreList";
	// 电影券支付
	public static final String URL_FILMVOUCHERPAY = URL_CLIENT + "cmd=filmVoucherPay";
	// 券支付
	public static final String URL_VOUCHERPAY = URL_CLIENT + "cmd=voucherPay";

	/**
	 * 影院相关
	 */
	// 影院列表
	public static final String URL_CINEMALIST = URL_CLIENT + "cmd=cinemaList";
	// 影院详情
	public static final String URL_CINEMADETAIL = URL_CLIENT + "cmd=cinemaDetail";
	// 影院上映信息
	public static final String URL_CINEMASHOWDATES = URL_CLIENT + "cmd=cinemaShowDates";
	// 场次列表
	public static final String URL_SHOWLIST = URL_CLIENT + "cmd=showList";
	// 场次详情
	public static final String URL_SHOWDETAIL = URL_CLIENT + "cmd=showDetail";
	// 创建订单
	public static final String URL_ADDORDER = URL_CLIENT + "cmd=addOrder";
	// 锁定座位
	public static final String URL_LOCKSEAT = URL_CLIENT + "cmd=lockSeat";
	// 座位图
	public static final String URL_SHOWSEATS = URL_CLIENT + "cmd=showSeats";
	// 根据场次id获取订单信息
	public static final String URL_SHOWADDORDER = URL_CLIENT + "cmd=showAddOrder";
	// 影院评论
	public static final String URL_COMMENTLIST = URL_CLIENT + "cmd=commentList";
	// 影院评论点赞数
	public static final String URL_COMMENTLIKECOUNT = URL_CLIENT + "cmd=commentLikeCount";
	// 影院评论详情
	public static final String URL_COMMENTDETAIL = URL_CLIENT + "cmd=commentDetail";
	// 显示快递信息
	public static final String URL_SHOWEXPRESS = URL_CLIENT + "cmd=showExpress";
	// 查询支付信息
	public static final String URL_GETORDERPAYINFO = URL_CLIENT + "cmd=qryOrderPayInfo";
	// 取消订单
	public static final String URL_CANCELORDER = URL_CLIENT + "cmd=cancelOrder";
	// 万达回调
	public static final String URL_WANDABACK = URL_CLIENT + "cmd=wandaBack";

	/**
	 * base相关
	 */
	// 全部分类
	public static final String URL_ALLFILITER = URL_CLIENT + "cmd=productTypeList";
	// 区列表
	public static final String URL_AREALISTIMPL = URL_CLIENT + "cmd=areaList";
	// 城市列表
	public static final String URL_CITYLIST = URL_CLIENT + "cmd=cityList";

	/**
	 * 订单相关
	 */
	// 我的订单
	public static final String URL_ORDERLIST = URL_CLIENT + "cmd=orderList";
	// 删除购票订单
	public static final String URL_DEL_ORDER = URL_CLIENT + "cmd=modifyOrderByShow";
	// 订单详情
	public static final String URL_ORDERDETAIL = URL_CLIENT + "cmd=orderDetail";
	// 订单短信验证码校验
	public static final String URL_ORDER_CHECK = URL_CLIENT + "cmd=checkSmsCode";
	// 订单物流页
	public static final String URL_ORDER_LOGISTICS = URL_HOST + "MobileToPages.jy/selectLogistics?orderNum=";

	/**
	 * 电影票相关
	 */
	// 添加电影票到我的电影票
	public static final String URL_ADDMOVIETICKET = URL_CLIENT + "cmd=addMovieTicket";
	// 我的电影票
	public static final String URL_QRYUSERTICKET = URL_CLIENT + "cmd=qryUserTicket";
	// 获取验证码
	public static final String URL_CHECKCODE = URL_CLIENT + "cmd=checkCode";
	// 获取取票码
	public static final String URL_OBTAINUNCODE = URL_CLIENT + "cmd=obtainUnCode";
	// 对外开放获取取票码
	public static final String URL_OBTAINUNCODEFORCARDBINACTIVE = URL_CLIENT + "cmd=obtainUnCodeForCardBinActive";

	/**
	 * 登录相关
	 */
	// 登录
	public static final String URL_LOGIN = URL_CLIENT + "cmd=login";
	// 注册
	public static final String URL_REGISTER = URL_CLIENT + "cmd=register";
	// 用户详情
	public static final String URL_USERDETAIL = URL_CLIENT + "cmd=userDetail";
	// 创建验证码
	public static final String URL_CREATECODE = URL_HOST + "Login.jy/createCode";
	// 重置密码
	public static final String URL_RESETPASSWORD = URL_CLIENT + "cmd=resetPassword";
	// 修改绑定关系
	public static final String URL_BIND = URL_CLIENT + "cmd=modifyOpenId";
	// 用户信息修改
	public static final String URL_USERMODIFY = URL_CLIENT + "cmd=userModify";
	// 修改用户生日
	public static final String URL_USERBIRTHDAY = URL_CLIENT + "cmd=updateBirthDay";
	// 添加用户身份证
	public static final String URL_ADDUSERIDCARD = URL_CLIENT + "cmd=addUserIDCard";
	// 修改用户头像
	public static final String URL_AVATARMODIFY = URL_CLIENT + "cmd=avatarModify";
	// 获取用户电影票
	public static final String URL_GETUSERTICKET = URL_CLIENT + "cmd=getUserTicket";
	// 根据openid判断是否绑定登录
	public static final String URL_ISBIND = URL_CLIENT + "cmd=loginByOpenId";
	// 用户绑定手机号修改openId
	public static final String URL_UNBIND = URL_CLIENT + "cmd=modifyOpenId";
	// 添加卡信息
	public static final String URL_USERCARDINFO_ADD = URL_CLIENT + "cmd=userCardInfoAdd";
	// 删除卡信息
	public static final String URL_USERCARDINFO_DEL = URL_CLIENT + "cmd=userCardInfoDel";
	// 卡信息详情
	public static final String URL_USERCARDINFO_DETAIL = URL_CLIENT + "cmd=userCardInfoDetail";
	// 卡信息列表
	public static final String URL_USERCARDINFO_LIST = URL_CLIENT + "cmd=userCardInfoList";
	// 修改卡信息
	public static final String URL_USERCARDINFO_MODIFY = URL_CLIENT + "cmd=userCardInfoModify";

	/**
	 * 帮助相关
	 */
	// 会员等级
	public static final String URL_VIP = URL_HOST + "Channel.jy/userLevel";
	// 登录常见问题
	public static final String URL_LOGIN_QUESTION = URL_HOST + "commonInfo.jy/toFaq";
	// 优惠券帮助
	public static final String URL_KAPINUSERHELP = URL_HOST + "commonInfo.jy/toCardIntrs";
	// 采购流程
	public static final String URL_PROCUREMENT = URL_HOST + "commonInfo.jy/toProcurement";
	// 网站服务内容
	public static final String URL_SERVICE = URL_HOST + "commonInfo.jy/toCustomer";
	// 二维码图片
	public static final String URL_QRCODE_IMG = URL_HOST + "createCode.jy/createCode";
	// APP下载页
	public static final String URL_APP_DOWNLOAD = URL_HOST + "DownloadPage.jy/downloadPage";

	/**
	 * 活动及抽奖相关
	 */
	// 活动列表
	public static final String URL_ACTIVELIST = URL_CLIENT + "cmd=activeList";
	// 活动详情
	public static final String URL_ACTIVEDETAIL = URL_CLIENT + "cmd=activeDetail";
	// 抽奖页
	public static final String URL_LOTTERY = URL_HOST + "LotteryMobile.jy/lotteryMobile";
	// 抽奖详情
	public static final String URL_LOTTERYDETAIL = URL_CLIENT + "cmd=lotteryDetail";
	// 抽奖记录
	public static final String URL_LOTTERYRECORD = URL_CLIENT + "cmd=lotteryRecord";
	// 查询抽奖码状态
	public static final String URL_LOTTERY_STATUS = URL_CLIENT + "cmd=lotteryOrderNum";

	/**
	 * 演出相关
	 */
	// 演出列表
	public static final String URL_PERFORMLIST = URL_CLIENT + "cmd=performList";
	// 演出详情
	public static final String URL_PERFORMDETAIL = URL_CLIENT + "cmd=performDetail";
	// 演出价格列表
	public static final String URL_PERFORMPRICELIST = URL_CLIENT + "cmd=performPriceList";

	/****************************************** 地址及订单 ********************************/
	// 地址添加
	public static final String URL_CONSIGNEEADD = URL_ADDRESS + "consigneeAdd";
	// 地址删除
	public static final String URL_CONSIGNEEDELETE = URL_ADDRESS + "consigneeDelete";
	// 地址列表
	public static final String URL_CONSIGNEELIST = URL_ADDRESS + "consigneeList";
	// 修改地址
	public static final String URL_CONSIGNEEMODIFY = URL_ADDRESS + "consigneeModify";
	// 地址默认设置
	public static final String URL_CONSIGNEESETDEFAULT = URL_ADDRESS + "consigneeSetDefault";
	// 取消订单接口
	public static final String URL_CLOSEORDERBYFILM = URL_CLIENT + "cmd=closeOrderByFilm";
	// 查询未完成订单接口
	public static final String URL_UNFINISHEDORDERBYFILM = URL_CLIENT + "cmd=unfinishedOrderByFilm";

	/****************************************** 商城接口 ********************************/
	// 首页商品列表
	public static final String URL_GOODSLIST = URL_CLIENT + "cmd=goodsList";
	// 首页热门商品列表
	public static final String URL_HOTGOODSLIST = URL_CLIENT + "cmd=hotGoodList";
	// 商品详情
	public static final String URL_GOODSDETAILS = URL_CLIENT + "cmd=goodsDetails";
	// 商品积分list
	public static final String URL_SCORELIST = URL_CLIENT + "cmd=scoreList";
	// 商品订单
	public static final String URL_SAVEGOODSORDER = URL_CLIENT + "cmd=saveGoodsOrder";
	// 用户跟商品交互点赞
	public static final String URL_USERLIKEGOODS = URL_CLIENT + "cmd=userLikeGoods";
	// 增加一个回馈积分
	public static final String URL_SCOREADD = URL_CLIENT + "cmd=scoreAdd";
	// 用户评价
	public static final String URL_MALLCOMMENT2 = URL_CLIENT + "cmd=addUserEvaluate";
	// 交通列表
	public static final String URL_TRAFFICLIST = URL_CLIENT + "cmd=trafficList";
	// 交通订单
	public static final String URL_SAVETRAFFICORDER = URL_CLIENT + "cmd=saveTrafficOrder";
	// 更多订单
	public static final String URL_SAVEMOREORDER = URL_CLIENT + "cmd=saveMoreOrder";
	// 油卡订单
	public static final String URL_SAVEOLIORDER = URL_CLIENT + "cmd=saveOliOrder";
	// 商品信息订单
	public static final String URL_SAVEPRODUCTINFOORDER = URL_CLIENT + "cmd=saveProductInfoOrder";

	/****************************************** JDE接口 *****************************************/
	// 接口1:JDE主页接口1
	public static final String URL_NEWGOODSLIST = URL_CLIENT + "cmd=productList";
	// 接口4:电子商品订单
	public static final String URL_PRODUCTOPAY = URL_CLIENT + "cmd=productToPay";
	// 商品app支付
	public static final String URL_ICBC = URL_CLIENT + "cmd=productAppPay";

	/****************************************** JDE 爽牛接口 ********************************/
	// 获取邮费接口
	public static final String URL_OBTAINEXPRESSFEE = URL_CLIENT + "cmd=obtainExpressFee";
	// 详情接口
	public static final String URL_QUERYPRODUCTS = URL_CLIENT + "cmd=queryProducts";

	/********************************* 文章及帮助 ********************************/
	// 文章列表
	public static final String URL_ARTICLELIST = URL_CLIENT + "cmd=articleList";
	// 帮助
	public static final String URL_HELP = URL_HOST + "commonInfo.jy/toHelp";

	/********************************* 卡券相关 ********************************/
	// 查询优惠券信息表
	public static final String URL_CARDBINACTIVEDETAIL = URL_CLIENT + "cmd=cardBinActiveDetail";
	// 卡券购票支付页
	public static final String URL_CARDBINFORFILMSTOPAY = URL_HOST + "MobileToPages.jy/cardBinForFilmsToPay";
	// 保存用户银行卡信息
	public static final String URL_USERSCCARD = URL_CLIENT + "cmd=userScCard";
	// 检查卡密
	public static final String URL_CHECKSCCARD = URL_CLIENT + "cmd=checkScCard";
	// 保存用户订单信息
	public static final String URL_SAVECARDBINRODER = URL_CLIENT + "cmd=saveCardBinOrder";
	// 把优惠券转换成影币卡金额
	public static final String URL_CARDTOYINGBI = URL_CLIENT + "cmd=cardToYingbi";
	// 用户卡校验码
	public static final String URL_SCCARD_CHECKCODE = URL_CLIENT + "cmd=userScCardCheckCode";
	// 使用通用卡
	public static final String URL_USEGENERALCARD = URL_CLIENT + "cmd=useGeneralCard";
	// 使用储值卡
	public static final String URL_USEMONEYCARD = URL_CLIENT + "cmd=useMoneyCard";
	// 使用代金券
	public static final String URL_USEMONEYTICKET = URL_CLIENT + "cmd=useMoneyTicket";

	/********************************* 购票支付 ********************************/
	public static final String URL_SEATS_CONFIRM = URL_CLIENT + "cmd=qrySeatCodePrice";
	/**
	 * As with the other cmd constants, only the string after "cmd=" reaches the server, never the
	 * field name. Renaming the field leaves the request unchanged, while editing the string
	 * changes which command is called. Any payment parameters the caller adds go after an "&".
	 */
	public static final String URL_LONG_CARD = URL_CLIENT + "cmd=ccbDragonPayUrl";
	/**
	 * For a host value H this resolves to H + "apiv2/client?cmd=ccbStarPay". Because it reads
	 * URL_CLIENT, it follows whatever yxt.host held at class initialization, like every cmd
	 * endpoint.
	 */
	public static final String URL_CCB_START_PAY = URL_CLIENT + "cmd=ccbStarPay";
	/**
	 * Shares the URL_CLIENT prefix, so it differs from the neighbouring payment commands only in
	 * the cmd value. Two constants carrying the same cmd string call the same server command,
	 * whatever their names.
	 */
	public static final String URL_CCB_DIGITAL_COIN_PAY = URL_CLIENT + "cmd=ccbSzhbPay";
	/**
	 * This is a cmd call on the client API, unlike the digital payment address below it, which is
	 * a page under URL_HOST. Its extra parameters therefore go after "&", not after an open
	 * "?orderNum=".
	 */
	public static final String URL_DIGITAL_RMB_PAY = URL_CLIENT + "cmd=szRmbPay";
	/**
	 * Built on URL_HOST rather than URL_CLIENT, so it points at a page instead of a cmd call. It
	 * ends with an empty orderNum parameter for the caller to fill: order A1 gives H +
	 * "PSBCDcPay.jy/toPsbcListPay?orderNum=A1". The value is joined by plain concatenation, so an
	 * order number containing "&" or "#" would alter the query unless encoded first.
	 */
	public static final String URL_DIGITAL_COIN_PAY = URL_HOST + "PSBCDcPay.jy/toPsbcListPay?orderNum=";
	// 可使用影币卡列表
	public static final String URL_MOVIE_PAYMENTLIST = URL_CLIENT + "cmd=payMentList";

	/********************************* BBT项目新接口 ********************************/
	// 评论详情页
	public static final String URL_COMMENT_DETAIL = URL_HOST + "MobileToPages.jy/toCommentDetail?detailId=";
	// 前去购买界面
	public static final String URL_CARD_PRICE = URL_CLIENT + "cmd=uliList";
	// 请求支付
	public static final String URL_EPAY = URL_CLIENT + "cmd=wingAppPay";
	// NOTIFY_URL
	public static final String URL_NOTIFY_URL = URL_HOST + "MSPayNotify.jy/msPayNotify";
	// app支付
	public static final String URL_APPTOPAY = URL_HOST + "WeixinPayService.jy/appToPay";
	// eMall注册
	public static final String URL_EMALL_AUTH = URL_CLIENT + "cmd=SetRegAppSwitchingImpl";
	// bbt商品列表
	public static final String URL_BBT_PRODUCT_LIST = URL_CLIENT + "cmd=bbtJxProductList";
	// 通用卡列表
	public static final String URL_EXCHANGE_LIST = URL_CLIENT + "cmd=qryGeneralCardList";
	// 创建实物订单
	public static final String URL_ADDPRODUCTORDER = URL_CLIENT + "cmd=addProductOrder";
	// SN精选商品列表
	public static final String URL_SN_PRODUCT_LIST = URL_CLIENT + "cmd=snJxProList";
	// SN H5页面
	public static final String URL_SN_H5 = URL_HOST + "snIndex.jy/index";
	// SN商品列表
	public static final String URL_SN_LIST = URL_CLIENT + "cmd=snProList";

	/********************************* 赚影币 ********************************/
	// 我的影币记录
	public static final String URL_FUKA_ADDRECORD = URL_HOST + "MobileToPages.jy/toMyCoinList?sessionId=";
}
