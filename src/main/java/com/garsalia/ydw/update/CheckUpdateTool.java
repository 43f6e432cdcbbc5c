/*
 * Sends the app package, version code and a fixed device field as a form POST to the update
 * endpoint on a new background thread. It reports one of the three status codes plus a JSONObject
 * through the callback. The status comes from the response JSON: a "result" other than 1 means
 * failure, otherwise an "update" of 1 means an update exists. Non-200 responses and thrown
 * exceptions become a failure object with result 0. The callback runs on that worker thread, so
 * callers must switch threads before touching views.
 */
package com.garsalia.ydw.update;

import android.content.Context;

import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.JYUrls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateTool {

    /**
     * 失败
     */
    public static final int STATUS_FAIL = 0;
    /**
     * 有更新
     */
    public static final int STATUS_HAS_UPDATE = 1;
    /**
     * 无更新
     */
    public static final int STATUS_NO_UPDATE = 2;

    public interface JYUpdateToolCallBack{

        public void checkUpdateResult(int status,JSONObject result);
    }

    /**
     * Endpoint URL, built by appending the update path to the shared host prefix in JYUrls.
     */
    private String updateUrl = JYUrls.URL_HOST + "checkUpdate.jy/checkUpdate";

    public void sendCheckUpdateRequest(final Context context,Boolean isAutoSend,final String appPkg,final int versionCode,final JYUpdateToolCallBack callBack){

        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpClient httpClient = null;
                // Set just before the callback runs, so that if the callback itself throws, the
                // catch block does not deliver a second failure result.
                boolean callbackDone = false;
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("appPkg", appPkg));
                    params.add(new BasicNameValuePair("versionCode", versionCode+""));
                    params.add(new BasicNameValuePair("device", "1"));

                    httpClient = new DefaultHttpClient();
                    // 连接超时
                    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
                    // 请求超时
                    HttpConnectionParams.setSoTimeout(httpClient.getParams(), 3000);

                    HttpEntityEnclosingRequestBase post = new HttpPost(updateUrl);
                    post.setEntity(new UrlEncodedFormEntity(params));

                    HttpResponse execute = httpClient.execute(post);
                    JSONObject object = null;
                    int status = STATUS_FAIL;
                    if(execute.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String entityStr = EntityUtils.toString(execute.getEntity(),"utf-8");
                        JYLog.e("==================",entityStr);
                        object = new JSONObject(entityStr);
                        // optInt yields 0 when "result" is missing or not numeric, so such a
                        // response counts as failure; for example {"result":1,"update":0} gives
                        // STATUS_NO_UPDATE and {"result":1,"update":1} gives STATUS_HAS_UPDATE.
                        int result = object.optInt("result");
                        if(result != 1) {
                            status = STATUS_FAIL;
                        }else {
                            status = object.optInt("update") == 1? STATUS_HAS_UPDATE:STATUS_NO_UPDATE;
                        }
                    }else {
                        // A non-200 status gets a locally built object with result 0 and a
                        // user-facing message, so the callback still receives a non-null JSON
                        // body.
                        object = new JSONObject();
                        object.put("result",0);
                        object.put("msg","服务器状态异常，请稍后重试");
                        status = STATUS_FAIL;
                    }
                    callbackDone = true;
                    callBack.checkUpdateResult(status,object);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    if (!callbackDone) {
                        // The exception path sends only result 0, with no "msg" field, unlike the
                        // non-200 branch.
                        JSONObject failObject = new JSONObject();
                        try {
                            failObject.put("result",0);
                        } catch (JSONException ignored) {
                        }
                        callBack.checkUpdateResult(STATUS_FAIL,failObject);
                    }
                } finally {
                    if (httpClient != null) {
                        // Shutting down the connection manager releases its connections whether
                        // the request succeeded, failed or threw.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
        }).start();
    }

}
