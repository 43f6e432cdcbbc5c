/*
 * Shows a dialog of movie ticket QR codes, one page per entry in the parcelable list handed to
 * newInstance. The arguments are read in initData during onCreateView, which builds one ImageView
 * per code and, for several codes, a row of dot indicators before the ViewPager adapter is
 * attached. Page changes from swiping or from the left and right arrows reach VPChange, which
 * keeps currentPosition, the dots, the arrow state and the code label in step. codeType chooses
 * between check-in and ticket-pickup wording and decides which label is visible. Tapping a code
 * opens a full-screen viewer, save captures the dialog layout into the album after a storage
 * permission check, and share fetches a short link once and then reuses it from shareUrl.
 */
package com.garsalia.ydw.f_pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.common.TransitionActivityUtil;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.review.ReViewActivity;
import com.garsalia.frame.review.transfer.Transferee;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.QRBean;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.ydw.utils.ShareUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 影票二维码
 */
public class MovieQRCodeDialogFragment extends DialogFragment {
    /**
     * Values for codeType; TYPE_QRCODE_CHECK is also the fallback when the arguments carry no
     * type.
     */
    public static final int TYPE_QRCODE_CHECK = 1;//检二维码
    public static final int TYPE_QRCODE_GET = 2;//取票码
    /**
     * Bundle key for the QR list, used both by newInstance and by initData.
     */
    public static final String DATA_LIST_QRCODE = "DATA_LIST_QRCODE";
    TextView tv_name;
    TextView tv_filmName;
    TextView tv_sites;
    TextView tv_sessions;
    TextView tv_site;
    TextView tv_getTicketNo;
    TextView tv_tips;
    ViewPager qr_vp;
    TextView tv_left;
    TextView tv_right;
    TextView tv_save;
    TextView tv_share;
    ImageButton ib_close;
    RelativeLayout rl_dialog;
    LinearLayout ll_left;
    LinearLayout ll_right;
    LinearLayout ll_dots;
    /**
     * Holds one slot per code, but the slots are filled only when there is more than one code;
     * with a single code every slot stays null.
     */
    private ImageView[] indicators;
    private List<ImageView> qrCodeList;
    private String orderNo;
    private String shareUrl;
    private String qrHelpUrl;
    /**
     * Mirrors the page the ViewPager last selected; the arrow handlers step it and VPChange
     * overwrites it on every selection.
     */
    private int currentPosition;
    private Transferee transferee;
    private ArrayList<QRBean> dataList;
    private int codeType;//1，二维码;2，取票码

    public MovieQRCodeDialogFragment() {
        currentPosition = 0;
        codeType = 1;
    }

