/*
 * Holds one order's details as a Serializable object, with most values kept as strings as they
 * arrive from the server, and a few counts, flags and offset amounts kept as int, boolean or
 * Double. Two static factories build it from a JSONObject. getBeanFromJson reads a short
 * goods-order shape and turns its tickets array into TicketBean items, while
 * getOrderBeanAllInfoFromJson reads the full order record. On a JSON error the short parser still
 * returns whatever it had filled, but the full parser returns null. The price, total, pay and
 * voucher amounts pass through MoneyUtils.format before they are stored, and every other value
 * goes through plain setters and getters.
 */
package com.garsalia.ydw.bean;

import android.text.TextUtils;

import com.garsalia.ydw.utils.MoneyUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：订单详情Bean
 */
public class OrderBean implements Serializable {

	/**
	 * Fixed so that a serialized bean stays readable after compatible field changes, as long as
	 * this value is kept.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Doubles are null until set, and getOrderBeanAllInfoFromJson stores NaN instead of null
	 * when a key is missing, because optDouble falls back to NaN.
	 */
	private Double yingbiCount;
	private Double cardOffsetMoney;
	private Double voucherCardOffsetMoney;
	/**
	 * isCardBin is filled from the full order JSON, but neither parser here reads isCardBinActive,
	 * so it stays 0 until setIsCardBinActive is called.
	 */
	private int isCardBin;
	private int isCardBinActive;

	/**
	 * Neither parser in this class reads these three electronic-voucher fields, so they keep 0 and
	 * null until their setters are called.
	 */
	private int isElecVoucher;
	private String elecVoucherDataJson;
	private String elecVoucherInfo;

	private boolean isHxOrder;

	public boolean isMovieExchangeDiffPay() {
		return isMovieExchangeDiffPay;
	}

	public void setMovieExchangeDiffPay(boolean isMovieExchangeDiffPay) {
		this.isMovieExchangeDiffPay = isMovieExchangeDiffPay;
	}

	/**
	 * Defaults to false and is not set by either parser here; declaring it after its accessors has
	 * no effect on how it behaves.
	 */
	private boolean isMovieExchangeDiffPay;
	/**订单id**/
	private String id;
	/**订单编号**/
	private String orderNo;
	/**用户id**/
	private String userId;
	/**订单用途**/
	private String orderName;
	/**订单内容**/
	private String orderMemo;
	/**购买票数**/
	private String orderCount;
	/**订单类型**/
	private String orderType;
	/**单价**/
	private String price;
	/**手机号码**/
	private String mobile;
	/**总价**/
	private String totalMoney;
	/**商品id**/
	private String productId;
	/**商品类型**/
	private String productType;
	/**流水号**/
	private String tradeNum;
	/**购买方**/
	private String buyer;
	/**支付方式**/
	private String payType;
	/**支付方式说明**/
	private String payMemo;
	/**支付总金额**/
	private String payMoney;
	/**是否支付**/
	private int isPay;
	/**下单时间**/
	private String orderTime;
	/**支付时间**/
	private String payTime;
	/**收货人姓名**/
	private String consignee;
	/**联系方式**/
	private String phone;
	/**收货地址**/
	private String address;
	/**邮政编码**/
	private String postCode;
	/**配送状态**/
	private String deliverStatus;
	/**快递费用**/
	private String expressFee;
	/**订单时间**/
	private String productTime;
	/**影院名称**/
	private String hallName;
	/**合作商订单编号**/
	private String otherOrderNum;
	/**影片放映时间**/
	private String showTime;
	/**订单状态**/
	private String orderStatus;
	/**订单状态名字**/
	private String orderStatusName;
	/**备注**/
	private String remark;
	/**兑换码**/
	private String showCode;
	/**是否有评论**/
	private int isComment;
	/**物流单号**/
	private String logisticsNum;
	/**代金券的价格**/
	private String voucherPirce;
	/**购买商品数量**/
	private String payCount;
	/**影币价格**/
	private String coinPrice;
	/**券号**/
	private String vouchers;
	/**座位**/
	private String seatInfo;
	/**卖品的商品列表**/
	private ArrayList<TicketBean> ticketBeans;
	/**券信息载体**/
	private String couponNum;
	/**票类型**/
	private int showTicketType;
	/**分销员订单标记**/
	private int otherIsPay;
	/**电影票票价**/
	private String ticketValue;
	/**代金券使用数量**/
	private int cardCount;
	/**被锁定的影票券数量**/
	private int lockedFilmVoucher;
	/**卖品金额**/
	private String drinksMoney;
	/**下载APP地址**/
	private String downLoadUrl;
	/**配送方式**/
	private String deliverType;

