/*
 * Shows one page of a longer FiliterBean list in a grid. mIndex and mPargerSize pick the slice,
 * and each method maps a position within the page to position + mIndex * mPargerSize in the full
 * list. A tapped cell passes its bean's banner type id and link to BannerFragment.doSkip.
 */
package com.garsalia.ydw.f_mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.bean.FiliterBean;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.yxt.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<FiliterBean> lists;
    private int mIndex;// 当前页码
    private int mPargerSize;// 每页显示最多的item个数

    public GridViewAdapter(Context context, List<FiliterBean> lists,int mIndex, int mPargerSize) {
        super();
        this.context = context;
        this.lists = lists;
        this.mIndex = mIndex;
        this.mPargerSize = mPargerSize;
    }

    /**
     * 作用：向系统提供需要展示的item个数 分两种情况 1： 最后一页展示的item个数有限制 2.
     * 不是最后一页item的个数就是每页最多展示的个数
     */
    @Override
    public int getCount() {
        // For example, with 10 items at 8 per page, page 0 has 10 > 8 and shows 8 cells. Page 1
        // has 10 > 16 false and shows 10 - 8 = 2. mIndex must point at a page that holds items.
        return lists.size() > (mIndex + 1) * mPargerSize ? mPargerSize : (lists.size() - mIndex * mPargerSize);
    }

    /*
     * 作用：根据指定索引去items中条目的id
     */
    @Override
    public long getItemId(int position) {
        return position+mIndex * mPargerSize;
    }

    /**
     * 作用：根据页内的position返回要展示的data数据
     */
    @Override
    public FiliterBean getItem(int position) {
        return lists.get(position+mIndex * mPargerSize);
    }
    /**
     * 构造每一个View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // The holder is created only for a freshly inflated cell. A reused convertView brings its
        // holder back through the tag.
        if(convertView==null){
            holder=new ViewHolder();
            view=View.inflate(context, R.layout.mall_type_filiter,null);
            holder.tv_name = (TextView) view.findViewById(R.id.filiter_tv_name);
            holder.iv_nul = (ImageView)view.findViewById(R.id.filiter_iv_icon);
            view.setTag(holder);
        }else{
            holder=(ViewHolder) view.getTag();
        }
        // pos is computed on every bind and captured by a new listener, replacing the old one, so
        // a recycled cell always navigates with the item it currently shows.
        final int pos = position + mIndex * mPargerSize;
        holder.tv_name.setText(lists.get(pos).getName());
        JYImageLoaderConfig.displayFiliterIcon(lists.get(pos).getIconUrl(),holder.iv_nul);
        view.setOnClickListener(new View.OnClickListener() {//每个小格点击，跳转都对应页面
            @Override
            public void onClick(View v) {
                FiliterBean filiterBean = lists.get(pos);
                JYLog.println("GridViewAdapter click bannerTypeId="+filiterBean.getBannerTypeId()+",link="+filiterBean.getLink());
                BannerFragment.doSkip(context,filiterBean.getBannerTypeId(),filiterBean.getLink());
            }
        });
        return view;
    }
    static class ViewHolder{
        private ImageView iv_nul;
        private TextView tv_name;
    }

}
