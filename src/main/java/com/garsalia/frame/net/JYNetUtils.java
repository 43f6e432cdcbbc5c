/*
 * Sends form-encoded POST requests asynchronously and routes each response to an INetListener. The
 * many postByAsync overloads only choose flags and defaults, then funnel into the ten-argument
 * postByAsync, which copies them into a JYNetRequest. postByAsync(request) adds shared session,
 * client and location parameters and device headers, shows the loading dialog, and picks a JSON,
 * byte or plain-text response handler. In the JSON handler the integer "result" field decides
 * between netSuccess, a login request and netException. The handlers hide the loading dialog when
 * the request was set to show it.
 */
package com.garsalia.frame.net;

import android.os.Build;
import android.text.TextUtils;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.loopj.net.AsyncHttpClient;
import com.garsalia.ydw.loopj.net.AsyncHttpResponseHandler;
import com.garsalia.ydw.loopj.net.ByteHttpResponseHandler;
import com.garsalia.ydw.loopj.net.JsonHttpResponseHandler;
import com.garsalia.ydw.utils.OSUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络工具类
 */
public class JYNetUtils {

	private static final String TAG = "JYNetUtils";
	/**
	 * Values of the "result" field in a JSON response. STATUS_FAILED is not matched by name in the
	 * switch, so it falls to the default branch like any other value not listed there.
	 */
	private static final int STATUS_FAILED = 0; // 失败
	private static final int STATUS_OK = 1; // 成功
	private static final int STATUS_FAILED_NOAUTHORITY = 2; // 失败
	private static final int STATUS_RELOGIN = -1; // 重新登录
	/**
	 * Default dialog title and message for overloads that take none; they are the same text as
	 * JYNetRequest's field defaults.
	 */
	private static final String LOADTITLE = "请稍等";
	private static final String LOADCONTENT = "正在加载中";

	/**
	 * 基于httpClient post请求
	 * 
	 * @param url
	 * @param pairs
	 * @param isShowException
	 * @param isShowLoading
	 * @param isJsonData
	 * @param loadTitle
	 * @param loadContent
	 * @param listener
	 */
	public static void postByAsync(String url, List<NameValuePair> pairs,boolean isShowException, boolean isShowLoading,  boolean isJsonData, String loadTitle,  String loadContent, INetListener listener) {
		postByAsync(url, pairs, null, isShowException, isShowLoading, isJsonData, loadTitle, loadContent, listener);
	}

	/**
	 * 基于httpClient post请求 返回json(后台加载)
	 * 
	 * @param url
	 * @param pairs
	 * @param listener
	 */
	public static void postByAsyncBackgroundWithJson(String url, List<NameValuePair> pairs, JYNetListener listener) {
		// Background call: no exception message, no loading dialog, JSON response.
		postByAsync(url, pairs, false, false, true, LOADTITLE, LOADCONTENT, listener);
	}

	/**
	 * 基于httpClient post请求 返回二进制数据
	 * 
	 * @param url
	 * @param pairs
	 * @param listener
	 */
	public static void postByAsyncBackgroundWithoutByte(String url, List<NameValuePair> pairs, JYNetListener listener) {
		// Flags in order: exception messages on, loading dialog on, JSON off, byte data on. The
		// response therefore arrives as JYNetEntity.stream.
		postByAsync(url, pairs, null, true, true, false, true, LOADTITLE, LOADCONTENT, listener);
	}

	/**
	 * 基于httpClient post请求 返回data 后台加载
	 * 
	 * @param url
	 * @param pairs
	 * @param listener
	 */
	public static void postByAsyncBackgroundWithoutJson(String url,  List<NameValuePair> pairs, JYNetListener listener) {
		// No exception message and no dialog; the raw response text arrives in
		// JYNetEntity.content.
		postByAsync(url, pairs, false, false, false, LOADTITLE, LOADCONTENT, listener);
	}
	
	
	/**
	 * 基于httpClient post请求 返回json格式 不显示加载框
	 * 
	 * @param url
	 * @param pairs
	 * @param listener
	 */
	public static void postByAsyncNoDialogWithJson(String url, List<NameValuePair> pairs, JYNetListener listener) {
		// Shows exception messages but no loading dialog; JSON response.
		postByAsync(url, pairs, true, false, true, LOADTITLE, LOADCONTENT, listener);
	}

