/*
 * Builds the mall home screen as one grid list whose rows are held in mallDatas and drawn by
 * MallTypeAdapter. loadData posts one request, then rebuilds the rows in a fixed order: banner,
 * category filter, cross banners, column title and hot goods. When the response carries tip
 * objects, getExtData waits for a location callback and then fetches two extra sections, which are
 * inserted just after the filter row. loadGeneration stamps each load so that late callbacks from
 * an older load are dropped. The handler runs the rotating column text from a timer, and onResume
 * reloads when the saved city code changes.
 */
package com.garsalia.ydw.f_mall.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.BbtBean;
import com.garsalia.ydw.bean.BbtProductBean;
import com.garsalia.ydw.bean.Commodity;
import com.garsalia.ydw.bean.FiliterBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.MallTypeBean;
import com.garsalia.ydw.bean.SayBean;
import com.garsalia.ydw.bean.SnBean;
import com.garsalia.ydw.bean.SnProductBean;
import com.garsalia.ydw.bean.TitleBean;
import com.garsalia.ydw.f_mall.activity.MallActivity;
import com.garsalia.ydw.f_mall.activity.SearchActivity;
import com.garsalia.ydw.f_mall.activity.ShopCartActivity;
import com.garsalia.ydw.f_mall.adapter.MallTypeAdapter;
import com.garsalia.ydw.f_mall.adapter.MultiItemTypeAdapter;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.utils.MapUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.AutoVerticalScrollTextView;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MallFragment extends JYFragment {
	public static final String TAG = "MallFragment";

	@InjectView(id = R.id.cart_iv)
	private ImageView cart_iv;

	@InjectView(id = R.id.tv_title)
	private TextView tv_title;
	@InjectView(id = R.id.rl_shop_cart)
	private RelativeLayout rl_shop_cart;
	@InjectView(id = R.id.tv_shop_cart)
	private TextView tv_shop_cart;
	@InjectView(id = R.id.re_top_btn)
	private Button re_top_btn;

	@InjectView(id = R.id.iv_search)
	private ImageButton iv_search;
	@InjectView(id = R.id.search_text_ll)
	private LinearLayout search_text_ll;
	
	@InjectView(id = R.id.recycler_view)
	private RecyclerView recycler_view;
	/**
	 * Built in initRecyclerView over the same mallDatas instance, so rows are changed in place and
	 * then announced with notifyDataSetChanged or addData.
	 */
	private MallTypeAdapter mallTypeAdapter;
	@InjectView(id = R.id.swipeRefreshLayout)
	SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新器
	/**
	 * Stays empty until the first successful load stores the city used; onResume compares against
	 * it.
	 */
	private String cityCode = "";
	@InjectView(id = R.id.mall_fm_title)
	private RelativeLayout mall_fm_title;
	/**
	 * Row models for the list; each row's view type decides its grid span and its click handling.
	 */
	private ArrayList<MallTypeBean> mallDatas = new ArrayList<>();
	
	private AutoVerticalScrollTextView autoV_tv;
	private boolean isRunning = true;
	private Timer timer;
	/**
	 * Texts for the rotating line, copied from the adapter when message 1 arrives.
	 */
	private String strings[];
	/**
	 * Tick counter; taken modulo strings.length it picks the entry currently shown.
	 */
	private int number = 0;
	/**
	 * Raised at the start of every successful main response; async callbacks capture it and return
	 * early if it has moved on.
	 */
	private int loadGeneration = 0;
	/**
	 * Runs on the Timer's background thread, so it only posts message 2 and leaves the view work
	 * to the handler's thread.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(2);
		}
	};

	/**
	 * Message 1 comes from the adapter, which receives this handler at construction; message 2
	 * comes from each timer tick.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 更新AutoVerticalScrollTextView状态
				if (mallTypeAdapter != null) {
					autoV_tv = mallTypeAdapter.getAutoV_tv();
					strings = mallTypeAdapter.getStrings();
					// The timer is created only once; a later message 1 just refreshes autoV_tv
					// and strings. It first fires after 3000 ms and then every 3000 ms, on a
					// daemon thread.
					if (timer==null) {
						timer = new Timer(true);
						timer.schedule(task, 3000, 3000);
					}
				}
				break;
			case 2:
				autoV_tv.next();
				number++;
				// 点击任播文字跳走
				ArrayList<SayBean> columnList = autoV_tv.getColumnList();
				if (columnList!=null && columnList.size()>0) {
					// columnList and strings share one index, so entry i of each describes the
					// same item; with 3 entries, ticks 1, 2, 3 and 4 pick indices 1, 2, 0 and 1.
					SayBean sayBean = columnList.get(number % strings.length);
					autoV_tv.setText(strings[number % strings.length]);
					// The tag carries the SayBean that SayClickListener reads when the line is
					// tapped.
					mallTypeAdapter.getSayView().setTag(sayBean);
					mallTypeAdapter.getSayView().setOnClickListener(new SayClickListener());
				}else {
					// With no column entries, the rotating line gets no click action.
					mallTypeAdapter.getSayView().setOnClickListener(null);
				}
				break;
			}
		};

	};

	private View init() {
		// The content view must be set first; the injected fields are only filled after it.
		View view = setContentView(R.layout.fragment_activity_mall_layout);
		tv_title.setText("优选商品");
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		rl_shop_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ShopCartActivity.class);
				startActivity(intent);
			}
		});
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		search_text_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),  SearchActivity.class));
			}
		});
		re_top_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Jumps to the first row with no offset, which also hides the button once
				// onScrolled fires again.
				if (recycler_view.getLayoutManager() != null) {
					((GridLayoutManager) recycler_view.getLayoutManager()).scrollToPositionWithOffset(0, 0);
				}
			}
		});
		initRecyclerView();
		int currentapiVersion = Build.VERSION.SDK_INT;
		// The custom refresh colours are applied only on API 23 and above.
		if (currentapiVersion >= Build.VERSION_CODES.M) {
			swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color_1), ContextCompat.getColor(getActivity(), R.color.color_1_1));
		}
		swipeRefreshLayout.setOnRefreshListener(() -> {
			// The reload starts 200 ms after the pull gesture.
			new Handler().postDelayed(() -> {
				loadData(true);
			}, 200);
		});
		loadData(true);
		return view;
	}

	private void initRecyclerView() {

		recycler_view.setHasFixedSize(true);
		// The grid has 30 spans. Rows of view type 4 take 10 spans, so three hot goods fit per
		// row, and every other row takes all 30.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 30);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// 每行30格，热卖商品每行三个
				int i=30;
					// The position indexes mallDatas directly, so the adapter must show exactly
					// this list.
					switch (mallDatas.get(position).getViewType()) {
						case 4:
							i=10;
							break;
						default:
							i=30;
					}
				return i;
			}
		});
		recycler_view.setLayoutManager(gridLayoutManager);
		mallTypeAdapter = new MallTypeAdapter(getActivity(), mallDatas,this,handler);
		mallTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<MallTypeBean>() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, MallTypeBean mallTypeBean, int position) {
				// Only hot goods rows react to clicks. A virtualStatus of "1" shows the item's tip
				// instead of opening the product page.
				switch (mallTypeBean.getViewType()) {
					case 4:
						Commodity commodity = mallTypeBean.getCommodity();
						if ("1".equals(commodity.getVirtualStatus())) {
							JYTools.showAppMsg(commodity.getTips());
						} else {
							Intent intent = new Intent(getActivity(), MallActivity.class);
							intent.putExtra("id", commodity.getId());
							intent.putExtra("specId", commodity.getSpecId());
							startActivity(intent);
						}
						break;
				}
			}


		});
		// With no animator, full-list refreshes and inserted sections appear without change
		// animations.
		recycler_view.setItemAnimator(null);
		recycler_view.setAdapter(mallTypeAdapter);
		recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The back-to-top button shows once the estimated scroll distance is more than one
				// screen height.
				re_top_btn.setVisibility(getRecyclerViewScrollYDistance() > GlobalUtil.SCREEN_HEIGHT ? View.VISIBLE : View.GONE);
			}
		});
	}

	//计算recyclerView滚动的Y距离
	public int getRecyclerViewScrollYDistance() {
		// GridLayoutManager extends LinearLayoutManager, so this cast holds. The estimate is the
		// first visible position times that row's height, minus its top: position 5, height 200
		// and top -50 give 1000 + 50 = 1050.
		LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
		int position;
		position = layoutManager.findFirstVisibleItemPosition();
		View firstVisiblieChildView = layoutManager.findViewByPosition(position);
		// When no child is laid out yet, the distance counts as 0.
		if (firstVisiblieChildView == null) {
			return 0;
		}
		int itemHeight;
		itemHeight = firstVisiblieChildView.getHeight();
		return (position) * itemHeight - firstVisiblieChildView.getTop();
	}


	public void loadData(final boolean isRefresh) {
		final String url = JYUrls.URL_HOTGOODSLIST;
		List<NameValuePair> params = new ArrayList<>();
		// Asks for 9 products for the saved city's region code.
		params.add(new BasicNameValuePair("regionCode", SPUtils.getLocationCityCode()));
		params.add(new BasicNameValuePair("proNum", "9"));
		JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {

			@Override
			public void netException(Throwable t, String jyException) {
				super.netException(t, jyException);
				// On failure the existing rows stay and only the refresh spinner stops.
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void netSuccess(JYNetEntity response) {
				try {
					// Raised before any rows change, so extra-section callbacks that belong to the
					// previous load are ignored.
					loadGeneration++;
					if (mallDatas.size() > 0) {
						mallDatas.clear();
					}
					// Records the city this load used, for the change check in onResume.
					cityCode = SPUtils.getLocationCityCode();
					JSONObject jsonObject = response.jsonObject;
					JYLog.d(TAG, "小卖部首页JSON = " + jsonObject.toString());
					JSONArray dataList = jsonObject.optJSONArray("dataList");
					List<BannerBean> bannerDatas = new ArrayList<>();
					JSONArray optJSONArray = jsonObject.optJSONArray("bannerList");
					// A missing bannerList makes optJSONArray return null, which ends in the catch
					// block with the rows added up to that point.
					for (int i = 0; i < optJSONArray.length(); i++) {
						bannerDatas.add(BannerBean.getBeanFromJson(optJSONArray.getJSONObject(i)));
					}
					// The banner row is added only when at least one banner parsed.
					if (bannerDatas.size() != 0) {
						mallDatas.add(MallTypeBean.builderBeannerListItem(bannerDatas));
					}

					JSONArray proTyArr = jsonObject.optJSONArray("listProductType");
					List<FiliterBean> bannerList = new ArrayList<>();
					for (int i = 0; i < proTyArr.length(); i++) {
						JSONObject banner = proTyArr.getJSONObject(i);
						FiliterBean bean = new FiliterBean();
						bean.setId(banner.optString("id"));
						bean.setName(banner.optString("name"));
						bean.setIconUrl(banner.optString("imgUrl"));
						bean.setMemo(banner.optString(""));
						bean.setOrderNum(banner.optInt("orderNum"));
						bean.setType(banner.optInt("type"));
						bean.setProType(banner.optInt("proType"));
						bean.setStatus(banner.optInt("status"));
						bean.setDayBuyMaxNum(banner.optInt("dayBuyMaxNum"));
						JSONObject bannerForm = banner.optJSONObject("bannerForm");
						if (bannerForm != null) {
							// bannerTypeId falls back to -1 when the form has no such field.
							bean.setBannerTypeId(bannerForm.optInt("bannerTypeId", -1));
							bean.setLink(bannerForm.optString("link"));
						}


						bannerList.add(bean);
					}
					mallDatas.add(MallTypeBean.builderFiliterItem(bannerList));

					JSONObject bbtTip = jsonObject.optJSONObject("bbtTip");
					JSONObject jxTip = jsonObject.optJSONObject("jxSnTip");
					// The extra sections arrive asynchronously and are inserted after this list is
					// already shown.
					if (bbtTip != null || jxTip != null) {
						getExtData(bbtTip, jxTip);
					}
					JSONArray bannerListCross = jsonObject.optJSONArray("bannerListCross");
					// The cross-banner row is added only for a non-empty array.
					if (bannerListCross != null && bannerListCross.length() > 0) {
						List<BannerBean> leyouTipsBannerList = new ArrayList<>();
						for (int i = 0; i < bannerListCross.length(); i++) {
							JSONObject leyouTipsJsonObject = bannerListCross.getJSONObject(i);
							BannerBean leyouTipsBannerBean = BannerBean.getBeanFromJson(leyouTipsJsonObject);
							leyouTipsBannerList.add(leyouTipsBannerBean);
						}
						mallDatas.add(MallTypeBean.builderSmallBannerItem(leyouTipsBannerList));
					}
					TitleBean titleBean = new TitleBean();
					JSONObject specColumnForm = jsonObject.optJSONObject("specColumnForm");
					if (specColumnForm != null) {
						titleBean.setId(specColumnForm.optInt("id"));
						titleBean.setColor(specColumnForm.optString("color"));
						titleBean.setTitle(specColumnForm.optString("title"));
						titleBean.setImgUrl(specColumnForm.optString("imgUrl"));
						//特殊专栏话术数据
						String columnList = specColumnForm.optString("columnList");
						// optString turns an embedded array into its JSON text, and a value that
						// does not start with "[" is left unparsed.
						if (!TextUtils.isEmpty(columnList) && columnList.startsWith("[")) {
							JSONArray saysJson =	new JSONArray(columnList);
							ArrayList<SayBean> sayList=new ArrayList<>();
							for (int i = 0; i < saysJson.length(); i++) {
								SayBean sayBean = SayBean.JsonToBean(saysJson.optJSONObject(i));
								sayList.add(sayBean);
							}
							titleBean.setColumnList(sayList);
						}
					}
					// The title row is added even without specColumnForm, holding an empty
					// TitleBean.
					mallDatas.add(MallTypeBean.builderTitleItem(titleBean));
					for (int i = 0; i < dataList.length(); i++) {
						Commodity bean = Commodity.getBean(dataList.getJSONObject(i));
						if (bean != null) {
							// The index is the position in dataList, so an entry skipped as null
							// still uses up its number.
							bean.setIndex(i);
							mallDatas.add(MallTypeBean.builderHotGoodsItem(bean));
						}
					}
					mallTypeAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					// The adapter is told of the change on the error path too, so a partly rebuilt
					// list is still drawn.
					mallTypeAdapter.notifyDataSetChanged();
				} finally {
					// The spinner stops whether parsing succeeded or threw.
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}
				}
			}

			@Override
			public void netException(JSONObject jsonObject, String jyException) {
				super.netException(jsonObject, jyException);
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	/**
	 * Returns the first row of view type 2, or 0 when there is none; callers insert one position
	 * after it.
	 */
	private int getFilterViewIndex() {
		if (mallDatas != null && mallDatas.size() > 0) {
			for (int i = 0; i < mallDatas.size(); i++) {
				if (mallDatas.get(i).getViewType() == 2) {
					return i;
				}
			}
		}
		return 0;
	}

	private void getExtData(final JSONObject bbtTip, final JSONObject jxTip) {
		final int generation = loadGeneration;
		// Both section requests wait for the location callback. Each inserts at the same index, so
		// the one answered later sits above the other.
		MapUtil.getMapUtil().initCurrLocation(getActivity(), result -> {
			if (generation != loadGeneration) {
				return;
			}
			if (jxTip != null) {
				getSNData(jxTip);
			}
			if (bbtTip != null) {
				getBBTData(bbtTip);
			}
		});
	}

	private void getSNData(final JSONObject jxTip) {
		if (jxTip != null) {
			final String url = JYUrls.URL_SN_PRODUCT_LIST;
			final int generation = loadGeneration;
			List<NameValuePair> params = new ArrayList<>();
			double[] currentLocation = SPUtils.getCurrentLocation();
			// Coordinates default to "0" unless a stored pair of exactly two values exists.
			String latitude = "0";
			String longitude = "0";
			if (currentLocation != null && currentLocation.length == 2) {
				latitude = String.valueOf(SPUtils.getCurrentLocation()[0]);
				longitude = String.valueOf(SPUtils.getCurrentLocation()[1]);
			}
			params.add(new BasicNameValuePair("latitude", latitude));
			params.add(new BasicNameValuePair("longitude", longitude));
			params.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
			JYNetUtils.postByAsyncNoDialogWithJson(url, params, new JYNetListener() {

				@Override
				public void netSuccess(JYNetEntity response) {
					// A load that started after this request makes the response stale, so nothing
					// is inserted.
					if (generation != loadGeneration) {
						return;
					}
					JSONObject jsonObject = response.jsonObject;
					List<SnProductBean> snProductBeanList = new ArrayList<SnProductBean>();
					JSONArray snProduct = jsonObject.optJSONArray("listSnPro");
					// The section is inserted only when the response lists products.
					if (snProduct != null && snProduct.length() > 0) {
						for (int i = 0; i < snProduct.length(); i++) {
							SnProductBean snProductBean = SnProductBean.Json2Bean(snProduct.optJSONObject(i));
							snProductBeanList.add(snProductBean);
						}

						SnBean snBean = SnBean.Json2Bean(jxTip);
						snBean.setProductList(snProductBeanList);
						MallTypeBean snItem = MallTypeBean.builderSnItem(snBean);
						// With the filter at index 1 and 5 rows, the section goes to index 2. With
						// no filter row the target is 1, and Math.min keeps it within the list
						// size.
						mallTypeAdapter.addData(snItem, Math.min(mallDatas.size(), getFilterViewIndex() + 1));
					}

				}

				@Override
				public void netException(JSONObject jsonObject, String jyException) {
					// A failed request leaves the list unchanged.
					super.netException(jsonObject, jyException);
				}
			});

		}


	}

	/**
	 * Follows the same steps as getSNData, with the BBT endpoint, the listBbtHotVo array and the
	 * BBT row builder.
	 */
	private void getBBTData(final JSONObject bbtTip) {
		if (bbtTip != null) {
			final String url = JYUrls.URL_BBT_PRODUCT_LIST;
			final int generation = loadGeneration;
			List<NameValuePair> params = new ArrayList<>();
			double[] currentLocation = SPUtils.getCurrentLocation();
			String latitude = "0";
			String longitude = "0";
			if (currentLocation != null && currentLocation.length == 2) {
				latitude = String.valueOf(SPUtils.getCurrentLocation()[0]);
				longitude = String.valueOf(SPUtils.getCurrentLocation()[1]);
			}
			params.add(new BasicNameValuePair("latitude", latitude));
			params.add(new BasicNameValuePair("longitude", longitude));
			params.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
			JYNetUtils.postByAsyncNoDialogWithJson(url, params, new JYNetListener() {

				@Override
				public void netSuccess(JYNetEntity response) {
					if (generation != loadGeneration) {
						return;
					}
					JSONObject jsonObject = response.jsonObject;
					List<BbtProductBean> bbtProductBeanList = new ArrayList<BbtProductBean>();
					JSONArray listBbtHotVo = jsonObject.optJSONArray("listBbtHotVo");
					if (listBbtHotVo != null && listBbtHotVo.length() > 0) {
						for (int i = 0; i < listBbtHotVo.length(); i++) {
							BbtProductBean bbtProduct = BbtProductBean.Json2Bean(listBbtHotVo.optJSONObject(i));
							bbtProductBeanList.add(bbtProduct);
						}

						BbtBean bbtBean = BbtBean.Json2Bean(bbtTip);
						bbtBean.setProductList(bbtProductBeanList);
						MallTypeBean bbtItem = MallTypeBean.builderBBTItem(bbtBean);
						mallTypeAdapter.addData(bbtItem, Math.min(mallDatas.size(), getFilterViewIndex() + 1));
					}

				}

				@Override
				public void netException(JSONObject jsonObject, String jyException) {
					super.netException(jsonObject, jyException);
				}
			});

		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the timer and clearing both queued message types keeps ticks from touching
		// views after destroy.
		if (timer!=null) {
			timer.cancel();

			handler.removeMessages(1);
			handler.removeMessages(2);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, it resets the status bar to transparent, turns
		// off fitsSystemWindows and applies the title layout.
		if (!hidden) {
			((JYActivity) getActivity()).setBarColor(android.R.color.transparent);
			((JYActivity) getActivity()).setFitsSystemWindows(false);
			initTitle(mall_fm_title);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// The reload happens only after a first load has set cityCode and the saved city has since
		// changed.
		if (!TextUtils.isEmpty(cityCode)) {
			String locationCityCode = SPUtils.getLocationCityCode();
			if (!cityCode.equals(locationCityCode)) {
				cityCode = SPUtils.getLocationCityCode();
				loadData(true);
			}
		}
		if (tv_shop_cart != null) {
			// The badge shows the number of entries in the saved cart array and is hidden when the
			// cart is empty or absent.
			if (SPUtils.getShoppingCart2Array() != null && SPUtils.getShoppingCart2Array().size() > 0) {
				tv_shop_cart.setVisibility(View.VISIBLE);
				tv_shop_cart.setText("" + SPUtils.getShoppingCart2Array().size());
			} else {
				tv_shop_cart.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Reads the SayBean tagged on the rotating line and passes its bannerTypeId, parsed as an int,
	 * and its link to BannerFragment.doSkip.
	 */
	private class SayClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			SayBean tag = (SayBean) v.getTag();
			BannerFragment.doSkip(getActivity(), Integer.parseInt(tag.getBannerTypeId()), tag.getLink());
		}
		
	}
}
