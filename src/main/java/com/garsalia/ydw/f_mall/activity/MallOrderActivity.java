/*
 * Runs the order-confirmation screen: it takes the goods passed in the launching Intent, lets the
 * user complete the order details, submits the order and then opens HybridPayment with an
 * OrderBean. The productSpecies extra picks one of two layouts. For "2", a package list is fetched
 * (loadProductPrice when productType is 3, loadFlow otherwise), drawn as selectable tiles and
 * bought by position; otherwise the goods are listed with a summed total, plus either a traveller
 * picker or a delivery address whose express fee is added to that total. Selection state lives in
 * fields shared by tile listeners, quantity buttons and buy handlers: currentId, currentIndex,
 * currNetworkFlow and cardRechargeNum in the first layout, and total, expressFee, addressBean and
 * the comma-joined id strings in the second. Results from the address list, traveller list and
 * account check come back through onActivityResult, and a broadcast with the pay-finish action
 * closes the page.
 */
package com.garsalia.ydw.f_mall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.AddressBean;
import com.garsalia.ydw.bean.Good;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.NetworkFlow;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.TouristsBean;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_mall.adapter.WrapHeightLinearLayoutManager;
import com.garsalia.ydw.f_pay.AddressListActivity;
import com.garsalia.ydw.f_pay.HybridPayment;
import com.garsalia.ydw.f_pay.OrderCheckActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MatchUtils;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.MyListView;
import com.garsalia.yxt.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单页
 */
public class MallOrderActivity extends JYActivity {
    /**
     * Every TextView in this group carries the same annotation; the fields and ids arrays list the
     * same nine views in matching order, so a view added to the group needs its name and its id at
     * the same position in both arrays.
     */
    @InjectMultiViews(fields = {"tv_total", "tv_consignee", "tv_phone", "tv_consignee_address", "tv_flow_title",
            "tv_flow_phone", "tv_express_fee", "tv_add_traveler", "tv_cardRechargeCount"},
            ids = {R.id.tv_total, R.id.tv_consignee, R.id.tv_phone, R.id.tv_consignee_address, R.id.tv_flow_title,
                    R.id.tv_flow_phone, R.id.tv_express_fee, R.id.tv_add_traveler, R.id.tv_cardRechargeCount},
            index = 1)
    private TextView tv_total;
    @InjectMultiViews(fields = {"tv_total", "tv_consignee", "tv_phone", "tv_consignee_address", "tv_flow_title",
            "tv_flow_phone", "tv_express_fee", "tv_add_traveler", "tv_cardRechargeCount"},
            ids = {R.id.tv_total, R.id.tv_consignee, R.id.tv_phone, R.id.tv_consignee_address, R.id.tv_flow_title,
                    R.id.tv_flow_phone, R.id.tv_express_fee, R.id.tv_add_traveler, R.id.tv_cardRechargeCount},
            index = 1)
    private TextView tv_consignee;
    @InjectMultiViews(fields = {"tv_total", "tv_consignee", "tv_phone", "tv_consignee_address", "tv_flow_title",
            "tv_flow_phone", "tv_express_fee", "tv_add_traveler", "tv_cardRechargeCount"},
            ids = {R.id.tv_total, R.id.tv_consignee, R.id.tv_phone, R.id.tv_consignee_address, R.id.tv_flow_title,
                    R.id.tv_flow_phone, R.id.tv_express_fee, R.id.tv_add_traveler, R.id.tv_cardRechargeCount},
            index = 1)
    private TextView tv_phone;
    @InjectMultiViews(fields = {"tv_total", "tv_consignee", "tv_phone", "tv_consignee_address", "tv_flow_title",
            "tv_flow_phone", "tv_express_fee", "tv_add_traveler", "tv_cardRechargeCount"},
            ids = {R.id.tv_total, R.id.tv_consignee, R.id.tv_phone, R.id.tv_consignee_address, R.id.tv_flow_title,
                    R.id.tv_flow_phone, R.id.tv_express_fee, R.id.tv_add_traveler, R.id.tv_cardRechargeCount},
            index = 1)
    private TextView tv_consignee_address;
    @InjectMultiViews(fields = {"tv_total", "tv_consignee", "tv_phone", "tv_consignee_address", "tv_flow_title",
            "tv_flow_phone", "tv_express_fee", "tv_add_traveler", "tv_cardRechargeCount"},
            ids = {R.id.tv_total, R.id.tv_consignee, R.id.tv_phone, R.id.tv_consignee_address, R.id.tv_flow_title,
                    R.id.tv_flow_phone, R.id.tv_express_fee, R.id.tv_add_traveler, R.id.tv_cardRechargeCount},
            index = 1)
    private TextView tv_flow_title;
    @InjectMultiViews(fields = {"tv_total", "tv_consignee", "tv_phone", "tv_consignee_address", "tv_flow_title",
            "tv_flow_phone", "tv_express_fee", "tv_add_traveler", "tv_cardRechargeCount"},
            ids = {R.id.tv_total, R.id.tv_consignee, R.id.tv_phone, R.id.tv_consignee_address, R.id.tv_flow_title,
                    R.id.tv_flow_phone, R.id.tv_express_fee, R.id.tv_add_traveler, R.id.tv_cardRechargeCount},
            index = 1)
    private TextView tv_flow_phone;
    @InjectMultiViews(fields = {"tv_total", "tv_consignee", "tv_phone", "tv_consignee_address", "tv_flow_title",
            "tv_flow_phone", "tv_express_fee", "tv_add_traveler", "tv_cardRechargeCount"},
            ids = {R.id.tv_total, R.id.tv_consignee, R.id.tv_phone, R.id.tv_consignee_address, R.id.tv_flow_title,
                    R.id.tv_flow_phone, R.id.tv_express_fee, R.id.tv_add_traveler, R.id.tv_cardRechargeCount},
            index = 1)
    private TextView tv_express_fee;
    @InjectMultiViews(fields = {"tv_total", "tv_consignee", "tv_phone", "tv_consignee_address", "tv_flow_title",
            "tv_flow_phone", "tv_express_fee", "tv_add_traveler", "tv_cardRechargeCount"},
            ids = {R.id.tv_total, R.id.tv_consignee, R.id.tv_phone, R.id.tv_consignee_address, R.id.tv_flow_title,
                    R.id.tv_flow_phone, R.id.tv_express_fee, R.id.tv_add_traveler, R.id.tv_cardRechargeCount},
            index = 1)
    private TextView tv_add_traveler;
    /**
     * Card showing the chosen consignee; it becomes visible only after a fee lookup succeeds, and
     * tapping it reopens the address list.
     */
    @InjectView(id = R.id.rl_express)
    private RelativeLayout rl_express;
    /**
     * Prompt row for picking an address; it is hidden once an address is accepted, or at start
     * when isHasAddress is 1.
     */
    @InjectView(id = R.id.ll_add_address)
    private LinearLayout ll_add_address;
    /**
     * Lists the ordered goods through MyAdapter in the goods layout.
     */
    @InjectView(id = R.id.lv_shops)
    private MyListView lv_shops;
    @InjectView(id = R.id.ll_travel)
    private LinearLayout ll_travel;
    @InjectView(id = R.id.travel_person_recyclerView)
    private RecyclerView travel_person_recyclerView;
    /**
     * Stays null unless isHasCard is 1, which is why each notify call checks it first.
     */
    private CommonAdapter travelerAdapter;
    /**
     * Selected travellers. The contents are replaced in place and the field is not reassigned, so
     * the list object given to travelerAdapter stays the one being edited. Its ids are sent as
     * userCardIds, and its size is checked against the first good's count.
     */
    private ArrayList<TouristsBean> travelerList = new ArrayList<>();
    /**
     * Order total in the goods layout: the sum from setTotal plus the current expressFee. It stays
     * null in the package layout, where tv_total is set straight from package prices.
     */
    private BigDecimal total;
    /**
     * Assigned only when a fee lookup for that address returns result 1, so a failed lookup leaves
     * the previous address in place; its id is sent as consigneeId.
     */
    private AddressBean addressBean;
    /**
     * Gets its click listener from setOnClick in the goods layout, or from the package-list
     * callbacks once a list has loaded.
     */
    @InjectView(id = R.id.btn_buy)
    private Button btn_buy;
    @InjectView(id = R.id.ll_get_type)
    private LinearLayout ll_get_type;
    @InjectView(id = R.id.iv_select_get_type)
    private ImageView iv_select_get_type;
    /**
     * Mail section, hidden for traveller orders.
     */
    @InjectView(id = R.id.ll_mail)
    private LinearLayout ll_mail;
    /**
     * Shown once a package list reply arrives.
     */
    @InjectView(id = R.id.ll_phone_get_type)
    private LinearLayout ll_phone_get_type;

