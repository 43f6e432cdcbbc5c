/*
 * Describes one show session for ticket sales: codes, date and time, hall, language, film
 * attributes and several prices. All are kept as strings except the int flags and the boolean
 * isCanBuy. Two static parsers build it from different JSON shapes: getBean reads a full ticket
 * entry, and getPerformaceTicketBean reads a session entry with only id, name, start time and
 * week. Neither parser sets activityId or isCanBuy.
 */
package com.garsalia.ydw.bean;

import com.garsalia.frame.common.JYJsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * 类功能描述：演出票的bean
 *
 */
public class TicketBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts true and stays so unless setCanBuy is called, since neither parser touches it.
	 */
	private boolean isCanBuy = true; 
	private String activityId; //活动id
	private String activeTitle; //活动标题
	private String showCode; //演出计划Code
	private String showDate; //演出日期
	private String showTime; //演出时间
	private String standPrice; //牌价
	private String price; //票价
	private String name; //名称
	private String hallName;//场馆名称
	private String hallCode;//影院编码
	private String language;//语言
	private String week;
	private String orderPrice;//支付价格
	private String lastPrice;//最惠价
	private int filmType;
	private String filmAttr;
	private int isPartition;//是否分区
	private String endDate;

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getIsPartition() {
		return isPartition;
	}
	public void setIsPartition(int isPartition) {
		this.isPartition = isPartition;
	}
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public TicketBean() {
		super();
	}

	public String getActivityId() {
		return activityId;
	}
	
	public String getActiveTitle() {
		return activeTitle;
	}

	public String getShowCode() {
		return showCode;
	}
	
	public String getShowDate() {
		return showDate;
	}
	
	public String getShowTime() {
		return showTime;
	}
	
	public String getStandPrice() {
		return standPrice;
	}
	
	public String getPrice() {
		return price;
	}
	
	public String getName() {
		return name;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	
	public void setActiveTitle(String activeTitle) {
		this.activeTitle = activeTitle;
	}

	public void setShowCode(String showCode) {
		this.showCode = showCode;
	}
	
	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}
	
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	
	public void setStandPrice(String standPrice) {
		this.standPrice = standPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setLastPrice(String lastPrice) {
		this.lastPrice = lastPrice;
	}

	public String getLastPrice() {
		return lastPrice;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public boolean isCanBuy() {
		return isCanBuy;
	}
	
	public void setCanBuy(boolean isCanBuy) {
		this.isCanBuy = isCanBuy;
	}
	
	public String getHallName() {
		return hallName;
	}
	public void setHallName(String hallName) {
		this.hallName = hallName;
	}
	
	
	public String getHallCode() {
		return hallCode;
	}
	public void setHallCode(String hallCode) {
		this.hallCode = hallCode;
	}
	
	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	


	public int getFilmType() {
		return filmType;
	}
	public void setFilmType(int filmType) {
		this.filmType = filmType;
	}
	
	
	public String getFilmAttr() {
		return filmAttr;
	}
	public void setFilmAttr(String filmAttr) {
		this.filmAttr = filmAttr;
	}
	
	
	

	/**
	 * Returns null for a null object or if any read throws. Name and week are not set here; only
	 * getPerformaceTicketBean fills them.
	 */
	public static TicketBean getBean(JSONObject jobj){
		if(jobj == null){
			return null;
		}
		
		try {
			JYJsonUtils json = new JYJsonUtils(jobj);
			
			TicketBean ticketBean = new TicketBean();
			
			// "HHmm" 形式的时间转为 "HH:mm"
			String time = json.getString("showTime","");
			// Only an exact length of 4 is split after the second character. For example, "0905"
			// gives "09:05", while "19:30" or "930" are kept as they are. A null result here
			// throws, and the catch returns null.
			time = time.length() == 4 ? time.substring(0, 2)+":"+time.substring(2) : time;
			ticketBean.setShowTime(time);
			ticketBean.setEndDate(json.getString("endDate"));
			ticketBean.setActiveTitle(json.getString("activeTitle"));
			// filmType is passed 0 as the second argument, the same role "" plays for showTime.
			ticketBean.setFilmType(json.getInt("filmType",0));
			ticketBean.setFilmAttr(json.getString("filmAttr"));
			ticketBean.setLanguage(json.getString("language"));	
			ticketBean.setPrice(json.getString("price"));
			ticketBean.setStandPrice(json.getString("standPrice"));
			ticketBean.setHallCode(json.getString("hallCode"));
			ticketBean.setShowCode(json.getString("showCode"));
			ticketBean.setHallName(json.getString("hallName"));
			ticketBean.setShowDate(json.getString("showDate"));
			ticketBean.setOrderPrice(json.getString("orderPrice"));
			ticketBean.setLastPrice(json.getString("lastPrice"));
			// Read with org.json's optInt directly rather than through JYJsonUtils, so a missing
			// or non-numeric isPartition counts as 1.
			ticketBean.setIsPartition(jobj.optInt("isPartition", 1));
			return ticketBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * 解析演出场次的bean
	 */
	public static TicketBean getPerformaceTicketBean(JSONObject jobj){
		if(jobj == null){
			return null;
		}
		JYJsonUtils json;
		try {
			json = new JYJsonUtils(jobj);
			TicketBean ticketBean = new TicketBean();
			// The session id is stored in showCode. startTime goes into showTime without the
			// four-character reformatting that getBean applies, and prices, hall and dates stay
			// null.
			ticketBean.setShowCode(json.getString("id"));
			ticketBean.setName(json.getString("name"));
			ticketBean.setShowTime(json.getString("startTime"));
			ticketBean.setWeek(json.getString("week"));					
			return ticketBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
}
