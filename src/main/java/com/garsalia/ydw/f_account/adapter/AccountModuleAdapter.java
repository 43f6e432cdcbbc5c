/*
 * Renders a mixed list of account menu entries in three layouts: grid cells, list rows and plain
 * dividers. The constructor registers one delegate per view-type constant with the base
 * MultiItemTypeAdapter. Each delegate claims an item when the item's own getViewType equals its
 * constant, supplies the matching layout and binds the item's name and icon URL. The list passed
 * in is kept here so that list rows can tell whether they are the last entry.
 */
package com.garsalia.ydw.f_account.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.ydw.bean.AccountModuleItem;
import com.garsalia.ydw.f_mall.adapter.ItemViewDelegate;
import com.garsalia.ydw.f_mall.adapter.MultiItemTypeAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.yxt.R;

import java.util.ArrayList;

public class AccountModuleAdapter extends MultiItemTypeAdapter<AccountModuleItem> {
    /**
     * These constants are both the keys passed to addItemViewDelegate and the values an item must
     * return from getViewType; an item returning any other value is matched by none of the
     * delegates registered here.
     */
    public static final int ACCOUNT_TYPE_GRID = 1;
    public static final int ACCOUNT_TYPE_LIST = 2;
    public static final int ACCOUNT_TYPE_DIVIDER = 3;
    private Context context;
    /**
     * The same list object handed to the base constructor; the list delegate reads its size at
     * bind time, so it always compares against the current length.
     */
    private ArrayList<AccountModuleItem> dataList;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param dataList 数据内容
     */
    public AccountModuleAdapter(Context context, ArrayList<AccountModuleItem> dataList) {
        super(context, dataList);
        this.context = context;
        this.dataList = dataList;

        addItemViewDelegate(ACCOUNT_TYPE_GRID, new ItemViewDelegate<AccountModuleItem>() {
            @Override
            public boolean isForViewType(AccountModuleItem item, int position) {
                return item.getViewType() == ACCOUNT_TYPE_GRID;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.account_module_type_grid;
            }

            @Override
            public void convert(ViewHolder holder, AccountModuleItem o, int position) {
                TextView tvText = holder.getView(R.id.tv_text);
                ImageView IvIcon = holder.getView(R.id.iv_icon);

                tvText.setText(o.getName());
                JYImageLoaderConfig.displayImage(o.getUrl(), IvIcon);
            }
        });
        addItemViewDelegate(ACCOUNT_TYPE_LIST, new ItemViewDelegate<AccountModuleItem>() {
            @Override
            public boolean isForViewType(AccountModuleItem item, int position) {
                return item.getViewType() == ACCOUNT_TYPE_LIST;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.account_module_type_list;
            }

            @Override
            public void convert(ViewHolder holder, AccountModuleItem o, int position) {
                TextView itemTitle = holder.getView(R.id.tv_item_title);
                ImageView itemIcon = holder.getView(R.id.iv_item_icon);

                itemTitle.setText(o.getName());
                JYImageLoaderConfig.displayImage(o.getUrl(), itemIcon);

                // The separator line is hidden only at the final position: with 5 items, positions
                // 0 to 3 show it and position 4 hides it. The position counts items of every type,
                // so a list row that is followed by a grid item still shows its line.
                holder.setVisible(R.id.divider_line, position != dataList.size() - 1);
            }
        });
        addItemViewDelegate(ACCOUNT_TYPE_DIVIDER, new ItemViewDelegate<AccountModuleItem>() {
            @Override
            public boolean isForViewType(AccountModuleItem item, int position) {
                return item.getViewType() == ACCOUNT_TYPE_DIVIDER;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.account_module_type_divider;
            }

            // Divider rows carry no data, so the inflated layout alone draws them and nothing is
            // bound.
            @Override
            public void convert(ViewHolder holder, AccountModuleItem o, int position) {

            }
        });
    }

}
