/*
 * Shows consignee addresses in a paged, pull-to-refresh list and, depending on the "type" extra,
 * either hands the tapped address back to the caller (select mode) or opens AddressActivity to
 * edit it (manage mode). loadData does all fetching: a head pull, the first open, or a RESULT_OK
 * from AddressActivity reloads page one, while reaching the list bottom appends the next page
 * until pageNum passes pageCount. pageNum, pageCount and addressList are shared between the
 * request callbacks and the list listeners, and each successful response rewrites the page
 * counters from the server's values.
 */
package com.garsalia.ydw.f_pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.AddressBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.view.IListviewListener;
import com.garsalia.ydw.view.JYListView;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressListActivity extends JYActivity {
	
	/**
	 * Values of the "type" intent extra; any value other than TYPE_SELECT gets the manage title,
	 * while item taps and the row icon check for TYPE_MANAGER explicitly.
	 */
	public static final int TYPE_SELECT = 0;
	public static final int TYPE_MANAGER = 1;
	
	@InjectView(id = R.id.listView)
	private JYListView listView;
	@InjectView(id = R.id.bt_add)
	private Button bt_add;
	
	/**
	 * Backing list for the adapter; a first-page load replaces the reference with a fresh list,
	 * and later pages are appended to it.
	 */
	private List<AddressBean> addressList =new ArrayList<AddressBean>();
	private ForegroundColorSpan colorSpan;
	private JYBaseAdapter<AddressBean> mAdapter=null;
	
	/**
	 * Next page to request: reset to 1 for a first-page load, otherwise set to the server's
	 * returned pageNum plus one. pageCount holds 2 only until the first response replaces it.
	 */
	private int pageNum = 1;
	private int pageCount = 2;
	private int pageSize = 50;
	private int type=TYPE_SELECT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
		// A missing extra falls back to select mode.
		type = getIntent().getIntExtra("type", TYPE_SELECT);
		if(type==TYPE_SELECT){
			titleFragment.setTitleText(R.string.str_select_consignee);
		}else{
			titleFragment.setTitleText(R.string.str_manager_consignee);
		}
		colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_1));
		mAdapter= new JYBaseAdapter<AddressBean>(getActivity(), addressList, R.layout.address_item) {
			
			@Override
			public void convert(JYViewHolder holder, AddressBean item, int position) {
				TextView tv_name = holder.getView(R.id.tv_name);
				TextView tv_phone = holder.getView(R.id.tv_phone);
				TextView tv_address = holder.getView(R.id.tv_address);
				// Default rows get a "[默认]" prefix; the color span covers only the label's
				// characters, so the address text keeps its normal color.
				if("1".equalsIgnoreCase(item.getIsDefault())){
					if(type==TYPE_MANAGER){
						holder.getView(R.id.iv_right).setVisibility(View.VISIBLE);
					}
					
					String label = "[默认]";
					String content = label + item.getAddress();
					SpannableString span = new SpannableString(content);
					span.setSpan(colorSpan, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_address.setText(span);
				}else{
					if(type==TYPE_MANAGER){
						holder.getView(R.id.iv_right).setVisibility(View.VISIBLE);
					}
					tv_address.setText(item.getAddress());
				}
				tv_phone.setText(item.getPhone());
				tv_name.setText(item.getConsignee());
			}
		};
		
		listView.setHeadRefresh(true);
		listView.setBottomRefresh(true);
		listView.setAdapter(mAdapter);
		listView.setListviewListener(new IListviewListener() {
			
			@Override
			public void headViewUpdateContent() {
				// A head refresh restarts paging, so bottom loading that loadData switched off
				// after the last page is turned back on.
				if (!listView.isBottomRefresh()) {
					listView.setBottomRefresh(true);
				}
				listView.setFastScrollEnabled(false);
				loadData(true);
			}
			
			@Override
			public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// A next page is requested only when the last item is visible.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (totalItemCount != 2) {
						if (totalItemCount > 100) {
							listView.setFastScrollEnabled(true);
						}
						listView.setLoading(1);
						loadData(false);
					}
				}
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				JYLog.println("-------------- position ="+position);
				// The tapped position is shifted down by one, so list position 1 maps to the first
				// address.
				AddressBean bean = addressList.get(position - 1);
				if(type==TYPE_MANAGER){
					Intent intent = new Intent(getActivity(), AddressActivity.class );
					intent.putExtra("type", 1);
					intent.putExtra("addressBean", bean);
					// Request code 1 is shared with the add button, so onActivityResult reloads
					// page one after either an edit or an add returns RESULT_OK.
					startActivityForResult(intent, 1);
				}else{
					Intent intent = new Intent();
					intent.putExtra("addressBean", bean);
					// Select mode returns the chosen AddressBean to the caller and closes this
					// screen.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddressActivity.class );
				intent.putExtra("type", 0);
				startActivityForResult(intent, 1);
			}
		});
		
		loadData(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode==RESULT_OK){
			loadData(true);
		}
	}
	
	private void loadData(final boolean loadFirstPage){
		if(loadFirstPage){
			pageNum = 1;
		}else{
			// Worked example: a response with pageNum 3 and pageCount 3 sets pageNum to 4, so the
			// next bottom load stops here, marks the last page and disables bottom refresh without
			// sending a request.
			if(pageNum>pageCount){
				listView.setLastLoading(true);
				listView.setLoading(2);
				listView.setBottomRefresh(false);
				return ;
			}
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageSize", pageSize+""));
		params.add(new BasicNameValuePair("pageNum", pageNum+""));
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_CONSIGNEELIST, params, new JYNetListener() {
			@Override
			public void netException(Throwable t, String strMsg) {
				super.netException(t, strMsg);
				listView.setUpdateTime();
				listView.setLoading(2);
			}
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject jsonObject = netEntity.jsonObject;
					pageNum = jsonObject.getInt("pageNum")+1;
					pageCount = jsonObject.getInt("pageCount");
					// A parsing failure jumps to the catch and leaves the list unchanged, but the
					// loading state below is still cleared.
					JSONArray jsonArry = jsonObject.getJSONArray("dataList");
					List<AddressBean> tempList =new ArrayList<AddressBean>();
					int length = jsonArry.length();
					for (int i = 0; i < length; i++) {
						// Entries for which getBean returns null are dropped.
						AddressBean addressBean = AddressBean.getBean(jsonArry.getJSONObject(i));
						if(addressBean!=null){
							tempList.add(addressBean);
						}
					}
					if(loadFirstPage){
						addressList=tempList;
					}else{
						addressList.addAll(tempList);
					}
					mAdapter.refreshList(addressList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listView.setUpdateTime();
				listView.setLoading(2);
			}
		});
	}
	
	private void deleteOrSetDefault(String id,boolean isDel){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id+""));
		// isDel picks the delete endpoint, otherwise the set-default one. Either way, success
		// reloads page one so the flags and order come from the server, and failures get only the
		// listener's base handling.
		String url= isDel?JYUrls.URL_CONSIGNEEDELETE:JYUrls.URL_CONSIGNEESETDEFAULT;
		JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				loadData(true);
			}
		});
	}
	
	// Makes the given address the default one, unless it already is
	class MyListener implements View.OnClickListener {
		private AddressBean bean;
		
		public MyListener(AddressBean bean) {
			this.bean = bean;
		}
		
		@Override
		public void onClick(View v) {
			if(bean==null){
				return;
			}
			if("1".equalsIgnoreCase(bean.getIsDefault())){
				return;
			}
			// Passing false selects the set-default endpoint.
			deleteOrSetDefault(bean.getId(), false);
		}
	}
	
}
