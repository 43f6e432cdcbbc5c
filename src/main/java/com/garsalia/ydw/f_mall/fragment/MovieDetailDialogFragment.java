/*
 * Shows a dialog summarising a movie order. newInstance packs the selected seats and snack goods
 * into the fragment arguments. When the view is built, initData reads them back and one row per
 * snack item is inflated into the snack container. The dialog theme is set in onCreate, before the
 * framework builds the dialog, and the close button dismisses it.
 */
package com.garsalia.ydw.f_mall.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.ydw.bean.SnGoodsBean;
import com.garsalia.ydw.view.seatView.SeatData;
import com.garsalia.yxt.R;

import java.util.ArrayList;

public class MovieDetailDialogFragment extends DialogFragment {

    private ArrayList<SeatData> selectSeatList;
    private ArrayList<SnGoodsBean> snGoodsList;
    private boolean isShowing = false;

    /**
     * 初始化数据
     */
    private void initData() {

        // getArguments returns null if the fragment was created without newInstance, so these
        // reads depend on that factory having run; they also replace any lists given through the
        // setters.
        Bundle bundle = getArguments();
        selectSeatList = bundle.getParcelableArrayList("selectSeatList");
        snGoodsList = bundle.getParcelableArrayList("snGoodsList");


        initDataView();
    }

    private void initDataView() {

    }
    /**
     * The Parcelable lists go into the arguments under the same keys initData reads, so the
     * framework can restore them if it recreates the fragment.
     */
    public static MovieDetailDialogFragment newInstance(ArrayList<SeatData> selectSeatList, ArrayList<SnGoodsBean> snGoodsList) {

        MovieDetailDialogFragment fragment = new MovieDetailDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selectSeatList",selectSeatList);
        bundle.putParcelableArrayList("snGoodsList",snGoodsList);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Asks the live dialog rather than the field, so this is false before onCreateDialog runs and
     * after the dialog is gone.
     */
    public boolean isShowing(){return getDialog() != null && getDialog().isShowing();}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, before onCreateDialog, so the theme applies when the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.movieDetailDialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_movie_detail, null);

        TextView tv_moviePrice = (TextView) view.findViewById(R.id.tv_movie_money);


        view.findViewById(R.id.ib_close).setOnClickListener(v -> dismiss());

        // initData loads both lists from the arguments before the rows are built.
        initData();
        // A null or empty snack list leaves the container without rows.
        if(snGoodsList != null && snGoodsList.size() > 0){
            LinearLayout ll_snWrapper = (LinearLayout) view.findViewById(R.id.ll_sn_data);

            for(int i = 0; i < snGoodsList.size(); i ++){
                View snView = View.inflate(getActivity(), R.layout.fragment_movie_detail_sn, null);
                TextView tv_snName = (TextView) snView.findViewById(R.id.tv_name);
                TextView tv_snPrice = (TextView) snView.findViewById(R.id.tv_price);
                SnGoodsBean snGoodsBean = snGoodsList.get(i);
                tv_snName.setText(snGoodsBean.getName());
                // A sale price of 35 with a buy count of 2 shows as "¥35 x2"; %d requires the buy
                // count to be an integral type.
                tv_snPrice.setText(String.format("¥%s x%d", snGoodsBean.getSalePrice(), snGoodsBean.getBuyNum()));

                ll_snWrapper.addView(snView);
            }

        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Follows hide and show transactions only, not dialog dismissal.
        isShowing = !hidden;
    }


    /**
     * Has effect only until initData runs, which overwrites this field from the arguments.
     */
    public void setSelectSeatList(ArrayList<SeatData> selectSeatList) {
        this.selectSeatList = selectSeatList;
    }

    public void setSnGoodsList(ArrayList<SnGoodsBean> snGoodsList) {
        this.snGoodsList = snGoodsList;
    }
}
