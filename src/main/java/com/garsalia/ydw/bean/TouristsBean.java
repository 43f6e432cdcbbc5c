/*
 * Holds one tourist's id, name, mobile number, and card number and type. getBean builds one from
 * JSON through JYJsonUtils and returns null on a null object or on any exception. The all-args
 * constructor builds one directly, while the no-arg constructor leaves every field null or 0 for
 * the parser to fill through the setters.
 */
package com.garsalia.ydw.bean;

import com.garsalia.frame.common.JYJsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TouristsBean implements Serializable {
	private int id;
	private String name;
	private String mobile;
	private String cardNo;
	private int cardType;

	public static TouristsBean getBean(JSONObject jObj){
		if(jObj==null){
			return null;
		}
		try {
			TouristsBean tourist = new TouristsBean();
			JYJsonUtils json = new JYJsonUtils(jObj);
			// If any read throws, the partly filled tourist is discarded and the catch returns
			// null.
			tourist.setId(json.getInt("id"));
			tourist.setName(json.getString("name"));
			tourist.setMobile(json.getString("mobile"));
			tourist.setCardNo(json.getString("cardNo"));
			tourist.setCardType(json.getInt("cardType"));
			return tourist;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public String getCardNo() {
		return cardNo;
	}

	public int getCardType() {
		return cardType;
	}

	public int getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Assigns fields directly, with no checks, so null strings are kept as given.
	 */
	public TouristsBean(int id, String name, String mobile, String cardNo, int cardType) {
		this.id = id;
		this.name = name;
		this.mobile = mobile;
		this.cardNo = cardNo;
		this.cardType = cardType;
	}

	public TouristsBean() {
	}
}
