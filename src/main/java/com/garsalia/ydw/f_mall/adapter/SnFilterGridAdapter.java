/*
 * Lists SnFilterBean names in a grid and colors the entry at mIndex differently from the rest to
 * mark the selection. setSelectIndex moves that index and redraws every cell. The adapter itself
 * handles no clicks.
 */
package com.garsalia.ydw.f_mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsalia.ydw.bean.SnFilterBean;
import com.garsalia.yxt.R;

import java.util.List;

public class SnFilterGridAdapter extends BaseAdapter {
    private Context context;
    private int mIndex;
    private List<SnFilterBean> lists;
    public SnFilterGridAdapter(Context context, List<SnFilterBean> lists, int mIndex) {
        super();
        this.context = context;
        this.lists = lists;
        this.mIndex=mIndex;
    }


    /**
     * 作用：向系统提供需要展示的item个数
     */
    @Override
    public int getCount() {
        return lists.size();
    }

    /**
     * 作用：根据position返回要展示的data数据
     */
    @Override
    public SnFilterBean getItem(int position) {
        return lists.get(position);
    }

    /*
    *
    * 作用：根据指定索引去items中条目的id
    */
    @Override
    public long getItemId(int position) {
        return position ;
    }

    /**
     * 构造每一个View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if(convertView==null){
            holder=new ViewHolder();
            view=View.inflate(context, R.layout.sn_type_filter,null);
            holder.tv_name = (TextView) view.findViewById(R.id.filter_tv_name);
            view.setTag(holder);
        }else{
            holder=(ViewHolder) view.getTag();
        }
        holder.tv_name.setText(lists.get(position).getName());
        // Both branches set a color because convertView is reused; without the else, a recycled
        // cell would keep the selected color. An mIndex outside the list marks nothing.
        if(mIndex==position){
            holder.tv_name.setTextColor(Color.parseColor("#f2720e"));
        }else{
            holder.tv_name.setTextColor(Color.parseColor("#000000"));
        }

        return view;
    }

    /**
     * notifyDataSetChanged rebinds the visible cells, so the old selection loses its color and the
     * new one gains it.
     */
    public void setSelectIndex(int index){
        mIndex=index;
        notifyDataSetChanged();
    }
    static class ViewHolder{
        private TextView tv_name;
    }
}
