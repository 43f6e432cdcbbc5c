/*
 * Wraps one row of the exchange-coupon list: a view type set at construction, plus a card, a type
 * and footer text, each null until its setter is called.
 */
package com.garsalia.ydw.bean;

/**
 * 兑换券listview的布局显示bean
 */
public class ExchangeViewBean {


	private ExchangeBean exchangeBean;
	private ExchangeType typeBean;
	private String footerMsg;
	private int viewType;

	public ExchangeViewBean(int viewType) {
		this.viewType = viewType;
	}
	
	public ExchangeBean getExchangeBean() {
		return exchangeBean;
	}
	public String getFooterMsg() {
		return footerMsg;
	}
	public ExchangeType getTypeBean() {
		return typeBean;
	}
	public int getViewType() {
		return viewType;
	}
	public void setExchangeBean(ExchangeBean exchangeBean) {
		this.exchangeBean = exchangeBean;
	}
	public void setFooterMsg(String footerMsg) {
		this.footerMsg = footerMsg;
	}
	public void setTypeBean(ExchangeType typeBean) {
		this.typeBean = typeBean;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	
}
