/*
 * Maps a JSON object onto display fields: a title, content, a logo URL, a bold flag, and a "more"
 * link with its text. Json2Bean fills every field except productList, which stays null until
 * setProductList is called.
 */
package com.garsalia.ydw.bean;

import java.util.List;

import org.json.JSONObject;

public class SnBean {
	private String content;
	private String moreText;
	private String moreUrl;
	private List<SnProductBean> productList;
	private String snLogoUrl;
	private int textBold;
	private String title;

	/**
	 * Two keys differ from the field names: snLogoUrl comes from "jxLogo" and moreText from
	 * "moreTitle". Missing keys give "" for strings and 0 for textBold. A null jObj throws inside
	 * the try, and the method returns null.
	 */
	public static SnBean Json2Bean(JSONObject jObj){
		try{
			SnBean snBean = new SnBean();
			snBean.setTitle(jObj.optString("title"));
			snBean.setContent(jObj.optString("content"));
			snBean.setMoreUrl(jObj.optString("moreUrl"));
			snBean.setSnLogoUrl(jObj.optString("jxLogo"));
			snBean.setMoreText(jObj.optString("moreTitle"));
			snBean.setTextBold(jObj.optInt("textBold"));
			return snBean;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public String getContent() {
		return content;
	}

	public String getMoreText() {
		return moreText;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

	public List<SnProductBean> getProductList() {
		return productList;
	}

	public String getSnLogoUrl() {
		return snLogoUrl;
	}

	public int getTextBold() {
		return textBold;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMoreText(String moreText) {
		this.moreText = moreText;
	}

	public void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}

	public void setProductList(List<SnProductBean> productList) {
		this.productList = productList;
	}

	public void setSnLogoUrl(String snLogoUrl) {
		this.snLogoUrl = snLogoUrl;
	}

	public void setTextBold(int textBold) {
		this.textBold = textBold;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