	/**
	 * Not read by either parser here, so it stays 0 until setIsHasCard is called.
	 */
	private int isHasCard;
	//-----------------------------------电影dto字段
	/**代金券的价格**/
	private String voucherValue;
	/**实付金额**/
	private String filmMoney;
	/**支付总金额**/
	private String filmPayTotalMoney;
	/**影币订单支付剩余的金额**/
	private String filmCoinsPayTips;
	/**余额支付的金额**/
	private String filmBalance;
	/**积分总额**/
	private String filmTotalCoins;

	//-- 营销字段-----
	private  String needPayMoney;

	/**
	 * getOrderBeanAllInfoFromJson fills activeId, activeUrl, iconName and iconImg with optInt and
	 * optString, so a missing key gives 0 or an empty string instead of an error.
	 */
	private  int activeId;
	private  String activeUrl;

	private  String iconName;
	private  String iconImg;

	private boolean isBindYD=false;//云店是否已经绑定

	public String getNeedPayMoney() {
		return needPayMoney;
	}

	public void setNeedPayMoney(String needPayMoney) {
		this.needPayMoney = needPayMoney;
	}

	public int getActiveId() {
		return activeId;
	}

	public void setActiveId(int activeId) {
		this.activeId = activeId;
	}

	public String getActiveUrl() {
		return activeUrl;
	}

