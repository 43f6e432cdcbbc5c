/*
 * Shows a mixed RecyclerView list of category title rows, product rows and a placeholder row. Each
 * row's layout is chosen by FilterTypeBean.getViewType() through three delegates registered with
 * MultiItemTypeAdapter. The title and product delegates remember the last view they bound in
 * typeView and itemView. The placeholder delegate measures those two views through
 * getPlaceHolderHeight and sizes itself to the list height minus their sum. Its size therefore
 * depends on a title row and a product row having been bound before the placeholder.
 */
package com.garsalia.ydw.f_mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.ydw.bean.Commodity;
import com.garsalia.ydw.bean.FilterTypeBean;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.view.GenHolderViewStyleUtils;
import com.garsalia.yxt.R;

import java.util.List;

public class FilterGoodsTypeAdapter extends MultiItemTypeAdapter<FilterTypeBean> {
    public final static int TYPE_FILTER_ITEM_TYPE = 1;
    public final static int TYPE_FILTER_ITEM_GOODS = 2;
    public final static int TYPE_FILTER_ITEM_PLACE = 3;


    private Context context;
    /**
     * Each field holds the most recently bound row of its kind and is overwritten on every bind.
     * getPlaceHolderHeight is the only reader. Both are null until such a row has been bound.
     */
    private View typeView;/*分类标题View*/
    private View itemView;/*分类商品View*/