    // 流量订单
    @InjectView(id = R.id.view_wordwrap)
    private WordWrapView view_wordwrap;
    /**
     * Container for the package layout; onCreate makes exactly one of it and sv_mall_order
     * visible.
     */
    @InjectView(id = R.id.sv_flow_order)
    private ScrollView sv_flow_order;
    /**
     * Packages in reply order. Each tile's tag is its position here, because flows.add runs before
     * addGoodView in both loaders.
     */
    private List<NetworkFlow> flows = new ArrayList<NetworkFlow>();
    /**
     * Position in flows of the selected package, read by the buy handlers; it starts at 0,
     * matching the first package, which is also the default selection.
     */
    private int currentIndex;
    /**
     * Tile currently drawn as selected, so the next selection can restore its look; addGoodView
     * sets it for the tile whose index equals currentId.
     */
    private TextView currentGoodTextView;
    /**
     * Compared with each package's getIndex() value. It is filled from the first package while
     * empty, and a tap on the tile already selected does nothing because the ids match.
     */
    private String currentId = "";// 当前选择的流量包id
    /**
     * When 1, the address prompt is hidden, the address check in isCheck is skipped, and the value
     * is passed on as isElecVoucher.
     */
    private int isHasAddress;
    /**
     * When 1, the goods layout switches to traveller entry: the mail section is hidden, travellers
     * must be picked, and each goods row shows a date line.
     */
    private int isHasCard;
    /**
     * A value of 3 selects loadProductPrice and makes shown prices scale with cardRechargeNum.
     */
    private int mProductType = 0;
    /**
     * Read from the Intent; several paths call goods.get(0), so those paths need at least one
     * entry.
     */
    private ArrayList<Good> goods;
    /**
     * Comma-joined product ids, spec ids and counts of goods in matching order; setGoodInfo builds
     * them and reuses them once all three are non-empty.
     */
    String productIds = "";
    String specIds = "";
    String productCounts = "";
    /**
     * Kept as text so obtainExpressFee can subtract the old fee from total before adding the new
     * one; it is also sent with the order.
     */
    private String expressFee = "0";// 运费
    /**
     * Quantity buttons for the recharge variant; both share clickListener, which is attached only
     * in loadProductPrice.
     */
    @InjectMultiViews(fields = {"btn_reduce", "btn_add"}, ids = {R.id.btn_reduce, R.id.btn_add}, index = 3)
    private Button btn_reduce;
    @InjectMultiViews(fields = {"btn_reduce", "btn_add"}, ids = {R.id.btn_reduce, R.id.btn_add}, index = 3)
    private Button btn_add;
    /**
     * Shows cardRechargeNum and is reset to 1 whenever another package is picked.
     */
    @InjectMultiViews(fields = {"tv_total", "tv_consignee", "tv_phone", "tv_consignee_address", "tv_flow_title",
            "tv_flow_phone", "tv_express_fee", "tv_add_traveler", "tv_cardRechargeCount"},
            ids = {R.id.tv_total, R.id.tv_consignee, R.id.tv_phone, R.id.tv_consignee_address, R.id.tv_flow_title,
                    R.id.tv_flow_phone, R.id.tv_express_fee, R.id.tv_add_traveler, R.id.tv_cardRechargeCount},
            index = 1)
    private TextView tv_cardRechargeCount;
    /**
     * When 1, a successful order removes the ordered goods from the stored shopping cart.
     */
    private int source;// 来源 0 立即购买 1 购物车
    /**
     * Scrolled back to the top after an address is chosen.
     */
    @InjectView(id = R.id.sv_mall_order)
    private NestedScrollView sv_mall_order;
    /**
     * Shown only when buyMaxNum from the server exceeds 1.
     */
    @InjectView(id = R.id.ll_change_num)
    private LinearLayout ll_change_num;
    // 身份证相关
    @InjectView(id = R.id.ll_card_msg)
    private LinearLayout ll_card_msg;
    /**
     * The name and number typed here are sent as cardIdName and cardId with every goods order, but
     * are validated only when needBindIdCard is true.
     */
    @InjectView(id = R.id.et_card_name)
    private EditText et_card_name;
    @InjectView(id = R.id.et_card_number)
    private EditText et_card_number;
    /**
     * Set from the checkScCard reply. It stays false while that request has not answered or has
     * failed, so isCheck then skips the ID fields.
     */
    private boolean needBindIdCard = false;
    /**
     * JSON array text of specId and deliveryTimeData pairs, or an empty string when no good has a
     * delivery date; it stays null until setGoodInfo builds the id strings.
     */
    private String deliveryDateJson = null;
    /**
     * isCheck demands an address when this is 0 or 2; the value is also passed to the payment page
     * as text.
     */
    private int deliverType;
    /**
     * Remark row, hidden in the package layout; checkScCard shrinks its top margin to 0.5dp when
     * the ID section appears.
     */
    @InjectView(id = R.id.ll_buyer_remark)
    private LinearLayout ll_buyer_remark;
    @InjectView(id = R.id.et_buyer_remark)
    private EditText et_buyer_remark;
    /**
     * "2" selects the package layout. The comparison uses equals on the literal, so a null extra
     * falls through to the goods layout.
     */
    private String productSpecies;
    /**
     * Mobile number from the Intent, sent with every package list request and package order.
     */
    private String phone;
    private String doneAddress;
    /**
     * Kept between 1 and cardRechargeMaxNum by clickListener, reset to 1 on a new package, and
     * sent as buyNum.
     */
    private int cardRechargeNum = 1;// 小额话费+流量充值 购买数量
    /**
     * Read from buyMaxNum, which defaults to 1 when the reply lacks it.
     */
    private int cardRechargeMaxNum = 1;// 小额话费+流量充值 最大购买数量
    /**
     * Null until a package list arrives; changeSelectType does nothing while it is null.
     */
    private NetworkFlow currNetworkFlow = null;// 小额话费+流量充值 当前选择的流量包

