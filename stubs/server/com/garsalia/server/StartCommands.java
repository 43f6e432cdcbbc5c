package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's commands that the start and the main screen's tabs send as they open: the city list,
 * the home page (index), and the first lists of the film, cinema, performance, activity, comment and mall tabs.
 */
class StartCommands {

	static void register(Backend backend) {
		backend.add("cityList", StartCommands::cityList);
		backend.add("index", StartCommands::index);
		backend.add("movieList", StartCommands::movieList);
		backend.add("cinemaList", StartCommands::cinemaList);
		backend.add("showList", StartCommands::showList);
		backend.add("activeList", StartCommands::activeList);
		backend.add("commentList", call -> call.page(comments(call, call.param("filmId")), "dataList"));
		backend.add("hotGoodList", StartCommands::hotGoodList);
	}

	/** Provinces with their cities, and the hot cities. */
	private static JSONObject cityList(Call call) throws Exception {
		Map<String, JSONObject> provs = new LinkedHashMap<>();
		JSONArray hot = new JSONArray();
		JSONArray cities = call.store.list("cities");
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			JSONObject prov = provs.get(city.getString("provCode"));
			if (prov == null) {
				prov = new JSONObject().put("regionCode", city.getInt("provCode")).put("regionName", city.getString("provName"))
						.put("citys", new JSONArray());
				provs.put(city.getString("provCode"), prov);
			}
			JSONObject item = new JSONObject().put("regionCode", city.getInt("regionCode"))
					.put("regionName", city.getString("regionName")).put("isHot", city.getInt("isHot"));
			prov.getJSONArray("citys").put(item);
			if (city.getInt("isHot") == 1) {
				hot.put(item);
			}
		}
		return Call.ok().put("provs", new JSONArray(provs.values())).put("hotCitys", hot);
	}

	/**
	 * The home page of a city: banners, hot activities, comments, the films showing in its cinemas and the coming
	 * ones, its performances; also the theme and account modules that MainActivity reads.
	 */
	private static JSONObject index(Call call) throws Exception {
		String cityCode = call.param("cityCode");
		JSONArray hot = hotFilms(call, cityCode);
		JSONArray soon = call.store.filter("films", "dataStyle", "2");
		JSONObject filmMap = new JSONObject().put("hotFilmNum", hot.length()).put("soonFilmNum", soon.length())
				.put("hotFilmList", hot).put("soonFilmList", soon);
		JSONObject boot = call.store.find("bootScreens", "regionCode", cityCode);
		return Call.ok().put("bannerList", call.banners("home", cityCode))
				.put("hotActiveList", call.store.filter("activities", "regionCode", cityCode))
				.put("commentList", comments(call, "")).put("filmMap", filmMap)
				.put("showList", call.store.filter("performances", "cityName", cityName(call, cityCode)))
				.put("listMyInfoMap", call.store.value("listMyInfoMap")).putOpt("moreLink", call.store.value("moreLink"))
				.putOpt("theme", boot == null ? null : boot.optJSONObject("theme"));
	}

	/** Films with a show in one of the city's cinemas. */
	private static JSONArray hotFilms(Call call, String cityCode) throws Exception {
		JSONArray films = new JSONArray();
		JSONArray all = call.store.list("films");
		for (int i = 0; i < all.length(); i++) {
			JSONObject film = all.getJSONObject(i);
			JSONArray shows = call.store.filter("shows", "filmId", film.getString("filmId"));
			for (int j = 0; j < shows.length(); j++) {
				JSONObject cinema = call.store.find("cinemas", "cinemaId", shows.getJSONObject(j).getString("cinemaId"));
				if (cinema != null && cityCode.equals(cinema.getString("regionCode"))) {
					films.put(film);
					break;
				}
			}
		}
		return films;
	}

	/**
	 * dataStyle 1: showing in the city, 2: coming, 3: live (none); filmName narrows by title. zbTitle is the city's name
	 * of the live tab ("" keeps the app's own).
	 */
	private static JSONObject movieList(Call call) throws Exception {
		String style = call.param("dataStyle");
		JSONArray films = "1".equals(style) ? hotFilms(call, call.param("regionCode")) : call.store.filter("films", "dataStyle", style);
		JSONArray found = new JSONArray();
		for (int i = 0; i < films.length(); i++) {
			if (films.getJSONObject(i).getString("title").contains(call.param("filmName"))) {
				found.put(films.getJSONObject(i));
			}
		}
		JSONObject city = call.store.find("cities", "regionCode", call.param("regionCode"));
		return Call.ok().put("filmList", found).put("zbTitle", city == null ? "" : city.optString("zbTitle"))
				.put("bannerList", call.banners("movie", call.param("regionCode")));
	}

	/**
	 * The city's cinemas (regionCode, else cityCode), narrowed by countyCode, cinemaName (name or address) and a coupon's
	 * range (cardCode); with its counties.
	 */
	private static JSONObject cinemaList(Call call) throws Exception {
		String code = call.param("regionCode").isEmpty() ? call.param("cityCode") : call.param("regionCode");
		JSONArray cinemas = call.store.filter("cinemas", "regionCode", code);
		JSONArray found = new JSONArray();
		for (int i = 0; i < cinemas.length(); i++) {
			JSONObject cinema = cinemas.getJSONObject(i);
			String county = call.param("countyCode");
			if ((county.isEmpty() || "0".equals(county) || county.equals(cinema.getString("countyCode")))
					&& (cinema.getString("cinemaName") + cinema.getString("address")).contains(call.param("cinemaName"))
					&& AccountCommands.usableAt(call, cinema)) {
				found.put(cinema);
			}
		}
		return Call.ok().put("cinemaList", found).put("countyList", counties(call, code)).put("isVoucherCard", voucherCard(call));
	}

	/** Whether the cinema's name or address holds the text (the search of "名称或地址"). */
	static boolean named(JSONObject cinema, String text) throws Exception {
		return (cinema.getString("cinemaName") + cinema.getString("address")).contains(text);
	}

	/** "1" when the list is narrowed to a coupon's range (cardCode names a stored coupon), else "0". */
	static String voucherCard(Call call) throws Exception {
		return call.store.find("vouchers", "codeNo", call.param("cardCode")) == null ? "0" : "1";
	}

	/** The counties of the city (regionCode), none for an unknown city. */
	static JSONArray counties(Call call, String cityCode) throws Exception {
		JSONObject city = call.store.find("cities", "regionCode", cityCode);
		return city == null ? new JSONArray() : city.getJSONArray("countyList");
	}

	/**
	 * A page of the city's performances, narrowed by typeId ("0" all), showName and dateType (those with a session in its dates),
	 * sorted by orderType (0 as stored, 1 the earliest first, 2 the cheapest first); with the types and banners.
	 */
	private static JSONObject showList(Call call) throws Exception {
		JSONArray shows = call.store.filter("performances", "cityName", call.param("cityName"));
		List<JSONObject> found = new ArrayList<>();
		String type = call.param("typeId");
		String[] days = days(call.intParam("dateType", 0));
		for (int i = 0; i < shows.length(); i++) {
			JSONObject show = shows.getJSONObject(i);
			if ((type.isEmpty() || "0".equals(type) || type.equals(show.getString("goodsTypeId")))
					&& show.getString("title").contains(call.param("showName"))
					&& (days == null || plays(call, show, days))) {
				found.add(show);
			}
		}
		if ("1".equals(call.param("orderType"))) {
			found.sort(Comparator.comparing((JSONObject show) -> show.optString("showBeginTime")));
		} else if ("2".equals(call.param("orderType"))) {
			found.sort(Comparator.comparing((JSONObject show) -> new BigDecimal(show.optString("minPrice"))));
		}
		return call.page(new JSONArray(found), "dataList").put("showType", call.store.list("performanceTypes"))
				.put("bannerList", call.banners("performance", ""));
	}

	/** Whether the performance has a session (showSchedules) on a day from days[0] to days[1] (yyyy-MM-dd). */
	private static boolean plays(Call call, JSONObject show, String[] days) throws Exception {
		JSONArray sessions = call.store.filter("showSchedules", "showId", show.getString("showId"));
		for (int i = 0; i < sessions.length(); i++) {
			String day = sessions.getJSONObject(i).getString("showDate").substring(0, 10);
			if (day.compareTo(days[0]) >= 0 && day.compareTo(days[1]) <= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first and last day (yyyy-MM-dd) of the list's dateType: 1 today, 2 tomorrow, 3 the coming weekend, 4 a week,
	 * 5 a month from today; null for all dates.
	 */
	private static String[] days(int dateType) {
		LocalDate today = LocalDate.now();
		LocalDate sunday = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
		LocalDate[][] days = {{today, today}, {today.plusDays(1), today.plusDays(1)},
				{sunday.minusDays(1).isBefore(today) ? today : sunday.minusDays(1), sunday}, {today, today.plusWeeks(1)}, {today, today.plusMonths(1)}};
		return dateType < 1 || dateType > days.length ? null : new String[] {days[dateType - 1][0].toString(), days[dateType - 1][1].toString()};
	}

	/** A page of the city's activities (of one film when filmId is sent), with currentPage/totalPage. */
	private static JSONObject activeList(Call call) throws Exception {
		JSONArray all = call.store.filter("activities", "regionCode", call.param("cityCode"));
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (call.param("filmId").isEmpty() || call.param("filmId").equals(all.getJSONObject(i).optString("filmId"))) {
				found.put(all.getJSONObject(i));
			}
		}
		JSONObject page = call.page(found, "activeList");
		return page.put("currentPage", page.getInt("pageNum")).put("totalPage", page.getInt("pageCount"))
				.put("bannerList", call.banners("activity", call.param("cityCode")));
	}

	/** The mall home of a city: banners, the small cross banners (place mallCross), product types, hot goods (at most proNum). */
	private static JSONObject hotGoodList(Call call) throws Exception {
		JSONArray goods = call.store.filter("goods", "regionCode", call.param("regionCode"));
		JSONArray hot = new JSONArray();
		for (int i = 0; i < Math.min(goods.length(), call.intParam("proNum", 9)); i++) {
			hot.put(goods.get(i));
		}
		return Call.ok().put("bannerList", call.banners("mall", call.param("regionCode")))
				.put("listProductType", call.store.list("productTypes")).put("bannerListCross", call.banners("mallCross", call.param("regionCode")))
				.put("dataList", hot).putOpt("jxSnTip", call.store.value("jxSnTip")).putOpt("bbtTip", call.store.value("bbtTip"));
	}

	/** Film comments, newest first as stored; of one film when filmId is not empty; isLike 1 on those the caller liked. */
	private static JSONArray comments(Call call, String filmId) throws Exception {
		JSONArray stored = filmId.isEmpty() ? call.store.list("comments") : call.store.filter("comments", "filmId", filmId);
		JSONArray found = new JSONArray();
		for (int i = 0; i < stored.length(); i++) {
			found.put(MovieCommands.seenBy(stored.getJSONObject(i), call.user));
		}
		return found;
	}

	private static String cityName(Call call, String cityCode) throws Exception {
		JSONObject city = call.store.find("cities", "regionCode", cityCode);
		return city == null ? "" : city.getString("regionName");
	}
}
