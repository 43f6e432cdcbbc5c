/*
 * Static helpers that set a grid item's margins and size its square icon for four grid layouts.
 * Each method casts the item view's params to GridLayoutManager.LayoutParams and the icon's params
 * to LinearLayout.LayoutParams, so both casts must hold. It then takes a pixel margin from
 * DisplayUtil.dip2px, picks margins from the item's column or position, and gives the icon one
 * side length derived from GlobalUtil.SCREEN_WIDTH. The methods share no state; each call changes
 * the params in place and sets them back on the views.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.ydw.utils.DisplayUtil;

/**
 * 设置HOLDERVIEW item的宽高 margin等
 *
 */
public class GenHolderViewStyleUtils {

    /**
     * 设置MallFragment中适配器item的的宽高 margin等
     */
    public static void setMallFragmentHolderViewStyle(Context context, View itemView, int position, ImageView icon) {

        // The cast throws ClassCastException unless the item view's params are
        // GridLayoutManager.LayoutParams.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();

        int margin = DisplayUtil.dip2px(context, 3);
        // Default side for the middle column: the screen width minus eight margins, split three
        // ways. For example, with SCREEN_WIDTH 1080 and a dip2px result of 9, this is (1080 - 72)
        // / 3 = 336.
        int wh = (GlobalUtil.SCREEN_WIDTH - margin * 8) / 3;

        int marginLeft = margin;
        int marginTop = margin;
        int marginRight = margin;

        // position % 3 gives the column of a three-wide grid, and positions 0 to 2 form the first
        // row, which has no top margin.
        switch (position % 3) {
            case 0:
                if (position < 3) {
                    marginRight = marginLeft = margin;
                    marginTop = 0;
                } else {
                    marginTop = margin;
                }
                // In the left column only marginTop survives the row check, since left and right
                // are reset here. The outer edge gets a double margin and the side shrinks to
                // (SCREEN_WIDTH - 9 * margin) / 3, which with the numbers above is 999 / 3 = 333.
                marginLeft = margin * 2;
                marginRight = margin;
                wh = (GlobalUtil.SCREEN_WIDTH - margin * 9) / 3;
                break;
            case 1:
                if (position < 3) {
                    marginRight = marginLeft = margin;
                    marginTop = 0;
                } else {
                    marginTop = margin;
                }
                break;
            case 2:
                if (position < 3) {
                    marginRight = marginLeft = margin;
                    marginTop = 0;
                } else {
                    marginTop = margin;
                }
                // This mirrors the left column: the double margin goes on the outer right edge,
                // with the same narrower side.
                marginRight = margin * 2;
                marginLeft = margin;
                wh = (GlobalUtil.SCREEN_WIDTH - margin * 9) / 3;
                break;

        }

        // The bottom margin is always the single margin, whatever the column.
        params.setMargins(marginLeft, marginTop, marginRight, margin);
        itemView.setLayoutParams(params);

        // The icon's parent must be a LinearLayout. Width and height both get wh, so the icon is
        // square.
        LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) icon.getLayoutParams();
        pp.height = wh;
        pp.width = wh;
        icon.setLayoutParams(pp);
    }


    /**
     * 设置NewFilterPagerAdapter中适配器item的的宽高 margin等
     */
    public static void setNewFilterPagerHolderViewStyle(Context context, View itemView, int position, ImageView icon) {

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();

        int margin = DisplayUtil.dip2px(context, 3);
        // Two columns with a margin on every side of each item take six margins off the width, and
        // position plays no part here. For example, 1080 and 9 give (1080 - 54) / 2 = 513.
        int wh = (GlobalUtil.SCREEN_WIDTH - margin * 6) / 2;

        int marginLeft = margin;
        int marginTop = margin;
        int marginRight = margin;
        int marginBottom = margin;

        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        itemView.setLayoutParams(params);

        LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) icon.getLayoutParams();
        pp.height = wh;
        pp.width = wh;
        icon.setLayoutParams(pp);

    }

    /**
     * 设置FiliterPagerAdapter中适配器item的的宽高 margin等
     */
    public static void setFiliterPagerHolderViewStyle(Context context, View itemView, int position, ImageView icon) {

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();

        int margin = DisplayUtil.dip2px(context, 1);
        DisplayUtil.dip2px(context, 2);
        int margin1 = DisplayUtil.dip2px(context, 1);
        // The side is exactly half the screen width, with no margins subtracted.
        int wh = GlobalUtil.SCREEN_WIDTH / 2;

        int marginLeft = margin;
        int marginTop = margin1;
        int marginRight = margin;
        int marginBottom = margin1;

        // Even positions are the left column: it keeps only its outer left margin, while odd
        // positions keep only an outer right margin, so there is no gap between the two columns.
        switch (position % 2) {
            case 0:
                if (position == 2) {
                    marginTop = margin;
                }
                marginLeft = margin;
                marginRight = 0;
                break;
            default:
                // Position 1, the first right-hand item, gets a margin on top, right and bottom.
                // Here margin and margin1 come from the same dip2px(1) call, so the values match.
                if (position == 1) {
                    marginRight = marginLeft = margin;
                    marginTop = margin;
                    marginBottom = margin1;
                } else {
                    marginTop = margin1;
                    marginRight = margin;
                }
                marginLeft = 0;
                break;
        }

        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        itemView.setLayoutParams(params);

        LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) icon.getLayoutParams();
        pp.height = wh;
        pp.width = wh;
        icon.setLayoutParams(pp);
    }


    /**
     * 设置ShopCartAdapter中适配器item的的宽高 margin等
     */
    public static void setShopCartHolderViewStyle(Context context, View itemView, int position, ImageView icon) {

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();

        // For example, if dip2px gives 15 for 5 and 48 for 16 on a 1080-wide screen, the icon side
        // is (1080 - 2 * 63) / 2 = 477.
        int margin = DisplayUtil.dip2px(context, 5);
        int marginLeftRight = DisplayUtil.dip2px(context, 16);
        // Each column gives up its 5dp inner and 16dp outer margins, converted to pixels.
        int wh = (GlobalUtil.SCREEN_WIDTH - (margin + marginLeftRight) * 2) / 2;

        int marginTop = margin;
        int marginBottom = margin;
        int marginLeft = margin;
        int marginRight = margin;

        // Even positions take the 16 outer margin on the left and odd positions take it on the
        // right. Only positions 0 and 1, the first row, drop the top margin.
        switch (position % 2) {
            case 0:
                marginRight = margin;
                marginLeft = marginLeftRight;

                if (position == 0) {
                    marginTop = 0;
                }

                break;
            default:

                marginRight = marginLeftRight;
                marginLeft = margin;

                if (position == 1) {
                    marginTop = 0;
                }

                break;
        }

        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        itemView.setLayoutParams(params);

        LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) icon.getLayoutParams();
        pp.height = wh;
        pp.width = wh;
        icon.setLayoutParams(pp);
    }
}
