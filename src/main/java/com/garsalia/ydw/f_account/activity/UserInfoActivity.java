/*
 * Shows and edits the logged-in user's profile. On creation it fetches the user's details from the
 * server, saves them over the stored login user, then fills the nickname, sex, birthday, avatar
 * and third-party binding icons and attaches the click handlers. Edits open other screens with
 * startActivityForResult, and onActivityResult routes each request code back: profile edits
 * re-read the stored user, binding changes re-fetch the details, and a taken or picked photo goes
 * to a cropping screen whose bytes are saved to the album and uploaded as the new avatar. The
 * camera path is kept in mCurrentPhotoPath between launching the camera and its result.
 */
package com.garsalia.ydw.f_account.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.ChoicePhotoAlbumActivity;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.CoverUtilKt;
import com.garsalia.frame.common.ImageUtilKt;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MD5;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.UserInfo;
import com.garsalia.ydw.f_pay.CutImageActivity;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.loopj.net.AsyncHttpClient;
import com.garsalia.ydw.loopj.net.JsonHttpResponseHandler;
import com.garsalia.ydw.loopj.net.RequestParams;
import com.garsalia.ydw.main.LoginActitvity;
import com.garsalia.ydw.main.ThirdAccountListActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.IcbcEMallUtil;
import com.garsalia.ydw.utils.MovieUtils;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.JYLoadingDialog;
import com.garsalia.yxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserInfoActivity extends JYActivity {
    @InjectView(id = R.id.iv_head)
    private ImageView iv_head;
    @InjectView(id = R.id.rl_head)
    private RelativeLayout rl_head;
    /**
     * The fields and ids arrays are matched by position, so ll_nickName binds to R.id.ll_nickName
     * and so on; keep both arrays in the same order.
     */
    @InjectMultiViews(fields = {"ll_nickName", "ll_sexy", "ll_birthday"}, ids = {R.id.ll_nickName, R.id.ll_sexy, R.id.ll_birthday}, index = 1)
    private LinearLayout ll_nickName, ll_sexy, ll_birthday;

    @InjectView(id = R.id.tv_editPwd)
    private TextView tv_editPwd;

    @InjectView(id = R.id.tv_nickname)
    private TextView tv_nickname;

    @InjectView(id = R.id.tv_sexy)
    private TextView tv_sexy;
    @InjectView(id = R.id.tv_birthday)
    private TextView tv_birthday;

    @InjectView(id = R.id.tv_cancellation)
    private TextView tv_cancellation;

    @InjectView(id = R.id.iv_account_wechat)
    private ImageView iv_account_wechat;
    @InjectView(id = R.id.iv_account_qq)
    private ImageView iv_account_qq;
    @InjectView(id = R.id.iv_account_weibo)
    private ImageView iv_account_weibo;


    /**
     * Holds the album file written for the latest avatar upload; saveImageOnweb resets it to null
     * at the start of each upload.
     */
    private File file;
    /**
     * These request codes, together with REQUEST_REFRESH_THIRD_ACCOUNT_STATUS (1110), are what
     * onActivityResult switches on, so they must stay distinct.
     */
    private static final int FLAG_TAKE_PHOTO = 101;
    private static final int FLAG_CHOOSE_PHOTO = 102;
    private static final int FLAG_EDIT_USERINFO = 103;
    private static final int FLAG_CUTE_IMAGE = 104;
    /**
     * Set by createImageFile just before the camera starts, and read when FLAG_TAKE_PHOTO returns,
     * because the camera writes to this path instead of returning the image in the result intent.
     */
    private String mCurrentPhotoPath;
    private JYLoadingDialog loadingDialog;
    public static final int REQUEST_REFRESH_THIRD_ACCOUNT_STATUS = 1110;//修改后返回，刷新三方绑定状态


    /**
     * Uses "&" rather than "?", so the url must already carry a query string; for example "a?x=1"
     * with session S becomes "a?x=1&sessionId=S".
     */
    public static String getSplitUrl(String url) {//拼接sessionId
        StringBuffer buffer = new StringBuffer();
        buffer.append(url).append("&sessionId=").append(SPUtils.getLoginUser().getSessionId());
        return buffer.toString();
    }


    // 初始化UI
    private void initView() {
        // Reads the stored login user, which setRequest has just overwritten, so the labels show
        // the server's values.
        tv_nickname.setText(SPUtils.getLoginUser().getNickName());
        // A sex value of 0 shows male; any other value shows female.
        tv_sexy.setText((SPUtils.getLoginUser().getSexy() == 0) ? "男" : "女");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_userinfo);
        TitleFragment fragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        fragment.setTitleText("个人资料");
        // The request sends no fields of its own. The row click listeners are only attached once
        // this response succeeds, so until then tapping the rows does nothing.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        setRequest(JYUrls.URL_USERDETAIL, params);
    }

    private void delUmengTag() {

    }

    /**
     * Takes a View so it can act as a click handler. Without a network it only shows a toast;
     * otherwise it asks for confirmation before clearing anything.
     */
    public void logout(View view) {
        if (!MovieUtils.NetState(JYApplication.getInstance().currContext)) {
            JYTools.showToastAtTop(JYApplication.getInstance().currContext, "请检查网络");
            return;
        }
        JYTools.showAlertDialog(getActivity(),
                "您是否注销登录？", "确定", (dialog, which) -> {
                    delUmengTag();
                    // The stored user is replaced with a blank UserInfo rather than being left in
                    // place, and the login flag is cleared first.
                    SPUtils.setisLogin(false);
                    SPUtils.saveLoginUser(new UserInfo());
                    // 清除商城保存的Cookie
                    IcbcEMallUtil.clearCookie();
                    // RESULT_OK tells the calling screen that the user logged out.
                    setResult(RESULT_OK);
                    UserInfoActivity.this.finish();
                }, "取消", null);
    }

    /**
     * The dialog items are handled by position in MyonitemClickListener (0 for camera, 1 for
     * album), so the order of this array must match those switch cases.
     */
    class HeadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String[] items = {"照相", "选择本地图片"};
            JYTools.setAlertDialog(UserInfoActivity.this, null, items, new MyonitemClickListener()).show();
        }
    }

    /**
     * If any of the camera, read or write permissions is missing, an explanation dialog comes
     * first, and the request only proceeds when its confirm button is pressed; cancel does
     * nothing. If all three are already granted, the request goes ahead at once.
     */
    private void getPermissionsCamera() {
        int reallyCameraGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA); //返回 PERMISSION_GRANTED 或 PERMISSION_DENIED。
        int reallyExtractGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int reallyStorageGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (reallyCameraGranted != PackageManager.PERMISSION_GRANTED
                || reallyExtractGranted != PackageManager.PERMISSION_GRANTED
                || reallyStorageGranted != PackageManager.PERMISSION_GRANTED) {
            String name = getResources().getString(R.string.app_short_name);
            String msg = name + "将使用您的相机和存储权限，用于拍摄照片更换头像";
            DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "温馨提示",
                    msg, "知道了", (dialog, which) -> {
                        requestPermissionsCamera();
                    },
                    "取消", (dialog, which) -> {
                    });
        } else {
            requestPermissionsCamera();
        }
    }

    /**
     * Same flow as getPermissionsCamera, but checks only the two storage permissions, because
     * picking from the album needs no camera.
     */
    private void getPermissionsPhoto() {
        int reallyExtractGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int reallyStorageGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (reallyExtractGranted != PackageManager.PERMISSION_GRANTED
                || reallyStorageGranted != PackageManager.PERMISSION_GRANTED) {
            String name = getResources().getString(R.string.app_short_name);
            String msg = name + "将使用您的存储权限，用于上传您的照片/图片更换头像";
            DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "温馨提示",
                    msg, "知道了", (dialog, which) -> {
                        requestPermissionsPhoto();
                    },
                    "取消", (dialog, which) -> {
                    });
        } else {
            requestPermissionsPhoto();
        }
    }

    /**
     * The callback runs with the grant result; on denial nothing happens here, and the failure
     * message is handed to PermissionUtil.
     */
    private void requestPermissionsCamera() {
        PermissionUtil.requestPermissions(getActivity(), "获取相机及存储权限失败!", granted -> {
            if (granted) {
                try {
                    // Points the app-wide current activity and context at this screen; other calls
                    // in this class, such as the permission and loading dialogs, read those
                    // fields.
                    getJYApplication().currActivity = this;
                    getJYApplication().currContext = this;
                    Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // createImageFile also records mCurrentPhotoPath as a side effect. A null uri
                    // shows an error toast and the camera is not launched.
                    Uri pictureFileUri = PictureUtil.getPictureFileUri(createImageFile(), getActivity(), takePictureIntent);
                    if (pictureFileUri == null) {
                        JYTools.showToast(getActivity(), "图片错误");
                        return;
                    }
                    // With EXTRA_OUTPUT the camera writes the full image to this uri, which is why
                    // the result handler ignores the returned intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureFileUri);
                    startActivityForResult(takePictureIntent, FLAG_TAKE_PHOTO);
                } catch (Exception e) {
                    e.printStackTrace();
                    JYTools.showToast(getActivity(), "图片错误");
                }
            }
        }, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private void requestPermissionsPhoto() {
        PermissionUtil.requestPermissions(getActivity(), "获取存储权限失败!", granted -> {
            if (granted) {
                // The album screen leaves its selected paths in FileStore.fileMap, which is read
                // when FLAG_CHOOSE_PHOTO returns.
                Intent intent = new Intent(this, ChoicePhotoAlbumActivity.class);
                startActivityForResult(intent, FLAG_CHOOSE_PHOTO);
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }


    class MyonitemClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any position other than 0 or 1 is ignored, and the dialog is left open.
            switch (which) {
                case 0:
                    dialog.dismiss();
                    getPermissionsCamera(); // 拍照
                    break;
                case 1:
                    dialog.dismiss();
                    getPermissionsPhoto();//本地相册图片
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_REFRESH_THIRD_ACCOUNT_STATUS:
                if (resultCode == RESULT_OK) {
                    //更新三方绑定状态
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    setRequest(JYUrls.URL_USERDETAIL, params);
                }
                break;
            case FLAG_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    runCutImgMethod(mCurrentPhotoPath);
                }
                break;
            case FLAG_CHOOSE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Each key in the map starts its own cropping screen under the same request
                    // code; an empty map starts none.
                    for (String str : FileStore.fileMap.keySet()) {
                        runCutImgMethod(str);
                    }
                }
                break;
            case FLAG_EDIT_USERINFO:
                // Only re-reads the stored login user; no network fetch is made, and the birthday
                // label is not touched.
                if (resultCode == RESULT_OK) {
                    tv_nickname.setText(SPUtils.getLoginUser().getNickName());
                    tv_sexy.setText((SPUtils.getLoginUser().getSexy() == 0) ? "男" : "女");
                }
                break;
            case FLAG_CUTE_IMAGE: //返回剪切照片
                // The cropping screen signals success with result code 2 rather than RESULT_OK,
                // and passes the cropped bytes under the "bitmap" extra.
                if (resultCode == 2) {
                    buffer = data.getExtras().getByteArray("bitmap");
                    saveImageOnweb(buffer);
                }
                break;
        }
    }

    /**
     * The image path reaches CutImageActivity under the "path" key, and its result comes back as
     * FLAG_CUTE_IMAGE.
     */
    private void runCutImgMethod(String path) {
        Intent i_filter = new Intent(UserInfoActivity.this, CutImageActivity.class);
        Bundle b = new Bundle();
        b.putString("path", path);
        i_filter.putExtras(b);
        startActivityForResult(i_filter, FLAG_CUTE_IMAGE);
    }

    private byte[] buffer;

    /**
     * Returns early when there is no stored user. Otherwise it builds the session-tagged upload
     * url, writes the bytes to the album as a PNG, and sends that file with a pictureId. Any
     * failure while preparing the file shows a toast and skips the upload.
     */
    private void saveImageOnweb(byte[] buffer) {
        file = null;
        UserInfo userInfo = SPUtils.getLoginUser();
        if (userInfo == null) {
            return;
        }
        String url = getSplitUrl(JYUrls.URL_AVATARMODIFY);
        RequestParams params = new RequestParams();
        // The 16-character MD5 hash is taken over the current time combined with the user id.
        String pictureId = MD5.md5Encode16(System.currentTimeMillis() + userInfo.getUserId());
        JYLog.println("getExternalCacheDir externalFile=" + getExternalCacheDir().toString());
        try {
            // The file name comes from the current time in milliseconds.
            String key = "img_" + System.currentTimeMillis() + ".png";
            Bitmap bitmap = CoverUtilKt.bytes2Bitmap(buffer);
            Uri uri = ImageUtilKt.saveToAlbum(this.getActivity(), bitmap,
                    key, "", 80);
            file = CoverUtilKt.uri2File(this.getActivity(), uri);
            //参数

            params.put("pictureId", pictureId);
            params.put("imagepath", file);
        } catch (Exception e) {
            JYLog.println("saveImageOnweb error e=" + e);
            e.printStackTrace();
            JYTools.showToastAtTop(getApplicationContext(), "保存失败,请重新保存!");
            return;
        }
        getJYApplication().currContext = this;
        // The dialog is shown before the post starts, and each success, failure and exception path
        // below dismisses it.
        loadingDialog = JYLoadingDialog.showLoadingDialog(null, " 保存中.....");
        AsyncHttpClient client = new AsyncHttpClient();
        // 60 * 1000 = 60000 ms, a one-minute timeout for the upload.
        client.setTimeout(60 * 1000);
        // There are two onFailure overloads, one for a JSON body and one for a string body, and
        // both show the same retry toast.
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, JSONObject response) {
                loadingDialog.dismiss();
                JYTools.showToastAtTop(getApplicationContext(), "保存失败,请重新保存!");
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int result = response.getInt("result");
                    // A result of 1 means success: the returned imgUrl is stored as the user's
                    // image key and shown as the circular avatar. Any other value shows the
                    // server's msg.
                    if (result == 1) {
                        String imgUrl = response.getString("imgUrl");
                        UserInfo userInfo = SPUtils.getLoginUser();
                        userInfo.setImgUrlKey(imgUrl);
                        SPUtils.saveLoginUser(userInfo);
                        JYImageLoaderConfig.displayCircleIcon(SPUtils.getLoginUser().getImgUrlKey(), iv_head);
                        loadingDialog.dismiss();
                    } else {
                        loadingDialog.dismiss();
                        JYTools.showAppMsg(response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    JYTools.showToastAtTop(getApplicationContext(), "保存失败,请重新保存!");
                }
            }

            @Override
            public void onFailure(Throwable error, String response) {
                loadingDialog.dismiss();
                JYTools.showToastAtTop(getApplicationContext(), "保存失败,请重新保存!");
            }
        });
    }


    /**
     * Writes the whole buffer to the given file; any exception is printed and not rethrown.
     */
    public void saveCutImage(byte[] buffer, File image) {
        try {
            FileOutputStream out = new FileOutputStream(image);
            out.write(buffer);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the tapped view to the "type" extra: nickname is 0, sex is 1 and password is 2. Any
     * other id launches the editor without a type. The result returns as FLAG_EDIT_USERINFO.
     */
    class EditClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(UserInfoActivity.this, EditUserInfoActivity.class);
            switch (view.getId()) {
                case R.id.ll_nickName:
                    intent.putExtra("type", 0);
                    break;
                case R.id.ll_sexy:
                    intent.putExtra("type", 1);
                    break;
                case R.id.tv_editPwd:
                    intent.putExtra("type", 2);
                    break;
            }
            startActivityForResult(intent, FLAG_EDIT_USERINFO);
        }

    }

    /*
     * 创建一个文件作为保存图片
     */
    public File createImageFile() throws IOException {
        // The name comes from the current time in milliseconds, inside PictureUtil's directory.
        // Only the path is made here; no file is created on disk.
        String keystr = "icon_" + System.currentTimeMillis() + ".png";
        File image = new File(PictureUtil.getFileDir(), keystr);

        // Recorded so the FLAG_TAKE_PHOTO result knows which file the camera filled.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * 请求服务器得到个人信息
     */
    public void setRequest(String url, List<NameValuePair> params) {

        // Only success is handled. Any exception while parsing or updating the UI is printed, and
        // the screen stays as it was.
        JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity entity) {
                try {
                    JSONObject objectSon = entity.jsonObject.getJSONObject("userData");
                    UserInfo userIfo = UserInfo.getBeanFromJson(objectSon);
                    // The session id and password are copied from the old stored user before
                    // saveLoginUser overwrites it, because the new object is built only from
                    // "userData".
                    userIfo.setSessionId(SPUtils.getLoginUser().getSessionId());
                    String pwd = SPUtils.getLoginUser().getPwd();
                    userIfo.setPwd(pwd);
                    userIfo.setVipIcon(objectSon.optString("vipUrl"));
                    SPUtils.saveLoginUser(userIfo);
                    // Shows the default photo first, so the screen is not blank while the circular
                    // icon loads asynchronously.
                    iv_head.setImageResource(R.drawable.default_photo);
                    JYImageLoaderConfig.displayCircleIcon(SPUtils.getLoginUser().getImgUrlKey(), iv_head);
                    // Listeners are attached on every successful fetch, replacing any set by an
                    // earlier one.
                    rl_head.setOnClickListener(new HeadClickListener());
                    ll_nickName.setOnClickListener(new EditClick());
                    ll_sexy.setOnClickListener(new EditClick());
                    tv_editPwd.setOnClickListener(new EditClick());
                    tv_cancellation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
                            intent.putExtra("type", 0);
                            String url = JYUrls.URL_HOST + "commonInfo.jy/toActiveByH5?k=cancellation";
                            intent.putExtra("url", url);
                            getActivity().startActivity(intent);
                        }
                    });
                    // An empty birthDayStr shows the birthday-setting prompt string instead of a
                    // date.
                    String bithDay = objectSon.optString("birthDayStr");
                    if (TextUtils.isEmpty(bithDay)) {
                        bithDay = getResources().getString(R.string.string_birthday_setting);
                    }
                    tv_birthday.setText(bithDay);
                    ll_birthday.setOnClickListener(v -> {
                        // The picker is seeded with the label's current text, which may be the
                        // prompt string when no birthday is set; the picked date goes to
                        // setBirthday.
                        JYTools.showDatePickerDialog(getActivity(), tv_birthday.getText().toString(), date -> {
                            setBirthday(date);
                        });
                    });

                    // initView reads the user saved just above, and the binding icons use the
                    // flags parsed from this response.
                    initView();
                    initAccountItem(userIfo.isBindWechat(), userIfo.isBindQQ(), userIfo.isBindSina());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 三方第三方绑定信息
     *
     * @param wechat
     * @param qq
     * @param weibo
     */
    public void initAccountItem(boolean wechat, boolean qq, boolean weibo) {
        // Each icon is null-checked, then set to its selected drawable when bound and its normal
        // one when not.
        if (iv_account_wechat != null) {
            if (wechat) {
                iv_account_wechat.setImageResource(R.drawable.account_wechat_s);
            } else {
                iv_account_wechat.setImageResource(R.drawable.account_wechat_n);
            }
        }

        if (iv_account_qq != null) {
            if (qq) {
                iv_account_qq.setImageResource(R.drawable.account_qq_s);
            } else {
                iv_account_qq.setImageResource(R.drawable.account_qq_n);
            }
        }

        if (iv_account_weibo != null) {
            if (weibo) {
                iv_account_weibo.setImageResource(R.drawable.account_sina_s);
            } else {
                iv_account_weibo.setImageResource(R.drawable.account_sina_n);
            }
        }
    }


    public void goThirdAccount(View view) {
        // A logged-out user is sent to login with a plain startActivity, so no refresh follows;
        // otherwise the list opens under REQUEST_REFRESH_THIRD_ACCOUNT_STATUS, and a RESULT_OK
        // return re-fetches the details.
        if (!SPUtils.getIsLogIn()) {
            Intent intent = new Intent(getActivity(), LoginActitvity.class);
            getActivity().startActivity(intent);
            return;
        }
        Intent intent = new Intent(getActivity(), ThirdAccountListActivity.class);
        startActivityForResult(intent, REQUEST_REFRESH_THIRD_ACCOUNT_STATUS);
    }

    /**
     * 提交服务器
     *
     * @param birthday
     */
    private void setBirthday(final String birthday) {

        final List<NameValuePair> postParameterList = new ArrayList<NameValuePair>();
        // The date is sent under the "birthDay" key exactly as the picker supplied it.
        postParameterList.add(new BasicNameValuePair("birthDay", birthday));

        JYNetUtils.postByAsyncWithJson(JYUrls.URL_USERBIRTHDAY, postParameterList, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity entity) {
                try {
                    // Shows the server's msg, or "修改成功" when it is absent, then sets the label to
                    // the value that was sent, not a value echoed back by the server. Failures are
                    // not handled.
                    JYTools.showToast(entity.jsonObject.optString("msg", "修改成功"));
                    tv_birthday.setText(birthday);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
