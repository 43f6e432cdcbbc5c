/*
 * Stores and reads app settings and user state in the application's shared SharedPreferences,
 * which each method reaches through JYApplication.getInstance().getSP(). Most methods come in
 * setter and getter pairs. The setter writes one key, usually with commit(), and the getter reads
 * it back with a default, so both must use the same key string and value type. Search history for
 * each tab is one comma-joined string, oldest entry first: setSearchHistory appends to it,
 * getSearchHistory returns it reversed, and deleteSearchHistory and the clear methods shrink it.
 * The logged-in user, the shopping cart and the payment results span several keys or are stored as
 * Gson JSON.
 */
package com.garsalia.ydw.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.Good;
import com.garsalia.ydw.bean.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members and no instance state, so every value lives in preferences and is shared
 * by all callers.
 */
public class SPUtils {
    /**商城 Tab搜索历史*/
    public static final String TYPE_HISTORY_MALL = "searchHistoryMall";
    /**影院	Tab搜索历史*/
    public static final String TYPE_HISTORY_CINEMA = "searchHistoryCinema";
    /**电影	Tab搜索历史*/
    public static final String TYPE_HISTORY_MOVIE = "searchHistoryMovie";
    /**演出	Tab搜索历史*/
    public static final String TYPE_HISTORY_PERFORMACE = "searchHistoryPerformace";

    /**我的tab默认数据json*/
    private static final String DEFAULT_TAB_ACCOUNT_MODULE_JSON =
            "[{\"bannerTypeId\":-1,\"bannerImage\":\"https:\\/\\/oss.example\\/active\\/1bcee2a4273da4a66aacda8dbc0cb9e0\",\"gridType\":1,\"name\":\"\u6211\u7684\u8ba2\u5355\",\"link\":\"\",\"id\":99999901,\"type\":1},"
            + "{\"bannerTypeId\":-1,\"bannerImage\":\"https:\\/\\/oss.example\\/active\\/c8e4a5342fb27ea3885f8d5aee4f1f18\",\"gridType\":1,\"name\":\"\u91c7\u8d2d\\/\u5408\u4f5c\",\"link\":\"\",\"id\":99999902,\"type\":2},"
            + "{\"bannerTypeId\":-1,\"bannerImage\":\"https:\\/\\/oss.example\\/active\\/2392473bd73ad9f5a2ecc515a64e4076\",\"gridType\":1,\"name\":\"\u83b7\u5956\u8bb0\u5f55\",\"link\":\"\",\"id\":99999903,\"type\":3},"
            + "{\"bannerTypeId\":-1,\"bannerImage\":\"https:\\/\\/oss.example\\/active\\/e906c611d536e6e7a439a5892ad418db\",\"gridType\":1,\"name\":\"\u5730\u5740\u7ba1\u7406\",\"link\":\"\",\"id\":99999904,\"type\":4},"
            + "{\"bannerTypeId\":-1,\"bannerImage\":\"https:\\/\\/oss.example\\/active\\/c55c80fe7e838c455ee778335ea91508\",\"gridType\":1,\"name\":\"\u6e05\u7406\u7f13\u5b58\",\"link\":\"\",\"id\":99999909,\"type\":9},"
            + "{\"bannerTypeId\":-1,\"bannerImage\":\"https:\\/\\/oss.example\\/active\\/29581bbe2711f74feffe9e828ecdbd54\",\"gridType\":1,\"name\":\"\u5e38\u89c1\u95ee\u9898\",\"link\":\"\",\"id\":99999906,\"type\":6},"
            + "{\"bannerTypeId\":-1,\"bannerImage\":\"https:\\/\\/oss.example\\/active\\/aa745968323800696d104d06315a69ee\",\"gridType\":2,\"name\":\"\u5ba2\u670d\u7535\u8bdd\",\"link\":\"\",\"id\":99999907,\"type\":7},"
            + "{\"bannerTypeId\":-1,\"bannerImage\":\"https:\\/\\/oss.example\\/active\\/8378177543f87ca8a1cff145e52e85be\",\"gridType\":2,\"name\":\"\u63a8\u8350\u7ed9\u597d\u53cb\",\"link\":\"\",\"id\":99999908,\"type\":8},"
            + "{\"bannerTypeId\":-1,\"bannerImage\":\"https:\\/\\/oss.example\\/active\\/4beab7f45d262b2ff730815356426cca\",\"gridType\":2,\"name\":\"\u5173\u4e8e\u6211\u4eec\",\"link\":\"\",\"id\":99999910,\"type\":10}]";

