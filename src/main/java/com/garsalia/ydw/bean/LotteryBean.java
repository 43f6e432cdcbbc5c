/*
 * Holds one lottery entry, which getBean copies field by field from a JSONObject, and exposes it
 * through plain getters and setters.
 */
package com.garsalia.ydw.bean;

import org.json.JSONObject;

public class LotteryBean {
	private String id;
	private String imgUrl;
	private String logImage;
	private String lotteryName;
	private String lotteryTime;

	/**
	 * Returns null only for a null object. Otherwise optString turns missing keys into empty
	 * strings. logImage is read from the key "imgLogo", so JSON that names it "logImage" leaves it
	 * empty.
	 */
	public static LotteryBean getBean(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		LotteryBean bean = new LotteryBean();
		bean.setId(jsonObject.optString("id"));
		bean.setImgUrl(jsonObject.optString("imgUrl"));
		bean.setLotteryName(jsonObject.optString("lotteryName"));
		bean.setLotteryTime(jsonObject.optString("lotteryTime"));
		bean.setLogImage(jsonObject.optString("imgLogo"));
		return bean;
	}

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLogImage() {
		return logImage;
	}

	public String getLotteryName() {
		return lotteryName;
	}

	public String getLotteryTime() {
		return lotteryTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLogImage(String logImage) {
		this.logImage = logImage;
	}

	public void setLotteryName(String lotteryName) {
		this.lotteryName = lotteryName;
	}

	public void setLotteryTime(String lotteryTime) {
		this.lotteryTime = lotteryTime;
	}

}
