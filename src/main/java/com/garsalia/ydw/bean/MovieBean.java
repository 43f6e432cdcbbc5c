/*
 * Builds MovieBean film records from JSON objects through three static factories, each reading its
 * own set of keys with its own fallbacks, then exposes the values through plain getters and
 * setters. Each factory takes its title from "title" when that key exists, otherwise from
 * "filmName". Ticket lists, booking date arrays, activeCount and the like are never set by the
 * factories; only their setters fill them. The class is Serializable, so every field type must
 * stay serializable.
 */
package com.garsalia.ydw.bean;

import android.text.TextUtils;

import com.garsalia.frame.common.JYJsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieBean implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String title; //标题

	private String filmId; // 影片id

	private String director; // 导演

	private String actor; // 演员

	private String filmType; // 片种

	private String imgUrl; // 图片路径

	/**
	 * Read as an int defaulting to 0 when the key is missing.
	 */
	private int activeId; // 是否是促销影片

	private String filmAttr; // 影片属性

	private String filmScore; // 影片评分

	private String iMDBScore; // IMDB评分

	private String dbScore; // 豆瓣评分

	private String cinemaCount; // 上映影院总数

	private String showCount; // 上映场次总数

	private String userCount; // 想要看的人数

	private String oneWord; // 影片一句话标题

	private String showDate; // 上映日期

	private String language; // 语言

	private String duration; // 时长

	private String description; // 描述

	private String viewFileId; // 影片预告片id

	private String viewPic; // 影片预告片的预览图地址

	/**
	 * Filled only by getBeanFromJsonForMovieDetail, where it is never null, but empty when no
	 * usable picture URLs exist.
	 */
	private List<String> pictueList; // 影片图片列表

	private ArrayList<List<TicketBean>> movieTicketList = null;

	private String[] showDates; // 订票的日期列表

	private String[] showDatesStr;

	private String filmMark; // 影片标签

	private String activeCount;

	/**
	 * Raw text of the "label" value, not parsed here; for a JSON array optString yields its JSON
	 * text.
	 */
	private String labelJsonArray;

	/**
	 * Defaults to 0, which optInt also returns when "showst" is missing or not a number.
	 */
	private int showst = 0;


	/**
	 * 只包含基本信息
	 * 
	 * @param object
	 * @return
	 */
	public static MovieBean getBeanFromJsonForBaseInfo(JSONObject object) {
		// Parsing goes through JYJsonUtils, whose getString calls sit in a try that catches
		// JSONException; any such exception makes the method return null instead of a partly
		// filled bean.
		if (object == null)
			return null;
		JYJsonUtils filmBaseInfoJson = new JYJsonUtils(object);

		MovieBean movieBean = null;
		try {
			movieBean = new MovieBean();
			if(object.has("title")) {
				movieBean.setTitle(filmBaseInfoJson.getString("title"));
			}else {
				movieBean.setTitle(filmBaseInfoJson.getString("filmName"));
			}
			movieBean.setFilmId(filmBaseInfoJson.getString("filmId"));
			// Commas in the attribute list become slashes, so "2D,IMAX" is stored as "2D/IMAX".
			movieBean.setFilmAttr((filmBaseInfoJson.getString("filmAttr")).replace(",", "/"));
			movieBean.setFilmType(filmBaseInfoJson.getString("filmType"));
			movieBean.setShowDate(filmBaseInfoJson.getString("showDate"));
			movieBean.setDuration(filmBaseInfoJson.getString("duration"));
			movieBean.setImgUrl(filmBaseInfoJson.getString("imgUrl"));
			// The two-argument form passes "" for filmScore, unlike the other keys read through
			// JYJsonUtils.
			movieBean.setFilmScore(filmBaseInfoJson.getString("filmScore", ""));
			// filmMark, label and showst are read straight from the JSONObject with opt methods,
			// so a missing key here gives an empty string or 0 rather than an exception.
			movieBean.setFilmMark(object.optString("filmMark"));
			movieBean.setLabelJsonArray(object.optString("label"));
			movieBean.setShowst(object.optInt("showst"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return movieBean;
	}

	/**
	 * 
	 * 跟影片详情里边的影片基本信息
	 * @param object
	 * @return
	 */
	public static MovieBean getBeanFromJsonForMovieDetail(JSONObject object) {
		// Uses only opt methods, so missing keys give empty strings; only reading a filmPics entry
		// that is not an object can throw and make the result null.
		if (object == null) {
			return null;
		}
		
		
		MovieBean movieBean = new MovieBean();
		try {
			if(object.has("title")) {
				movieBean.setTitle(object.optString("title"));
			}else {
				movieBean.setTitle(object.optString("filmName"));
			}
			movieBean.setFilmId(object.optString("filmId"));
			movieBean.setFilmType(object.optString("filmType"));
			movieBean.setActor(object.optString("actor"));
			movieBean.setDirector(object.optString("director"));
			movieBean.setFilmAttr(object.optString("filmAttr"));
			movieBean.setImgUrl(object.optString("imgUrl"));
			// The score comes from "score" here, not from "filmScore" as in the other factories.
			movieBean.setFilmScore(object.optString("score"));
			movieBean.setDbScore(object.optString("dbScore"));
			movieBean.setiMDBScore(object.optString("iMDBScore"));
			movieBean.setLanguage(object.optString("language"));
			movieBean.setDuration(object.optString("duration"));
			movieBean.setDescription(object.optString("description"));
			movieBean.setImgUrl(object.optString("imgUrl"));
			// oneWord first takes "content"; the check below replaces it with "oneWord" when
			// content is empty or missing.
			movieBean.setOneWord(object.optString("content"));
			movieBean.setFilmMark(object.optString("filmMark"));
			movieBean.setShowst(object.optInt("showst"));
			// 没有content时改用oneWord
			if(TextUtils.isEmpty(object.optString("content"))) {
				movieBean.setOneWord(object.optString("oneWord"));
			}
			
			movieBean.setShowDate(object.optString("showDate"));
			movieBean.setViewFileId(object.optString("viewFileId"));
			movieBean.setViewPic(object.optString("viewPic"));
			
			// filmPics is expected to be an array of objects, each holding a "picUrl"; entries
			// with an empty URL are skipped, so three entries with one blank URL give a two-item
			// list.
			JSONArray ja= object.optJSONArray("filmPics");
			List<String> listMovie=new ArrayList<String>();
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jsonObject = ja.getJSONObject(i);
					if(!TextUtils.isEmpty(jsonObject.optString("picUrl")))
					listMovie.add(jsonObject.optString("picUrl"));
				}
			}
			movieBean.setPictueList(listMovie);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return movieBean;
	}

	/**
	 * 包含影片所有信息
	 * 
	 * @param object
	 * @return
	 */
	public static MovieBean getBeanFromJson(JSONObject object) {
		// Never throws or returns a partial result; a non-null input always yields a bean, with
		// defaults filled in for the counts.
		if (object == null)
			return null;

		MovieBean movieBean = new MovieBean();
		if(object.has("title")) {
			movieBean.setTitle(object.optString("title"));
		}else {
			movieBean.setTitle(object.optString("filmName"));
		}
		

		movieBean.setFilmId(object.optString("filmId"));
		movieBean.setDirector(object.optString("director"));
		movieBean.setActor(object.optString("actor"));
		movieBean.setImgUrl(object.optString("imgUrl"));
		movieBean.setActiveId(object.optInt("activeId", 0));
		movieBean.setFilmAttr(object.optString("filmAttr"));
		// "score" wins when non-empty; otherwise "filmScore" is used, so
		// {"score":"","filmScore":"8.1"} stores "8.1".
		if(!TextUtils.isEmpty(object.optString("score"))) {
			movieBean.setFilmScore(object.optString("score"));
		}else {
			movieBean.setFilmScore(object.optString("filmScore"));
		}
		
		movieBean.setShowDate(object.optString("showDate"));
		movieBean.setOneWord(object.optString("oneWord"));
		// A JSON null yields the text "null" from optString on Android, so the check below maps
		// that to "0", as the default does for a missing key.
		String cinemaCount = object.optString("cinemaCount",
				"0");
		if ("null".equalsIgnoreCase(cinemaCount)) {
			cinemaCount = "0";
		}
		movieBean.setCinemaCount(cinemaCount);
		String showCount = object.optString("showCount", "0");
		if ("null".equalsIgnoreCase(showCount)) {
			showCount = "0";
		}
		movieBean.setShowCount(showCount);
		// The fallbacks differ by case: a missing userCount becomes "880" while an explicit null
		// becomes "888".
		String userCount = object.optString("userCount", "880");
		if ("null".equalsIgnoreCase(userCount)) {
			userCount = "888";
		}
		movieBean.setUserCount(userCount);
		movieBean.setFilmMark(object.optString("filmMark"));
		movieBean.setLabelJsonArray(object.optString("label"));
		movieBean.setShowst(object.optInt("showst"));

		return movieBean;
	}

	public String getActiveCount() {
		return activeCount;
	}

	public int getActiveId() {
		return activeId;
	}

	public String getActor() {
		return actor;
	}

	public String getCinemaCount() {
		return cinemaCount;
	}

	public String getDbScore() {
		return dbScore;
	}

	public String getDescription() {
		return description;
	}

	public String getDirector() {
		return director;
	}

	public String getDuration() {
		return duration;
	}

	public String getFilmAttr() {
		return filmAttr;
	}

	public String getFilmId() {
		return filmId;
	}

	public String getFilmMark() {
		return filmMark;
	}

	public String getFilmScore() {
		return filmScore;
	}

	public String getFilmType() {
		return filmType;
	}

	/**
	 * Returns the same showDate field as getShowDate.
	 */
	public String getFilmsAllShowDate() {
		return showDate;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLabelJsonArray() {
		return labelJsonArray;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Each inner list holds TicketBean items; no factory fills this, so it stays null until
	 * setMovieTicketList is called.
	 */
	public ArrayList<List<TicketBean>> getMovieTicketList() {
		return movieTicketList;
	}

	public String getOneWord() {
		return oneWord;
	}

	public List<String> getPictueList() {
		return pictueList;
	}

	public String getShowCount() {
		return showCount;
	}

	public String getShowDate() {
		return showDate;
	}

	public String[] getShowDates() {
		return showDates;
	}

	public String[] getShowDatesStr() {
		return showDatesStr;
	}

	public int getShowst() {
		return showst;
	}

	public String getTitle() {
		return title;
	}

	public String getUserCount() {
		return userCount;
	}

	public String getViewFileId() {
		return viewFileId;
	}

	public String getViewPic() {
		return viewPic;
	}

	public String getiMDBScore() {
		return iMDBScore;
	}

	public void setActiveCount(String activeCount) {
		this.activeCount = activeCount;
	}

	public void setActiveId(int activeId) {
		this.activeId = activeId;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public void setCinemaCount(String cinemaCount) {
		this.cinemaCount = cinemaCount;
	}

	public void setDbScore(String dbScore) {
		this.dbScore = dbScore;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setFilmAttr(String filmAttr) {
		this.filmAttr = filmAttr;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public void setFilmMark(String filmMark) {
		// Normalizes empty input and the exact lower-case text "null" to a real null, so callers
		// can test filmMark against null alone; "NULL" would be kept as given.
		if(!TextUtils.isEmpty(filmMark) && !"null".equals(filmMark)) {
			this.filmMark = filmMark;
		}else {
			this.filmMark = null;
		}
		
	}

	public void setFilmScore(String filmScore) {
		this.filmScore = filmScore;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLabelJsonArray(String labelJsonArray) {
		this.labelJsonArray = labelJsonArray;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMovieTicketList(ArrayList<List<TicketBean>> movieTicketList) {
		this.movieTicketList = movieTicketList;
	}

	public void setOneWord(String oneWord) {
		this.oneWord = oneWord;
	}

	public void setPictueList(List<String> pictueList) {
		this.pictueList = pictueList;
	}

	public void setShowCount(String showCount) {
		this.showCount = showCount;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public void setShowDates(String[] showDates) {
		this.showDates = showDates;
	}

	public void setShowDatesStr(String[] showDatesStr) {
		this.showDatesStr = showDatesStr;
	}

	public void setShowst(int showst) {
		this.showst = showst;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public void setViewFileId(String viewFileId) {
		this.viewFileId = viewFileId;
	}

	public void setViewPic(String viewPic) {
		this.viewPic = viewPic;
	}

	public void setiMDBScore(String iMDBScore) {
		this.iMDBScore = iMDBScore;
	}
}