    /**
     * recyclerView is final so the placeholder delegate can read its height at bind time. data
     * goes to the superclass untyped, and every element must be a FilterTypeBean, since all three
     * delegates call getViewType on it.
     */
    public FilterGoodsTypeAdapter(Context context, final RecyclerView recyclerView, List data) {
        super(context, data);
        this.context = context;
        addItemViewDelegate(TYPE_FILTER_ITEM_TYPE, new ItemViewDelegate<FilterTypeBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.filter_type_type;
            }

            @Override
            public boolean isForViewType(FilterTypeBean item, int position) {
                return item.getViewType() == TYPE_FILTER_ITEM_TYPE;
            }

            @Override
            public void convert(ViewHolder holder, FilterTypeBean bean, int position) {
                View view = holder.getView(R.id.ll_type);
                typeView = view;
                TextView tvName = holder.getView(R.id.tv_name);
                tvName.setText(bean.getFilterBean().getName());

            }
        });
        addItemViewDelegate(TYPE_FILTER_ITEM_GOODS, new ItemViewDelegate<FilterTypeBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_sub_filter_layout;
            }

            @Override
            public boolean isForViewType(FilterTypeBean item, int position) {
                return item.getViewType() == TYPE_FILTER_ITEM_GOODS;
            }

            @Override
            public void convert(ViewHolder holder, FilterTypeBean bean, int position) {
                View view = holder.getView(R.id.ll_Top);

                itemView = view;
                Commodity commodity = bean.getCommodity();
                // A product row with no Commodity keeps whatever the recycled holder last showed,
                // apart from itemView being updated.
                if (commodity != null) {
                    ImageView ivGoodsImage = holder.getView(R.id.iv_goodsImage);
                    /*设置背景效果*/
                    GenHolderViewStyleUtils.setNewFilterPagerHolderViewStyle(context, view, position, ivGoodsImage);
                    TextView name = holder.getView(R.id.goodsTitle);
                    TextView decribe = holder.getView(R.id.goodsDescription);
                    TextView price = holder.getView(R.id.tv_goodsPrice);
                    TextView type = holder.getView(R.id.sel_goods_type);
                    TextView soldNum = holder.getView(R.id.btn_buy);
                    TextView label = holder.getView(R.id.tv_label);

                    // The shown sales count adds getSoldNum and getChangeNum; for example, 120
                    // sold plus 30 changed shows 150.
                    int salesNum = commodity.getSoldNum() + commodity.getChangeNum();
                    soldNum.setText("已售" + salesNum + "份");
                    name.setText(commodity.getProductName());
                    decribe.setText(commodity.getProductInfo());
                    String productSpecies = commodity.getProductSpecies();
                    // Both views are made visible first because holders are recycled and the
                    // species "2" branch hides soldNum. Without this reset, a reused row could
                    // stay hidden.
                    price.setVisibility(View.VISIBLE);
                    soldNum.setVisibility(View.VISIBLE);
                    // Species "2" shows fixed text instead of a price, moves the sales count into
                    // the description line and hides the sales view. Other species show a single
                    // price when min and max are equal, otherwise a min-max range.
                    if ("2".equals(productSpecies)) {
                        price.setText("多种套餐可选");
                        decribe.setText("已售" + salesNum + "份");
                        soldNum.setVisibility(View.INVISIBLE);
                    } else {
                        if (commodity.getMaxPrice().equals(commodity.getMinPrice())) {
                            price.setText("￥" + MoneyUtils.format(commodity.getMinPrice()));
                        } else {
                            price.setText(String.format("￥%s-￥%s", MoneyUtils.format(commodity.getMinPrice()), MoneyUtils.format(commodity.getMaxPrice())));
                        }
                    }

                    // The label needs both the flag and a non-empty name. getLabelColor must
                    // return a string Color.parseColor accepts, or that call throws. INVISIBLE,
                    // unlike GONE, keeps the label's space.
                    if (commodity.isShowLabel() && !TextUtils.isEmpty(commodity.getLabelName())) {
                        label.setVisibility(View.VISIBLE);
                        label.setText(commodity.getLabelName());
                        label.getBackground().setTint(Color.parseColor(commodity.getLabelColor()));
                    } else {
                        label.setVisibility(View.INVISIBLE);
                    }

                    // The default icon is set before loading so a recycled holder does not keep
                    // the previous product's picture.
                    ivGoodsImage.setImageResource(R.drawable.icon_goods_default);
                    JYImageLoaderConfig.displayTopRoundImage(commodity.getProductPic(), ivGoodsImage,
                            DisplayUtil.dip2px(context, 4));
                }
            }
        });

        addItemViewDelegate(TYPE_FILTER_ITEM_PLACE, new ItemViewDelegate<FilterTypeBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.filter_item_place;
            }

            @Override
            public boolean isForViewType(FilterTypeBean item, int position) {
                return item.getViewType() == TYPE_FILTER_ITEM_PLACE;
            }

            @Override
            public void convert(ViewHolder holder, FilterTypeBean data, int position) {
                View view = holder.getView(R.id.ll_place);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // getHeight returns 0 before the RecyclerView has been laid out, so the screen
                // height is used in that case.
                int height = recyclerView.getHeight();
                int recyclerViewHeight = height <= 0 ? GlobalUtil.SCREEN_HEIGHT : height;
                // For example, a 1800 px list with a 120 px title and a 360 px product row gives a
                // placeholder of 1800 - 480 = 1320 px. The existing LayoutParams object is changed
                // in place.
                layoutParams.height = recyclerViewHeight - getPlaceHolderHeight();
            }
        });

    }


    /**
     * 占位符高度计算
     */
    private int getPlaceHolderHeight() {
        int paddingBottom = 0;
        // UNSPECIFIED specs let each cached view report its natural size, with no limit from a
        // parent.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int measuredWidth;
        int measuredHeight;
        if (typeView != null) {
            typeView.measure(widthSpec, heightSpec);
            measuredWidth = typeView.getMeasuredWidth();
            measuredHeight = typeView.getMeasuredHeight();
            // Only a positive height is added, so a view that measures 0 does not count.
            if (measuredHeight > 0) {
                paddingBottom += measuredHeight;
            }
        }
        if (itemView != null) {
            itemView.measure(widthSpec, heightSpec);
            measuredWidth = itemView.getMeasuredWidth();
            measuredHeight = itemView.getMeasuredHeight();
            if (measuredHeight > 0) {
                paddingBottom += measuredHeight;
            }
        }
        // When neither view has been bound yet, or both measure 0, the placeholder subtracts 320
        // dp instead.
        if (paddingBottom == 0) {
            paddingBottom = DisplayUtil.dip2px(context, 320);
        }
        return paddingBottom;
    }

}
