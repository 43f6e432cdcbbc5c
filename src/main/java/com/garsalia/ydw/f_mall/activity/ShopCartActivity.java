/*
 * Shows the shopping cart stored through SPUtils, lets the user tick goods, change quantities and
 * delete entries, and keeps a running total of the ticked goods. onResume calls initData, which
 * reloads the cart, ticks every good, binds MyAdapter and computes the total. Row buttons change
 * the shared goods list and then call calcTotalPrice, which also switches between the cart layout
 * and the empty view. An empty cart fetches a grid of suggested products from the network. The
 * goods list is written back on pause and before the order screen opens, and that screen receives
 * only the ticked goods.
 */
package com.garsalia.ydw.f_mall.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.Commodity;
import com.garsalia.ydw.bean.Good;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_mall.adapter.WrapHeightGridLayoutManager;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.GenHolderViewStyleUtils;
import com.garsalia.ydw.view.JYScrollView;
import com.garsalia.ydw.view.MyListView;
import com.garsalia.yxt.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartActivity extends JYActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public ShopCartActivity() {
    }

    @InjectView(id = R.id.lv_shops)
    private MyListView lv_shops;
    @InjectView(id = R.id.content_ll)
    private RelativeLayout content_ll;
    @InjectView(id = R.id.all_text)
    private TextView all_text;
    @InjectView(id = R.id.tv_total)
    private TextView tv_total;
    @InjectView(id = R.id.btn_buy)
    private Button btn_buy;
    @InjectView(id = R.id.re_top_btn)
    private Button re_top_btn;
    @InjectView(id = R.id.no_content_sv)
    private JYScrollView no_content_sv;
    @InjectView(id = R.id.go_mall_tv)
    private TextView go_mall_tv;
    @InjectView(id = R.id.like_goods_recyclerview)
    private RecyclerView like_goods_recyclerview;
    /**
     * Backing list for the suggestion grid; it is cleared before each successful response is
     * parsed, so repeated loads do not pile up entries.
     */
    private List<Commodity> commodityList = new ArrayList();

    /**
     * The cart as read from SPUtils, shared by reference with MyAdapter; count changes and
     * removals made here are what onPause saves. calcTotalPrice and getBuyGoods iterate it without
     * a null check, so they need it loaded first.
     */
    private ArrayList<Good> goods;
    private MyAdapter myAdapte;
    /**
     * Mirrors the select-all icon; a click on all_text flips it through
     * checkAllGoods(!isAllCheck).
     */
    private boolean isAllCheck = true;

    /**
     * Only a non-null but empty list shows the empty view and fetches suggestions; a null list
     * falls to the else branch and shows the cart layout. Each call on an empty list sends a new
     * request.
     */
    private void ShopCartIsEmpty() {
        if (goods != null && goods.size() == 0) {
            content_ll.setVisibility(View.GONE);
            no_content_sv.setVisibility(View.VISIBLE);
            loadLikeGoods();
        } else {
            content_ll.setVisibility(View.VISIBLE);
            no_content_sv.setVisibility(View.GONE);
        }
    }

    /**
     * Sums price times count over ticked goods with BigDecimal, passing both as strings to
     * MoneyUtils.mul. For example, ticked goods at 12.50 × 2 and 3.00 × 1 give 28.00; unticked
     * goods add nothing.
     */
    private void calcTotalPrice() {
        BigDecimal totalPrice = new BigDecimal(0);
        for (Good good : goods) {
            if (good.isChecked()) {
                totalPrice = totalPrice.add(MoneyUtils.mul(good.getSpecProPrice(), good.getCount() + ""));
            }
        }

        // Buying is possible only with a positive total, so ticked goods that all cost zero still
        // leave the button disabled.
        if (totalPrice.doubleValue() > 0) {
            btn_buy.setEnabled(true);
        } else {
            btn_buy.setEnabled(false);
        }

        tv_total.setText("￥" + MoneyUtils.format(totalPrice));
        // Runs last so that deleting the final item through a row button swaps in the empty view.
        ShopCartIsEmpty();
    }

    /**
     * Sets a new adapter instead of notifying the old one, so every row redraws with the new tick
     * state. On an empty or null list only the icon changes.
     */
    private void checkAllGoods(boolean isChecked) {
        initAllSelectStatus(isChecked);
        if (goods != null && goods.size() > 0) {
            for (Good good : goods) {
                good.setChecked(isChecked);
            }
            myAdapte = new MyAdapter(this, goods, R.layout.item_shop_cart);
            lv_shops.setAdapter(myAdapte);
            lv_shops.setOnItemClickListener(this);
            calcTotalPrice();
        }
    }

    /**
     * Stops at the first unticked good; a null or empty list leaves the select-all icon as it was.
     */
    private void checkIsAllSelected() {
        if (goods != null && goods.size() > 0) {
            boolean flag = true;
            for (Good good : goods) {
                if (!good.isChecked()) {
                    flag = false;
                    break;
                }
            }

            initAllSelectStatus(flag);
        }
    }

    /**
     * Returns a new list that holds the same Good objects as the cart, in cart order, limited to
     * the ticked ones.
     */
    private ArrayList<Good> getBuyGoods() {
        ArrayList<Good> activityGoods = new ArrayList<>();
        for (Good good : goods) {
            if (good.isChecked()) {
                activityGoods.add(good);
            }
        }
        return activityGoods;
    }

    /**
     * Runs on every resume, so whatever ticked flags were loaded are overwritten and the cart
     * always starts fully selected.
     */
    private void initAllGoods() {
        for (Good good : goods) {
            good.setChecked(true);
        }
        initAllSelectStatus(true);
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so setBounds with the
     * intrinsic minimum size must come first.
     */
    private void initAllSelectStatus(boolean allCheck) {
        isAllCheck = allCheck;
        Drawable drawable;
        if (isAllCheck) {
            drawable = getResources().getDrawable(R.drawable.icon_radio_checked);
        } else {
            drawable = getResources().getDrawable(R.drawable.radio_uncheck);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        all_text.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Called from onResume, so the cart is re-read each time the screen comes back, for example
     * after returning from the order screen.
     */
    private void initData() {
        goods = SPUtils.getShoppingCart2Array();
        if (null != goods && goods.size() > 0) {
            content_ll.setVisibility(View.VISIBLE);
            no_content_sv.setVisibility(View.GONE);
            initAllGoods();
            myAdapte = new MyAdapter(this, goods, R.layout.item_shop_cart);
            lv_shops.setAdapter(myAdapte);
            lv_shops.setOnItemClickListener(this);
            calcTotalPrice();
        } else {
            content_ll.setVisibility(View.GONE);
            no_content_sv.setVisibility(View.VISIBLE);
            loadLikeGoods();
        }

    }

    /**
     * Asks for 8 products through the "proNum" parameter, turns each "dataList" entry into a
     * Commodity (skipping nulls), and binds them to a two-column grid. A JSONException is only
     * printed, so a partial parse leaves the grid unchanged.
     */
    private void loadLikeGoods() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("proNum", "8"));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_USERLIKEGOODS, nameValuePairs, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                try {
                    JSONArray jsonArray = netEntity.jsonObject.optJSONArray("dataList");
                    if (commodityList.size() > 0) {
                        commodityList.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Commodity commodityBean = Commodity.getBean(jsonObject);
                        if (null != commodityBean) {
                            commodityList.add(commodityBean);
                        }
                    }
                    CommonAdapter<Commodity> commonAdapter = new CommonAdapter<Commodity>(getActivity(), R.layout.item_lv_shop_layout, commodityList) {
                        @Override
                        protected void convert(ViewHolder viewHolder, final Commodity item, int position) {
                            View view = viewHolder.getView(R.id.ll_Top);
                            ImageView imageView = viewHolder.getView(R.id.iv_goodsImage);
                            GenHolderViewStyleUtils.setShopCartHolderViewStyle(getActivity(), view, position, imageView);
                            TextView goodsTitle = viewHolder.getView(R.id.goodsTitle);
                            TextView goodsDescription = viewHolder.getView(R.id.goodsDescription);
                            final TextView goodsPrice = viewHolder.getView(R.id.tv_goodsPrice);
                            TextView sel_goods_type = viewHolder.getView(R.id.sel_goods_type);
                            TextView buy = viewHolder.getView(R.id.btn_buy);
                            TextView tvLabel = viewHolder.getView(R.id.tv_label);

                            // The sold figure is soldNum plus changeNum.
                            buy.setText("已售" + (item.getSoldNum() + item.getChangeNum()) + "份");

                            goodsTitle.setText(item.getProductName());
                            goodsDescription.setText(item.getProductInfo());

                            String productSpecies = item.getProductSpecies();
                            goodsPrice.setVisibility(View.VISIBLE);
                            buy.setVisibility(View.VISIBLE);
                            // Species "2" hides the sold label, moves the sold count into the
                            // description line and shows fixed text in place of a price.
                            if ("2".equals(productSpecies)) {
                                buy.setVisibility(View.INVISIBLE);
                                goodsDescription.setText("已售" + (item.getSoldNum() + item.getChangeNum()) + "份");
                                goodsPrice.setText("多种套餐可选");
                            } else {
                                // Equal min and max prices give a single formatted price;
                                // otherwise both are shown, min first, joined by a dash.
                                goodsPrice.setText(item.getMaxPrice().equals(item.getMinPrice()) ? "￥" + MoneyUtils.format(item.getMinPrice()) : String.format("￥%s-￥%s", MoneyUtils.format(item.getMinPrice()), MoneyUtils.format(item.getMaxPrice())));
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String virtualStatus = item.getVirtualStatus();
                                    // A virtualStatus of "1" shows the item's tips message instead
                                    // of opening the product page.
                                    if ("1".equals(virtualStatus)) {
                                        JYTools.showAppMsg(item.getTips());
                                    } else {
                                        Intent intent = new Intent(getActivity(), MallActivity.class);
                                        intent.putExtra("id", item.getId());
                                        intent.putExtra("specId", item.getSpecId());
                                        startActivity(intent);
                                    }
                                }
                            });
                            // A label shows only when its flag is set and its name is non-empty;
                            // Color.parseColor throws IllegalArgumentException if labelColor is
                            // not a parsable colour.
                            if (item.isShowLabel() && !TextUtils.isEmpty(item.getLabelName())) {
                                tvLabel.setVisibility(View.VISIBLE);
                                tvLabel.setText(item.getLabelName());
                                tvLabel.getBackground().setTint(Color.parseColor(item.getLabelColor()));
                            } else {
                                tvLabel.setVisibility(View.INVISIBLE);
                            }
                            // Reset to the default image first so a reused cell does not keep
                            // showing the previous product while the new image loads.
                            imageView.setImageResource(R.drawable.img_default);
                            JYImageLoaderConfig.displayImage(item.getProductPic(), imageView);

                        }
                    };

                    like_goods_recyclerview.setLayoutManager(new WrapHeightGridLayoutManager(getActivity(), 2));
                    like_goods_recyclerview.setAdapter(commonAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                // Saves counts and removals before leaving, since onPause runs only after
                // startActivity.
                SPUtils.setShoppingCartByArray(goods);
                Intent intent = new Intent(getActivity(), MallOrderActivity.class);
                intent.putExtra("source", 1);
                intent.putExtra("goods", getBuyGoods());
                startActivity(intent);
                break;
            case R.id.go_mall_tv:
                Intent intent2 = new Intent(getActivity(), MainActivity.class);
                intent2.putExtra("inputType", 5);
                startActivity(intent2);
                break;
            case R.id.re_top_btn:
                no_content_sv.scrollTo(0, 0);
                break;
            case R.id.all_text:
                // Flips the current select-all state and applies it to every good.
                checkAllGoods(!isAllCheck);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart);
        ((TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title))
                .setTitleText("购物车");
        btn_buy.setOnClickListener(this);
        go_mall_tv.setOnClickListener(this);
        re_top_btn.setOnClickListener(this);
        all_text.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes goods directly. The product page gets the good's productId as
        // "id" and the good's own id as "specId".
        Good good = goods.get(position);
        Intent intent = new Intent(getActivity(), MallActivity.class);
        intent.putExtra("id", good.getProductId());
        intent.putExtra("specId", good.getId());
        startActivity(intent);
    }

    /**
     * Toggles one good's tick; the row index comes from the tag that MyAdapter.convert sets on the
     * check button.
     */
    private class ShopCartItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            Good good = goods.get(index);
            if (null != good) {
                good.setChecked(!good.isChecked());
                // Redraws the row icons, then updates the select-all icon and the total, in that
                // order, so all three agree.
                myAdapte.notifyDataSetChanged();
                checkIsAllSelected();
                calcTotalPrice();
            }
        }
    }

    @Override
    public void onPause() {
        // Saves on every pause, including deletions, so the cart survives leaving the screen.
        SPUtils.setShoppingCartByArray(goods);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Binds cart rows; its click handlers change the Good objects in place and call back into
     * calcTotalPrice.
     */
    class MyAdapter extends JYBaseAdapter<Good> {
        public MyAdapter(Context context, List<Good> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(JYViewHolder viewHolder, final Good item, final int position) {
            ImageView img = viewHolder.getView(R.id.iv_goodsImage);
            TextView title = viewHolder.getView(R.id.goodsTitle);
            TextView desc = viewHolder.getView(R.id.goodsDescription);
            TextView price = viewHolder.getView(R.id.tv_goodsPrice);
            ImageButton checkbtn = viewHolder.getView(R.id.check_box);
            // The position stored here is what ShopCartItemClickListener unboxes to find the good.
            checkbtn.setTag(position);
            if (item.isChecked()) {
                checkbtn.setImageResource(R.drawable.icon_radio_checked);
            } else {
                checkbtn.setImageResource(R.drawable.radio_uncheck);
            }

            checkbtn.setOnClickListener(new ShopCartItemClickListener());

            final TextView tv_num = viewHolder.getView(R.id.tv_num);

            TextView tv_reduce = viewHolder.getView(R.id.tv_reduce);
            tv_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = item.getCount();
                    // Quantity never goes below 1; the delete icon is the only way to remove a
                    // good.
                    if (count <= 1) {
                        return;
                    }
                    count--;
                    // Updates the visible number directly instead of refreshing the whole list.
                    tv_num.setText(count + "");
                    item.setCount(count);
                    calcTotalPrice();
                }
            });

            TextView tv_add = viewHolder.getView(R.id.tv_add);
            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = item.getCount();
                    //库存
                    if (count >= Integer.parseInt(item.getSpecProAmount())) {
                        return;
                    }
                    count++;
                    tv_num.setText(count + "");
                    item.setCount(count);
                    calcTotalPrice();
                }
            });

            ImageView iv_del = viewHolder.getView(R.id.iv_del);
            iv_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Asks for confirmation first; the cancel button has no listener, so it only
                    // closes the dialog.
                    JYTools.showAlertDialog(ShopCartActivity.this.getActivity(), "是否确认删除？", "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes by object identity, then refreshes the rows and recomputes
                            // the total, which also shows the empty view once the last good is
                            // gone.
                            goods.remove(item);
                            myAdapte.notifyDataSetChanged();
                            calcTotalPrice();
                        }
                    }, "取消", null);
                }
            });

            JYImageLoaderConfig.displayImage(item.getSpecPic(), img);
            title.setText(item.getProductName());
            desc.setText(item.getSpecName());
            price.setText("￥"+MoneyUtils.format(item.getSpecProPrice()));
            tv_num.setText(item.getCount() + "");
        }
    }
}