    /**
     * Returns the filter for the one action that onBroadcastReceiver handles.
     */
    @Override
    public IntentFilter createReceiverFilter() {
        return new IntentFilter("ACTION_PAYACTIVITY_FINISH");
    }

    @Override
    public void onBroadcastReceiver(Context context, Intent intent) {
        super.onBroadcastReceiver(context, intent);
        // The action is matched case-insensitively, and any broadcast carrying it closes this
        // page.
        if ("ACTION_PAYACTIVITY_FINISH".equalsIgnoreCase(intent.getAction())) {
            finish();
        }
    }

    /**
     * Routes results by request code from the three pages this screen opens: 9 from the address
     * list, REQUEST_CHECK_ACCOUNT from OrderCheckActivity, and 291 from the traveller list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            AddressBean bean = (AddressBean) data.getSerializableExtra("addressBean");
            if (bean != null) {
                // The address is adopted only inside the fee callback, when the lookup succeeds,
                // so it is not assigned here.
                obtainExpressFee(bean);
                sv_mall_order.scrollTo(0, 0);// 滚至顶部
            }
        } else if (requestCode == OrderCheckActivity.REQUEST_CHECK_ACCOUNT && resultCode == RESULT_OK) {
            // Re-runs whichever buy listener is attached, repeating the submit with the inputs as
            // they stand.
            btn_buy.performClick();
        } else if (requestCode == 291 && resultCode == RESULT_OK) {
            // Unchecked cast of the picker's result; a null extra leaves the current selection
            // unchanged.
            ArrayList<TouristsBean> list = (ArrayList<TouristsBean>) data
                    .getSerializableExtra("KEY_SELECTED_DATA");
            if (list != null) {
                // Cleared and refilled, not reassigned, keeping the same list object the adapter
                // was built with.
                travelerList.clear();
                travelerList.addAll(list);
                if (travelerAdapter != null) {
                    travelerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reads the order extras, picks one of the two layouts and starts the loads that layout needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        titleFragment.setTitleText("填写订单");

        // isHasAddress and isHasCard default to 0; source defaults to 0, the buy-now path.
        isHasAddress = getIntent().getIntExtra("isHasAddress", 0);
        isHasCard = getIntent().getIntExtra("isHasCard", 0);
        goods = (ArrayList<Good>) getIntent().getSerializableExtra("goods");
        source = getIntent().getIntExtra("source", 0);
        productSpecies = getIntent().getStringExtra("productSpecies");
        if ("2".equals(productSpecies)) {
            // productType is read only for the package layout; mProductType stays 0 otherwise.
            mProductType = getIntent().getIntExtra("productType", 0);
            sv_flow_order.setVisibility(View.VISIBLE);
            sv_mall_order.setVisibility(View.GONE);
            ll_buyer_remark.setVisibility(View.GONE);
            // 获取流量订单流量包价格列表
            if (mProductType == 3) {
                loadProductPrice();// 小额话费+流量充值 产品页接口
            } else {
                loadFlow();// 其他情况
            }
        } else {
            sv_flow_order.setVisibility(View.GONE);
            sv_mall_order.setVisibility(View.VISIBLE);
            ll_buyer_remark.setVisibility(View.VISIBLE);
            // Must run before any fee lookup, because obtainExpressFee adjusts total in place and
            // needs it to be non-null.
            setTotal();
            MyAdapter myAdapter = new MyAdapter(MallOrderActivity.this, goods, R.layout.activity_goods_info);
            lv_shops.setAdapter(myAdapter);
            // Traveller orders skip the default address load, and the traveller picker replaces
            // the mail section.
            if (isHasCard == 1) {
                ll_mail.setVisibility(View.GONE);
                initTravelPersonView();
                tv_add_traveler.setOnClickListener(v -> {
                    // Hands the picker the current selection and caps it at the first good's
                    // count; isCheck later requires at least that many travellers.
                    Intent intent = new Intent(getActivity(), TouristsListActivity.class);
                    intent.putExtra("KEY_SELECTED_DATA", travelerList);
                    intent.putExtra("KEY_MAX_SELECTED_COUNT", goods.get(0).getCount());
                    startActivityForResult(intent, 291);
                });
            } else {
                // Fetches the consignee list and adopts a default address unless isHasAddress is
                // 1.
                dealDefaultAddress();
            }
            setOnClick();
            // Decides asynchronously whether the ID fields must be filled before buying.
            checkScCard();// 检查是否是实名购买商品
        }
    }

    /**
     * 初始化自定义出行人View
     */
    private void initTravelPersonView() {
        // Shows the traveller section and binds travelerList to the RecyclerView; each row shows a
        // name, mobile and card number with a delete button.
        ll_travel.setVisibility(View.VISIBLE);
        travelerAdapter = new CommonAdapter<TouristsBean>(getActivity(), R.layout.item_travel_person, travelerList) {
            @Override
            protected void convert(ViewHolder holder, TouristsBean touristsBean, int position) {
                TextView textView = (TextView) holder.getView(R.id.tv_person_name);
                // Row text is "name (mobile)", and the name length marks where the styling
                // switches. For name "Ann" and mobile "555" the text is "Ann (555)": chars 0 to 3
                // take color_2, and chars 3 to 9 (the space and the bracketed mobile) take 13dp
                // grey.
                String mobile = String.format("%s (%s)", touristsBean.getName(), touristsBean.getMobile());
                int index = touristsBean.getName().length();
                SpannableStringBuilder spannableString = new SpannableStringBuilder(mobile);
                spannableString.setSpan(new ForegroundColorSpan(getResources()
                                .getColor(R.color.color_2)), 0, index,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString
                        .setSpan(new AbsoluteSizeSpan(13, true), index,
                                mobile.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString
                        .setSpan(new ForegroundColorSpan(getResources()
                                        .getColor(R.color.grey_color3)), index,
                                mobile.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
                holder.setText(R.id.tv_person_cardNum, touristsBean.getCardNo());
                ImageButton ib_del = (ImageButton) holder.getView(R.id.ib_del_person);
                // The row position is stored as the tag so the delete handler removes the matching
                // entry; notifyDataSetChanged rebinds every row, refreshing the tags after a
                // removal.
                ib_del.setTag(position);
                ib_del.setOnClickListener(view -> {
                    // The cast unboxes to int, so travelerList.remove(int) removes by position,
                    // not by object.
                    int tag = (int) view.getTag();
                    if (travelerList != null && travelerList.size() > 0) {
                        travelerList.remove(tag);
                        if (travelerAdapter != null) {
                            travelerAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // Hides the divider on the last row only.
                holder.getView(R.id.line).setVisibility(position == travelerList.size() - 1 ? View.GONE : View.VISIBLE);
            }
        };
        travel_person_recyclerView.setLayoutManager(new WrapHeightLinearLayoutManager(getActivity()));
        travel_person_recyclerView.setAdapter(travelerAdapter);
    }

    /**
     * 计算商品总价
     */
    private void setTotal() {
        // Adds up, in BigDecimal, the MoneyUtils.mul result of each good's spec price and its
        // count; an empty goods list leaves total at 0.
        BigDecimal bigDecimal = new BigDecimal(0);
        for (Good g : goods) {
            bigDecimal = bigDecimal.add(MoneyUtils.mul(g.getSpecProPrice(), "" + g.getCount()));
        }
        total = bigDecimal;
        tv_total.setText("￥" + MoneyUtils.format(total));
    }

    // 选择流量包
    private void addGoodView(int index, NetworkFlow networkFlow) {
        // 1.找到这个布局
        TextView view = (TextView) getLayoutInflater().inflate(R.layout.good_textview, null);
        // 布局参数
        int height = (int) (getResources().getDisplayMetrics().density * 45);
        // Tile height is 45dp converted to pixels with the screen density; at density 2.75 that is
        // 123.75, and the int cast truncates it to 123px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        // 2.设置参数
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(14);
        // Starts with the unselected border; the block below replaces it for the selected tile.
        view.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),
                R.drawable.btn_broder_light_gray));
        view.setPadding(DisplayUtil.dip2px(getActivity(), 38), DisplayUtil.dip2px(getActivity(), 12), DisplayUtil.dip2px(getActivity(), 38),
                DisplayUtil.dip2px(getActivity(), 12));
        // 3.设置内容
        view.setText(networkFlow.getProductName().replace("mb", "M"));
        // The tag is the position in flows; both loaders call flows.add before this method, so
        // flows.get(tag) finds this package.
        view.setTag(index);
        // 设置点击的监听器
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView clickView = (TextView) v;
                // This local currentIndex shadows the field; changeSelectType copies it into the
                // field.
                int currentIndex = (int) clickView.getTag();
                NetworkFlow networkFlow = flows.get(currentIndex);
                // A tap on the package already selected is ignored. A new one becomes
                // currNetworkFlow, and the quantity restarts at 1 before the tile styles swap.
                if (!currentId.equals(networkFlow.getIndex())) {
                    currNetworkFlow = networkFlow;
                    // 选中流量包，卡话费、流量充值的数量重置
                    cardRechargeNum = 1;
                    tv_cardRechargeCount.setText(String.valueOf(cardRechargeNum));
                    changeSelectType(clickView, currentIndex);
                }
            }
        });

        // 如果是当前id是选中的
        if (currentId.equals(networkFlow.getIndex())) {
            // The package whose index equals currentId is drawn red with white text and remembered
            // as currentGoodTextView; the loaders set currentId from the first package, so that
            // tile starts selected.
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_red));
            view.setTextColor(Color.WHITE);
            currentGoodTextView = view;
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_broder_light_gray));
            view.setTextColor(getResources().getColor(R.color.color_2));
        }
        // 4.添加到布局中
        view_wordwrap.addView(view, params);
    }

    /**
     * Moves the red highlight from currentGoodTextView to the tapped tile, records the new id and
     * position, and shows the new price.
     */
    private void changeSelectType(TextView clickView, int currentIndex) {
        // Returns before touching any tile while no package is set.
        if (null == currNetworkFlow) {
            return;
        }
        // 选中后
        clickView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_red));
        clickView.setTextColor(Color.WHITE);
        // 前一个设置回来
        currentGoodTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_broder_light_gray));
        currentGoodTextView.setTextColor(getResources().getColor(R.color.color_2));
        currentGoodTextView = clickView;
        currentId = currNetworkFlow.getIndex();
        // In the recharge variant the shown price is the MoneyUtils.mul result of package price
        // and quantity; otherwise it is the formatted single price. The tile listener resets the
        // quantity to 1 before calling here.
        String price = MoneyUtils.format(currNetworkFlow.getProductPrice());
        if ("2".equals(productSpecies) && mProductType == 3) {
            price = MoneyUtils.mul(currNetworkFlow.getProductPrice(), "" + cardRechargeNum).toString();// 小额话费加流量根据购买数量计算总额
        }
        tv_total.setText("￥" + price);
        // Stored last, so the buy handler reads flows at this position.
        this.currentIndex = currentIndex;
    }

    /**
     * 处理默认地址
     */
    private void dealDefaultAddress() {
        // When isHasAddress is 1 no delivery address is collected, so the prompt row is hidden and
        // no request is made.
        if (isHasAddress == 1) {
            hideView(ll_add_address);
        } else {
            List<NameValuePair> pairs = new ArrayList<>();
            // Only the first page, up to 50 addresses, is searched.
            pairs.add(new BasicNameValuePair("pageSize", "50"));
            pairs.add(new BasicNameValuePair("pageNum", "1"));
            JYNetUtils.postByAsyncWithJson(JYUrls.URL_CONSIGNEELIST,
                    pairs, new JYNetListener() {

                        @Override
                        public void netSuccess(JYNetEntity jyNetEntity) {
                            try {
                                JSONArray array = jyNetEntity.jsonObject.getJSONArray("dataList");
                                AddressBean defaultBean = null;
                                for (int i = 0, length = array.length(); i < length; i++) {
                                    AddressBean addressBean = AddressBean.getBean(array.getJSONObject(i));
                                    // Takes the first entry whose isDefault is "1"; entries that
                                    // parse to null are skipped.
                                    if (addressBean != null) {
                                        if ("1".equals(addressBean.getIsDefault())) {
                                            defaultBean = addressBean;
                                            break;
                                        }
                                    }
                                }
                                // Without a default, falls back to the first entry; an empty list
                                // leaves no address, and the prompt row stays.
                                if ((defaultBean == null) && array.length() > 0) {
                                    defaultBean = AddressBean.getBean(array.getJSONObject(0));
                                }
                                if (defaultBean != null) {
                                    obtainExpressFee(defaultBean);
                                    sv_mall_order.scrollTo(0, 0);// 滚至顶部
                                }
                            } catch (Exception e) {
                                // A parse failure is only printed, and no address is chosen.
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    /**
     * 获取流量价格
     */
    private void loadFlow() {
        // virtualType "2" switches the list URL, the order URL, the price key and the order type.
        final String virtualType = getIntent().getStringExtra("virtualType");
        List<NameValuePair> pairs = new ArrayList<>();
        String url = "2".equals(virtualType) ? JYUrls.URL_MORELIST
                : JYUrls.URL_TRAFFICLIST;
        // The first good's product id names the product whose packages are listed.
        pairs.add(new BasicNameValuePair("id", goods.get(0).getProductId()));
        phone = getIntent().getStringExtra("phone");
        pairs.add(new BasicNameValuePair("mobile", phone));
        JYNetUtils.postByAsyncWithJson(url, pairs, new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity jyNetEntity) {
                ll_phone_get_type.setVisibility(View.VISIBLE);
                JSONObject jsonObject = jyNetEntity.jsonObject;
                // form holds the product name and the id that is later sent with the order.
                JSONObject formJson = jsonObject.optJSONObject("form");
                String productName = formJson.optString("productName");
                final String id = formJson.optString("id");
                tv_flow_title.setText(productName);// 套餐名
                tv_flow_phone.setText("手机号码：" + phone);
                JSONArray array = jsonObject.optJSONArray("dataList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    NetworkFlow networkFlow = new NetworkFlow();
                    networkFlow.setBeanFromJson(object);
                    // The first package sets the default total and currNetworkFlow; its price
                    // comes from "price" when virtualType is "2", else from "productPrice".
                    if (i == 0) {
                        String price = "2".equals(virtualType) ? object.optString("price")
                                : object.optString("productPrice");
                        tv_total.setText("￥" + MoneyUtils.format(price));// 默认显示应付金额为第一个流量包价格
                        currNetworkFlow = networkFlow;
                    }
                    // Filled only once, from the first package, so the first tile starts selected.
                    if (TextUtils.isEmpty(currentId)) {
                        currentId = networkFlow.getIndex();// 设置默认选中
                    }
                    flows.add(networkFlow);
                    addGoodView(i, networkFlow);
                }
                // With no packages the buy button is hidden, so the handler below, which reads
                // flows at currentIndex, is not reached with an empty list.
                if (array.length() == 0) {
                    btn_buy.setVisibility(View.GONE);// 没数据就不显示购买按钮
                }
                btn_buy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the package at the stored position in flows.
                        final NetworkFlow currentFlow = flows.get(currentIndex);// 获取点击的流量套餐
                        // 流量订单
                        String url = "2".equals(virtualType) ? JYUrls.URL_SAVEMOREORDER
                                : JYUrls.URL_SAVETRAFFICORDER;
                        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                        pairs.add(new BasicNameValuePair("mobile", phone));
                        pairs.add(new BasicNameValuePair("id", id));
                        // ranId is the selected package's index value; id is the product id from
                        // form.
                        pairs.add(new BasicNameValuePair("ranId", currentFlow.getIndex()));
                        pairs.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));// 携带定位的城市编码
                        JYNetUtils.postByAsyncWithJson(url, pairs, new JYNetListener() {

                            @Override
                            public void netSuccess(JYNetEntity jyNetEntity) {
                                Intent intent = new Intent(getActivity(), HybridPayment.class);
                                OrderBean orderBean = new OrderBean();
                                // Builds the payment order: count fixed at 1, money from the
                                // package price, and order and page type 7 when virtualType is
                                // "2", otherwise 6.
                                orderBean.setOrderNo(jyNetEntity.jsonObject.optString("orderNum"));
                                orderBean.setOrderCount("1");
                                orderBean.setTotalMoney(currentFlow.getProductPrice() + "");
                                orderBean.setOrderType("2".equals(virtualType) ? "7" : "6");
                                orderBean.setIsElecVoucher(isHasAddress);
                                orderBean.setOrderName(goods.get(0).getProductName());
                                orderBean.setOrderMemo(goods.get(0).getSpecDescribe());
                                intent.putExtra("orderBean", orderBean);
                                if ("2".equals(virtualType)) {
                                    intent.putExtra("type", 7);
                                } else {
                                    intent.putExtra("type", 6);
                                }
                                startActivity(intent);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * 小额话费+流量充值 产品页接口
     */
    private void loadProductPrice() {
        // Recharge variant of loadFlow: it sends virtualType as type, reads the purchase cap, and
        // charges per quantity.
        final String virtualType = getIntent().getStringExtra("virtualType");
        List<NameValuePair> pairs = new ArrayList<>();
        phone = getIntent().getStringExtra("phone");
        pairs.add(new BasicNameValuePair("mobile", phone));
        pairs.add(new BasicNameValuePair("type", virtualType));
        pairs.add(new BasicNameValuePair("id", goods.get(0).getProductId()));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_CARD_PRICE, pairs, new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity jyNetEntity) {
                ll_phone_get_type.setVisibility(View.VISIBLE);
                JSONObject jsonObject = jyNetEntity.jsonObject;
                JSONObject formJson = jsonObject.optJSONObject("form");
                String productName = formJson.optString("productName");
                // buyMaxNum defaults to 1, which also hides the quantity controls.
                cardRechargeMaxNum = formJson.optInt("buyMaxNum", 1);
                ll_change_num.setVisibility(cardRechargeMaxNum > 1 ? View.VISIBLE : View.GONE);
                final String id = formJson.optString("id");
                tv_flow_title.setText(productName);// 套餐名
                // The second header line shows the reply's title text instead of the phone number.
                tv_flow_phone.setText(jsonObject.optString("title"));
                JSONArray array = jsonObject.optJSONArray("dataList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    NetworkFlow networkFlow = new NetworkFlow();
                    networkFlow.setBeanFromJson(object);
                    if (i == 0) {
                        String price = object.optString("productPrice");// 流量列表接口价格是productPrice
                        tv_total.setText("￥" + MoneyUtils.format(price));// 默认显示应付金额为第一个流量包价格
                        currNetworkFlow = networkFlow;
                    }
                    if (TextUtils.isEmpty(currentId)) {
                        currentId = networkFlow.getIndex();// 设置默认选中
                    }
                    flows.add(networkFlow);
                    addGoodView(i, networkFlow);
                }
                if (array.length() == 0) {
                    btn_buy.setVisibility(View.GONE);// 没数据就不显示购买按钮
                }
                btn_buy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final NetworkFlow currentFlow = flows.get(currentIndex);// 获取点击的流量套餐
                        // 小额话费+流量充值
                        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                        pairs.add(new BasicNameValuePair("mobile", phone));
                        pairs.add(new BasicNameValuePair("id", id));
                        pairs.add(new BasicNameValuePair("ranId", currentFlow.getIndex()));
                        pairs.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));// 携带定位的城市编码
                        // The quantity chosen with the buttons goes with the order.
                        pairs.add(new BasicNameValuePair("buyNum", "" + cardRechargeNum));// 购买数量
                        JYNetUtils.postByAsyncWithJson(JYUrls.URL_SAVEOLIORDER, pairs, new JYNetListener() {

                            @Override
                            public void netSuccess(JYNetEntity jyNetEntity) {
                                JSONObject jsonObject = jyNetEntity.jsonObject;
                                Intent intent = new Intent(getActivity(), HybridPayment.class);
                                OrderBean orderBean = new OrderBean();
                                orderBean.setOrderNo(jsonObject.optString("orderNum"));
                                orderBean.setOrderName(goods.get(0).getProductName());
                                orderBean.setOrderMemo(goods.get(0).getSpecDescribe());
                                orderBean.setOrderCount("" + cardRechargeNum);// 购买数量
                                // The total comes from the order reply, not from a local
                                // calculation.
                                orderBean.setTotalMoney(jsonObject.optString("totalMoney"));// 总金额
                                orderBean.setIsElecVoucher(isHasAddress);
                                intent.putExtra("orderBean", orderBean);
                                // Passes page type 8, where the other order paths here pass 5, 6
                                // or 7.
                                intent.putExtra("type", 8);
                                startActivity(intent);
                            }
                        });
                    }
                });
            }
        });
        // The quantity buttons are attached only here, so they have no listener in the other
        // layouts.
        btn_reduce.setOnClickListener(clickListener);
        btn_add.setOnClickListener(clickListener);
    }

    /**
     * Keeps cardRechargeNum between 1 and cardRechargeMaxNum and refreshes the count and total
     * after each change.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_reduce:
                    // Already at 1, so nothing changes.
                    if (cardRechargeNum <= 1)
                        return;
                    cardRechargeNum--;
                    tv_cardRechargeCount.setText(String.valueOf(cardRechargeNum));
                    calcCardRechargeTotalPrice();
                    break;
                case R.id.btn_add:
                    // At the cap a message names the limit and the count stays; with a cap of 5, a
                    // tap at 5 leaves 5.
                    if (cardRechargeNum >= cardRechargeMaxNum) {
                        JYTools.showAppMsg("一次只能购买" + cardRechargeMaxNum + "张！");
                        return;
                    }
                    cardRechargeNum++;
                    tv_cardRechargeCount.setText(String.valueOf(cardRechargeNum));
                    calcCardRechargeTotalPrice();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 重新计算点卡充值总价
     */
    private void calcCardRechargeTotalPrice() {
        // Needs currNetworkFlow set, which the loader does for the first package. For the recharge
        // variant the total is MoneyUtils.mul of price and quantity; otherwise it is the formatted
        // unit price.
        String price = MoneyUtils.format(currNetworkFlow.getProductPrice());
        if ("2".equals(productSpecies) && mProductType == 3)
            price = MoneyUtils.mul(currNetworkFlow.getProductPrice(), "" + cardRechargeNum).toString();// 小额话费加流量根据购买数量计算总额
        tv_total.setText("￥" + price);
    }

    /**
     * Binds one ordered good per row: image, product name, spec name, unit price and an "x" count.
     */
    class MyAdapter extends JYBaseAdapter<Good> {

        public MyAdapter(Context context, List<Good> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(JYViewHolder viewHolder, Good item, int position) {
            ImageView iv_goodsImage = (ImageView) viewHolder.getView(R.id.iv_goodsImage);
            TextView goodsTitle = (TextView) viewHolder.getView(R.id.goodsTitle);
            TextView goodsDescription = (TextView) viewHolder.getView(R.id.goodsDescription);
            TextView tv_goodsPrice = (TextView) viewHolder.getView(R.id.tv_goodsPrice);
            TextView tv_count = (TextView) viewHolder.getView(R.id.tv_count);
            TextView goodsDate = (TextView) viewHolder.getView(R.id.goodsDate);
            // Traveller orders show a date line, prefixed by the hasCardLabelText extra and a
            // full-width colon before the good's delivery date.
            if (isHasCard == 1) {
                goodsDate.setVisibility(View.VISIBLE);
                goodsDate.setText(getIntent().getStringExtra("hasCardLabelText") + "：" + item.getDeliveryDate());
            } else {
                goodsDate.setVisibility(View.GONE);
            }
            // 数据设置
            JYImageLoaderConfig.displayImage(item.getSpecPic(), iv_goodsImage);
            goodsTitle.setText(item.getProductName());
            goodsDescription.setText(item.getSpecName());
            tv_goodsPrice.setText("￥" + MoneyUtils.format(item.getSpecProPrice()));
            tv_count.setText("x" + item.getCount());
        }

    }

    /**
     * 获取运费
     */
    private void obtainExpressFee(final AddressBean bean) {
        // A null address is ignored.
        if (bean == null)
            return;
        // Builds the comma-joined id strings the fee request needs, if they are not built already.
        setGoodInfo();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("consigneeId", bean.getId()));
        nameValuePairs.add(new BasicNameValuePair("productIds", productIds));
        nameValuePairs.add(new BasicNameValuePair("specIds", specIds));
        nameValuePairs.add(new BasicNameValuePair("productCounts", productCounts));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_OBTAINEXPRESSFEE, nameValuePairs, new JYNetListener() {

            @Override
            public void netException(JSONObject jsonObject, String errorMsg) {
                super.netException(jsonObject, errorMsg);
            }

            @Override
            public void netSuccess(JYNetEntity jyNetEntity) {
                JSONObject jsonObject = jyNetEntity.jsonObject;
                // Only result 1 adopts the address. Otherwise a toast asks for another address,
                // and the earlier address, fee and total stay.
                if (jsonObject.optInt("result") == 1) {
                    addressBean = bean;
                    rl_express.setVisibility(View.VISIBLE);
                    tv_consignee.setText(addressBean.getConsignee());
                    tv_phone.setText(addressBean.getPhone());
                    tv_consignee_address.setText(addressBean.getAddress());
                    ll_add_address.setVisibility(View.GONE);
                    // Swaps the old fee for the new one. Total 100 with fee 0 stays 100, then
                    // becomes 108 with fee 8; picking another address with fee 12 gives 108 - 8 +
                    // 12 = 112.
                    total = total.subtract(new BigDecimal(expressFee));
                    // A missing data field yields "0", which BigDecimal parses as zero.
                    expressFee = jsonObject.optString("data", "0");// 无数据设置为0
                    total = total.add(new BigDecimal(expressFee));
                    tv_total.setText("￥" + MoneyUtils.format(total));
                    tv_express_fee.setText("（含运费￥" + MoneyUtils.format(expressFee) + "）");
                } else {
                    JYTools.showToast(MallOrderActivity.this, "运费获取失败，请重新选择地址");
                }
            }
        });
    }

    /**
     * Returns at once when all three strings are already filled, so the strings and
     * deliveryDateJson are built from goods only the first time.
     */
    private void setGoodInfo() {
        if (!TextUtils.isEmpty(productIds) && !TextUtils.isEmpty(specIds) && !TextUtils.isEmpty(productCounts)) {
            return;
        }
        productIds = "";
        specIds = "";
        productCounts = "";
        Good good;
        JSONArray jsonArray = new JSONArray();
        // Joins values with commas in goods order: product ids p1 and p2, spec ids s1 and s2, and
        // counts 2 and 1 give "p1,p2", "s1,s2" and "2,1".
        for (int i = 0; i < goods.size(); i++) {
            good = goods.get(i);
            if (i == 0) {
                productIds = good.getProductId();
                specIds = good.getId();
                productCounts = good.getCount() + "";
            } else {
                productIds += "," + good.getProductId();
                specIds += "," + good.getId();
                productCounts += "," + good.getCount();
            }
            // Only goods with a delivery date add a specId and deliveryTimeData object.
            if (!TextUtils.isEmpty(good.getDeliveryDate())) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("specId", good.getId());
                    jsonObject.put("deliveryTimeData", good.getDeliveryDate());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty array leaves deliveryDateJson as an empty string rather than "[]".
        if (jsonArray.length() > 0)
            deliveryDateJson = jsonArray.toString();
        else
            deliveryDateJson = "";
    }

    /**
     * The add-address row and the address card both open the address list; the buy handler
     * validates, collects the form and posts the goods order.
     */
    @SuppressWarnings("unchecked")
    private void setOnClick() {
        ll_add_address.setOnClickListener(addressOnclick);
        rl_express.setOnClickListener(addressOnclick);
        btn_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops at the first failed check, which has already shown its toast.
                if (!isCheck()) {
                    return;
                }
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                String buyerMemo = et_buyer_remark.getText().toString();
                // An empty remark sends no orderMemo at all.
                if (!TextUtils.isEmpty(buyerMemo)) {
                    nameValuePairs.add(new BasicNameValuePair("orderMemo", buyerMemo));
                }
                // Makes sure the id strings and deliveryDateJson exist even when no fee lookup has
                // built them.
                setGoodInfo();
                // consigneeId is left out when no address was adopted.
                if (addressBean != null)
                    nameValuePairs.add(new BasicNameValuePair("consigneeId", addressBean.getId()));
                nameValuePairs.add(new BasicNameValuePair("expressFee", expressFee + ""));
                nameValuePairs.add(new BasicNameValuePair("productIds", productIds));
                nameValuePairs.add(new BasicNameValuePair("specIds", specIds));
                nameValuePairs.add(new BasicNameValuePair("productCounts", productCounts));
                nameValuePairs.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));// 携带定位的城市编码
                nameValuePairs.add(new BasicNameValuePair("orderSource", "3"));
                // The ID fields are sent trimmed on every order, also when the ID section is
                // hidden.
                nameValuePairs.add(new BasicNameValuePair("cardId", et_card_number.getText().toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("cardIdName", et_card_name.getText().toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("deliveryTimeDataJson", deliveryDateJson));
                // Traveller ids are joined with commas and the trailing comma is cut: ids 11 and
                // 12 give "11,12," and then "11,12".
                if (isHasCard == 1 && travelerList != null && travelerList.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (TouristsBean bean : travelerList) {
                        sb.append(bean.getId() + ",");
                    }
                    String userCardIds = sb.toString();
                    if (userCardIds.length() > 0) {
                        userCardIds = userCardIds.substring(0, userCardIds.length() - 1);
                    }
                    nameValuePairs.add(new BasicNameValuePair("userCardIds", userCardIds));
                }
                JYNetUtils.postByAsyncWithJson(JYUrls.URL_SAVEPRODUCTINFOORDER, nameValuePairs, new JYNetListener() {

                    @Override
                    public void netSuccess(JYNetEntity jyNetEntity) {
                        JSONObject jsonObject = jyNetEntity.jsonObject;
                        if (source == 1) {// 从购物车下单时，将已下单的商品从购物车移除
                            // A cart entry is dropped when both its id and product id match an
                            // ordered good; removing through the iterator avoids a
                            // ConcurrentModificationException while the loop runs.
                            List<Good> list = SPUtils.getShoppingCart2Array();
                            Iterator<Good> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                Good value = iterator.next();
                                for (Good good : goods) {
                                    if (value.getId().equals(good.getId()) && value.getProductId().equals(good.getProductId())) {
                                        iterator.remove();
                                    }
                                }
                            }
                            // Writes the reduced cart back to storage.
                            SPUtils.setShoppingCartByArray((ArrayList<Good>) list);
                        }
                        Intent intent = new Intent(getActivity(), HybridPayment.class);
                        OrderBean orderBean = new OrderBean();
                        orderBean.setOrderNo(jsonObject.optString("orderNum"));
                        // The count is the number of entries in goods, not the summed quantities;
                        // the money is total, which includes the express fee.
                        orderBean.setOrderCount(goods.size() + "");
                        orderBean.setTotalMoney(total.toString());
                        orderBean.setOrderType("5");
                        // Name and memo come from the first good only.
                        String orderName = goods.get(0).getProductName();
                        String orderMemo = goods.get(0).getSpecDescribe();
                        orderBean.setOrderName(orderName);
                        orderBean.setOrderMemo(orderMemo);
                        orderBean.setIsElecVoucher(isHasAddress);
                        intent.putExtra("deliverType", deliverType + "");
                        intent.putExtra("orderBean", orderBean);
                        intent.putExtra("type", 5);
                        startActivity(intent);
                    }

                });
            }

        });
    }

    /**
     * Opens the address list with type 0 under request code 9, which onActivityResult routes to
     * the fee lookup.
     */
    View.OnClickListener addressOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), AddressListActivity.class);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 9);
        }
    };

    /**
     * 核查是否选中自定义出行人、收货地址等
     *
     * @return
     */
    private boolean isCheck() {
        // Checks run in order and stop at the first failure with a toast: travellers or the
        // address first, then the ID fields.
        if (isHasCard == 1) {
            if (travelerList.size() == 0) {
                JYTools.showToast(getActivity(), "请添加出行人");
                return false;
            }
            if (goods != null && goods.size() > 0) {
                Good good = goods.get(0);
                // Fewer travellers than the first good's count fails; with count 3 and 2
                // travellers chosen, the toast asks for 3.
                if (travelerList.size() < good.getCount()) {
                    JYTools.showToast(getActivity(), "本单需要添加" + good.getCount() + "个出行人");
                    return false;
                }
            }
        } else if (isHasAddress != 1) {
            // An address is required only when deliverType is 0 or 2, and only in this branch,
            // where isHasCard is not 1 and isHasAddress is not 1.
            if ((deliverType == 0 || deliverType == 2) && addressBean == null) {
                JYTools.showToast(getActivity(), "请填写收货地址");
                return false;
            }
        }
        // ID checks apply only when checkScCard flagged the goods: the name first, then the
        // number, then MatchUtils.isID_Card on the trimmed number.
        if (needBindIdCard) {
            if (TextUtils.isEmpty(et_card_name.getText().toString().trim())) {
                JYTools.showToast(getActivity(), "请填写身份证姓名");
                return false;
            }
            if (TextUtils.isEmpty(et_card_number.getText().toString().trim())) {
                JYTools.showToast(getActivity(), "请填写身份证号码");
                return false;
            }
            if (!MatchUtils.isID_Card(et_card_number.getText().toString().trim())) {
                JYTools.showToast(getActivity(), "请填写正确的身份证号码");
                return false;
            }
        }
        return true;
    }

    /**
     * 检查是否是实名购买商品
     */
    private void checkScCard() {
        // Nothing is requested for an empty goods list, so the ID section keeps its layout
        // default.
        if (goods == null || goods.size() <= 0) {
            return;
        }
        // Product ids are joined with a comma after each one, the trailing comma included, e.g.
        // "p1,p2,".
        StringBuffer sb = new StringBuffer();
        for (Good good : goods) {
            sb.append(good.getProductId() + ",");
        }
        JYLog.d("", "查询是否需要商品id集合 = " + sb.toString());
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("productId", sb.toString()));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_CHECKSCCARD, pairs, new JYNetListener() {

            @Override
            public void netException(JSONObject jsonObject, String errorMsg) {
                super.netException(jsonObject, errorMsg);
                // A failed request hides the ID section, and needBindIdCard keeps its current
                // value.
                ll_card_msg.setVisibility(View.GONE);
            }

            @Override
            public void netSuccess(JYNetEntity jyNetEntity) {
                JSONObject jsonObject = jyNetEntity.jsonObject;
                int result = jsonObject.optInt("result");
                int isCheckScCard = jsonObject.optInt("isCheckScCard");// 是否需要身份证实名认证 1 0
                // Both result and isCheckScCard must be 1 to require the ID; any other reply
                // clears the flag and hides the section.
                if ((result == 1) && (isCheckScCard == 1)) {// 需要绑定身份证
                    needBindIdCard = true;
                    ll_card_msg.setVisibility(View.VISIBLE);
                    ((LinearLayout.LayoutParams) ll_buyer_remark.getLayoutParams()).topMargin = DisplayUtil.dip2px(getActivity(), 0.5f);
                } else {
                    needBindIdCard = false;
                    ll_card_msg.setVisibility(View.GONE);
                }
            }
        });
    }
}
