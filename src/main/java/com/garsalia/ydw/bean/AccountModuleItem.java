/*
 * Describes one entry of an account screen built from server JSON and opens the matching
 * destination when it is tapped. The static builders create grid, list or divider items, tagged by
 * view type 1, 2 or 3, and copy the JSON fields into the instance. skipTo first requires a network
 * connection. It then sends logged-out users to the login screen unless the type is exempt, and
 * otherwise switches on type to start an activity, show a dial prompt, delegate to BannerFragment
 * or clear caches. Cache clearing runs through a storage-permission prompt, a permission request
 * and then memory, disk and file cleanup.
 */
package com.garsalia.ydw.bean;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.f_account.activity.AboutActivity;
import com.garsalia.ydw.f_account.activity.ShareAppActivity;
import com.garsalia.ydw.f_pay.AddressListActivity;
import com.garsalia.ydw.f_pay.OrderListActivity;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.main.LoginActitvity;
import com.garsalia.ydw.utils.MovieUtils;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.io.File;

import org.json.JSONObject;

public class AccountModuleItem {
    private int id;
    private String name;
    private String url;
    private int type;     //跳转功能 类型
    private int linkType; //跳转页面 类型
    private String link;  //h5 的路径
    /**
     * Builders default it to 2 when the JSON has no gridType key.
     */
    private int gridType; //图标模式 类型
    private int bannerTypeId;
    /**
     * The constructor always overwrites the -1 initial value, so it is never read. Builders use 1
     * for grid, 2 for list and 3 for divider items.
     */
    private int ViewType = -1;

    public AccountModuleItem(int ViewType) {
        this.ViewType = ViewType;
    }


    public int getBannerTypeId() {
        return bannerTypeId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getViewType() {
        return ViewType;
    }

    public void setBannerTypeId(int bannerTypeId) {
        this.bannerTypeId = bannerTypeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewType(int ViewType) {
        this.ViewType = ViewType;
    }

    /**
     * Precondition: context must be a FragmentActivity for the cache-clearing types 5 and 9,
     * because requestPermissions casts it. The network check and its toast use the application's
     * current context rather than the argument.
     */
    public void skipTo(Context context) {

        if (!MovieUtils.NetState(JYApplication.getInstance().currContext)) {
            JYTools.showToastAtTop(JYApplication.getInstance().currContext, "请检查网络");
            return;
        }
        // Types 2, 10 and 5 work without login. When logged out, every other type opens the login
        // screen instead, including type 9, which also clears cache, and the 0 that optInt gives
        // for a missing type key.
        if (!SPUtils.getIsLogIn() && type != 2 && type != 10 && type != 5) {
            Intent intent = new Intent(context, LoginActitvity.class);
            context.startActivity(intent);
        } else {
            // Stays null for the cases that act directly (5, 7, 9, 11) and for unmatched types, so
            // only cases that build an intent start an activity below.
            Intent intent = null;
            switch (type) {
                case 1:
                    //我的订单
                    intent = new Intent(context, OrderListActivity.class);
                    break;
                case 2:
                    //采购/合作
                    intent = new Intent(context, JYBrowserActivity.class);
                    intent.putExtra("url", JYUrls.URL_PROCUREMENT + "?version=32");
                    intent.putExtra("title", "采购/合作");
                    break;
                case 3:
                    //中奖列表
                    intent = new Intent(context, JYBrowserActivity.class);
                    intent.putExtra("url", JYUrls.URL_HOST + "LuckDraw.jy/toLotteryList");
                    intent.putExtra("title", "中奖列表");
                    break;
                case 4:
                    //地址管理
                    intent = new Intent(context, AddressListActivity.class);
                    intent.putExtra("type", 1);
                    break;
                case 5:
                    //清理缓存
                    clearCache(context);
                    break;
                case 6:
                    //帮助中心
                    intent = new Intent(context, JYBrowserActivity.class);
                    intent.putExtra("url",
                            JYUrls.URL_HELP + "?sessionId="
                                    + SPUtils.getLoginUser().getSessionId());
                    intent.putExtra("title", "帮助中心");
                    break;
                case 7:
                    //客服电话
                    JYTools.showAlertDialog(context,
                            "您是否要拨打客服电话？",
                            "确定",
                            (dialog, which) -> {
                                // ACTION_DIAL opens the dialer with the number filled in, and the
                                // user still places the call.
                                Uri uri = Uri.parse("tel:" + context.getString(R.string.str_kf_phone_number));
                                Intent intent1 = new Intent(Intent.ACTION_DIAL, uri);
                                context.startActivity(intent1);
                            },
                            "取消", null);
                    break;
                case 8:
                    //分享应用
                    intent = new Intent(context, ShareAppActivity.class);
                    break;
                case 9:
                    //清理缓存
                    clearCache(context);
                    break;
                case 10:
                    //关于我们
                    intent = new Intent(context, AboutActivity.class);
                    break;
                case 11:
                    //按轮播类型跳转
                    BannerFragment.doSkip(context, bannerTypeId, link);
                    break;

            }
            if (intent != null && context != null) context.startActivity(intent);
        }

    }


    /**
     * Deletes only the direct children of the directory. listFiles returns null when the path is
     * not a directory or cannot be read, and then nothing happens. File.delete leaves a non-empty
     * subdirectory in place and signals this by returning false rather than throwing.
     */
    private void clearCache(File file) {
        File[] listFiles = file.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            JYLog.println("imageCacheBig   条件的文件数   " + listFiles.length);
            for (File listFile : listFiles) {
                try {
                    listFile.delete();
                } catch (Exception e) {
                    JYLog.println(listFile.getName() + "   删除失败    " + e.getMessage());
                }
            }
        }
    }

    /**
     * Entry point for types 5 and 9; all cleanup goes through the permission flow first.
     */
    private void clearCache(Context context) {
        getPermissions(context);
    }

    private void getPermissions(Context context) {
        // 0 is PackageManager.PERMISSION_GRANTED. Both read and write storage must already be
        // granted to skip the explanation dialog.
        boolean isStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == 0;
        boolean isStoragePermission2 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0;
        if (!isStoragePermission || !isStoragePermission2) {
            String message = context.getResources().getString(R.string.app_short_name) + "将使用您的存储权限，为您清理使用过程中产生的缓存文件";

            // Shown on the application's current activity. Only the confirm button continues to
            // the permission request, and cancel ends the flow with nothing cleared.
            DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity,
                    "温馨提示",
                    message,
                    "知道了",
                    (dialog, which) -> {
                        requestPermissions(context);
                    },
                    "取消",
                    (dialog, which) -> {
                        //do nothing
                    });
        } else {
            requestPermissions(context);
        }

    }

