/*
 * Dialog that shows an update's description and lets the user start the APK download. newInstance
 * packs the fields into the arguments Bundle, and onCreateView reads them back and wires the
 * buttons. When isMust is 1 the close button is hidden and the back key and outside taps are
 * blocked. The update button goes through getPermissions, then requestPermissions via
 * PermissionUtil, then downApk. downApk starts DownLoadIntentService with UPDATE_ACTION and the
 * address as its URL extra.
 */
package com.garsalia.ydw.update;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.yxt.R;

/**
 * 更新弹窗
 */

public class UpdateDialogFragment extends DialogFragment {

    private static final String ADDRESS="ADDRESS";
    private static final String FILE_SIZE="FILE_SIZE";
    private static final String DESC="DESC";
    private static final String LAST_VERSION="LAST_VERSION";
    private static final String IS_MUST="IS_MUST";
    /**
     * Sent by DownLoadIntentService as the Referer header on the APK request.
     */
    public static final String URL_ALI_REFERER = "http://www.site.example";
    /**
     * Download URL taken from the arguments in onCreateView; downApk starts nothing while it is
     * empty.
     */
    private String address="";
    /**
     * Values go through setArguments rather than fields, so the framework can restore them when it
     * recreates the fragment.
     */
    public static UpdateDialogFragment newInstance(String desc,String last_version,String file_size,String address,int isMust){
        UpdateDialogFragment updateDialogFragment=new UpdateDialogFragment();
        Bundle bundle=new Bundle();
        bundle.putString(FILE_SIZE,file_size);
        bundle.putString(DESC,desc);
        bundle.putString(LAST_VERSION,last_version);
        bundle.putString(ADDRESS,address);
        bundle.putInt(IS_MUST,isMust);
        updateDialogFragment.setArguments(bundle);
        return updateDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, so the custom theme and layout control the dialog's whole look.
        setStyle(STYLE_NO_FRAME,R.style.UpdateAlertDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update_layout,null);
        Bundle bundle = getArguments();
        String version = bundle.getString(LAST_VERSION);
        String size = bundle.getString(FILE_SIZE);
        String desc = bundle.getString(DESC);
        address = bundle.getString(ADDRESS);
        // getInt returns 0 when the key is absent, which gives the optional, cancellable
        // behaviour.
        int isMust = bundle.getInt(IS_MUST);

        ImageView ivcancel = (ImageView) view.findViewById(R.id.negativeButton);
        ivcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvupdate = (TextView) view.findViewById(R.id.positiveButton);

        //描述
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(desc);

        //强制升级
        if(isMust == 1){
            ivcancel.setVisibility(View.GONE);

            // The dialog object already exists here because DialogFragment creates it before
            // inflating the view, so getDialog is usable.
            setCancelable(false);//为false不能通过回退键取消,默认是true
            getDialog().setCanceledOnTouchOutside(false);//不能通过遮罩层取消
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming the back key means a forced update cannot be dismissed from the
                    // keyboard either.
                    if(keyCode==KeyEvent.KEYCODE_BACK){
                        return true;//点击取消时，返回true不执行后续原系统方法
                    }else{
                        return false;//点击取消时，进入系统KeyEvent.KEYCODE_BACK处理
                    }
                }
            });
        }else {
            ivcancel.setVisibility(View.VISIBLE);
            setCancelable(true);//为true，可以通过回退键取消
        }
        tvupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissions();
            }
        });

        return view;
    }

    /**
     * When both storage permissions are held, it goes straight on to requestPermissions. Otherwise
     * it first shows an explanation on the current activity, and only the confirm button proceeds.
     * The cancel button does nothing, so the update dialog stays open.
     */
    private void getPermissions() {
        boolean read = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean write = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (read && write) {//已拥有权限
            requestPermissions();
        } else {//权限请求
            String content = getResources().getString(R.string.app_short_name)+"将使用您的存储权限，为您更新新版本";
            DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "温馨提示", content, "知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        }
    }

    private void downApk() {
        // Dismissed before the address check, so the dialog closes even when there is no URL to
        // download.
        dismiss();
        if (TextUtils.isEmpty(address)){
            return;
        }

        Intent intent = new Intent(getActivity(), DownLoadIntentService.class);
        intent.setAction(DownLoadIntentService.UPDATE_ACTION);
        intent.putExtra(DownLoadIntentService.URL, address);
        getActivity().startService(intent);
    }

    private void requestPermissions() {
        // The download starts only when PermissionUtil reports success; a failure leaves the
        // dialog as it is.
        PermissionUtil.requestPermissions(this.getActivity(), "获取读写权限失败！", isSuccess -> {
            if (isSuccess) {
                downApk();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JYLog.d("Permission", "onRequestPermissionsResult UpdateDialog：===========================> " + requestCode);


        // Only grantResults[0] is checked, which belongs to the first permission in the request.
        // An empty result array falls through to the default handling.
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downApk();
            }else {
                dismiss();
                JYTools.showToastAtTop(getActivity(), "更新失败！错误原因：获取读写权限失败");

            }

        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
