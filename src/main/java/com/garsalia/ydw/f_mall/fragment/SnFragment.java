/*
 * Fragment that loads a cinema's goods list from the server and shows it with a row of category
 * filters, a paged goods list and, per item, either a buy button that opens a browser page or +/-
 * counters. The host sets options such as setCountShow, setShowDateStr and the listener, then
 * calls getData; the network callback fills the filter grid (only from page 1 of an unfiltered
 * request) and the goods list. While the list is filled, counts are copied back from a separate
 * selection list. Tapping a filter chip asks for that category, the more button pages or opens the
 * browser, and counter clicks change both the shown bean and the selection, then notify the
 * listener. proTypeId, pageNum and pageCount persist across requests, and responses for a category
 * that is no longer current are dropped.
 */
package com.garsalia.ydw.f_mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.SnFilterBean;
import com.garsalia.ydw.bean.SnGoodsBean;
import com.garsalia.ydw.f_mall.activity.WordWrapView;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.SnFilterGridAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_mall.adapter.WrapHeightLinearLayoutManager;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.LoginActitvity;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests started by getData update views and adapters created in init, so onCreateView must have
 * run before getData is called.
 */
public class SnFragment extends JYFragment {

    public static final String TAG = "SnFragment";

    /**
     * Index of the highlighted filter chip; 0 matches the "精选" entry that responses put first, and
     * tapping the chip already at this index triggers no new request.
     */
    private int filterTypeIndex = 0;
    /**
     * Shared with snFilterGridAdapter and changed in place (clear/add), so a notifyDataSetChanged
     * is enough for the grid to show new filters.
     */
    private List<SnFilterBean> filterBeanList;
    private SnFilterGridAdapter snFilterGridAdapter;
    /**
     * Backing list of the goods adapter; the position tags on the counter buttons index into it,
     * and each bean carries the count currently shown.
     */
    private List<SnGoodsBean> snGoodsBeanList;
    private CommonAdapter<SnGoodsBean> snGoodsAdapter;
    /**
     * Holds copies of goods whose count is above zero; it is kept across page reloads and filter
     * changes and is used to put counts back onto freshly parsed beans.
     */
    private List<SnGoodsBean> selectedSnGoodsList;

    @InjectView(id = R.id.ll_title)
    private LinearLayout ll_title;

    @InjectView(id = R.id.tv_title)
    private TextView tvTitle;

    @InjectView(id = R.id.tv_memo)
    private TextView tvMemo;

    @InjectView(id = R.id.grid_view)
    private GridView gridView;

    @InjectView(id = R.id.recycler_view)
    private RecyclerView recyclerView;

    @InjectView(id = R.id.tv_more)
    private TextView tv_more;


    /**
     * Read each time a row is bound: true shows the +/- counter, false shows the buy button, so a
     * change only affects rows bound afterwards.
     */
    private boolean countShow = false;
    /**
     * Makes the listener's init() fire at most once, on the first displayable response that
     * arrives while a listener is set.
     */
    private boolean initialized = false;
    private OnSnEventChangeListener onSnEventChangeListener;

    private String showDateStr;
    private String cinemaId;
    private String newCinemaId;
    /**
     * 2 enables paging through the more button and sends the service and show date parameters;
     * other values make the more button open the browser page.
     */
    private int showType = 1;
    private int pageNum = 1;
    private int pageSize = 10;
    private int pageCount = 0;
    /**
     * Starts at -1 so the first getData call with category 0 is not treated as a repeat and
     * skipped.
     */
    private int proTypeId = -1;

