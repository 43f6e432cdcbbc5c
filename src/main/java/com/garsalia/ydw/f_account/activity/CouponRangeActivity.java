/*
 * Shows where a coupon can be redeemed: a title built from the pageTitle extra, a cinema list
 * fragment, and links to the performance and mall screens of MainActivity. The COUPONS_TYPE and
 * COUPONS_TYPE_DIANYINGQUAN_RANGE_TYPE extras decide which header rows show, and
 * COUPON_EXCHANGE_PRICE also matters for types 1 to 3. Changing city goes through
 * ChooseCityActivity under request code 10. On RESULT_OK the list reloads and an
 * ACTION_CITY_CHANGE broadcast is sent. Searching forwards the coupon number and type to
 * SearchCinemaActivity.
 */
package com.garsalia.ydw.f_account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ydw.f_cinema.activity.SearchCinemaActivity;
import com.garsalia.ydw.f_cinema.fragment.CinemaListFragment;
import com.garsalia.ydw.f_movie.activity.ChooseCityActivity;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

/**
 * 优惠券使用范围
 */
public class CouponRangeActivity extends JYActivity {

    @InjectView(id = R.id.iv_back)
    private ImageView iv_back;
    @InjectView(id = R.id.rl_top)
    private RelativeLayout rl_top;
    @InjectView(id = R.id.tv_city_name)
    private TextView tv_city_name;
    @InjectView(id = R.id.iv_dis_search)
    private ImageView iv_dis_search;
    @InjectView(id = R.id.tv_change_city)
    private TextView tv_change_city;
    @InjectView(id = R.id.tv_title)
    private TextView tv_title;
    @InjectView(id = R.id.tv_performance)
    private TextView tv_performance;
    @InjectView(id = R.id.tv_mall)
    private TextView tv_mall;
    private CinemaListFragment cinemaFragment;

    @InjectView(id = R.id.ll_type_title)
    private LinearLayout ll_type_title;
    @InjectView(id = R.id.rl_type_title)
    private View rl_type_title;
    @InjectView(id = R.id.tv_excellent_cinema)
    private TextView tv_excellent_cinema;
    /**
     * This is -1 when the extra is absent, which falls to the default branch of the switch in
     * onCreate.
     */
    private int couponsType;   //1电影优惠券，2演出优惠券，3商城优惠券
    /**
     * onCreate overwrites the "0" with the intent extra, which can be null. A null fails the "1"
     * check, so it is treated like "0".
     */
    private String voucherCinemaType = "0"; //新新电影券精选场次券类型(0:电影票,1:精选场次);

    /**
     * Intent extra keys. COUPON_NO and COUPON_RANGE_CINEMA are passed on to the search screen, and
     * COUPON_EXCHANGE_PRICE is read in onCreate.
     */
    public static final String COUPON_NO = "COUPON_NO";
    public static final String COUPON_RANGE_CINEMA = "COUPON_RANGE_CINEMA";
    public static final String COUPON_EXCHANGE_PRICE = "COUPON_EXCHANGE_PRICE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_range);
        couponsType = getIntent().getIntExtra("COUPONS_TYPE", -1);
        voucherCinemaType = getIntent().getStringExtra("COUPONS_TYPE_DIANYINGQUAN_RANGE_TYPE");
        initTitle();
        // For types 1 to 3, both title rows show only when the exchange price is positive, so a
        // price of 0 hides both. tv_excellent_cinema keeps its layout visibility.
        switch (couponsType) {
            case 1:     //电影优惠券
            case 2:     //演出优惠券
            case 3:     //商城优惠券
                int exchangePrice = getIntent().getIntExtra(COUPON_EXCHANGE_PRICE, 0);
                ll_type_title.setVisibility(exchangePrice > 0 ? View.VISIBLE : View.GONE);
                rl_type_title.setVisibility(exchangePrice > 0 ? View.VISIBLE : View.GONE);
                break;
            case 6:     //6.新新影票
            case 11:    //新版电影票
                // For type 6 or 11 with range type "1", the excellent-cinema label replaces the
                // type row. Otherwise the type row shows and the label is hidden.
                if ("1".equals(voucherCinemaType)) {
                    tv_excellent_cinema.setVisibility(View.VISIBLE);
                    ll_type_title.setVisibility(View.GONE);
                } else {
                    ll_type_title.setVisibility(View.VISIBLE);
                    tv_excellent_cinema.setVisibility(View.GONE);
                }
                break;
            default:
                ll_type_title.setVisibility(View.VISIBLE);
                tv_excellent_cinema.setVisibility(View.GONE);
                break;
        }

        // Taken from the layout. The listener setup below assumes it is present.
        cinemaFragment = (CinemaListFragment) getSupportFragmentManager().findFragmentById(R.id.fm_coupon_range_cinema);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_performance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // The performance link passes inputType 4 with a flag, and the mall link below
                // passes inputType 5. Both open MainActivity.
                intent.putExtra("inputType", 4);
                intent.putExtra("TO_MOVE_PERFORMANCE", true);
                startActivity(intent);
            }
        });
        tv_mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("inputType", 5);
                startActivity(intent);
            }
        });
        cinemaFragment.setCinemaListType(1);    //活动影院列表
        cinemaFragment.setSearchCinemaListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchCinemaActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("searchType", 1);
                intent.putExtra(COUPON_NO, getIntent().getStringExtra(COUPON_NO));
                intent.putExtra(COUPON_RANGE_CINEMA, true);
                // This reads the type from the intent again, which gives the same value as the
                // couponsType field.
                int couponsType = getActivity().getIntent().getIntExtra("COUPONS_TYPE", -1);
                intent.putExtra("COUPONS_TYPE", couponsType);
                // Uses the same rule as the switch in onCreate. For example, type 11 with "1"
                // gives true, and type 6 with null gives false.
                boolean isExcellentCinemas = (couponsType == 6 || couponsType == 11) && "1".equals(voucherCinemaType);
                intent.putExtra("isExcellentCinemas", isExcellentCinemas);
                startActivity(intent);
            }
        });
        tv_change_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
                // Request code 10 is matched in onActivityResult.
                startActivityForResult(intent, 10);
            }
        });

        // This is the one-argument initTitle that takes the top bar. It differs from the private
        // no-argument initTitle below.
        initTitle(rl_top);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new city name is read from SPUtils, not from data. A cancelled city choice changes
        // nothing.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            tv_city_name.setText(SPUtils.getLocationCityName());
            cinemaFragment.loadData(true);
            sendBroadcast(new Intent("ACTION_CITY_CHANGE"));
        }
    }

    /**
     * The title is pageTitle, or the default string when pageTitle is empty, with the redemption
     * suffix appended. An empty pageTitle gives the resource text plus that suffix.
     */
    private void initTitle() {

        String titleName = getIntent().getStringExtra("pageTitle");
        if (TextUtils.isEmpty(titleName)) {
            titleName = getResources().getString(R.string.str_duihuanquan);
        }
        titleName += "支持兑换";
        tv_title.setText(titleName);

        // The stored city name is shown only when a city code is also stored. Otherwise the
        // layout's text stays.
        if (!TextUtils.isEmpty(SPUtils.getLocationCityName())) {
            if (!TextUtils.isEmpty(SPUtils.getLocationCityCode())) {
                tv_city_name.setText(SPUtils.getLocationCityName());
            }
        }
    }
}