	public void setActiveUrl(String activeUrl) {
		this.activeUrl = activeUrl;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getIconImg() {
		return iconImg;
	}

	public void setIconImg(String iconImg) {
		this.iconImg = iconImg;
	}

	public int getIsHasCard() {
		return isHasCard;
	}

	public void setIsHasCard(int isHasCard) {
		this.isHasCard = isHasCard;
	}

	public String getElecVoucherInfo() {
		return elecVoucherInfo;
	}

	public void setElecVoucherInfo(String elecVoucherInfo) {
		this.elecVoucherInfo = elecVoucherInfo;
	}

	public String getElecVoucherDataJson() {
		return elecVoucherDataJson;
	}

	public void setElecVoucherDataJson(String elecVoucherDataJson) {
		this.elecVoucherDataJson = elecVoucherDataJson;
	}

	public int getIsElecVoucher() {
		return isElecVoucher;
	}

	public void setIsElecVoucher(int isElecVoucher) {
		this.isElecVoucher = isElecVoucher;
	}

	public int getLockedFilmVoucher() {
		return lockedFilmVoucher;
	}

	public void setLockedFilmVoucher(int lockedFilmVoucher) {
		this.lockedFilmVoucher = lockedFilmVoucher;
	}

	public int getCardCount() {
		return cardCount;
	}

	public void setCardCount(int cardCount) {
		this.cardCount = cardCount;
	}

	public int getIsCardBinActive() {
		return isCardBinActive;
	}

	public void setIsCardBinActive(int isCardBinActive) {
		this.isCardBinActive = isCardBinActive;
	}

	public int getIsCardBin() {
		return isCardBin;
	}

	public void setIsCardBin(int isCardBin) {
		this.isCardBin = isCardBin;
	}

	/**
	 * Can return null if the value was never set, or NaN if the full parser ran without the key;
	 * unboxing a null result into a double throws NullPointerException.
	 */
	public Double getCardOffsetMoney() {
		return cardOffsetMoney;
	}

	public void setCardOffsetMoney(Double cardOffsetMoney) {
		this.cardOffsetMoney = cardOffsetMoney;
	}

	public Double getVoucherCardOffsetMoney() {
		return voucherCardOffsetMoney;
	}

	public void setVoucherCardOffsetMoney(Double voucherCardOffsetMoney) {
		this.voucherCardOffsetMoney = voucherCardOffsetMoney;
	}

	public Double getYingbiCount() {
		return yingbiCount;
	}

	public void setYingbiCount(Double yingbiCount) {
		this.yingbiCount = yingbiCount;
	}

	public boolean isBindYD() {
		return isBindYD;
	}

	public void setBindYD(boolean bindYD) {
		isBindYD = bindYD;
	}

	/**
	 * Builds a bean from the short order shape: orderNo, coinPrice, payCount and couponNum must be
	 * present, and tickets must be an array. A missing required key throws a JSONException, which
	 * is caught. Fields set before that key keep their values, later ones stay null, and the bean
	 * is still returned. Example: JSON with orderNo and price but no coinPrice gives a bean with
	 * orderNo and totalMoney set and ticketBeans null.
	 */
	public static OrderBean getBeanFromJson(JSONObject jo){
		// The list is built locally and attached only after the loop ends, so a failure while
		// reading tickets leaves ticketBeans null instead of partly filled.
		ArrayList<TicketBean> ticketBeans = new ArrayList<TicketBean>();
		OrderBean orderBean = new OrderBean();
		try {
			orderBean.setOrderNo(jo.getString("orderNo"));
			// optString with "0" means a missing price key does not throw; the formatted result is
			// stored as totalMoney.
			orderBean.setTotalMoney(MoneyUtils.format(jo.optString("price", "0")));
			orderBean.setCoinPrice(jo.getString("coinPrice"));
			orderBean.setPayCount(jo.getString("payCount"));
			orderBean.setCouponNum(jo.getString("couponNum"));
			// An empty array gives an empty list; an absent or non-array tickets key throws and
			// ends parsing here.
			JSONArray array = jo.getJSONArray("tickets");
			for(int i = 0; i < array.length(); i++){
				JSONObject object = array.getJSONObject(i);
				// Each element is converted in array order, so ticketBeans keeps the server's
				// ticket order.
				TicketBean bean = TicketBean.getBean(object);
				ticketBeans.add(bean);
			}
			orderBean.setTicketBeans(ticketBeans);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderBean;
	}

	/**
	 * Builds a bean from the full order record. Keys read with getString or getInt are required:
	 * if any one is missing, the JSONException is caught and the method returns null. Keys read
	 * later with opt methods are optional and fall back to an empty string, 0, NaN or the default
	 * given in the call. Callers must check the result for null.
	 */
	public static OrderBean getOrderBeanAllInfoFromJson(JSONObject jo) {
		OrderBean orderBean = new OrderBean();
		try {
			orderBean.setId(jo.getString("id"));
			orderBean.setOrderNo(jo.getString("orderNum"));
			orderBean.setUserId(jo.getString("userId"));
			orderBean.setOrderName(jo.getString("orderName"));
			orderBean.setOrderMemo(jo.getString("orderMemo"));
			orderBean.setOrderCount(jo.getString("orderCount"));
			orderBean.setOrderType(jo.getString("orderType"));
			// optString with "0" lets a missing price, totalMoney or payMoney be formatted from
			// "0" instead of ending the parse.
			orderBean.setPrice(MoneyUtils.format(jo.optString("price", "0")));
			orderBean.setMobile(jo.getString("mobile"));
			orderBean.setTotalMoney(MoneyUtils.format(jo.optString("totalMoney", "0")));
			orderBean.setProductId(jo.getString("productId"));
			orderBean.setProductType(jo.getString("productType"));
			orderBean.setTradeNum(jo.getString("tradeNum"));
			orderBean.setBuyer(jo.getString("buyer"));
			orderBean.setPayType(jo.getString("payType"));
			orderBean.setPayMemo(jo.getString("payMemo"));
			orderBean.setPayMoney(MoneyUtils.format(jo.optString("payMoney", "0")));
			// getInt needs isPay to be present and convertible to an int; a missing key or a
			// non-numeric string makes the whole method return null.
			orderBean.setIsPay(jo.getInt("isPay"));
			orderBean.setOrderTime(jo.getString("orderTime"));
			orderBean.setPayTime(jo.getString("payTime"));
			orderBean.setConsignee(jo.getString("consignee"));
			orderBean.setPhone(jo.getString("phone"));
			orderBean.setAddress(jo.getString("address"));
			orderBean.setPostCode(jo.getString("postCode"));
			orderBean.setDeliverStatus(jo.getString("deliverStatus"));
			orderBean.setExpressFee(jo.getString("expressFee"));
			orderBean.setProductTime(jo.getString("productTime"));
			orderBean.setHallName(jo.getString("hallName"));
			orderBean.setOtherOrderNum(jo.getString("otherOrderNum"));
			orderBean.setShowTime(jo.getString("showTime"));
			orderBean.setOrderStatus(jo.getString("orderStatus"));
			orderBean.setOrderStatusName(jo.getString("orderStatusName"));
			// From here on the keys are optional: optString gives an empty string and optInt gives
			// 0 when a key is absent.
			orderBean.setShowCode(jo.optString("showCode"));
			orderBean.setIsComment(jo.optInt("isComment"));//有可能为空
			orderBean.setRemark(jo.optString("remark"));
			orderBean.setLogisticsNum(jo.optString("logisticsNum"));
			// voucherPirce and cardOffsetMoney both come from the cardOffsetMoney key: here as a
			// formatted string that defaults to "0", and further down as a Double that is NaN when
			// the key is absent.
			orderBean.setVoucherPirce(MoneyUtils.format(jo.optString("cardOffsetMoney", "0")));
			// The cardNum key is stored as vouchers, with an empty string when it is absent.
			orderBean.setVouchers(jo.optString("cardNum", ""));
			orderBean.setLockedFilmVoucher(jo.optInt("lockedFilmVoucher", 0));
			// The has check keeps seatInfo null when the key is absent; without it, optString
			// would store an empty string and the two cases could no longer be told apart.
			if (jo.has("seatInfo")) {
				orderBean.setSeatInfo(jo.optString("seatInfo"));
			}

			// optDouble returns NaN for absent or non-numeric values, and the result is boxed, so
			// after this parser these three getters return NaN, not null.
			orderBean.setYingbiCount(jo.optDouble("yingbiCount"));
			orderBean.setCardOffsetMoney(jo.optDouble("cardOffsetMoney"));
			orderBean.setVoucherCardOffsetMoney(jo.optDouble("voucherCardOffsetMoney"));
			orderBean.setIsCardBin(jo.optInt("isCardBin"));
			orderBean.setActiveId(jo.optInt("activeId"));
			orderBean.setActiveUrl(jo.optString("activeUrl"));
			orderBean.setIconName(jo.optString("iconName"));
			orderBean.setIconImg(jo.optString("iconImg"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Returning null drops every field already set, unlike getBeanFromJson, which returns
			// its partly filled bean.
			return null;
		}
		return orderBean;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderMemo() {
		return orderMemo;
	}

	public void setOrderMemo(String orderMemo) {
		this.orderMemo = orderMemo;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public String getOrderType() {
		return orderType;
	}

	/**
	 * Parses orderType as a decimal int and returns -1 when orderType is null or empty. Example:
	 * "3" gives 3, while " 3" or "abc" throws NumberFormatException inside the try, which is
	 * caught and leaves -1. A real value of -1 therefore looks the same as a missing or unreadable
	 * one.
	 */
	public int getOrderTypeIntValue() {
		if (TextUtils.isEmpty(orderType)) {
			return -1;
		}
		// Starts at -1 so that a caught parse failure falls through to this value.
		int orderType_int = -1;
		try {
			orderType_int = Integer.parseInt(orderType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderType_int;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public String getBuyer() {
		return buyer;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayMemo() {
		return payMemo;
	}

	public void setPayMemo(String payMemo) {
		this.payMemo = payMemo;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getDeliverStatus() {
		return deliverStatus;
	}

	public void setDeliverStatus(String deliverStatus) {
		this.deliverStatus = deliverStatus;
	}

	public String getExpressFee() {
		return expressFee;
	}

	public void setExpressFee(String expressFee) {
		this.expressFee = expressFee;
	}

	public String getProductTime() {
		return productTime;
	}

	public void setProductTime(String productTime) {
		this.productTime = productTime;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getOtherOrderNum() {
		return otherOrderNum;
	}

	public void setOtherOrderNum(String otherOrderNum) {
		this.otherOrderNum = otherOrderNum;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStatusName() {
		return orderStatusName;
	}

	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getShowCode() {
		return showCode;
	}

	public void setShowCode(String showCode) {
		this.showCode = showCode;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public String getLogisticsNum() {
		return logisticsNum;
	}

	public void setLogisticsNum(String logisticsNum) {
		this.logisticsNum = logisticsNum;
	}

	public String getVoucherPirce() {
		return voucherPirce;
	}

	public void setVoucherPirce(String voucherPirce) {
		this.voucherPirce = voucherPirce;
	}

	public String getPayCount() {
		return payCount;
	}

	public void setPayCount(String payCount) {
		this.payCount = payCount;
	}

	public String getCoinPrice() {
		return coinPrice;
	}

	public void setCoinPrice(String coinPrice) {
		this.coinPrice = coinPrice;
	}

	public String getVouchers() {
		return vouchers;
	}

	public void setVouchers(String vouchers) {
		this.vouchers = vouchers;
	}

	public String getSeatInfo() {
		return seatInfo;
	}

	public void setSeatInfo(String seatInfo) {
		this.seatInfo = seatInfo;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it are seen by the bean;
	 * the result is null if no tickets array was parsed.
	 */
	public ArrayList<TicketBean> getTicketBeans() {
		return ticketBeans;
	}

	/**
	 * Stores the given list reference without copying it.
	 */
	public void setTicketBeans(ArrayList<TicketBean> ticketBeans) {
		this.ticketBeans = ticketBeans;
	}

	public String getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}

	public int getShowTicketType() {
		return showTicketType;
	}

	public void setShowTicketType(int showTicketType) {
		this.showTicketType = showTicketType;
	}

	public int getOtherIsPay() {
		return otherIsPay;
	}

	public void setOtherIsPay(int otherIsPay) {
		this.otherIsPay = otherIsPay;
	}

	public String getTicketValue() {
		return ticketValue;
	}

	public void setTicketValue(String ticketValue) {
		this.ticketValue = ticketValue;
	}

	public String getDeliverType() {
		return deliverType;
	}

	public void setDeliverType(String deliverType) {
		this.deliverType = deliverType;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getDrinksMoney() {
		return drinksMoney;
	}

	public void setDrinksMoney(String drinksMoney) {
		this.drinksMoney = drinksMoney;
	}

	public boolean isHxOrder() {
		return isHxOrder;
	}

	public void setHxOrder(boolean isHxOrder) {
		this.isHxOrder = isHxOrder;
	}
	public String getFilmPayTotalMoney() {
		return filmPayTotalMoney;
	}

	public void setFilmPayTotalMoney(String filmPayTotalMoney) {
		this.filmPayTotalMoney = filmPayTotalMoney;
	}

	/**
	 * Paired with setFilmCoinsPayTips; both read and write the filmCoinsPayTips field.
	 */
	public String getFileCoinsPayTips() {
		return filmCoinsPayTips;
	}

	public void setFilmCoinsPayTips(String filmCoinsPayTips) {
		this.filmCoinsPayTips = filmCoinsPayTips;
	}

	public String getFilmBalance() {
		return filmBalance;
	}

	public void setFilmBalance(String filmBalance) {
		this.filmBalance = filmBalance;
	}

	public String getFilmTotalCoins() {
		return filmTotalCoins;
	}

	public void setFilmTotalCoins(String filmTotalCoins) {
		this.filmTotalCoins = filmTotalCoins;
	}

	public String getVoucherValue() {
		return voucherValue;
	}

	public void setVoucherValue(String voucherValue) {
		this.voucherValue = voucherValue;
	}

	public String getFilmMoney() {
		return filmMoney;
	}

	public void setFilmMoney(String filmMoney) {
		this.filmMoney = filmMoney;
	}
}