    /**
     * commit() writes to disk before returning; its boolean result is ignored. getSEType and
     * clearSEType use the same "seType" key.
     */
    public static void saveSEType(String saveSEType) {
        JYApplication.getInstance().getSP().edit().putString("seType", saveSEType).commit();
    }

    /**
     * 保存主题配置json串
     */
    public static void setThemeJson(String ThemeJson) {
        // The key is case-sensitive and must match the one getThemeJson reads.
        JYApplication.getInstance().getSP().edit().putString("ThemeJson", ThemeJson).commit();
    }

    public static String getThemeJson(){
        // Returns an empty string, not null, when no theme has been saved.
        return JYApplication.getInstance().getSP().getString("ThemeJson", "");
    }

    public static String getSEType() {
        return JYApplication.getInstance().getSP().getString("seType", "");
    }

    public static void clearSEType() {
        // The contains check skips opening an editor when the key is absent. After removal,
        // getSEType falls back to "".
        if (JYApplication.getInstance().getSP().contains("seType")) {
            JYApplication.getInstance().getSP().edit().remove("seType").commit();
        }
    }

    /**
     * 设置同意隐私权说明
     */
    public static void isAgreeStatement(boolean isAgree) {
        // The key carries a V2 suffix, and hasAgreeStatement reads only that key.
        JYApplication.getInstance().getSP().edit().putBoolean("agreeStatementV2", isAgree).commit();
    }

    /**
     * 是否同意隐私权说明
     */
    public static boolean hasAgreeStatement() {
        // Defaults to false, so a fresh install counts as not agreed until isAgreeStatement(true)
        // is written.
        return JYApplication.getInstance().getSP().getBoolean("agreeStatementV2", false);
    }

    /**
     * 获取是否是首次打开商城
     */
    public static boolean isMallFirstOpen() {
        // Defaults to true, so every read reports a first open until the overload below writes
        // false under the same "isFirst" key.
        return JYApplication.getInstance().getSP().getBoolean("isFirst", true);
    }

    /**
     * 设置是否是首次打开商城
     */
    public static void isMallFirstOpen(boolean isFirst) {
        JYApplication.getInstance().getSP().edit().putBoolean("isFirst", isFirst).commit();
    }

    /**
     * 是否首次打开首页
     */
    public static boolean isHomeFirstOpen() {
        // Defaults to true until isHomeFirstOpen(false) stores false under "isHomeFirst".
        return JYApplication.getInstance().getSP().getBoolean("isHomeFirst", true);
    }

    /**
     * 设置首次打开首页
     */
    public static void isHomeFirstOpen(boolean isFirst) {
        JYApplication.getInstance().getSP().edit().putBoolean("isHomeFirst", isFirst).commit();
    }

    /**
     * Writes empty strings instead of removing the keys; getSearchHistory treats an empty string
     * as no history. Each apply() updates memory at once and writes to disk in the background,
     * using four separate editors.
     */
    public static void clearAllSearchHistory() {
        SharedPreferences sp = JYApplication.getInstance().getSP();
        sp.edit().putString(TYPE_HISTORY_MALL, "").apply();
        sp.edit().putString(TYPE_HISTORY_CINEMA, "").apply();
        sp.edit().putString(TYPE_HISTORY_MOVIE, "").apply();
        sp.edit().putString(TYPE_HISTORY_PERFORMACE, "").apply();
    }

