/*
 * Lets the user add, edit or delete a traveller or viewer record and send it to the server.
 * onCreate reads the intent extras (edit flag, movie flag, whitelist flag, card-type JSON and,
 * when editing, the existing record). It then builds the card-type lists, sets the title and
 * prefills the form. onConfirmClick checks the input and posts an add or modify request.
 * delTourists posts a delete request. Each successful request sets RESULT_OK with a "msg" extra
 * and finishes the activity; edits and deletes also send the local "ACTION_REFRESH_VIEWINGPERSON"
 * broadcast.
 */
package com.garsalia.ydw.f_mall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.TouristsBean;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.MatchUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出行人/观影人  编辑activity
 */
public class TouristsAddActivity extends JYActivity {
    @InjectView(id = R.id.edt_name)
    private EditText edt_name;
    @InjectView(id = R.id.edt_card_num)
    private EditText edt_card_num;
    /**
     * The annotation names onTypeClick as this view's click handler; onCreate disables the click
     * for users who are not whitelisted.
     */
    @InjectView(click="onTypeClick", id = R.id.tv_card_type)
    private TextView tv_card_type;
    @InjectView(id = R.id.edt_phone)
    private EditText edt_phone;
    private boolean isEdit=false;//true:编辑    false:新增
    /**
     * Holds -1 until onCreate loads a record in edit mode; delTourists refuses to send a request
     * while it is still -1.
     */
    private int mDataId=-1;
    private boolean isMoive; //true:观影人    false:出行人
    private boolean isWhiteUser; // true:白名单用户，可选证件类型    false:证件类型不可选
    private String moduleName; //观影人或者出行人

    /**
     * mCardTypeItems and mCardTypeIds are parallel arrays: one index picks both the label shown
     * and the id posted as "cardType".
     */
    private String[] mCardTypeItems;
    private String[] mCardTypeIds;
    private int mCardTypeIndex = 0; // 默认证件类型

