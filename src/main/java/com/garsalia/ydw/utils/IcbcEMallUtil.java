package com.garsalia.ydw.utils;

import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Signing the logged-in user into the ICBC e-mall pages shown in the app's browser.
 */
public class IcbcEMallUtil {

    public static final String ICBC_E_UA = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 Mobile ICBCeMall";

    /**
     * Drops the e-mall login (all web cookies) on logout.
     */
    public static void clearCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * The targetUrl and service query parameters of a "phonelogin" address.
     */
    public static HashMap<String, String> getData(String url) {
        HashMap<String, String> data = new HashMap<>();
        Uri uri = Uri.parse(url);
        data.put("targetUrl", uri.getQueryParameter("targetUrl"));
        data.put("service", uri.getQueryParameter("service"));
        return data;
    }

    /**
     * Asks the server to sign the user in for service. The reply's cookies are added to cookies and
     * set for targetUrl, then view loads the reply's url (targetUrl when it has none).
     */
    public static void emallAuth(final ArrayList<String> cookies, HashMap<String, String> data, final WebView view,
                                 final String targetUrl, String service) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sessionId", SPUtils.getLoginUser().getSessionId()));
        params.add(new BasicNameValuePair("targetUrl", targetUrl));
        params.add(new BasicNameValuePair("service", service));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_EMALL_AUTH, params, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity entity) {
                JSONArray array = entity.jsonObject.optJSONArray("cookies");
                CookieManager cookieManager = CookieManager.getInstance();
                for (int i = 0; array != null && i < array.length(); i++) {
                    cookies.add(array.optString(i));
                    cookieManager.setCookie(targetUrl, array.optString(i));
                }
                view.loadUrl(entity.jsonObject.optString("url", targetUrl));
            }
        });
    }

    /**
     * The service address with the ticket the e-mall returned.
     */
    public static String checkTicket(String service, String ticket) {
        String encoded;
        try {
            encoded = URLEncoder.encode(ticket, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = ticket;
        }
        return service + (service.contains("?") ? "&" : "?") + "ticket=" + encoded;
    }
}