	/**
	 * 基于httpClient异步post请求带参数 返回json格式
	 * 
	 * @param url
	 * @param pairs
	 * @param listener
	 */
	public static void postByAsyncWithJson(String url,List<NameValuePair> pairs, JYNetListener listener) {
		// All three flags on: exception messages, loading dialog and JSON.
		postByAsync(url, pairs, true, true, true, LOADTITLE, LOADCONTENT, listener);
	}

	public static void postByAsyncWithoutJson(String url,List<NameValuePair> pairs,  JYNetListener listener) {
		// Like postByAsyncWithJson, but the response is delivered as text in JYNetEntity.content.
		postByAsync(url, pairs, true, true, false, LOADTITLE, LOADCONTENT, listener);
	}

	/**
	 * 基于httpClient post请求
	 * 
	 * @param url
	 * @param pairs
	 * @param fileParam
	 *            多媒体文件参数（key：参数名 value：文件）
	 * @param isShowException
	 * @param isShowLoading
	 * @param isJsonData
	 * @param loadTitle
	 * @param loadContent
	 * @param listener
	 */
	public static void postByAsync(String url, List<NameValuePair> pairs, HashMap<String, File> fileParam, boolean isShowException, boolean isShowLoading, boolean isJsonData, String loadTitle, String loadContent, INetListener listener) {
		// Fixes isByteData to false, so when isJsonData is also false the plain-text handler is
		// used.
		postByAsync(url, pairs, fileParam, isShowException, isShowLoading, isJsonData, false, loadTitle, loadContent, listener);
	}

	public static void postByAsyncWithJson(String url,List<NameValuePair> pairs, HashMap<String, File> fileParam, JYNetListener listener) {
		// Sends pairs and files together, with exception messages, the loading dialog and JSON all
		// on.
		postByAsync(url, pairs, fileParam, true, true, true, LOADTITLE, LOADCONTENT, listener);
	}