    //删除
    private void delTourists(){
        // Without a loaded record id there is nothing to delete, so only a message is shown.
        if(mDataId==-1){
            JYTools.showAppMsg(moduleName+"信息获取错误");
            return;
        }
        List<NameValuePair> params=new ArrayList<>();
        params.add(new BasicNameValuePair("id",""+mDataId));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_USERCARDINFO_DEL,params,new JYNetListener(){
            @Override
            public void netException(Throwable t, String strMsg) {
                super.netException(t, strMsg);
            }
            @Override
            public void netSuccess(JYNetEntity entity) {
                JSONObject jsonObject=entity.jsonObject;
                //删除成功，发送刷新广播
                LocalBroadcastManager.getInstance(TouristsAddActivity.this).sendBroadcast(new Intent("ACTION_REFRESH_VIEWINGPERSON"));
                // Uses the server's "msg" when present, otherwise a local success text that is
                // returned to the caller in the result intent.
                String resultMsg=jsonObject.optString("msg",moduleName+"信息删除成功");
                Intent intent=new Intent();
                intent.putExtra("msg",resultMsg);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * Parses a JSON array of {id, text} objects into the parallel card-type arrays, using six
     * built-in types when the extra is empty.
     */
    private void initCardTypes(String cardTypes) {
        String json = "";
        if(TextUtils.isEmpty(cardTypes))  { // 默认
            json = "[{\"id\":0,\"text\":\"身份证\"},{\"id\":1,\"text\":\"护照\"},"
                    + "{\"id\":2,\"text\":\"港澳居民来往内地通行证\"},"
                    + "{\"id\":3,\"text\":\"台湾居民来往大陆通行证\"},"
                    + "{\"id\":4,\"text\":\"外国人永久居留身份证\"},"
                    + "{\"id\":5,\"text\":\"港澳台居民居住证\"}]";
        } else {
            json = cardTypes;
        }

        try {
            JSONArray array = new JSONArray(json);
            mCardTypeItems = new String[array.length()];
            mCardTypeIds = new String[array.length()];

            for(int i = 0 ; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                // A missing id becomes 0 and a missing text becomes the first built-in label, so
                // an entry is never skipped and indices stay aligned.
                int id = jsonObject.optInt("id", 0);
                String text = jsonObject.optString("text", "身份证");
                mCardTypeItems[i] = text;
                mCardTypeIds[i] = String.valueOf(id);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Also covers an empty array such as "[]", which parses fine but would leave nothing to
        // choose from.
        if (mCardTypeItems == null || mCardTypeItems.length == 0) {
            mCardTypeItems = new String[] {
                    "身份证", "护照", "港澳居民来往内地通行证", "台湾居民来往大陆通行证", "外国人永久居留身份证", "港澳台居民居住证"
            };
            mCardTypeIds = new String[] {"0", "1", "2", "3", "4", "5"};
        }
    }

    //确认
    public void onConfirmClick(View view){
        String name = edt_name.getText().toString().trim();
        String cardNum = edt_card_num.getText().toString().trim();
        String phone = edt_phone.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            JYTools.showAppMsg("请输入身份证姓名");
            return;
        }
        if(TextUtils.isEmpty(cardNum)){
            JYTools.showAppMsg("请输入证件号码");
            return;
        }
        // The ID-card format check runs only when index 0 is selected, whatever id sits there;
        // other card types are sent unchecked.
        if(mCardTypeIndex == 0 && !MatchUtils.isID_Card(cardNum)){
            JYTools.showAppMsg("请填写正确的身份证号码");
            return;
        }

        if(TextUtils.isEmpty(phone)){
            JYTools.showAppMsg("请输入手机号码");
            return;
        }
        if(!MatchUtils.isMobileNumber(phone)){
            JYTools.showAppMsg("手机号码格式不正确");
            return;
        }
        List<NameValuePair> params=new ArrayList<>();
        params.add(new BasicNameValuePair("mobile",phone));
        params.add(new BasicNameValuePair("cardNo",cardNum));
        params.add(new BasicNameValuePair("name",name));
        // Guards against an index left over from a longer list, e.g. index 5 with a three-entry
        // list falls back to 0.
        if(mCardTypeIndex >= mCardTypeIds.length) {
            mCardTypeIndex = 0;
        }
        params.add(new BasicNameValuePair("cardType",mCardTypeIds[mCardTypeIndex]));
        if(isEdit){
            params.add(new BasicNameValuePair("id",""+mDataId));
        }

        // The record id is added only in edit mode, so the modify URL gets it and the add URL does
        // not.
        String url=isEdit? JYUrls.URL_USERCARDINFO_MODIFY:JYUrls.URL_USERCARDINFO_ADD;

        JYNetUtils.postByAsyncWithJson(url,params,new JYNetListener(){
            @Override
            public void netException(Throwable t, String strMsg) {
                super.netException(t, strMsg);
            }
            @Override
            public void netSuccess(JYNetEntity entity) {
                //编辑成功，发送刷新广播
                if(isEdit){
                    LocalBroadcastManager.getInstance(TouristsAddActivity.this).sendBroadcast(new Intent("ACTION_REFRESH_VIEWINGPERSON"));
                }
                JSONObject jsonObject=entity.jsonObject;
                String defaultMsg=moduleName+"信息添加成功";
                String resultMsg=jsonObject.optString("msg",isEdit?moduleName+"信息修改成功":defaultMsg);
                Intent intent=new Intent();
                intent.putExtra("msg",resultMsg);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourists_add);
        // All of these extras must be read before initCardTypes and the title setup, which depend
        // on them.
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        isMoive = getIntent().getBooleanExtra("isMovie", false);
        isWhiteUser = getIntent().getBooleanExtra("isWhiteUser", false);
        initCardTypes(getIntent().getStringExtra("cardTypesArray"));

        TitleFragment titleFragment= (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        if(isMoive){
            moduleName = "观影人";
            titleFragment.setTitleText(isEdit?"修改观影人":"新增观影人");
        }else {
            moduleName = "出行人";
            titleFragment.setTitleText(isEdit?"修改出行人":"新增出行人");
        }
        // Without whitelist status the card type cannot be changed, so mCardTypeIndex stays 0 and
        // the ID-card check always applies.
        if (!isWhiteUser) {
            tv_card_type.setClickable(false);
            tv_card_type.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        //编辑则显示删除按钮
        if(isEdit){
            // In edit mode the title's submit button becomes a delete button, and delTourists runs
            // only after the user confirms in the dialog.
            titleFragment.setSubmitBtn("删除", v -> JYTools.showAlertDialog(getActivity(), "是否确认删除？","确定", new DialogInterface.OnClickListener() {
                 @Override
                public void onClick(DialogInterface dialog, int which) {
                    delTourists();
                }
            },"取消",null));
            // Edit mode needs the serialized record; without it the activity shows an error and
            // closes before the dial-link listener is set up.
            TouristsBean touristsBean = (TouristsBean) getIntent().getSerializableExtra("touristsInfo");
            if (touristsBean != null) {
                mDataId =touristsBean.getId();
                edt_name.setText(touristsBean.getName());
                // Puts the cursor at the end of the prefilled name.
                edt_name.setSelection(edt_name.getText().length());
                edt_card_num.setText(touristsBean.getCardNo());
                edt_phone.setText(touristsBean.getMobile());

                // Maps the saved numeric card type to its list index, e.g. type 3 with the default
                // list gives index 3; an id not in the list leaves index 0.
                if (isWhiteUser) {
                    int cardType = touristsBean.getCardType();
                    mCardTypeIndex = 0;
                    if(mCardTypeIds != null && mCardTypeIds.length > 0) {
                        for(int i = 0; i < mCardTypeIds.length; i++) {
                            if(mCardTypeIds[i].equals(String.valueOf(cardType))) {
                                mCardTypeIndex = i;
                                break;
                            }
                        }
                    }
                    if(mCardTypeIndex >= mCardTypeItems.length) {
                        mCardTypeIndex = 0;
                    }
                    tv_card_type.setText(mCardTypeItems[mCardTypeIndex]);
                }

            } else {
                JYTools.showAppMsg(moduleName+"信息获取错误");
                finish();
                return;
            }
        }

        // Opens the dialer with the support number from resources; the user still has to place the
        // call.
        findViewById(R.id.tv_secret_tips).setOnClickListener(v -> {
            // 启拨号界面
            Uri uri = Uri.parse("tel:" + getString(R.string.str_kf_phone_number));
            startActivity(new Intent(Intent.ACTION_DIAL, uri));
        });
    }

    /**
     * Shows a single-choice list with the current type checked.
     */
    public void onTypeClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setSingleChoiceItems(mCardTypeItems, mCardTypeIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen index is what onConfirmClick later uses to look up the posted
                // "cardType" id.
                mCardTypeIndex = which;
                tv_card_type.setText(mCardTypeItems[which]);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
