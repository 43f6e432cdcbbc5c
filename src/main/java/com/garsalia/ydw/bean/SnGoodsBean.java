/*
 * Holds one goods item with its spec, price and purchase counts, and passes it between Android
 * components as a Parcelable. Two JSON parsers fill it from differently shaped payloads: Json2Bean
 * reads an item keyed by the field names, and JSON2ShowBean reads an entry keyed by goodsName,
 * picImg and goodsCount. Identity is the pair of id and specId, used by both equals and hashCode,
 * so two entries for the same goods and spec compare equal whatever their counts. copy() and the
 * parcel round trip carry the same thirteen fields. proTypeId is in neither, so it is 0 in a copy
 * and after unparceling.
 */
package com.garsalia.ydw.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public class SnGoodsBean implements Parcelable {
	/**
	 * Reads values in exactly the order writeToParcel writes them: an int, six strings, then six
	 * ints. A Parcel carries no field names, so adding or reordering a field here without the same
	 * change in writeToParcel shifts every later value.
	 */
	public static final Parcelable.Creator<SnGoodsBean> CREATOR = new     Parcelable.Creator<SnGoodsBean>() {
		public SnGoodsBean createFromParcel(Parcel source) {
			SnGoodsBean snGoodsBean = new SnGoodsBean();
			snGoodsBean.setId(source.readInt());
			snGoodsBean.setName(source.readString());
			snGoodsBean.setImgUrl(source.readString());
			snGoodsBean.setProDesc(source.readString());
			snGoodsBean.setLabelText(source.readString());
			snGoodsBean.setSalePrice(source.readString());
			snGoodsBean.setSpecName(source.readString());
			snGoodsBean.setChangeNum(source.readInt());
			snGoodsBean.setBuyMaxNum(source.readInt());
			snGoodsBean.setBuyNum(source.readInt());
			snGoodsBean.setSpecId(source.readInt());
			snGoodsBean.setIsVerify(source.readInt());
			snGoodsBean.setVerifyCount(source.readInt());
			return snGoodsBean;
		}
		public SnGoodsBean[] newArray(int size) {
			return new SnGoodsBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(imgUrl);
		dest.writeString(proDesc);
		dest.writeString(labelText);
		dest.writeString(salePrice);
		dest.writeString(specName);
		dest.writeInt(changeNum);
		dest.writeInt(buyMaxNum);
		dest.writeInt(buyNum);
		dest.writeInt(specId);
		dest.writeInt(isVerify);
		dest.writeInt(verifyCount);
	}
//	商品id
	private int id;
//	商品名称
	private String name;
//	商品图标
	private String imgUrl;
//	商品标签
	private String labelText;
//	当前售价
	private String salePrice;
//	规格名
	private String specName;
//	规格id
	private int specId;
	private String proDesc;
	private int changeNum;
	private int buyMaxNum;
	private int buyNum;
	private int proTypeId;

	private int isVerify;
	//核销总次数
	private int verifyCount;
	/**
	 * Name and image come from "goodsName" and "picImg", and the "goodsCount" quantity lands in
	 * buyNum. proDesc and labelText are left null, and changeNum, buyMaxNum and proTypeId are left
	 * 0. Returns null if jobj is null.
	 */
	public static SnGoodsBean JSON2ShowBean(JSONObject jobj){
		try{
			SnGoodsBean snGoodsBean = new SnGoodsBean();
			snGoodsBean.setId(jobj.optInt("id"));
			snGoodsBean.setName(jobj.optString("goodsName"));
			snGoodsBean.setImgUrl(jobj.optString("picImg"));
			snGoodsBean.setSalePrice(jobj.optString("salePrice"));
			snGoodsBean.setSpecName(jobj.optString("specName"));
			snGoodsBean.setSpecId(jobj.optInt("specId"));
			snGoodsBean.setBuyNum(jobj.optInt("goodsCount"));
			
			snGoodsBean.setIsVerify(jobj.optInt("isVerify"));
			snGoodsBean.setVerifyCount(jobj.optInt("verifyCount"));
			return snGoodsBean;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Keys match the field names. buyMaxNum defaults to 1 when the key is absent or not numeric,
	 * while buyNum, isVerify and verifyCount stay 0. Returns null if jObj is null.
	 */
	public static SnGoodsBean Json2Bean(JSONObject jObj){
		try {
			SnGoodsBean goodsBean = new SnGoodsBean();

			goodsBean.setId(jObj.optInt("id"));
			goodsBean.setName(jObj.optString("name"));
			goodsBean.setImgUrl(jObj.optString("imgUrl"));
			goodsBean.setSalePrice(jObj.optString("salePrice"));
			goodsBean.setSpecName(jObj.optString("specName"));
			goodsBean.setProDesc(jObj.optString("proDesc"));
			goodsBean.setChangeNum(jObj.optInt("changeNum"));
			goodsBean.setLabelText(jObj.optString("labelText"));
			int buyMaxNum = jObj.optInt("buyMaxNum" ,1);
			goodsBean.setBuyMaxNum(buyMaxNum);
			goodsBean.setProTypeId(jObj.optInt("proTypeId"));
			goodsBean.setSpecId(jObj.optInt("specId"));
			return goodsBean;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a new bean with the thirteen parceled fields, so later changes to either bean, such
	 * as buyNum, do not touch the other.
	 */
	public SnGoodsBean copy(){
		SnGoodsBean snGoodsBean = new SnGoodsBean();
		snGoodsBean.setId(id);
		snGoodsBean.setName(name);
		snGoodsBean.setImgUrl(imgUrl);
		snGoodsBean.setProDesc(proDesc);
		snGoodsBean.setLabelText(labelText);
		snGoodsBean.setSalePrice(salePrice);
		snGoodsBean.setSpecName(specName);
		snGoodsBean.setChangeNum(changeNum);
		snGoodsBean.setBuyMaxNum(buyMaxNum);
		snGoodsBean.setBuyNum(buyNum);
		snGoodsBean.setSpecId(specId);
		snGoodsBean.setIsVerify(isVerify);
		snGoodsBean.setVerifyCount(verifyCount);
		return snGoodsBean;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if(obj instanceof SnGoodsBean){
			SnGoodsBean goodsBean = (SnGoodsBean)obj;
			if(id == goodsBean.id && specId == goodsBean.getSpecId()){
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return 31 * id + specId;
	}

	public int getBuyMaxNum() {
		return buyMaxNum;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public int getChangeNum() {
		return changeNum;
	}

	public int getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getIsVerify() {
		return isVerify;
	}

	public String getLabelText() {
		return labelText;
	}

	public String getName() {
		return name;
	}

	public String getProDesc() {
		return proDesc;
	}

	public int getProTypeId() {
		return proTypeId;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public int getSpecId() {
		return specId;
	}

	public String getSpecName() {
		return specName;
	}

	public int getVerifyCount() {
		return verifyCount;
	}

	public void setBuyMaxNum(int buyMaxNum) {
		this.buyMaxNum = buyMaxNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setChangeNum(int changeNum) {
		this.changeNum = changeNum;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIsVerify(int isVerify) {
		this.isVerify = isVerify;
	}

	public void setLabelText(String labelText) {
		this.labelText = labelText;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProDesc(String proDesc) {
		this.proDesc = proDesc;
	}

	public void setProTypeId(int proTypeId) {
		this.proTypeId = proTypeId;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public void setSpecId(int specId) {
		this.specId = specId;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public void setVerifyCount(int verifyCount) {
		this.verifyCount = verifyCount;
	}
}
