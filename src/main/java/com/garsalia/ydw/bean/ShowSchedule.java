/*
 * Builds a show schedule, with its list of price tiers, from a JSON object. getBean reads the
 * top-level fields, then walks the priceList array and appends one inner priceBean per element to
 * the list that the constructor creates. Both classes are Serializable. Because priceBean is a
 * non-static inner class, each tier keeps a reference to its enclosing schedule and is serialized
 * along with it.
 */
package com.garsalia.ydw.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowSchedule implements Serializable {
	private static final long serialVersionUID = -5347658136763107456L;
	private String addDate;
	private int goodsId;
	private int id;
	private String showDate;
	
	/**
	 * Created empty in the constructor so that getBean can append through getPriceList().
	 * Replacing it with null via setPriceList makes later appends throw.
	 */
	private List<priceBean> priceList;
	public class priceBean  implements Serializable {
		private static final long serialVersionUID = -3395461181164754695L;
		private String addDate;
		private int goodsCount;
		private double goodsPric;
		private int id;
		private String name;
		private int purchase;
		private int scheduleId;

		public String getAddDate() {
			return addDate;
		}

		public int getGoodsCount() {
			return goodsCount;
		}

		public double getGoodsPric() {
			return goodsPric;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getPurchase() {
			return purchase;
		}

		public int getScheduleId() {
			return scheduleId;
		}

		public void setAddDate(String addDate) {
			this.addDate = addDate;
		}

		public void setGoodsCount(int goodsCount) {
			this.goodsCount = goodsCount;
		}

		public void setGoodsPric(double goodsPric) {
			this.goodsPric = goodsPric;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPurchase(int purchase) {
			this.purchase = purchase;
		}

		public void setScheduleId(int scheduleId) {
			this.scheduleId = scheduleId;
		}
	}
	
	/**
	 * Returns null for a null object or for any exception thrown during parsing. The priceList key
	 * must hold an array: if it is absent, optJSONArray yields null, length() throws, and the
	 * whole schedule comes back as null rather than with an empty list.
	 */
	public static ShowSchedule getBean(JSONObject jobj) {
		if(jobj==null) return null;
		try {
			
			ShowSchedule temp = new ShowSchedule();
				
				temp.setId(jobj.optInt("id"));
				temp.setGoodsId(jobj.optInt("goodsId"));
				temp.setShowDate(jobj.optString("showDate"));
				temp.setAddDate(jobj.optString("addDate"));
				
				JSONArray priceListJson = null;
				 priceListJson = jobj.optJSONArray("priceList");
				int length = priceListJson.length();
				for (int i = 0; i < length; i++) {
					// An element that is not a JSON object gives null here, so the next setter
					// call throws and the catch returns null for the whole schedule.
					JSONObject tempJson = priceListJson.optJSONObject(i);
					// The inner class needs an enclosing instance, hence temp.new; each tier is
					// bound to the schedule being built.
					priceBean srt = temp.new priceBean();
					srt.setId(tempJson.optInt("id"));
					srt.setName(tempJson.optString("name"));
					srt.setScheduleId(tempJson.optInt("scheduleId"));
					// Read from the "goodsPrice" key. org.json's optDouble gives NaN when the key
					// is missing or not numeric.
					srt.setGoodsPric(tempJson.optDouble("goodsPrice"));
					srt.setGoodsCount(tempJson.optInt("goodsCount"));
					srt.setAddDate(tempJson.optString("addDate"));
					srt.setPurchase(tempJson.optInt("purchase"));
					temp.getPriceList().add(srt);
				}
				
			
			
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public ShowSchedule() {
		super();

		this.priceList = new ArrayList<priceBean>();
	}
	
	public String getAddDate() {
		return addDate;
	}
	public int getGoodsId() {
		return goodsId;
	}
	public int getId() {
		return id;
	}
	
	public List<priceBean> getPriceList() {
		return priceList;
	}
	
	
	public String getShowDate() {
		return showDate;
	}
	
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPriceList(List<priceBean> priceList) {
		this.priceList = priceList;
	}
	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

}
