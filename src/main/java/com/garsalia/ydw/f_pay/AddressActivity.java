/*
 * Lets the user create or edit a consignee address (name, phone, detailed address, a
 * province/city/county region and a default flag) and sends it to the server. init reads the
 * launch intent, fills the form in modify mode, wires listeners, loads the region tree through
 * loadArea and showOptions, and prepares a Baidu POI search. The region picker, the contact picker
 * and the address field all write into shared fields (code1, code2, code3, city and the form
 * views). Typing in the address field runs a city-scoped POI search whose results fill a
 * RecyclerView, and tapping a result writes back into the field, guarded by isSetAddress. saveAdd
 * validates the form and addOrModify posts it as JSON, while delete posts the stored id; both
 * finish with RESULT_OK on success, and onDestroy releases the POI search and the layout listener
 * added in onCreate.
 */
package com.garsalia.ydw.f_pay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.AddressBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.PoiAddressBean;
import com.garsalia.ydw.bean.RegionBean;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.MultiItemTypeAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.VerifyUtil;
import com.garsalia.ydw.view.picker.OptionsPickerView;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class AddressActivity extends JYActivity implements View.OnClickListener {

    /**
     * Values of the "type" intent extra read in init; any value other than TYPE_ADD is handled as
     * modify.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_MODIFY = 1;
    @InjectMultiViews(
            fields = {"et_name", "et_phone", "et_address"},
            ids = {R.id.et_name, R.id.et_phone, R.id.et_address},
            index = 1
    )
    private EditText et_name;
    @InjectMultiViews(
            fields = {"et_name", "et_phone", "et_address"},
            ids = {R.id.et_name, R.id.et_phone, R.id.et_address},
            index = 1
    )
    private EditText et_phone;
    @InjectMultiViews(
            fields = {"et_name", "et_phone", "et_address"},
            ids = {R.id.et_name, R.id.et_phone, R.id.et_address},
            index = 1
    )
    private EditText et_address;
    @InjectView(id = R.id.recycler_address_result)
    private RecyclerView recycler_address_result;
    @InjectView(id = R.id.ib_check)
    private ImageView ib_check;
    @InjectView(id = R.id.layout_check)
    private LinearLayout layout_check;
    @InjectView(id = R.id.btn_delete)
    private Button btn_delete;
    @InjectView(id = R.id.ll_sel_contact)
    private LinearLayout ll_sel_contact;
    @InjectView(id = R.id.ll_local_area)
    private LinearLayout ll_local_area;
    @InjectView(id = R.id.tvOptions)
    private TextView tvOptions;
    /**
     * Backing list for the POI result adapter; onGetPoiResult refills it and the text watcher
     * clears it.
     */
    private ArrayList<PoiAddressBean> addressList = new ArrayList<>();
    private CommonAdapter<PoiAddressBean> adapter = null;
    /**
     * Request code tagging the contact pick so onActivityResult can recognize its result.
     */
    private static final int SELECT_CONTACTS_PHONE_REQUEST_CODE = 1314;

    private int type = TYPE_ADD;

    /**
     * Address passed in for editing; it stays null in add mode, and saveAdd uses that null to
     * choose add versus modify.
     */
    private AddressBean mBean;

    /**
     * Province, city and county region codes; set from mBean in modify mode or from the picker,
     * required before searching or saving, and sent as provinceId, cityId and countyId.
     */
    private String code1;
    private String code2;
    private String code3;

    /**
     * Raw JSON of the region tree; loadArea fetches it when empty and also stores it through
     * SPUtils.
     */
    private String areaDictionaries;
    /**
     * Parallel picker data built by showOptions: options2Items.get(i) holds the cities of province
     * i and options3Items.get(i).get(j) the counties of city j in province i, so all three lists
     * share index order.
     */
    private ArrayList<RegionBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<RegionBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<RegionBean>>> options3Items = new ArrayList<>();

    /**
     * Name of the selected county, or city as a fallback, used as the city scope of the POI search
     * and cut out of result addresses by filterAddressStr.
     */
    private String city = "";

    private PoiSearch mPoiSearch = null;
    private PoiCitySearchOption poiCitySearchOption = null;

    private OptionsPickerView pvOptions;

    /**
     * Last detected keyboard state; keyboardStateListens updates it on every layout pass.
     */
    private boolean isSoftKeyBoardShowing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // The same listener instance is removed again in onDestroy.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardStateListens);
        init();
    }

    /**
     * Estimates keyboard visibility from how much of the screen height the visible window frame
     * lacks, and hides the POI result list once the keyboard is gone.
     */
    ViewTreeObserver.OnGlobalLayoutListener keyboardStateListens = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //判断窗口可见区域大小
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = GlobalUtil.SCREEN_HEIGHT;
            //窗口未显示的区域大小，即为软键盘显示高度
            int heightDifference = screenHeight - (r.bottom - r.top);
            // Counted as showing when more than a third of the screen is covered; e.g. with a
            // screen height of 1920 and a visible frame 1100 high, the difference 820 exceeds 640,
            // so the keyboard counts as shown.
            boolean isShowing = heightDifference > screenHeight/3;
            // Stores the new state only when it differs from the stored one, which leaves the flag
            // equal to isShowing after each pass.
            if(isSoftKeyBoardShowing && !isShowing || !isSoftKeyBoardShowing && isShowing){
                isSoftKeyBoardShowing = isShowing;
            }
            // Only hides the list; it becomes visible again when a later search returns results.
            if(!isSoftKeyBoardShowing && recycler_address_result.getVisibility() == View.VISIBLE){
                JYLog.d("", "键盘改变了 isSoftKeyBoardShowing = "+isSoftKeyBoardShowing
                                  +" 隐藏地址搜索结果... ");
                recycler_address_result.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Sets up the screen from the intent; in modify mode it copies mBean into the form and region
     * codes, shows the delete button, and marks the default checkbox when isDefault is "1".
     */
    private void init(){
        type = getIntent().getIntExtra("type", TYPE_ADD);
        TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fm_title);
        if (type == TYPE_ADD) {
            titleFragment.setTitleText(R.string.str_add_consignee);
            // The checkbox state lives in the view tag as a Boolean, read back by the toggle
            // handler and by saveAdd.
            ib_check.setTag(false);
        } else {
            titleFragment.setTitleText(R.string.str_modify_consignee);
            mBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
            // Without an address to edit, the error message and finish are posted after 400 ms and
            // init returns at once, skipping the listeners, region loading and POI search setup
            // below.
            if (mBean == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JYTools.showAppMsg("数据错误，请您重试！");
                        finish();
                    }
                }, 400);
                return;
            }
            et_name.setText(mBean.getConsignee());
            et_phone.setText(mBean.getPhone());
            et_address.setText(mBean.getAddress());
            code1 = mBean.getProvinceId();
            code2 = mBean.getCityId();
            code3 = mBean.getCountyId();
            if ("1".equalsIgnoreCase(mBean.getIsDefault())) {
                ib_check.setImageResource(R.drawable.icon_checkbox_sel);
                ib_check.setTag(true);
            } else {
                ib_check.setImageResource(R.drawable.icon_checkbox_nor);
                ib_check.setTag(false);
            }
            btn_delete.setVisibility(View.VISIBLE);
            // The delete button gets its click listener only here, after mBean was checked, and
            // onClick routes it to delete.
            btn_delete.setOnClickListener(this);
        }
        titleFragment.replaceSubmitText(getString(R.string.str_btn_save));
        titleFragment.showSubmitBtn(this);
        layout_check.setOnClickListener(checkClickListener);
        ll_local_area.setOnClickListener(checkClickListener);
        ll_sel_contact.setOnClickListener(checkClickListener);
        et_address.addTextChangedListener(addressTextWatcher);
        JYTools.addCleanIcon(getActivity(), et_address);

        // In modify mode the region codes are already set at this point, so showOptions can match
        // them against the tree and show the stored region label.
        loadArea();
        // The result listener is registered before any search can be started from
        // afterTextChanged.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        // Each result row shows the POI name and its address.
        adapter = new CommonAdapter<PoiAddressBean>(getActivity(), R.layout.item_poi_address, addressList) {
            @Override
            protected void convert(ViewHolder holder, PoiAddressBean poiAddressBean, int position) {
                holder.setText(R.id.tv_name, poiAddressBean.getPoiName());
                holder.setText(R.id.tv_address, poiAddressBean.getPoiAddress());
            }
        };
        recycler_address_result.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_address_result.setAdapter(adapter);
        adapter.setOnItemClickListener(addressOnItemClickListener);
    }

    /**
     * Fills the address field from a tapped POI result: the result address with the selected city
     * name cut out, followed by the POI name.
     */
    MultiItemTypeAdapter.OnItemClickListener<PoiAddressBean> addressOnItemClickListener =
            new MultiItemTypeAdapter.OnItemClickListener<PoiAddressBean>() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, PoiAddressBean poiAddressBean, int position) {
                    // Set before setText so the afterTextChanged call that follows does not
                    // search; that call takes the else branch, which resets the flag and clears
                    // and hides the list.
                    isSetAddress = true;
                    String address = filterAddressStr(poiAddressBean.getPoiAddress(), city)+poiAddressBean.getPoiName();
                    et_address.setText(address);
                    et_address.setSelection(address.length());
                    recycler_address_result.setVisibility(View.GONE);
                }
            };

    /**
     * One click handler for three views, dispatching by id: toggling the default checkbox, opening
     * the region picker, or starting the contact-permission flow.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_check:
                    Object object = ib_check.getTag();
                    // A missing tag counts as unchecked.
                    boolean isChecked = object != null && (boolean) object;
                    if (isChecked) {
                        ib_check.setImageResource(R.drawable.icon_checkbox_nor);
                        ib_check.setTag(false);
                    } else {
                        ib_check.setImageResource(R.drawable.icon_checkbox_sel);
                        ib_check.setTag(true);
                    }
                    break;
                case R.id.ll_local_area:
                    setPicker();
                    break;
                case R.id.ll_sel_contact:
                    getPermissions(getActivity());
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isSetAddress = false;
    TextWatcher addressTextWatcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        // Runs a POI search for each non-empty edit made by typing; an empty field or a
        // programmatic fill instead resets isSetAddress and clears and hides the results.
        @Override
        public void afterTextChanged(Editable s) {
            String address = s.toString().trim();
            if(!TextUtils.isEmpty(address) && !isSetAddress){
                // The search is scoped to city, so no search runs until a region has been picked
                // or matched from mBean.
                if(TextUtils.isEmpty(city) || TextUtils.isEmpty(code1) ||
                   TextUtils.isEmpty(code2) || TextUtils.isEmpty(code3)){
                    JYTools.showAppMsg("请选择所在地区!");
                    return;
                }
                searchAddressInBaidu(address);
            } else {
                isSetAddress = false;
                if(recycler_address_result.getVisibility() == View.VISIBLE){
                    recycler_address_result.setVisibility(View.GONE);
                }
                addressList.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Receives the asynchronous city search results; only onGetPoiResult does any work.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            List<PoiInfo> poiInfoList = poiResult.getAllPoi();
            // Results are dropped if the address field was emptied while the search was running,
            // and an empty result hides the list.
            if(poiInfoList != null && poiInfoList.size()>0 && !TextUtils.isEmpty(et_address.getText())){
                recycler_address_result.setVisibility(View.VISIBLE);
                addressList.clear();
                for(int i = 0; i < poiInfoList.size(); i++){
                    PoiInfo poiInfo = poiInfoList.get(i);
                    String poiAddress = poiInfo.address;
                    String POIName = poiInfo.name;
                    System.out.println("地址测试1： poiAddress = "+POIName+" POIName = "+poiAddress);
                    addressList.add(new PoiAddressBean(POIName, poiAddress));
                }
                adapter.notifyDataSetChanged();
            }else{
                recycler_address_result.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * Fetches the region tree when none is held, caches it via SPUtils and parses it with isReload
     * 1; a tree already held is parsed with isReload 0 so a bad copy can be discarded and fetched
     * again.
     */
    private void loadArea() {
        if (TextUtils.isEmpty(areaDictionaries)) {
            JYNetUtils.postByAsyncWithJson(JYUrls.URL_AREALISTIMPL, null, new JYNetListener() {
                @Override
                public void netSuccess(JYNetEntity entity) {
                    areaDictionaries = entity.jsonObject.toString();
                    if(!TextUtils.isEmpty(areaDictionaries)){
                        SPUtils.setAreaDictionaries(areaDictionaries);
                        System.out.println(areaDictionaries);
                        showOptions(1);
                    }
                }

                @Override
                public void netException(JSONObject jsonObject, String result) {
                    super.netException(jsonObject, result);
                }
            });
        } else {
            showOptions(0);
        }
    }

    /**
     * Parses areaDictionaries into the three picker lists. isReload 0 marks data not fresh from
     * the network, so a missing dataList or a JSON error clears the cache and calls loadArea;
     * isReload 1 reports the failure instead, so a fresh download that fails does not trigger
     * another fetch.
     */
    private void showOptions(int isReload){
        try {
            JSONObject obj = new JSONObject(areaDictionaries);
            String dataList = obj.optString("dataList");
            if (TextUtils.isEmpty(dataList)) {
                //缓存的数据有问题，需要重新加载
                if(isReload == 0){
                    areaDictionaries = "";
                    SPUtils.setAreaDictionaries(areaDictionaries);
                    loadArea();
                } else {
                    JYTools.showToast(JYApplication.getInstance(), "地区获取失败，请重试！");
                    // Without region data the form cannot be completed, so the screen closes.
                    finish();
                }
                return;
            }
            // Expected shape: dataList is an array of provinces with regionCode, regionName and
            // citys; each city has regionCode, regionName and countys; each county has regionCode
            // and regionName.
            JSONArray provinces = new JSONArray(dataList);
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject option1 = provinces.optJSONObject(i);
                RegionBean region1 = new RegionBean();
                ArrayList<RegionBean> options2Sub = new ArrayList<>();
                ArrayList<ArrayList<RegionBean>> options3Sub = new ArrayList<>();

                region1.setRegionCode(option1.optString("regionCode"));
                region1.setRegionName(option1.optString("regionName"));
                JSONArray citys = option1.optJSONArray("citys");
                for (int j = 0; j < citys.length(); j++) {
                    RegionBean region2 = new RegionBean();
                    ArrayList<RegionBean> options3Child = new ArrayList<>();
                    JSONObject option2 = citys.optJSONObject(j);
                    region2.setRegionCode(option2.optString("regionCode"));
                    region2.setRegionName(option2.optString("regionName"));
                    JSONArray countys = option2.optJSONArray("countys");
                    for (int n = 0; n < countys.length(); n++) {
                        RegionBean region3 = new RegionBean();
                        JSONObject option3 = countys.optJSONObject(n);

                        region3.setRegionCode(option3.optString("regionCode"));
                        region3.setRegionName(option3.optString("regionName"));
                        options3Child.add(region3);
                        // In modify mode, when the county, city and province codes of this entry
                        // all equal the stored codes, the region label is shown and city becomes
                        // the county name, or the city name if the county name is empty.
                        if(type == TYPE_MODIFY && !TextUtils.isEmpty(code3)&& code3.equals(region3.getRegionCode())
                                && !TextUtils.isEmpty(code2)&& code2.equals(region2.getRegionCode())
                                && !TextUtils.isEmpty(code1)&& code1.equals(region1.getRegionCode())){
                            tvOptions.setText(region1.getRegionName()+"  "+
                                    region2.getRegionName()+"  "+
                                    region3.getRegionName());
                            if(!TextUtils.isEmpty(region3.getRegionName())){
                                city = region3.getRegionName();
                            } else {
                                city = region2.getRegionName();
                            }
                        }
                    }
                    // Added only after its counties are collected, keeping options2Items and
                    // options3Items aligned by city index.
                    options2Sub.add(region2);
                    options3Sub.add(options3Child);
                }

                options1Items.add(region1);
                options2Items.add(options2Sub);
                options3Items.add(options3Sub);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(isReload == 0){
                areaDictionaries = "";
                SPUtils.setAreaDictionaries(areaDictionaries);
                loadArea();
            }else{
                JYTools.showAppMsg("所在地区数据错误，请稍后再试！");
            }
        }
    }

    /**
     * Hides the keyboard from all three fields, then builds and shows a new three-level picker
     * whose selection sets the region codes, the label and city.
     */
    private void setPicker() {
        closeKeybord(et_name, this);
        closeKeybord(et_phone, this);
        closeKeybord(et_address, this);

        pvOptions = new OptionsPickerView<>(this);
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions.setTitle("选择城市");
        pvOptions.setCyclic(false, false, false);
        // Starts at the first entries; initOptionDefaultValue then moves to the current codes when
        // all three are found.
        pvOptions.setSelectOptions(0, 0, 0);

        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                code1 = options1Items.get(options1).getRegionCode();
                // The picker indices map straight into the parallel lists: the province index
                // picks the city list and county lists, and the city index picks one county list.
                code2 = options2Items.get(options1).get(option2).getRegionCode();
                code3 = options3Items.get(options1).get(option2).get(options3).getRegionCode();
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getRegionName()
                        + "  "
                        + options2Items.get(options1).get(option2).getRegionName()
                        + "  "
                        + options3Items.get(options1).get(option2).get(options3).getRegionName();
                tvOptions.setText(tx);
                if(!TextUtils.isEmpty(options3Items.get(options1).get(option2).get(options3).getRegionName())){
                    city = options3Items.get(options1).get(option2).get(options3).getRegionName();
                } else {
                    // When the county name is empty, the city name with the suffix 市 appended
                    // becomes the search city; showOptions uses the bare city name in the same
                    // case.
                    city = options2Items.get(options1).get(option2).getRegionName()+"市";
                }
            }
        });
        initOptionDefaultValue();
        pvOptions.show();
    }

    /**
     * 根据默认地区编号设置地区选择器默认显示项
     */
    private void initOptionDefaultValue() {
        // Leaves the picker at 0, 0, 0 when no tree is loaded or any code is empty.
        if (options1Items.size() <= 0 || options2Items.size() <= 0 || options3Items.size() <= 0
                || TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2) || TextUtils.isEmpty(code3)) {
            return;
        }
        int option1 = getOption1Position(code1);
        // Each level is looked up only if the level above was found; e.g. codes found at province
        // 3, city 1 and county 5 select (3, 1, 5), while an unknown county code leaves the
        // defaults.
        int option2 = option1 < 0 ? -1 : getOption2Position(code1, code2);
        int option3 = option2 < 0 ? -1 : getOption3Position(code1, code2, code3);
        if (option3 < 0) {
            return;
        }
        pvOptions.setSelectOptions(option1, option2, option3);
    }

    //地区选择器设置，根据默认地区编号获取相应的第1层位置，找不到时返回-1
    private int getOption1Position(String code) {
        // Linear scan of the provinces for a matching region code.
        int option1;
        for (option1 = 0; option1 < options1Items.size(); option1++) {
            if (code.equals(options1Items.get(option1).getRegionCode())) {
                return option1;
            }
        }
        return -1;
    }

    //地区选择器设置，根据默认地区编号获取相应的第2层位置，找不到时返回-1
    private int getOption2Position(String code1, String code2) {
        int option2;
        // Finds the province again by code1 and scans its city list.
        ArrayList<RegionBean> options2Items_n = options2Items.get(getOption1Position(code1));
        for (option2 = 0; option2 < options2Items_n.size(); option2++) {
            if (code2.equals(options2Items_n.get(option2).getRegionCode())) {
                return option2;
            }
        }
        return -1;
    }

    //地区选择器设置，根据默认地区编号获取相应的第3层位置，找不到时返回-1
    private int getOption3Position(String code1, String code2, String code3) {
        int option3;
        // Resolves the province and city positions again to reach the county list to scan.
        ArrayList<ArrayList<RegionBean>> options3_n = options3Items.get(getOption1Position(code1));
        ArrayList<RegionBean> options3_p = options3_n.get(getOption2Position(code1, code2));
        for (option3 = 0; option3 < options3_p.size(); option3++) {
            if (code3.equals(options3_p.get(option3).getRegionCode())) {
                return option3;
            }
        }
        return -1;
    }

    /**
     * When READ_CONTACTS is already granted, goes straight to requestPermissions; otherwise an
     * explanation dialog comes first, whose confirm button starts the request and whose cancel
     * button does nothing.
     */
    private void getPermissions(Activity activity){
        boolean has_permissions = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        if (has_permissions) {
            requestPermissions(getActivity());
        } else {
            String appName = getResources().getString(R.string.app_short_name);
            String message = appName+"将使用您的通讯录权限，为您减少录入操作，快捷创建收货联系人信息";
            DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity,
                    "请打开通讯录权限", message, "知道了",
                    (dialog, which) -> {
                        requestPermissions(activity);
                    }
                    , "取消",
                    (dialog, which) -> {
                    });
        }
    }

    /**
     * 申请相关权限
     */
    private void requestPermissions(Activity activity) {
        // The contact picker opens only after PermissionUtil reports the permission granted; the
        // activity argument is not used here.
        PermissionUtil.requestPermissions(getActivity(), "获取联系人权限失败！",
                isGranted -> {
                    if (isGranted) {
                        selectContacts();
                    }
                },
                Manifest.permission.READ_CONTACTS);
    }

    private void selectContacts() {
        // Opens the system contact picker; the chosen contact URI comes back in onActivityResult.
        Intent selectIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(selectIntent, SELECT_CONTACTS_PHONE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored, and a null intent leaves the form
        // unchanged.
        if (requestCode == SELECT_CONTACTS_PHONE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            queryPhone(data.getData());
        }
    }

    /**
     * Reads the picked contact's name and id, queries every phone row for that id, and keeps the
     * numbers that are 11 digits starting with 1 after removing spaces, dashes and the +86 prefix.
     */
    private void queryPhone(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // A set, so a number stored twice on one contact is offered only once.
                final HashSet<String> phoneList = new HashSet<>();
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                        null, null);
                try {
                    while (phones.moveToNext()) {
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        //过滤无效号码
                        if (TextUtils.isEmpty(phoneNumber)) {
                            continue;
                        }
                        // Example: "+86 138-0013-8000" becomes "13800138000", 11 digits beginning
                        // with 1, and passes the check.
                        phoneNumber = phoneNumber.replace(" ", "").replace("-", "").replace("+86", "");
                        if (phoneNumber.matches("^1[0-9]{10}$")) {
                            phoneList.add(phoneNumber);
                        }
                    }
                } finally {
                    phones.close();
                }
                // The name is filled in even when no usable number is found.
                et_name.setText(contactName);
                if (phoneList.size() == 0) {
                    JYTools.showToastAtTop(getActivity(), "手机号码格式不正确，请手动输入");
                    et_phone.setText("");
                    return;
                }
                // One number fills the phone field directly; several are offered in a dialog
                // titled with the contact name.
                if (phoneList.size() == 1) {
                    et_phone.setText(phoneList.iterator().next());
                    et_phone.setSelection(et_phone.getText().length());
                    return;
                }
                final String[] items = phoneList.toArray(new String[phoneList.size()]);
                JYTools.setAlertDialog(getActivity(), contactName,
                        items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                et_phone.setText(items[which]);
                                et_phone.setSelection(et_phone.getText().length());
                            }
                        }).show();
            } catch (Exception e) {
                // Any failure while reading the cursors is reported as a contacts access problem;
                // the finally block closes the contact cursor either way.
                JYTools.showToastAtTop(getActivity(), "请允许"+getActivity().getResources().getString(R.string.app_short_name)+"访问通讯录.");
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            JYTools.showToastAtTop(getActivity(), "获取手机号码失败");
        }
    }

    /**
     * Validates in the order name, phone present, phone format, address, region codes, stopping at
     * the first failure with a message, then records the default flag as "1" or "0" and submits.
     */
    private void saveAdd() {
        boolean isAdd = false;
        AddressBean bean;
        // A null mBean means add; otherwise the passed-in bean is edited in place, so values set
        // before a failed check stay on mBean.
        if (mBean == null) {
            isAdd = true;
            bean = new AddressBean();
        } else {
            bean = mBean;
        }
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            JYTools.showAppMsg(getString(R.string.str_consignee_name_hint));
            return;
        }
        bean.setConsignee(name);
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            JYTools.showAppMsg(getString(R.string.str_consignee_phone_hint));
            return;
        }
        if (!VerifyUtil.isPhone(phone)) {
            JYTools.showAppMsg(getString(R.string.str_error_phone_tips));
            return;
        }
        bean.setPhone(phone);
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            JYTools.showAppMsg(getString(R.string.str_consignee_address_hint));
            return;
        }
        bean.setAddress(address);

        if(TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2) || TextUtils.isEmpty(code3)){
            JYTools.showAppMsg("请选择所在地区!");
            return;
        }

        Object ob = ib_check.getTag();
        boolean isChecked = ob != null && (boolean) ob;
        if (isChecked) {
            bean.setIsDefault("1");
        } else {
            bean.setIsDefault("0");

        }
        addOrModify(bean, isAdd);
    }

    /**
     * Cuts everything up to and including each occurrence of str and returns the text after the
     * last one; e.g. srcStr "a X b X c" with str "X" gives " b X c", and the recursive call gives
     * " c". Text without str comes back unchanged.
     */
    private String filterAddressStr(String srcStr, String str){
        int indexStart = srcStr.indexOf(str);
        if(indexStart != -1){
            srcStr = srcStr.substring(indexStart+str.length(), srcStr.length());
        }
        int nextIndexStart = srcStr.indexOf(str);
        if(nextIndexStart != -1){
            return filterAddressStr(srcStr, str);
        }else {
            return srcStr;
        }
    }

    /**
     * 删除收货地址
     */
    private void delete() {
        // Sends only the id of the bean being edited.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", mBean.getId()));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_CONSIGNEEDELETE, params, new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity entity) {
                // Success returns RESULT_OK to the caller and closes the screen; failures go to
                // the listener's default handling.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Serializes the bean and the current region codes into one JSON string sent as the formData
     * parameter, to the modify URL with the bean id or to the add URL without it.
     */
    private void addOrModify(final AddressBean bean, final boolean isAdd) {
        List<NameValuePair> params = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        try {
            if (!isAdd) {
                jsonObject.put("id", bean.getId());
            }
            jsonObject.put("consignee", bean.getConsignee());
            jsonObject.put("address", bean.getAddress());
            jsonObject.put("mobile", bean.getPhone());
            jsonObject.put("isDefault", bean.getIsDefault());
            // Region codes come from the activity fields rather than the bean, so a change made in
            // the picker is included.
            jsonObject.put("provinceId", code1);
            jsonObject.put("cityId", code2);
            jsonObject.put("countyId", code3);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        params.add(new BasicNameValuePair("formData", "" + jsonObject.toString()));
        String url;
        if (!isAdd) {
            url = JYUrls.URL_CONSIGNEEMODIFY;
        } else {
            url = JYUrls.URL_CONSIGNEEADD;
        }
        JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {
            @Override
            public void netException(JSONObject jsonObject, String result) {
                super.netException(jsonObject, result);

            }

            @Override
            public void netSuccess(JYNetEntity entity) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Handles the title submit button registered in init and the delete button registered in
     * modify mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                saveAdd();
                break;
            case R.id.btn_delete:
                delete();
                break;
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given field.
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Releases the POI search and removes the layout listener added in onCreate;
        // removeOnGlobalLayoutListener exists from API 16, and older versions use the earlier
        // method name.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardStateListens);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(keyboardStateListens);
        }
        super.onDestroy();
    }

    /**
     * Starts an asynchronous keyword search within city, asking for up to 10 results per page; the
     * results arrive in poiListener.onGetPoiResult.
     */
    private void searchAddressInBaidu(String address){
        JYLog.d("","测试搜索： city = "+city+" keyword = "+address);
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(city)
                .keyword(address)
                .pageCapacity(10));
    }

}