    public static void clearSearchHistory(int searchType) {
        // Gets null for a search type with no mapping.
        String historyType = getSearchSpKeyBySearchType(searchType);
        SharedPreferences sp = JYApplication.getInstance().getSP();
        JYLog.println("SPUtils clearSearchHistory  historyType=" + historyType + " historyStrs=" + sp.getString(historyType, ""));
        // Overwrites the tab's history with "" and commits it synchronously.
        sp.edit().putString(historyType, "").commit();
    }

    /**
     * Removes one term from a tab's history and writes the rest back in the same oldest-first
     * order. For example, stored "a,b,c" with "b" deleted becomes "a,c".
     */
    public static void deleteSearchHistory(String searchName, int searchType) {
        if (TextUtils.isEmpty(searchName)) {
            return;
        }

        String historyType = getSearchSpKeyBySearchType(searchType);
        SharedPreferences sp = JYApplication.getInstance().getSP();
        String historyStrs = sp.getString(historyType, "");

        JYLog.println("SPUtils deleteSearchHistory  historyType=" + historyType + " historyStrs=" + historyStrs);
        // Commas become full-width commas, as in setSearchHistory, so a term saved with a comma
        // still matches and never splits into two entries.
        searchName = searchName.replace(",", "，");
        if (!TextUtils.isEmpty(historyStrs)) {
            // Splitting on the ASCII comma restores the stored entries, because no entry contains
            // one.
            String[] temp = historyStrs.split(",");
            List<String> historyList = ArrayUtil.arrayToList(temp);
            if (historyList != null && historyList.size() > 0) {
                for (int i = 0; i < historyList.size(); i++) {
                    if (historyList.get(i).equals(searchName)) {
                        // remove(Object) drops the first equal entry. The break is enough because
                        // setSearchHistory never stores the same term twice.
                        historyList.remove(searchName);
                        break;
                    }
                }

                // Rejoins the remaining entries with commas. If the last entry was removed, an
                // empty string is written, which reads back as no history.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < historyList.size(); i++) {
                    if (i > 0) {
                        buffer.append(",");
                    }
                    buffer.append(historyList.get(i));
                }
                sp.edit().putString(historyType, buffer.toString()).commit();
            }
        }
    }

    /**
     * 取得历史记录，最新的在前
     */
    public static String[] getSearchHistory(int searchType) {
        // An unmapped search type returns an empty array without reading preferences.
        String historyType = getSearchSpKeyBySearchType(searchType);
        if (TextUtils.isEmpty(historyType)) {
            return new String[0];
        }

        SharedPreferences sp = JYApplication.getInstance().getSP();
        String historyStrs = sp.getString(historyType, "");
        JYLog.println("SPUtils getSearchHistory  historyType=" + historyType + " historyStrs=" + historyStrs);

        if (!TextUtils.isEmpty(historyStrs)) {
            // String.split drops trailing empty strings, so a stored "a,b," yields two entries.
            String[] temp = historyStrs.split(",");
            if (temp.length > 0) {
                String[] data = new String[temp.length];
                for (int i = 0; i < temp.length; i++) {
                    // Reverses the stored order so the newest comes first. For example, stored
                    // "a,b,c" returns {"c","b","a"}.
                    data[i] = temp[temp.length - 1 - i];
                }
                temp = data;
            }
            return temp;
        } else {
            return new String[0];
        }
    }

    /**
     * 保存历史记录，最多保留5条
     */
    public static void setSearchHistory(String searchName, int searchType) {
        // Empty or null terms are ignored and nothing is written.
        if (TextUtils.isEmpty(searchName)) {
            return;
        }

        String historyType = getSearchSpKeyBySearchType(searchType);
        SharedPreferences sp = JYApplication.getInstance().getSP();
        String historyStrs = sp.getString(historyType, "");
        JYLog.println("SPUtils setSearchHistory  historyType=" + historyType + " historyStrs=" + historyStrs);
        // Replaces commas so the term cannot be mistaken for two entries when the list is split.
        searchName = searchName.replace(",", "，");

        if (!TextUtils.isEmpty(historyStrs)) {
            String[] temp = historyStrs.split(",");
            List<String> historyList = ArrayUtil.arrayToList(temp);

            // flag marks a term already in the list. A repeated search leaves the stored string,
            // and so the order, unchanged.
            boolean flag = false;
            for (int i = 0; i < historyList.size(); i++) {
                if (searchName.equals(historyList.get(i))) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                // Keeps at most five entries by appending the new one and then dropping index 0,
                // the oldest. For example, "a,b,c,d,e" plus "f" becomes "b,c,d,e,f".
                if (historyList.size() >= 5) {
                    historyList.add(searchName);
                    historyList.remove(0);
                } else {
                    historyList.add(searchName);
                }

                // Joins the list oldest-first with commas, the format that getSearchHistory and
                // deleteSearchHistory expect.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < historyList.size(); i++) {
                    if (i > 0) {
                        buffer.append(",");
                    }
                    buffer.append(historyList.get(i));
                }
                sp.edit().putString(historyType, buffer.toString()).commit();
            }
        } else {
            // With no stored history, the term alone becomes the whole string.
            sp.edit().putString(historyType, searchName).commit();
        }
    }

    /**
     * Maps a search type code to its preference key: 1 and 4 share the cinema key, 2 is movie, 3
     * is performance and 5 is mall. Any other value gives null.
     */
    private static String getSearchSpKeyBySearchType(int searchType) {
        switch (searchType) {
            case 1:
            case 4: {
                return TYPE_HISTORY_CINEMA;
            }
            case 2: {
                return TYPE_HISTORY_MOVIE;
            }
            case 3: {
                return TYPE_HISTORY_PERFORMACE;
            }
            case 5: {
                return TYPE_HISTORY_MALL;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * 设置地理位置
     */
    public static void setCurrentLocation(double latitude, double longitude) {
        // Both coordinates are stored as strings through concatenation, so 31.5 is stored as
        // "31.5", and one commit writes both keys together.
        SharedPreferences sp = JYApplication.getInstance().getSP();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("latitude", latitude + "");
        editor.putString("longitude", longitude + "");
        editor.commit();
    }

    /**
     * 取得地址位置
     *
     * @return 数组：第一个值是 latitude，第二个是longitude
     */
    public static double[] getCurrentLocation() {
        SharedPreferences sp = JYApplication.getInstance().getSP();
        // A missing coordinate reads as the string "0".
        String latitude = sp.getString("latitude", "0");
        String longitude = sp.getString("longitude", "0");

        // data stays null unless the branch below runs.
        double[] data = null;
        if (latitude != "0" && longitude != "0") {
            // If parsing fails, the two-element array is still returned, with 0.0 in any slot not
            // yet parsed.
            try {
                data = new double[2];
                data[0] = Double.parseDouble(latitude);
                data[1] = Double.parseDouble(longitude);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Stores the cart as a raw string; getShoppingCart2Array expects it to be a JSON array of
     * Good.
     */
    public static void setShoppingCart(String shoppingCart) {
        JYApplication.getInstance().getSP().edit().putString("ShoppingCart", shoppingCart).commit();
    }

    /**
     * Gson turns the list into a JSON array, which replaces the whole stored cart.
     */
    public static void setShoppingCartByArray(List<Good> list) {
        Gson gson = new Gson();
        String shoppingCart = gson.toJson(list);
        setShoppingCart(shoppingCart);
    }

    /**
     * Returns "" when no cart has been saved.
     */
    public static String getShoppingCart() {
        return JYApplication.getInstance().getSP().getString("ShoppingCart", "");
    }

    /**
     * Parses the stored cart JSON back into a list of Good. A missing or empty value gives a new
     * empty list.
     */
    public static ArrayList<Good> getShoppingCart2Array() {
        String shoppingCart = getShoppingCart();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Good
        // objects rather than generic maps.
        Type listType = new TypeToken<ArrayList<Good>>() {
        }.getType();
        Gson gson = new Gson();

        if (!TextUtils.isEmpty(shoppingCart)) {
            return gson.fromJson(shoppingCart, listType);
        } else {
            return new ArrayList<Good>();
        }
    }

    /**
     * A read-modify-write of the whole user: it loads every field, replaces only the balance and
     * saves every field again.
     */
    public static void setBalance(String balance) {
        UserInfo user = getLoginUser();
        user.setBanlance(balance);
        saveLoginUser(user);
    }

    /**
     * 设置地图类型
     */
    public static void setMapType(int mapType) {
        // Stored as an int; getMapType returns 0 if nothing has been saved.
        JYApplication.getInstance().getSP().edit().putInt("mapType", mapType).commit();
    }

    /**
     * 获取地图类型
     */
    public static int getMapType() {
        return JYApplication.getInstance().getSP().getInt("mapType", 0);
    }

    /**
     * 用户绑定微信
     */
    public static void setBindWechat(boolean isBind) {
        // Uses the same "isBindWechat" key that saveLoginUser writes and getLoginUser reads, so
        // either call changes the flag that getLoginUser reports.
        JYApplication.getInstance().getSP().edit().putBoolean("isBindWechat", isBind).commit();
    }

    /**
     * 用户绑定QQ
     */
    public static void setBindQQ(boolean isBind) {
        // Shares "isBindQQ" with saveLoginUser and getLoginUser.
        JYApplication.getInstance().getSP().edit().putBoolean("isBindQQ", isBind).commit();
    }

    /**
     * 用户绑定新浪微博
     */
    public static void setBindSina(boolean isBind) {
        // Shares "isBindSina" with saveLoginUser and getLoginUser.
        JYApplication.getInstance().getSP().edit().putBoolean("isBindSina", isBind).commit();
    }

    /**
     * Writes every user field through one editor. Some keys differ from the getter names: the
     * balance goes under "banlanceStr" and getImgUrlKey under "imgUrl". getLoginUser must read
     * these same keys.
     */
    public static void saveLoginUser(UserInfo user) {
        SharedPreferences.Editor editor = JYApplication.getInstance().getSP().edit();

        editor.putString("userId", user.getUserId());
        editor.putString("sessionId", user.getSessionId());
        editor.putString("mobile", user.getMobile());
        editor.putString("banlanceStr", user.getBanlance());
        editor.putString("email", user.getEmail());
        editor.putString("pwd", user.getPwd());
        editor.putString("nickName", user.getNickName());  //昵称
        editor.putString("imgUrl", user.getImgUrlKey());  //头像
        editor.putInt("sexy", user.getSexy());
        editor.putString("inviteCode", user.getInviteCode());
        editor.putBoolean("isBindWechat", user.isBindWechat());
        editor.putBoolean("isBindQQ", user.isBindQQ());
        editor.putBoolean("isBindSina", user.isBindSina());
        editor.putString("vipIcon", user.getVipIcon());

        // One commit writes all the fields together, so no reader sees only some of them updated.
        editor.commit();
    }

    /**
     * Always builds a new UserInfo and never returns null. Missing fields default to "", except
     * the balance ("0"), sexy (0) and the bind flags (false). It does not check "isLogin", so with
     * no saved user it returns an object with empty fields.
     */
    public static UserInfo getLoginUser() {
        SharedPreferences sp = JYApplication.getInstance().getSP();
        UserInfo user = new UserInfo();
        user.setUserId(sp.getString("userId", ""));
        user.setSessionId(sp.getString("sessionId", ""));
        user.setMobile(sp.getString("mobile", ""));
        user.setBanlance(sp.getString("banlanceStr", "0"));
        user.setEmail(sp.getString("email", ""));
        user.setNickName(sp.getString("nickName", ""));
        user.setSexy(sp.getInt("sexy", 0));
        user.setImgUrlKey(sp.getString("imgUrl", ""));
        user.setPwd(sp.getString("pwd", ""));
        user.setInviteCode(sp.getString("inviteCode", ""));
        user.setBindWechat(sp.getBoolean("isBindWechat", false));
        user.setBindQQ(sp.getBoolean("isBindQQ", false));
        user.setBindSina(sp.getBoolean("isBindSina", false));
        user.setVipIcon(sp.getString("vipIcon", ""));
        return user;
    }

    /**
     * 保存登陆状态判断
     */
    public static void setisLogin(boolean islogin) {
        // The login flag is kept apart from the user fields; saveLoginUser does not set it, so
        // callers set it separately.
        JYApplication.getInstance().getSP().edit().putBoolean("isLogin", islogin).commit();
    }

    /**
     * Defaults to false when nothing has been stored.
     */
    public static boolean getIsLogIn() {
        return JYApplication.getInstance().getSP().getBoolean("isLogin", false);
    }

    /**
     * 保存第三方账号登录类型
     */
    public static void setThirdAccountLoginType(int checkLoginType) {
        // Stored as an int; the getter returns -1 until a type is saved.
        JYApplication.getInstance().getSP().edit().putInt("thirdAccountType", checkLoginType).commit();
    }

    /**
     * 获取第三方账号登录类型
     *
     * @return thirdAccountType
     */
    public static int getThirdAccountLoginType() {
        return JYApplication.getInstance().getSP().getInt("thirdAccountType", -1);
    }

    /**
     * 保存定位城市code
     */
    public static void setLocationCityCode(String saveCode) {
        // getLocationCityCode returns "" until a code is saved.
        JYApplication.getInstance().getSP().edit().putString("locationCityCode", saveCode).commit();
    }

    public static String getLocationCityCode() {
        return JYApplication.getInstance().getSP().getString("locationCityCode", "");
    }


    /**
     * 保存定位城市name
     */
    public static void setLocationCityName(String saveName) {
        // Kept under "locationCityName", a different key from the "cityName" used by
        // setbaiduLocationCityName.
        JYApplication.getInstance().getSP().edit().putString("locationCityName", saveName).commit();
    }

    public static String getLocationCityName() {
        return JYApplication.getInstance().getSP().getString("locationCityName", "");
    }

    /**
     * 保存百度定位的城市名，去掉末尾的“市”
     */
    public static void setbaiduLocationCityName(String cityName) {
        // Null or empty names are ignored, so the previously stored name stays.
        if (TextUtils.isEmpty(cityName)) return;
        SharedPreferences sp = JYApplication.getInstance().getSP();
        // lastIndexOf equal to length minus one means the name ends with 市, so "上海市" is saved as
        // "上海". A 市 only in the middle is kept, and the single character "市" becomes "".
        if (cityName.lastIndexOf("市") == cityName.length() - 1) {
            cityName = cityName.substring(0, cityName.length() - 1);
        }
        sp.edit().putString("cityName", cityName).commit();
    }

    public static String getbaiduLocationCityName() {
        return JYApplication.getInstance().getSP().getString("cityName", "");
    }


    /**
     * 保存会员登录KEY
     */
    public static void setCheckKey(String key) {
        // An empty key is not written, so the previously saved key survives.
        if (TextUtils.isEmpty(key)) return;
        JYApplication.getInstance().getSP().edit().putString("YDLoginCheckKey", key).commit();
    }

    public static String getCheckKey() {
        return JYApplication.getInstance().getSP().getString("YDLoginCheckKey", "");
    }

    /**
     * 保存会员登陆用户ID
     */
    public static void setUserId(String userId) {
        // Stored under "YDUserId", a different key from the "userId" field written by
        // saveLoginUser.
        JYApplication.getInstance().getSP().edit().putString("YDUserId", userId).commit();
    }

    public static String getUserId() {
        return JYApplication.getInstance().getSP().getString("YDUserId", "");
    }

    /**
     * 按类型保存卡充值的卡号
     */
    public static void saveCardNo(String code, String type) {
        // The key includes the card type, so each type keeps its own last card number. For
        // example, type "2" is stored under "CardRechargeNo_type_2".
        JYApplication.getInstance().getSP().edit().putString("CardRechargeNo_type_" + type, code).commit();
    }

    public static String getCardNo(String type) {
        // Must be given the same type string as saveCardNo to find the number.
        return JYApplication.getInstance().getSP().getString("CardRechargeNo_type_" + type, "");
    }


    /**
     * 保存协议版本号
     */
    public static void setAgreementCode(int version) {
        // Uses apply(), unlike most setters here: memory updates at once and the disk write
        // happens later.
        JYApplication.getInstance().getSP().edit().putInt("agreementVersionCode", version).apply();
    }

    public static int getAgreementCode() {
        // Returns -1 when no agreement version has been saved.
        return JYApplication.getInstance().getSP().getInt("agreementVersionCode", -1);
    }

    /**
     * 保存区域字典
     */
    public static void setAreaDictionaries(String jsonStr) {
        // Stores the JSON text unparsed; the getter returns "" if it is missing.
        JYApplication.getInstance().getSP().edit().putString("AreaDictionaries", jsonStr).commit();
    }

    public static String getAreaDictionaries() {
        return JYApplication.getInstance().getSP().getString("AreaDictionaries", "");
    }

    /**
     * 购买长期会员卡时保存的订单信息
     */
    public static void setLongCardOrderInfo(String orderType, String deliverType) {
        // Both values are chained on one editor and committed together.
        JYApplication.getInstance().getSP().edit().putString("orderType", orderType).putString("deliverType", deliverType).commit();
    }

    public static String getOrderType() {
        return JYApplication.getInstance().getSP().getString("orderType", "");
    }

    public static String getdeliverType() {
        return JYApplication.getInstance().getSP().getString("deliverType", "");
    }

    /**
     * 设置启动APP
     */
    public static void setStartApp(boolean isStart) {
        JYApplication.getInstance().getSP().edit().putBoolean("startApp", isStart).commit();
    }

    public static boolean getStartApp() {
        return JYApplication.getInstance().getSP().getBoolean("startApp", false);
    }

    /**
     * 保存微信支付成功时的 key
     */
    public static void setWxPaySuccessKeys(String deliverType, String orderType, int isElecVoucher) {
        // Three keys with the WX_ prefix are written in one commit. The getters default to "" and
        // 0.
        SharedPreferences.Editor editor = JYApplication.getInstance().getSP().edit();
        editor.putString("WX_deliverType", deliverType);
        editor.putString("WX_orderType", orderType);
        editor.putInt("WX_isElecVoucher", isElecVoucher);
        editor.commit();
    }

    public static String getPaySuccessDeliverType() {
        return JYApplication.getInstance().getSP().getString("WX_deliverType", "");
    }

    public static String getPaySuccessOrderType() {
        return JYApplication.getInstance().getSP().getString("WX_orderType", "");
    }

    public static int getPaySuccessIsElecVoucher() {
        return JYApplication.getInstance().getSP().getInt("WX_isElecVoucher", 0);
    }


    /**
     * 保存工行支付成功时的 key
     */
    public static void setICBCPaySuccessKeys(String deliverType, String orderType, int isElecVoucher) {
        // The ICBC_ prefix keeps these values apart from the WX_ payment keys, so one payment
        // result does not overwrite the other.
        JYApplication.getInstance().getSP().edit().putString("ICBC_deliverType", deliverType)
                .putString("ICBC_orderType", orderType)
                .putInt("ICBC_isElecVoucher", isElecVoucher)
                .commit();
    }

    public static String getICBCPaySuccessDeliverType() {
        return JYApplication.getInstance().getSP().getString("ICBC_deliverType", "");
    }

    public static String getICBCPaySuccessOrderType() {
        return JYApplication.getInstance().getSP().getString("ICBC_orderType", "");
    }

    public static int getICBCPaySuccessIsElecVoucher() {
        return JYApplication.getInstance().getSP().getInt("ICBC_isElecVoucher", 0);
    }

    /**
     * 设置广告是否下载完毕
     */
    public static void isAdDownComplete(boolean isDownComplete) {
        // Shares "isAdDownComplete" with the no-argument overload, which reads it with a default
        // of false.
        JYApplication.getInstance().getSP().edit().putBoolean("isAdDownComplete", isDownComplete).commit();
    }

    public static boolean isAdDownComplete() {
        return JYApplication.getInstance().getSP().getBoolean("isAdDownComplete", false);
    }

    /**
     * 保存广告跳转地址
     */
    public static void saveAdJumpBanner(String banner) {
        // Stored under the plain key "banner"; getAdJumpBanner returns "" if it is missing.
        JYApplication.getInstance().getSP().edit().putString("banner", banner).commit();
    }

    public static String getAdJumpBanner() {
        return JYApplication.getInstance().getSP().getString("banner", "");
    }

    /**
     * getMallBanner reads this "mallBanner" key back.
     */
    public static void saveMallAdBanner(String mallUrl) {
        JYApplication.getInstance().getSP().edit().putString("mallBanner", mallUrl).commit();
    }

    public static String getMallBanner() {
        return JYApplication.getInstance().getSP().getString("mallBanner", "");
    }


    /**
     * getWinBanner reads this "winBanner" key back.
     */
    public static void saveWinAdBanner(String winAdUrl) {
        JYApplication.getInstance().getSP().edit().putString("winBanner", winAdUrl).commit();
    }

    public static String getWinBanner() {
        return JYApplication.getInstance().getSP().getString("winBanner", "");
    }

    /**
     * 设置启动广告的url
     */
    public static void setSaveBootUrl(String url) {
        JYApplication.getInstance().getSP().edit().putString("bootUrl", url).commit();
    }

    public static String getBootUrl() {
        return JYApplication.getInstance().getSP().getString("bootUrl", "");
    }

    /**
     * 设置启动广告停留时间
     */
    public static void setSaveBootTime(String time) {
        // The stay time is stored as a string and not checked here; getBootTime returns "" when it
        // is missing.
        JYApplication.getInstance().getSP().edit().putString("bootTime", time).commit();
    }

    public static String getBootTime() {
        return JYApplication.getInstance().getSP().getString("bootTime", "");
    }

    /**
     * 设置电影直播页标题
     */
    public static void setMovieZbTitle(String zbTitle) {
        // getMovieZbTitle returns "" until a title is saved.
        JYApplication.getInstance().getSP().edit().putString("zbTitle", zbTitle).commit();
    }

    public static String getMovieZbTitle() {
        return JYApplication.getInstance().getSP().getString("zbTitle", "");
    }

    /**
     * 保存我的tab数据json
     * 如果为空 会拿默认json
     */
    public static void setTabAccountModuleDataJson(String json) {
        JYApplication.getInstance().getSP().edit().putString("tabAccountModuleJson", json).commit();
    }

    public static String getTabAccountModuleDataJson() {
        // The default passed to getString covers a missing key, and the check below covers a
        // stored empty string, such as one written by setTabAccountModuleDataJson(""). In both
        // cases the built-in JSON is returned.
        String json = JYApplication.getInstance().getSP().getString("tabAccountModuleJson", DEFAULT_TAB_ACCOUNT_MODULE_JSON);

        if(TextUtils.isEmpty(json)){
            json = DEFAULT_TAB_ACCOUNT_MODULE_JSON;
        }

        return json;
    }
}