	/**
	 * 基于httpClient post请求
	 * 
	 * @param url
	 * @param pairs
	 * @param fileParam
	 *            多媒体文件参数（key：参数名 value：文件）
	 * @param isShowException
	 * @param isShowLoading
	 * @param isJsonData
	 * @param isByteData
	 * @param loadTitle
	 * @param loadContent
	 * @param listener
	 */
	public static void postByAsync(String url, List<NameValuePair> pairs, HashMap<String, File> fileParam, boolean isShowException, boolean isShowLoading, boolean isJsonData, boolean isByteData, String loadTitle, String loadContent, INetListener listener) {
		// An empty or null url stops here without any listener callback or dialog.
		if (TextUtils.isEmpty(url)) {
			JYLog.e("JYNetUtils", "postByAsync url不能为Null");
			return;
		}
		// Every request built here is a POST; the sender below always calls client.post and does
		// not read httpMethod.
		JYNetRequest request = new JYNetRequest(url, JYNetRequest.POST);
		request.listener = listener;
		request.isShowException = isShowException;
		request.isShowLoading = isShowLoading;
		request.isJsonData = isJsonData;
		request.loadTitle = loadTitle;
		request.loadContent = loadContent;
		request.isByteData = isByteData;
		// The caller's pairs go in first; postByAsync(request) later adds the shared parameters to
		// the same RequestParams.
		if (pairs != null) {
			for (NameValuePair pair : pairs) {
				request.requestParams.put(pair.getName(), pair.getValue());
				JYLog.i(TAG, " postByAsync  json pairs " + pair.getName() + "---" + pair.getValue());

			}
		}
		if (fileParam != null) {
			for (String key : fileParam.keySet()) {
				File file = fileParam.get(key);
				// If put throws FileNotFoundException, that file is left out and only the stack
				// trace is printed. The request is still sent with the rest.
				try {
					request.requestParams.put(key, file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				JYLog.i(TAG, " postByAsync  file pairs key:" + key + "---filePath:" + file.getAbsolutePath());

			}
		}
		postByAsync(request);
	}

	public static void postByAsyncWithJson(String url, boolean isShowLoading,  List<NameValuePair> pairs, JYNetListener listener) {
		// Lets the caller turn the loading dialog off while keeping exception messages and JSON.
		postByAsync(url, pairs, true, isShowLoading, true, LOADTITLE, LOADCONTENT, listener);
	}

	public static void postByAsyncWithJson(String url, List<NameValuePair> pairs, String loadTitle, String loadContent, JYNetListener listener) {
		// Custom dialog title and content, with every flag on.
		postByAsync(url, pairs, true, true, true, loadTitle, loadContent, listener);
	}

	/**
	 * 基于httpClient post请求 默认返回JSON
	 * 
	 * @param request
	 */
	public static void postByAsync(JYNetRequest request) {
		// Rejects a null request as well as an empty url, again without any callback.
		if (request == null || TextUtils.isEmpty(request.url)) {
			JYLog.e(TAG, "postByAsync url不能为Null");
			return;
		}
		// The dialog is shown before sending. The handlers below hide it only when isShowLoading
		// is set, so the flag must stay the same while the request is in flight.
		if (request.isShowLoading) {
			JYApplication.getInstance().showLoadingDialog(request.loadTitle, request.loadContent);
		}
		// A no-op JYNetListener replaces a null listener, so request.listener is non-null in every
		// handler below.
		if (request.listener == null) {
			request.listener = new JYNetListener() {

				@Override
				public void netSuccess(JYNetEntity entity) {

				}
			};
		}
		// Shared parameters sent with every request, after the caller's pairs: the session id of
		// the stored login user, fixed client, key, device and version values, and the stored city
		// name.
		request.requestParams.put("sessionId", SPUtils.getLoginUser().getSessionId());
		request.requestParams.put("YDFromClient", "yingdian");
		request.requestParams.put("key", "YOUR_APP_KEY");
		request.requestParams.put("device", "android");
		request.requestParams.put("version", "32");
		request.requestParams.put("YDCityName", SPUtils.getbaiduLocationCityName());
		// Location is added only when a two-element array is stored: index 1 is sent as YDLocLong
		// and index 0 as YDLocLat. Otherwise both are left out.
		if(SPUtils.getCurrentLocation()==null||SPUtils.getCurrentLocation().length!=2){
		}else{
		request.requestParams.put("YDLocLong", SPUtils.getCurrentLocation()[1]+"");
		request.requestParams.put("YDLocLat", SPUtils.getCurrentLocation()[0]+"");
		}
	
		JYLog.i(TAG, " postByAsync  json all pairs  " + request.url + "&" + request.requestParams.toString());
		// A new client is created for each request, so the headers below apply only to this call.
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("YDPhoneName", OSUtils.getSystemPhoneName());
		client.addHeader("YDPhoneType", Build.MODEL);
		client.addHeader("YDSystemVersion", Build.VERSION.RELEASE);
		client.addHeader("YDAndroidVersion", OSUtils.getSystemPhoneVersion());
		client.addHeader("YDAppBundleID", "com.garsalia.yxt");
			 // The device id header is sent only once SPUtils.hasAgreeStatement returns true; the
			 // other headers are always sent.
			 if (SPUtils.hasAgreeStatement()) {//同意协议之后
		client.addHeader("YDPhoneUDID", OSUtils.getUniqueId());
			}
		client.addHeader("YDAppVersion", "1.3.5");
		client.addHeader("YDAppBuildVersion", "51");
		client.addHeader("YDAppStartTime", JYApplication.getAppStartTime());
		
		// isJsonData is tested first, so a request with both isJsonData and isByteData true uses
		// the JSON handler. isByteData matters only when isJsonData is false.
		if (request.isJsonData) {
			client.post(request.url, request.requestParams, new JsonHttpResponseHandler() {
				
				@Override
				public void onFailure(Throwable e, String errorMsg) {
                    // The generic request_error message is shown here whatever isShowException
                    // says, before the listener is told anything.
                    JYTools.showAppMsg(JYApplication.getInstance().currActivity,
      						R.string.request_error);
                    // In this failure path netFinish is called before netException.
                    if (request.listener != null) {
						request.listener.netFinish();
					}
					JYLog.i(TAG, " postByAsync  json onFailure 超时");
					if (request.isShowLoading) {
						JYApplication.getInstance().hideLoadingDialog();
					}
					// Copies the request's flag onto a JYNetListener just before netException, so
					// its message choice follows this request's setting.
					if (request.listener instanceof JYNetListener) {
						((JYNetListener) request.listener).setShowException(request.isShowException);
					}
					request.listener.netException(e, errorMsg);

				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// Same order as the failure callback above: generic message, netFinish, hide
					// the dialog, copy the flag, then netException.
					JYTools.showAppMsg(JYApplication.getInstance().currActivity,
    						R.string.request_error);
					if (request.listener != null) {
						request.listener.netFinish();
					}
					JYLog.i(TAG, " postByAsync  json onFailure " + (e != null ? e.getMessage() : "onFailure"));
					if (request.isShowLoading) {
						JYApplication.getInstance().hideLoadingDialog();
					}
					if (request.listener instanceof JYNetListener) {
						((JYNetListener) request.listener).setShowException(request.isShowException);
					}
					// When an error body is present it reaches the listener as its JSON string;
					// otherwise a fixed explanatory string is passed.
					String message = "";
					if (errorResponse != null) {
						message = errorResponse.toString();
						request.listener.netException(e,message);
					} else {
						message = "onFailure errorResponse 为空";
						request.listener.netException(e, message);
					}
					}

				@Override
				public void onSuccess(JSONObject jsonObject) {
					// netFinish comes first, so the listener sees it before netSuccess or
					// netException for this response.
					if (request.listener != null) {
						request.listener.netFinish();
					}
					if (request.isShowLoading) {
						JYApplication.getInstance().hideLoadingDialog();
					}
					// A null body shows the generic error and returns, so the listener gets only
					// netFinish.
					if (jsonObject == null) {
						JYTools.showAppMsg(JYApplication.getInstance().currActivity,
		  						R.string.request_error);
						return;
					}
					JYLog.i(TAG, " postByAsync  json onSuccess " + request.url);
					JYLog.i(TAG, " postByAsync  json onSuccess " + jsonObject);
					// Only jsonObject is set on the entity; content and the other fields keep
					// their defaults.
					JYNetEntity entity = new JYNetEntity();
			
					entity.jsonObject = jsonObject;
					try {
						// A missing or non-integer "result" throws and is caught below. In that
						// case the listener gets netException after netFinish.
						int result = jsonObject.getInt("result");
						// Trace: {"result":1} and {"result":2} both reach netSuccess unless
						// GlobalUtil.checkOrderSubmit returns true, in which case the method
						// returns with no further callback. {"result":-1} calls
						// GlobalUtil.requestLogin and tells the listener nothing beyond netFinish.
						switch (result) {
						case STATUS_OK:
							if (GlobalUtil.checkOrderSubmit(entity.jsonObject)) {
								return;
							}
							request.listener.netSuccess(entity);
							break;
						case STATUS_FAILED_NOAUTHORITY:
							if (GlobalUtil.checkOrderSubmit(entity.jsonObject)) {
								return;
							}
							request.listener.netSuccess(entity);
							break;
						case STATUS_RELOGIN: // 返回重新登录
							GlobalUtil.requestLogin();
							break;
						// Any other value, including STATUS_FAILED, ends here. For example,
						// {"result":0,"msg":"x"} first gives netException(null, "x") and then, for
						// a JYNetListener, the JSON overload with the whole response and a null
						// message. With no "msg" field the empty string makes a JYNetListener that
						// shows exceptions fall back to its generic request_error text.
						default:
							if (request.listener instanceof JYNetListener) {
								((JYNetListener) request.listener).setShowException(request.isShowException);
							}
							if (jsonObject.has("msg")) {
								request.listener.netException(null, jsonObject.getString("msg"));
							} else {
								request.listener.netException(null, "");
							}
							if(request.listener instanceof JYNetListener){
								( (JYNetListener) request.listener).netException(jsonObject, null);
							}
							break;
						}

					} catch (Exception e1) {
						// This also catches exceptions thrown by the listener callbacks inside
						// the try.
						e1.printStackTrace();
						// The flag is copied here too, because the exception can happen before the
						// default branch has copied it.
						if (request.listener instanceof JYNetListener) {
							((JYNetListener) request.listener).setShowException(request.isShowException);
						}
						request.listener.netException(e1, e1.getMessage());
					}
				}

				@Override
				public void onSuccess(JSONArray jsonArray) {
					// A top-level JSON array always counts as success, because there is no result
					// field to check. Only jsonArray is set on the entity.
					if (request.listener != null) {
						request.listener.netFinish();
					}
					JYLog.i(TAG, " postByAsync  jsonArray onSuccess " + jsonArray);
					JYNetEntity entity = new JYNetEntity();
					entity.jsonArray = jsonArray; 
					if (request.isShowLoading) {
						JYApplication.getInstance().hideLoadingDialog();
					}
					request.listener.netSuccess(entity);
				}
			});
		} else if (request.isByteData) {
			// Byte handler: only onSuccess and onFinish are overridden, so this branch never sends
			// netFinish or netException to the listener.
			client.post(request.url, request.requestParams, new ByteHttpResponseHandler() {
				@Override
				public void onSuccess(byte[] binaryData) {
					JYLog.i(TAG, " postByAsync onSuccess " + binaryData);
					// A null body shows the error_wifi_needlogin toast instead of calling
					// netSuccess.
					if (binaryData == null) {
						JYTools.showToastAtTop(JYApplication.getInstance(), R.string.error_wifi_needlogin);
					} else {
						if (request.listener != null) {
							JYNetEntity entity = new JYNetEntity();
							entity.stream = binaryData;
							request.listener.netSuccess(entity);
						}
					}
				}

				@Override
				public void onFinish() {
					JYLog.i(TAG, " postByAsync onFinish");
					if (request.isShowLoading) {
						JYApplication.getInstance().hideLoadingDialog();
					}
					super.onFinish();
				}
			});
		} else {
			// Plain-text handler: the listener gets netSuccess or netException but not netFinish.
			client.post(request.url, request.requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					JYLog.i(TAG, " postByAsync onSuccess " + response);
					// A response whose lowercase form contains "<html>" is not passed on; for
					// example "<HTML><body>" matches and only the error_wifi_needlogin toast is
					// shown. An empty or null response still reaches netSuccess as content.
					if (!TextUtils.isEmpty(response) && response.toLowerCase().contains("<html>")) {
						JYTools.showToastAtTop(JYApplication.getInstance(), R.string.error_wifi_needlogin);
					} else {
						if (request.listener != null) {
							JYNetEntity entity = new JYNetEntity();
							entity.content = response;
							request.listener.netSuccess(entity);
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Unlike the JSON failures, no generic message is shown here; any message
					// comes from the listener, according to the copied isShowException.
					JYLog.e(TAG, error != null ? error.getMessage() : "onFailure");
					if (request.listener instanceof JYNetListener) {
						((JYNetListener) request.listener).setShowException(request.isShowException);
					}
					request.listener.netException(error, content);
					super.onFailure(error, content);
				}

				@Override
				public void onFinish() {
					JYLog.i(TAG, " postByAsync onFinish");
					if (request.isShowLoading) {
						JYApplication.getInstance().hideLoadingDialog();
					}
					super.onFinish();
				}
			});
		}
	}

}
