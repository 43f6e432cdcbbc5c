/*
 * Fetches boot-screen and banner ad data for the saved city, stores it in shared preferences and
 * downloads the ad images to the local cache. onStartCommand calls loadImage only when a city code
 * is saved, and loadImage posts that code and a saved time through setRequest. The response
 * listener removes stale cached boot images according to status, then calls saveAdPicture and also
 * saves the theme, agreement version and account-module JSON. saveAdPicture runs on its own
 * thread, downloads each image that is present, sets the completion flag and broadcasts
 * AD_DOWN_SUCCESS. The service stops itself when there is no city code, on either network failure,
 * after saveAdPicture finishes, or on a JSON error inside saveAdPicture.
 */
package com.garsalia.ydw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAdService extends Service {
    public static final String TAG = "DownloadAdService";

    public DownloadAdService() {
    }

    /**
     * Repeats the city-code check so that a direct call without a saved city sends no request; the
     * time parameter comes from SPUtils.getBootTime.
     */
    public void loadImage() {
        if (TextUtils.isEmpty(SPUtils.getLocationCityCode())){
            // Returns without a request, and unlike the check in onStartCommand it does not stop
            // the service.
            return;
        }
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
        params.add(new BasicNameValuePair("time", SPUtils.getBootTime()));

        // Response handling and any later stopSelf happen asynchronously in the listener that
        // setRequest installs.
        setRequest(JYUrls.URL_BOOTSCREEN, params);
    }

    @Override
    public void onCreate() {
        JYLog.d(TAG, "DownloadAdService onCreate =>");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        JYLog.d(TAG, "onDestroy =>");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so binding returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JYLog.d(TAG, "onstartCommand =>");
        if (!TextUtils.isEmpty(SPUtils.getLocationCityCode())) {
            JYLog.d(TAG, "loadImage =>");
            loadImage();
        } else {
            JYLog.d(TAG, "getLocationCityCode is null , stopSelf =>");
            // With no city code nothing is requested, so the service ends right away.
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 保存广告信息并将广告图片下载到本地
     *
     * @param imgUrl
     */
    public void saveAdPicture(final String imgUrl, final String banner, final String winBanner,
                              final String productBanner) {
        // The work runs on a new thread so the image downloads do not block the caller; the method
        // returns as soon as the thread starts.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Preferences are written before any download, so the saved URL and banner
                    // JSON persist even if a download or a JSON parse below fails.
                    SPUtils.setSaveBootUrl(imgUrl);
                    SPUtils.saveAdJumpBanner(banner);
                    SPUtils.saveWinAdBanner(winBanner);
                    SPUtils.saveMallAdBanner(productBanner);

                    /**
                     * 判断广告图片是否存在
                     */
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // A null file means the download failed; this is only logged and the flow
                        // goes on to the other banners.
                        File bitmap = JYImageLoaderConfig.downLoadImage(DownloadAdService.this.
                                getApplicationContext(), imgUrl);
                        if (bitmap != null) {
                            JYLog.d(TAG, "load bootAd image to local success => true");
                        } else {
                            JYLog.d(TAG, "load bootAd image to local success => error");
                        }
                    } else {
                        JYLog.d(TAG, "no bootAd image...");
                    }

                    /**
                     * winAd 图片信息
                     */
                    if (!TextUtils.isEmpty(winBanner)) {
                        // winBanner must be JSON object text; malformed text throws JSONException,
                        // which skips the product banner, the completion flag and the broadcast,
                        // and jumps to the catch that stops the service.
                        JSONObject winJsonObject = new JSONObject(winBanner);
                        // optString returns an empty string for a missing key, so a banner without
                        // bannerImage takes the no-image branch.
                        String winBannerImage = winJsonObject.optString("bannerImage");

                        if(!TextUtils.isEmpty(winBannerImage)){
                            /**
                             * 下载消息广告图片
                             */
                            File winAdBitmap = JYImageLoaderConfig.downLoadImage(DownloadAdService.this.
                                    getApplicationContext(), winBannerImage);
                            if (winAdBitmap != null) {
                                JYLog.d(TAG, "load winBanner to local success => true");
                            } else {
                                JYLog.d(TAG, "load winBanner to local error =>");
                            }
                        }else{
                            JYLog.d(TAG, "no winBanner Image...");
                        }
                    } else {
                        JYLog.d(TAG, "no winBanner...");
                    }

                    /**
                     * 加载商城广告图片
                     */
                    if (!TextUtils.isEmpty(productBanner)) {
                        // Same parsing rule as winBanner: malformed JSON jumps to the catch before
                        // the completion flag is set.
                        JSONObject productJsonObject = new JSONObject(productBanner);
                        String productBannerImage = productJsonObject.optString("bannerImage");
                        if(!TextUtils.isEmpty(productBannerImage)){
                            File productAdBitmap = JYImageLoaderConfig.downLoadImage(
                                    DownloadAdService.this.getApplicationContext(), productBannerImage);
                            if (productAdBitmap != null) {
                                JYLog.d(TAG, "load productBanner to local success => true");
                            } else {
                                JYLog.d(TAG, "load productBanner to local error =>");
                            }
                        }else{
                            JYLog.d(TAG, "no productBanner Image...");
                        }
                    } else {
                        JYLog.d(TAG, "no productBanner...");
                    }

                    // Reached even when single downloads returned null, so the completion flag
                    // means every step ran, not that every image was saved.
                    JYLog.d(TAG, "loadImage to local success =>");
                    SPUtils.isAdDownComplete(true);

                    /**
                     * 发送广播
                     */
                    Intent intent = new Intent("AD_DOWN_SUCCESS");
                    sendBroadcast(intent);

                    // The service ends once the download thread is done, which closes the
                    // successful path begun in onStartCommand.
                    DownloadAdService.this.stopSelf();
                } catch (JSONException e) {
                    e.printStackTrace();
                    JYLog.d(TAG, "loadImage to local error =>");
                    DownloadAdService.this.stopSelf();
                }


            }
        }.start();


    }

    /**
     * Posts params to url and handles the JSON reply; on success the reply drives cache removal
     * and saveAdPicture, and either failure callback stops the service directly.
     */
    public void setRequest(String url, final List<NameValuePair> params) {
        JYNetUtils.postByAsyncBackgroundWithJson(url, params, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity jyNetEntity) {
                try {
                    JYLog.d(TAG, "json =>" + jyNetEntity.jsonObject);
                    // getInt throws if status is missing or not numeric, which skips all the
                    // saving below.
                    int stabus = jyNetEntity.jsonObject.getInt("status");
                    // Status 0 removes the previously saved boot image from the disk cache; case 0
                    // in the switch below then does nothing more.
                    if (stabus == 0) {
                        JYImageLoaderConfig.removeDiskCacheFile(DownloadAdService.this.getApplicationContext(), SPUtils.getBootUrl());
                    }

                    // Defaults of empty strings turn missing fields into values that saveAdPicture
                    // treats as absent.
                    String saveBootTime = jyNetEntity.jsonObject.optString("time","");
                    String imgUrl = jyNetEntity.jsonObject.optString("imgUrl","");
                    String banner = jyNetEntity.jsonObject.optString("banner","");
                    String winBanner = jyNetEntity.jsonObject.optString("winBanner","");
                    String productBanner = jyNetEntity.jsonObject.optString("productBanner","");

                    // These removals use the boot URL saved earlier, so they must run before
                    // saveAdPicture overwrites it. Status 1 keeps the cached image only when the
                    // new imgUrl equals the saved one, status 2 always removes it, and other
                    // values remove nothing.
                    switch (stabus) {
                        case 0:
                            break;
                        case 1:
                            /**
                             * 对比bootUrl 不同时把原来的图片删除
                             */
                            if (! SPUtils.getBootUrl().equals(imgUrl)){
                                JYImageLoaderConfig.removeDiskCacheFile(DownloadAdService.this.getApplicationContext(), SPUtils.getBootUrl());
                            }
                            break;
                        case 2:
                            JYImageLoaderConfig.removeDiskCacheFile(DownloadAdService.this.getApplicationContext(), SPUtils.getBootUrl());
                            break;
                    }

                    // saveAdPicture returns right after starting its thread, so the preference
                    // writes below may run before or during the downloads.
                    DownloadAdService.this.saveAdPicture(imgUrl, banner, winBanner, productBanner);
                    SPUtils.setSaveBootTime(saveBootTime);

                    // A missing or non-object theme is stored as an empty string, which replaces
                    // any earlier theme.
                    JSONObject themeJson = jyNetEntity.jsonObject.optJSONObject("theme");
                    if (themeJson != null) {
                        SPUtils.setThemeJson(themeJson.toString());
                    }else{
                        SPUtils.setThemeJson("");
                    }

                    /**
                     * 对比协议版本号  版本号不一致 提示重新同意
                     */
                    int agreementCode = jyNetEntity.jsonObject.optInt("agreementVersionCode"); // 版本号
                    int savedAgreementCode = SPUtils.getAgreementCode();
                    // A saved code of -1 skips the check; otherwise only a strictly higher server
                    // code clears the agreement flag. For example, saved 3 with server 4 resets
                    // it, and saved 4 with server 4 leaves it.
                    if(savedAgreementCode != -1 && savedAgreementCode < agreementCode){
                        SPUtils.isAgreeStatement(false);
                    }
                    // Stored every time, so a missing field, for which optInt gives 0, replaces
                    // the saved code with 0.
                    SPUtils.setAgreementCode(agreementCode);

                    /**
                     * 保存listMyInfoMap值
                     */
                    String listMyInfoMap = jyNetEntity.jsonObject.optString("listMyInfoMap");
                    // A missing listMyInfoMap is saved as an empty string.
                    SPUtils.setTabAccountModuleDataJson(listMyInfoMap);
                } catch (JSONException e) {
                    JYLog.d(TAG, "loadImage url error =>");
                    e.printStackTrace();
                }
                // Logged even after a JSONException, because it sits outside the try block.
                JYLog.d(TAG, "loadImage url success =>");
            }

            @Override
            public void netException(Throwable t, String strMsg) {
                super.netException(t, strMsg);
                // Failure paths stop the service without touching the saved ad data.
                DownloadAdService.this.stopSelf();
            }

            @Override
            public void netException(JSONObject jsonObject, String message) {
                super.netException(jsonObject, message);
                DownloadAdService.this.stopSelf();
            }
        });
    }
}