    /**
     * Everything goes into the arguments Bundle rather than fields, so it is read back in initData
     * with the same string keys; renaming a key here means renaming it there too.
     */
    public static MovieQRCodeDialogFragment newInstance(
            String orderNo, String cinemaName, String scene,
            String sessions, String seats, String qrHelpUrl,
            ArrayList<QRBean> dataList, int codeType) {
        MovieQRCodeDialogFragment mFragment = new MovieQRCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("orderNo", orderNo);
        args.putString("cinemaName", cinemaName);
        args.putString("scene", scene);
        args.putString("sessions", sessions);
        args.putString("seats", seats);
        args.putString("qrHelpUrl", qrHelpUrl);
        args.putParcelableArrayList(DATA_LIST_QRCODE, dataList);
        args.putInt("codeType", codeType);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme; setStyle has to run in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.movieQrDialog);
        transferee = Transferee.getDefault(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout params from the XML are not applied against
        // a container.
        View view = inflater.inflate(R.layout.fragment_movie_qrcode, null);
        rl_dialog = (RelativeLayout) view.findViewById(R.id.rl_dialog);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_filmName = (TextView) view.findViewById(R.id.tv_filmName);
        ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
        ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
        ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        tv_sites = (TextView) view.findViewById(R.id.tv_sites);
        tv_getTicketNo = (TextView) view.findViewById(R.id.tv_getTicketNo);

        tv_site = (TextView) view.findViewById(R.id.tv_site);
        qr_vp = (ViewPager) view.findViewById(R.id.qr_vp);
        ib_close = (ImageButton) view.findViewById(R.id.ib_close);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_save = (TextView) view.findViewById(R.id.tv_save);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        tv_sessions = (TextView) view.findViewById(R.id.tv_sessions);
        ViewCompat.setTransitionName(tv_site, "tvSite");
        // Must run before the adapter is created, because initData is what builds qrCodeList; an
        // empty or missing list leaves qrCodeList null and the adapter reports zero pages.
        initData();
        qr_vp.setAdapter(new QrCodeAdapter(qrCodeList));
        // Keeps up to three pages on each side of the current one attached, so switching between a
        // few codes does not rebuild them.
        qr_vp.setOffscreenPageLimit(3);
        qr_vp.addOnPageChangeListener(new VPChange());
        ll_left.setOnClickListener(v -> {
            // Steps the index first and then asks the pager to move; onPageSelected then writes
            // the same value back. Example: on page 2 of 3, a left tap sets currentPosition to 1
            // and selects page 1.
            if (currentPosition > 0) {
                qr_vp.setCurrentItem(--currentPosition);
            }
        });
        ll_right.setOnClickListener(v -> {
            // Stops at the last index, so with 3 codes the right arrow does nothing once page 2 is
            // showing.
            if (currentPosition < (qrCodeList.size() - 1)) {
                qr_vp.setCurrentItem(++currentPosition);
            }
        });
        tv_save.setOnClickListener(v -> {
            getPermissions();
        });
        tv_share.setOnClickListener(v -> {
            getShareUrl();
        });

        view.findViewById(R.id.rl_help).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(qrHelpUrl)) {
                Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
                intent.putExtra("url", qrHelpUrl);
                intent.putExtra("title", "二维码使用说明");
                startActivity(intent);
            }
        });
        ib_close.setOnClickListener(v -> {
            dismiss();
        });
        return view;
    }

    private void getShareUrl() {
        // Without an order number there is nothing to request a link for, so sharing is skipped
        // silently.
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }
        // The link is fetched only once per dialog; later taps reuse the cached value and open
        // sharing straight away.
        if (TextUtils.isEmpty(shareUrl)) {
            ArrayList<NameValuePair> postList = new ArrayList<>();
            String orderNoUrl = String.format(JYUrls.URL_HOST + "commonInfo.jy/getOrderCodeShare?orderNum=%s", orderNo);
            JYNetUtils.postByAsyncWithJson(orderNoUrl, postList, new JYNetListener() {
                @Override
                public void netSuccess(JYNetEntity netEntity) {
                    final JSONObject jsonObject = netEntity.jsonObject;
                    if (jsonObject != null) {
                        JYLog.println("getShareUrl=" + jsonObject.toString());
                        // Pickup codes and check-in codes have separate short links in the
                        // response, chosen by codeType; a missing key yields an empty string,
                        // which shareQrCode ignores.
                        if (codeType == TYPE_QRCODE_GET) {
                            shareUrl = jsonObject.optString("shortQrUrl");
                        } else {
                            shareUrl = jsonObject.optString("shortUrl");
                        }
                        shareQrCode(shareUrl);
                    }
                }
            });
        } else {
            shareQrCode(shareUrl);
        }
    }

    private void getPermissions() {

        // Only write access to external storage is checked, because saving the screenshot to the
        // album needs it.
        int READ_WRITE_PERMISSION = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean haspermissionSDWRITE = READ_WRITE_PERMISSION == PackageManager.PERMISSION_GRANTED;//有读写权限
        //已有存储权限
        if (haspermissionSDWRITE) {
            requestPermissions();
        } else {
            //没有存储权限，先提示再申请
            String appShortName = getResources().getString(R.string.app_short_name);
            String message = appShortName + "将使用您的存储权限，为您保存到相册";
            // An explanation is shown before the system prompt; "知道了" continues to the request
            // while "取消" closes the alert and nothing is saved.
            DialogUtil.showLocationAlertDialog(
                    JYApplication.getInstance().currActivity,
                    "温馨提示",
                    message,
                    "知道了", (dialog, which) -> requestPermissions(), "取消", (dialog, which) -> {

                    });
        }
    }

    private void requestPermissions() {
        // The screenshot is taken only in the granted callback, so a denial never reaches
        // viewShot.
        PermissionUtil.requestPermissions(getActivity(),
                "保存失败，获取相册读取权限失败!",
                granted -> {
                    //granted 为true表示已经拿到权限，可以进行下一步的步骤
                    if (granted) {//通过授权
                        viewShot(getActivity(), rl_dialog);
                    }
                },
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private void initData() {
        Bundle bundle = getArguments();
        orderNo = bundle.getString("orderNo");
        tv_name.setText(bundle.getString("cinemaName"));
        // The "scene" argument fills tv_filmName.
        tv_filmName.setText(bundle.getString("scene"));
        tv_sites.setText(bundle.getString("seats"));
        qrHelpUrl = bundle.getString("qrHelpUrl");
        tv_sessions.setText(bundle.getString("sessions"));
        dataList = bundle.getParcelableArrayList(DATA_LIST_QRCODE);
        // A missing codeType falls back to the check-in layout.
        codeType = bundle.getInt("codeType", TYPE_QRCODE_CHECK);

        initDataView();
    }

    private void initDataView() {
        // A null or empty list leaves every view as inflated and builds no pages or dots.
        if (dataList != null && dataList.size() > 0) {
            indicators = new ImageView[dataList.size()];
            // A new list is created when none exists or when the current one already holds views,
            // so pages from an earlier build are not appended to.
            if (qrCodeList == null || qrCodeList.size() > 0) {
                qrCodeList = new ArrayList<>();
            }
            for (int i = 0; i < dataList.size(); i++) {
                QRBean qrBean = dataList.get(i);
                ImageView iv = new ImageView(getActivity());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // The image loads asynchronously into the view; FIT_XY stretches it to fill the
                // page.
                JYImageLoaderConfig.displayImage(qrBean.getUrl(), iv);
                qrCodeList.add(iv);
                // Dots appear only when there is more than one code, which is why setIndicator is
                // called only in that case.
                if (dataList.size() > 1) {
                    ImageView ivdot = new ImageView(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The first dot starts in the selected style with no margin; every later dot
                    // is unselected and sits 5dp to the right of the previous one.
                    if (i == 0) {
                        ivdot.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_bit_dot_s));
                    } else {
                        layoutParams.leftMargin = DisplayUtil.dip2px(getActivity(), 5);
                        ivdot.setBackgroundResource(R.drawable.icon_dot_n);
                    }
                    indicators[i] = ivdot;
                    ll_dots.addView(ivdot, layoutParams);
                }
                // The tag stores the page index, which ImageClick passes to the viewer as the
                // starting position.
                iv.setTag(i);
                iv.setOnClickListener(new ImageClick(qrBean.getUrl()));
            }
            if (codeType == TYPE_QRCODE_GET) {//取票码
                tv_tips.setText("温馨提示：二维码仅限影院自助终端机扫码取票");
                tv_getTicketNo.setVisibility(View.VISIBLE);
                tv_site.setVisibility(View.GONE);
                // Both labels start from the first entry's name, matching page 0; VPChange updates
                // them as pages change.
                tv_getTicketNo.setText(String.format("取票码：%s", dataList.get(0).getName()));
            } else {//检票码
                tv_tips.setText("温馨提示：二维码仅限影院检票闸机扫码检票");
                tv_getTicketNo.setVisibility(View.GONE);
                tv_site.setVisibility(View.VISIBLE);
                tv_site.setText(dataList.get(0).getName());
            }
            // With one code the arrows stay INVISIBLE rather than GONE, so the layout keeps their
            // space.
            tv_left.setVisibility(dataList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            tv_right.setVisibility(dataList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            // The pager opens on page 0, so left starts disabled and right is enabled only when a
            // second page exists.
            tv_left.setEnabled(false);
            tv_right.setEnabled(dataList.size() > 1);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes VPChange when the view is torn down, so a late page event cannot write to views
        // that no longer belong to a shown layout.
        if (qr_vp != null) {
            qr_vp.clearOnPageChangeListeners();
        }
    }

    private class QrCodeAdapter extends PagerAdapter {
        /**
         * Holds the same list built in initData, so the pages are the ImageViews created there.
         */
        private List<ImageView> viewList;

        public QrCodeAdapter(List<ImageView> viewList) {
            this.viewList = viewList;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a view only when the position still exists in the list.
            if (viewList.size() - 1 >= position) {
                container.removeView(viewList.get(position));
            }
        }

        @Override
        public int getCount() {
            if (viewList != null) {
                return viewList.size();
            } else {
                return 0;
            }

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view instead of inflating a new one, so each code image is created
            // once per build.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

    }

    class ImageClick implements View.OnClickListener {
        private String url;

        public ImageClick(String imgUrl) {
            url = imgUrl;
        }

        @Override
        public void onClick(View v) {
            // The tag was set to the page index in initDataView, so the viewer can open on the
            // tapped code.
            int tag = (int) v.getTag();
            Intent intent = new Intent(getActivity(), ReViewActivity.class);
            intent.putExtra("url", url);
            // The viewer shows a title for check-in codes and hides it for pickup codes.
            intent.putExtra("showTitle", codeType != TYPE_QRCODE_GET);
            intent.putParcelableArrayListExtra("dataList", dataList);
            intent.putExtra("currPos", tag);
            ViewCompat.setTransitionName(v, "qrImageView");
            // The transition name is set just before launch so the shared-element animation pairs
            // this image with the viewer.
            TransitionActivityUtil.staticActivity(getActivity(), intent, Pair.create(v, ViewCompat.getTransitionName(v)));
        }
    }

    class VPChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            JYLog.println("onPageSelected=" + position);
            // Recorded first so the arrow handlers step from the page actually shown after a
            // swipe.
            currentPosition = position;
            // With a single code there is nothing to move between, and the dot slots are null, so
            // the update is skipped.
            if (dataList != null && dataList.size() > 1) {
                // Page positions always lie inside the list, so the modulo yields the position
                // itself; with 3 codes, page 2 gives 2 % 3 = 2.
                setIndicator(position % qrCodeList.size());
                tv_site.setText(dataList.get(position).getName());
                // Both labels are updated each time; only the one matching codeType is visible.
                tv_getTicketNo.setText(String.format("取票码：%s", dataList.get(position).getName()));
                tv_left.setEnabled(position != 0);
                // With 3 codes, page 0 disables left, page 2 disables right, and page 1 enables
                // both.
                tv_right.setEnabled(position != (dataList.size() - 1));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @SuppressLint("NewApi")
    private void setIndicator(int position) {
        // Every dot is reset first so only one ends up highlighted.
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.drawable.icon_dot_n);
        }
        // Guards against a position beyond the dot array.
        if (indicators.length > position) {
            indicators[position].setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_bit_dot_s));
        }
    }

    /**
     * 分享二维码
     */
    private void shareQrCode(String shareUrl) {
        // An empty link, or a dialog no longer attached to an activity, skips sharing without any
        // message.
        if (!TextUtils.isEmpty(shareUrl) && getActivity() != null) {
            String appShortName = getActivity().getResources().getString(R.string.app_short_name);
            String shareMessage = appShortName + "支持全国11000多家影院在线选座订票！影票最低三折优惠！";
            String shareTitle = appShortName + "订单检票二维码分享";
            ShareUtils shareUtils = new ShareUtils(
                    getActivity(),
                    shareMessage,
                    shareTitle,
                    shareUrl,
                    "");
            shareUtils.openShareWeiXinAndQQ();
            // The dialog closes once the share sheet is opened.
            dismiss();
        }
    }


    public void viewShot(final Activity context, final View view) {
        if (view == null) return;
        // The bitmap is copied out of the drawing cache before the cache is turned off, since
        // turning it off releases the cached bitmap.
        view.setDrawingCacheEnabled(true);
        //创建截图
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());//将要保存的图片生成位图
        //结束截图
        view.setDrawingCacheEnabled(false);
        // first with a predicate passes the item on only when the predicate returns true; in
        // RxJava 1 it signals NoSuchElementException when nothing matches, so a false save result
        // or a caught exception ends in the error handler and the failure toast. The save runs on
        // the io scheduler and both toasts run on the main thread.
        Observable.just("").first(it -> {
            boolean isSave = false;
            try {
                isSave = PictureUtil.saveImageToAlbum(context, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSave;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    JYTools.showToastAtTop(view.getContext(), "保存到相册成功！");
                    // The copy is recycled on both the success and the error path once the save
                    // attempt has finished.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }, e -> {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    JYTools.showToastAtTop(view.getContext(), "保存到相册失败！");
                });

    }
}