    private void requestPermissions(Context context) {
        // The cast requires context to be a FragmentActivity, otherwise a ClassCastException is
        // thrown. The listener receives one result covering both storage permissions.
        PermissionUtil.requestPermissions((FragmentActivity) context, "清理缓存失败!", new PermissionUtil.PermissionListener() {
            @SuppressLint("HandlerLeak")
            @Override
            public void permit(boolean isGranted) {
                if (isGranted) {
                   JYApplication.getInstance().showLoadingDialog("", "正在清理缓存...");
                    // The memory cache is cleared on the calling thread, while the disk cache and
                    // the picture directory are cleared on a new background thread.
                    JYImageLoaderConfig.clearMemoryCache(context);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JYImageLoaderConfig.clearDiskCache(context);
                            clearCache(PictureUtil.getFileDir());
                        }
                    }).start();
                    // new Handler() binds to the calling thread's Looper. The dialog is hidden
                    // after a fixed 1000 ms, not when the background thread finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           JYApplication.getInstance().hideLoadingDialog();
                            JYTools.showAppMsg("缓存清理完成!");
                        }
                    }, 1000);

                    // Search history is cleared at once, before the background deletion and the
                    // delayed message.
                    SPUtils.clearAllSearchHistory();
                }
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public int getGridType() {
        return gridType;
    }





    /**
     * Linear search over six fixed values; for example, 9 returns true and 5 returns false. It
     * checks only the argument, not any instance.
     */
    public static boolean checkIsGridType(int type) {
        int[] types = {1, 2, 3, 4,9,6};
        boolean isMatch = false;
        for (int i = 0; i < types.length; i++) {
            if (type == types[i]) {
                isMatch = true;
                break;
            }
        }
        return isMatch;
    }

    /**
     * Divider rows carry only view type 3, and every other field keeps its default.
     */
    public static AccountModuleItem builderDivider() {
        return new AccountModuleItem(3);
    }
    /**
     * A null object yields a grid item with default fields. For missing keys, optInt gives 0 and
     * optString an empty string, and gridType falls back to 2. The image URL comes from the
     * bannerImage key.
     */
    public static AccountModuleItem builderGridItem(JSONObject jo) {
        AccountModuleItem pullToDataBean = new AccountModuleItem(1);
        if (jo != null) {
            pullToDataBean.setId(jo.optInt("id"));
            pullToDataBean.setName(jo.optString("name"));
            pullToDataBean.setUrl(jo.optString("bannerImage"));
            int type = jo.optInt("type");
            pullToDataBean.setType(type);
            pullToDataBean.setBannerTypeId(jo.optInt("bannerTypeId"));
            pullToDataBean.setLink(jo.optString("link"));
            pullToDataBean.setGridType(jo.optInt("gridType", 2));
        }
        return pullToDataBean;
    }


    /**
     * Same field mapping as builderGridItem; only the view type differs, 2 instead of 1.
     */
    public static AccountModuleItem builderListItem(JSONObject jo) {
        AccountModuleItem pullToDataBean = new AccountModuleItem(2);
        if (jo != null) {
            pullToDataBean.setId(jo.optInt("id"));
            pullToDataBean.setName(jo.optString("name"));
            pullToDataBean.setUrl(jo.optString("bannerImage"));
            int type = jo.optInt("type");
            pullToDataBean.setType(type);
            pullToDataBean.setBannerTypeId(jo.optInt("bannerTypeId"));
            pullToDataBean.setLink(jo.optString("link"));
            pullToDataBean.setGridType(jo.optInt("gridType", 2));
        }
        return pullToDataBean;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setGridType(int gridType) {
        this.gridType = gridType;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }
}
