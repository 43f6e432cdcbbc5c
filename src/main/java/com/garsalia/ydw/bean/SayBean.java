/*
 * Carries one banner entry's label, link and type id as strings, built from a JSONObject by
 * JsonToBean.
 */
package com.garsalia.ydw.bean;

import org.json.JSONObject;

/**
 * 名称：banner生活圈bean
 */
public class SayBean {

	private String labelName;   // 图片名
	private	String link;        // 图片链接
	private	String bannerTypeId;// 图片类型id

	/**
	 * A null object gives a bean with all three fields null; for a present object, each missing
	 * key is stored as the empty string that optString returns.
	 */
	public static SayBean JsonToBean(JSONObject object){
		SayBean bean = new SayBean();
		if (object!=null) {
			bean.setLabelName(object.optString("labelName"));
			bean.setLink(object.optString("link"));
			bean.setBannerTypeId(object.optString("bannerTypeId"));
		}				
		return bean;
	}

	public String getBannerTypeId() {
		return bannerTypeId;
	}

	public String getLabelName() {
		return labelName;
	}

	public String getLink() {
		return link;
	}

	public void setBannerTypeId(String bannerTypeId) {
		this.bannerTypeId = bannerTypeId;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
}