    private JSONObject snJsonObject;
    private String snTitle;
    private String snDesc;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init();
    }

    /**
     * 设置购物数量是否显示
     *
     * @param countShow
     */
    public void setCountShow(boolean countShow) {
        this.countShow = countShow;
    }

    public void setOnSnEventChangeListener(OnSnEventChangeListener onSnEventChangeListener) {
        this.onSnEventChangeListener = onSnEventChangeListener;
    }

    public void setShowDateStr(String showDateStr) {
        this.showDateStr = showDateStr;
    }

    public List<SnGoodsBean> getSnGoodsBeanList() {
        return snGoodsBeanList;
    }

    public String getSnTitle() {
        return snTitle;
    }

    public String getSnDesc() {
        return snDesc;
    }

    public List<SnGoodsBean> getSelectedSnGoodsBeanList() {
        // Created on demand so callers never get null; the returned list is the live one that the
        // counters change.
        if (selectedSnGoodsList == null) {
            selectedSnGoodsList = new ArrayList<>();
        }
        return selectedSnGoodsList;
    }

    public JSONObject getSnJsonObject() {
        return snJsonObject;
    }

    public JSONArray getSnServiceJson() {
        // Stays null until the first unfiltered page-1 response that has isShowSnPro set to 1.
        return snJsonObject != null ? snJsonObject.optJSONArray("listSnServiceForms") : null;
    }

    private View init() {
        View inflate = setContentView(R.layout.fragment_layout_sn);


        filterBeanList = new ArrayList<>();
        snFilterGridAdapter = new SnFilterGridAdapter(getContext(), filterBeanList, filterTypeIndex);
        gridView.setAdapter(snFilterGridAdapter);
        // The highlight moves on every tap, but a request is sent only when the tapped index
        // differs from the current one.
        gridView.setOnItemClickListener((parent, view, i, id) -> {
            SnFilterBean snFilterBean = filterBeanList.get(i);
            JYLog.println("测试点击 i=" + i + ", name=" + snFilterBean.getName() + ", proTypeId=" + snFilterBean.getId());
            snFilterGridAdapter.setSelectIndex(i);
            if (snGoodsAdapter != null && filterTypeIndex != i) {
                filterTypeIndex = i;
                // The three-argument overload passes forceGet false; since the chip's id differs
                // from the current category, getData resets to page 1.
                getData(showType, cinemaId, snFilterBean.getId());
            }
        });


        snGoodsBeanList = new ArrayList<>();
        snGoodsAdapter = new CommonAdapter<SnGoodsBean>(getActivity(), R.layout.item_sn_goods, snGoodsBeanList) {
            @Override
            protected void convert(ViewHolder holder, SnGoodsBean snGoodsBean, int position) {
                TextView goodsTitle = holder.getView(R.id.goods_title);
                goodsTitle.setText(snGoodsBean.getName());

                JYImageLoaderConfig.displayRoundImage(getActivity(), snGoodsBean.getImgUrl(), (ImageView) holder.getView(R.id.iv_img), 6);

                WordWrapView wordWrapView = holder.getView(R.id.wv_tag);
                // Labels left from a previous binding are removed before this item's labels are added.
                wordWrapView.removeAllViews();
                if (wordWrapView.getChildCount() <= 0 &&
                        !TextUtils.isEmpty(snGoodsBean.getLabelText())) {
                    try {
                        // labelText is parsed as a JSON array of objects, and each labelName
                        // becomes one label view; malformed JSON escapes from binding as a
                        // RuntimeException.
                        JSONArray labelArray = new JSONArray(snGoodsBean.getLabelText());
                        for (int i = 0; i < labelArray.length(); i++) {
                            JSONObject justObject = labelArray.optJSONObject(i);
                            TextView view = (TextView) View.inflate(getActivity(), R.layout.sn_good_label, null);
                            view.setText(justObject.optString("labelName"));
                            // setTextSize(float) takes sp, so the 32 px value is converted to sp
                            // first.
                            view.setTextSize(DisplayUtil.px2sp(getActivity(), 32));
                            wordWrapView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }

                TextView tvMemo = holder.getView(R.id.tv_memo);

                String proDesc = snGoodsBean.getProDesc();
                if (TextUtils.isEmpty(proDesc)) {
                    tvMemo.setVisibility(View.GONE);
                } else {
                    tvMemo.setVisibility(View.VISIBLE);
                    tvMemo.setText(proDesc);
                }

                TextView tvSaleCount = holder.getView(R.id.tv_saleCount);
                // A count of 5 gives "已售5份"; zero or less hides the view.
                int saleCount = snGoodsBean.getChangeNum();
                if (saleCount <= 0) {
                    tvSaleCount.setVisibility(View.GONE);
                } else {
                    tvSaleCount.setVisibility(View.VISIBLE);
                    tvSaleCount.setText(String.format("已售%d份", saleCount));
                }


                TextView tvPrice = holder.getView(R.id.tv_goodsPrice);
                SpannableString spannableString;
                StringBuffer priceBuffer = new StringBuffer("￥");
                priceBuffer.append(MoneyUtils.format(snGoodsBean.getSalePrice()));
                // specPos marks the end of the amount. If MoneyUtils.format returns "12.50" and
                // specName is "份", the text is "￥12.50/份", specPos is 6, and the span below covers
                // indices 1 to 6.
                int specPos = priceBuffer.length();
                String buy = "/" + snGoodsBean.getSpecName();
                priceBuffer.append(buy);
                spannableString = new SpannableString(priceBuffer);
                // Only the amount is set to 20dp (the true flag means dip); "￥" and "/spec" keep
                // the view's own size.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
                spannableString.setSpan(sizeSpan, 1, specPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPrice.setText(spannableString);

                TextView tvBuy = holder.getView(R.id.tv_buy);
                LinearLayout llCount = holder.getView(R.id.ll_count);
                if (countShow) {
                    llCount.setVisibility(View.VISIBLE);
                    tvBuy.setVisibility(View.GONE);
                    TextView tvCount = holder.getView(R.id.tv_count);
                    ImageButton ibAdd = holder.getView(R.id.ib_add);
                    ImageButton ibReduce = holder.getView(R.id.ib_reduce);
                    // With a count of zero only the + button is shown; the count and the - button
                    // appear once the count is above zero.
                    ibReduce.setVisibility(snGoodsBean.getBuyNum() > 0 ? View.VISIBLE : View.GONE);
                    tvCount.setVisibility(snGoodsBean.getBuyNum() > 0 ? View.VISIBLE : View.GONE);
                    tvCount.setText(snGoodsBean.getBuyNum() > 0 ? (snGoodsBean.getBuyNum() + "") : "");

                    // The adapter position is stored as the tag so BuyCountClickListener can find
                    // the bean; new listeners are attached on each bind.
                    ibAdd.setTag(position);
                    ibReduce.setTag(position);

                    ibAdd.setOnClickListener(new BuyCountClickListener(0));
                    ibReduce.setOnClickListener(new BuyCountClickListener(1));
                } else {
                    llCount.setVisibility(View.GONE);
                    tvBuy.setVisibility(View.VISIBLE);
                    tvBuy.setOnClickListener(v -> {
                        goSnH5Index();
                    });
                }
            }
        };
        WrapHeightLinearLayoutManager layoutManager = new WrapHeightLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        // With no item animator, notifyItemChanged from the counters rebinds a row in place
        // without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(snGoodsAdapter);

        // In showType 2 this loads the next page, up to pageCount, and appends it; in other modes
        // it opens the browser page.
        tv_more.setOnClickListener(v -> {
            if (showType == 2) {
                if (pageNum < pageCount) {
                    pageNum++;
                    // pageNum is raised before the call, and forceGet is needed because proTypeId
                    // is unchanged and would otherwise stop the request.
                    getData(showType, cinemaId, proTypeId, true);
                }
            } else {
                goSnH5Index();
            }
        });

        return inflate;
    }

    /**
     * 进入SN首页
     */
    private void goSnH5Index() {
        // A user who is not logged in goes to the login screen instead, and no page is opened.
        if (!SPUtils.getIsLogIn()) {
            startActivity(new Intent(getActivity(), LoginActitvity.class));
            return;
        }
        Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
        // newCinemaId comes from the last page-1 response, and proTypeId is the current category,
        // which is -1 before any request.
        intent.putExtra("url", JYUrls.URL_SN_H5 + "?cinemaId=" + cinemaId + "&newCinemaId=" + newCinemaId
                + "&snProId=" + proTypeId);
        startActivity(intent);
    }

    /**
     * 当购买商品数量改变时调用
     *
     * @param selectSnGoods 数量改变的商品
     * @param type          0= + , 1= -
     */
    private void setSelectSnGoods(SnGoodsBean selectSnGoods, int type) {
        // A copy is stored so selection entries stay separate from the shown beans, which are
        // replaced on each reload; entries are matched with SnGoodsBean.equals.
        SnGoodsBean snGoods = selectSnGoods.copy();
        if (selectedSnGoodsList != null) {
            boolean find = false;
            for (SnGoodsBean goodsBean : selectedSnGoodsList) {
                int buyNum;
                // Example: a shown count goes from 2 to 3, and the matching entry, still at 2, is
                // raised to 3 here, within buyMaxNum, so the two stay the same.
                if (goodsBean.equals(snGoods)) {
                    buyNum = goodsBean.getBuyNum();
                    if (type == 1) {
                        if (goodsBean.getBuyNum() > 0) {
                            buyNum--;
                        }
                    } else {
                        if (goodsBean.getBuyNum() + 1 <= goodsBean.getBuyMaxNum()) {
                            buyNum++;
                        }
                    }
                    find = true;
                    if (buyNum <= 0) {
                        // An entry that drops to zero is removed; the break right after it stops
                        // the loop from continuing over the changed list, which would throw
                        // ConcurrentModificationException.
                        selectedSnGoodsList.remove(goodsBean);
                        break;
                    } else {
                        goodsBean.setBuyNum(buyNum);
                        break;
                    }
                }
            }
            // An item not yet listed is added as a copy with count 1.
            if (!find) {
                snGoods.setBuyNum(1);
                selectedSnGoodsList.add(snGoods);
            }
        } else {
            // When the list does not exist yet it is created, and only a + press adds the first
            // copy.
            selectedSnGoodsList = new ArrayList<>();
            if (type == 0) {
                snGoods.setBuyNum(1);
                selectedSnGoodsList.add(snGoods);
            }
        }
        JYLog.println("setSelectSnGoods selectedSnGoodsList.size=" + selectedSnGoodsList.size());
    }

    /**
     * 获取SN商品数据
     *
     * @param cinemaId 影院ID
     */
    public void getData(int showType, String cinemaId) {
        // Category 0 is the unfiltered "精选" request, which also refreshes the title and filters.
        getData(showType, cinemaId, 0, false);
    }

    public void getData(int showType, String cinemaId, int proTypeId) {
        getData(showType, cinemaId, proTypeId, false);
    }

    /**
     * sn商品类型，0=精选
     */
    public void getData(int showType, String cinemaId, int proTypeId, boolean forceGet) {
        // cinemaId and showType are stored even when the call returns early as a repeat below.
        this.cinemaId = cinemaId;
        this.showType = showType;
        // A positive id is one category (isHot 0); 0 or below is the featured view (isHot 1),
        // whose response also rebuilds the header and filter chips.
        final boolean showProTypeActivated = proTypeId > 0;
        // A repeat of the current category sends nothing unless forced; a new category starts
        // again at page 1.
        if (this.proTypeId == proTypeId) {
            if (!forceGet) {
                return;
            }
        } else {
            pageNum = 1;
            this.proTypeId = proTypeId;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cinemaId", cinemaId));
        params.add(new BasicNameValuePair("proTypeId", proTypeId + ""));
        // 0是来自商品分类，1是来自精选页面，默认情况请传1
        params.add(new BasicNameValuePair("isHot", showProTypeActivated ? "0" : "1"));
        // 1=不显示服务，2=显示服务
        params.add(new BasicNameValuePair("showInfoType", showType + ""));
        params.add(new BasicNameValuePair("pageNum", pageNum + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        if (showType == 2) {
            params.add(new BasicNameValuePair("showService", "1"));
            if (!TextUtils.isEmpty(showDateStr)) {
                // The date from setShowDateStr is sent with ":00" appended, only in showType 2 and
                // only when it is set.
                params.add(new BasicNameValuePair("showDate", showDateStr + ":00"));
            }
        }
        // Captured because pageNum can change before the reply arrives; it decides whether the
        // reply replaces or extends the list.
        final int requestPageNum = pageNum;
        JYNetUtils.postByAsyncBackgroundWithJson(JYUrls.URL_SN_LIST,
                params, new JYNetListener() {
                    @Override
                    public void netSuccess(JYNetEntity jyNetEntity) {
                        // proTypeId here is the parameter of this call; if the user switched
                        // category meanwhile, the reply is dropped.
                        if (proTypeId != SnFragment.this.proTypeId) {
                            return;
                        }
                        JSONObject jsonObject = jyNetEntity.jsonObject;
                        // A null body or an isShowSnPro other than 1 hides the header and the more
                        // button.
                        if (jsonObject != null && jsonObject.optInt("isShowSnPro", 0) == 1) {
                            ll_title.setVisibility(View.VISIBLE);
                            // pageCount and newCinemaId are taken only from page 1.
                            if (requestPageNum == 1) {
                                pageCount = jsonObject.optInt("pageCount");
                                newCinemaId = jsonObject.optString("newCinemaId");
                                // Category replies keep the existing header and chips; only
                                // unfiltered replies change them.
                                if (!showProTypeActivated) {
                                    snJsonObject = jsonObject;
                                    snTitle = jsonObject.optString("title");
                                    snDesc = jsonObject.optString("advDesc");
                                    tvTitle.setText(snTitle);
                                    tvMemo.setText(String.format("%s ", snDesc));
                                    JSONArray jsonArray = jsonObject.optJSONArray("listSnProTypeForm");

                                    if (filterBeanList == null) {
                                        filterBeanList = new ArrayList<>();
                                    } else {
                                        filterBeanList.clear();
                                    }

                                    // "精选" with id 0 is put first only when the server returns
                                    // categories, so grid index 0 maps to category 0; an empty
                                    // array leaves the grid empty.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        SnFilterBean snFilter = new SnFilterBean();
                                        snFilter.setId(0);
                                        snFilter.setName("精选");
                                        snFilter.setBrandId("");
                                        filterBeanList.add(snFilter);

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            filterBeanList.add(SnFilterBean.Json2Bean(jsonArray.optJSONObject(i)));
                                        }
                                    }
                                    snFilterGridAdapter.notifyDataSetChanged();
                                }
                            }
                            if (snGoodsBeanList == null) {
                                snGoodsBeanList = new ArrayList<>();
                            }
                            // Page 1 replaces the list; later pages are appended.
                            if (requestPageNum == 1) {
                                if (snGoodsBeanList.size() > 0) {
                                    snGoodsBeanList.clear();
                                }
                            }
                            JSONArray goodsJsonArray = jsonObject.optJSONArray("listSnPro");

                            if (goodsJsonArray != null && goodsJsonArray.length() > 0) {
                                JYLog.println("goodsJsonArray.length=" + goodsJsonArray.length());
                                for (int i = 0; i < goodsJsonArray.length(); i++) {
                                    SnGoodsBean snGoodsBean = SnGoodsBean.Json2Bean(goodsJsonArray.optJSONObject(i));
                                    // Counts chosen earlier are copied onto matching new beans, so
                                    // they survive a reload or a change of filter.
                                    if (selectedSnGoodsList != null && selectedSnGoodsList.size() > 0) {
                                        for (int j = 0; j < selectedSnGoodsList.size(); j++) {
                                            SnGoodsBean selectedSnGoods = selectedSnGoodsList.get(j);
                                            if (snGoodsBean.equals(selectedSnGoods)) {
                                                snGoodsBean.setBuyNum(selectedSnGoods.getBuyNum());
                                                break;
                                            }
                                        }
                                    }
                                    snGoodsBeanList.add(snGoodsBean);
                                }
                            }
                            snGoodsAdapter.notifyDataSetChanged();

                            // This local value hides the field. If the reply has pageNum 3 and
                            // pageCount 3, the more button is hidden; with pageNum 2 it is shown.
                            int pageCount = jsonObject.optInt("pageCount");
                            if (jsonObject.optInt("pageNum") >= pageCount) {
                                tv_more.setVisibility(View.GONE);
                            } else {
                                if (tv_more.getVisibility() == View.GONE) {
                                    tv_more.setVisibility(View.VISIBLE);
                                }
                            }
                            // If no listener is set yet, initialized stays false and the next
                            // displayable reply tries again.
                            if (!initialized) {
                                if (onSnEventChangeListener != null) {
                                    initialized = true;
                                    onSnEventChangeListener.init();
                                }
                            }
                        } else {
                            ll_title.setVisibility(View.GONE);
                            tv_more.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * SN动作监听
     */
    public interface OnSnEventChangeListener {

        /**
         * Called once, after the first reply that is shown.
         */
        void init();

        /**
         * 数量改变则回调此方法
         */
        void onCountChange(SnGoodsBean changeSnGoods);
    }

    /**
     * Handles the counter buttons: type 0 is +, type 1 is −. It reads the row position from the
     * view tag and ignores positions outside the current list.
     */
    private class BuyCountClickListener implements View.OnClickListener {

        private int type = 0;

        public BuyCountClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            JYLog.println("测试购物数量点击 type=" + type + ", position=" + position);
            if (snGoodsBeanList != null && position < snGoodsBeanList.size()) {
                SnGoodsBean snGoodsBean = snGoodsBeanList.get(position);
                if (type == 0) {
                    // Example: count 4 with a maximum of 5 rises to 5; at 5 a toast shows the
                    // limit and nothing changes.
                    if (snGoodsBean.getBuyNum() + 1 <= snGoodsBean.getBuyMaxNum()) {
                        snGoodsBean.setBuyNum(snGoodsBean.getBuyNum() + 1);
                        snGoodsAdapter.notifyItemChanged(position);
                        setSelectSnGoods(snGoodsBean, type);
                    } else {
                        JYTools.showToastAtTop(getActivity(), "最大购买数不能超过" + snGoodsBean.getBuyMaxNum());
                    }
                } else {
                    if (snGoodsBean.getBuyNum() > 0) {
                        snGoodsBean.setBuyNum(snGoodsBean.getBuyNum() - 1);
                        snGoodsAdapter.notifyItemChanged(position);
                        setSelectSnGoods(snGoodsBean, type);
                    }
                }

                // The listener is called for every click within range, including clicks where the
                // count did not change because of the limit or because it was already zero.
                if (onSnEventChangeListener != null) {
                    onSnEventChangeListener.onCountChange(snGoodsBean);
                }
            }
        }
    }
}
