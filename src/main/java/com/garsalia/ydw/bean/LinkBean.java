/*
 * Turns a small JSON object into a LinkBean holding a goods id, a spec id and a spec name, reading
 * the fields through JYJsonUtils.
 */
package com.garsalia.ydw.bean;

import android.text.TextUtils;

import com.garsalia.frame.common.JYJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkBean {
	private int goodsId;
	private int proSpecId;
	private String goodsSpecName;
	/**
	 * 解析链接参数，例如
	 * { "goodsId": 1, "proSpecId": 456, "goodsSpecName": "一日无限畅观" }
	 */
	public static LinkBean getBeanFromJson(String json) {
		// Created before any check, so the caller never gets null. Null or empty input yields 0, 0
		// and null. Input that new JSONObject rejects lands in the catch and leaves the bean
		// unchanged.
		LinkBean linkBean = new LinkBean();
		if (!TextUtils.isEmpty(json)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(json);
				JYJsonUtils jyJsonUtils = new JYJsonUtils(jsonObj);
				linkBean.setGoodsId(jyJsonUtils.getInt("goodsId"));
				linkBean.setProSpecId(jyJsonUtils.getInt("proSpecId"));
				linkBean.setGoodsSpecName(jyJsonUtils
						.getString("goodsSpecName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return linkBean;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public String getGoodsSpecName() {
		return goodsSpecName;
	}

	public int getProSpecId() {
		return proSpecId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsSpecName(String goodsSpecName) {
		this.goodsSpecName = goodsSpecName;
	}

	public void setProSpecId(int proSpecId) {
		this.proSpecId = proSpecId;
	}
}
