/*
 * One test drives the address list, opened with type 1 by a logged-in user. It adds a default
 * address, edits it and deletes it, and each AddressActivity is reached from the list and returned
 * from. After each step the test settles on the list's rows, found by position with the address
 * predicate, until they show the change.
 */
package com.garsalia.ydw.f_pay;

import static com.garsalia.frame.Jobs.clickable;
import static com.garsalia.frame.Jobs.login;
import static com.garsalia.frame.Jobs.opened;
import static com.garsalia.frame.Jobs.position;
import static com.garsalia.frame.Jobs.returnTo;
import static com.garsalia.frame.Jobs.settle;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garsalia.ydw.bean.AddressBean;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

	/**
	 * 我的 → 地址管理: 新增收货地址 with a region and 设为默认 makes it the only default; its row opens it to change
	 * the address and then to 删除收货地址. The list, reloaded from the store, follows each.
	 */
	@Test
	public void anAddressIsAddedAsTheDefaultChangedAndDeleted() throws Exception {
		// This user's list already holds 老陈 as the default, and the add step is checked against
		// that.
		login("13800000003", "112233");
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("type", 1)).setup().get();
		ListView rows = list.findViewById(R.id.listView);
		settle(() -> position(rows, address("老陈", "1")) >= 0);
		list.findViewById(R.id.bt_add).performClick();
		AddressActivity add = opened(list, AddressActivity.class);
		((EditText) add.findViewById(R.id.et_name)).setText("小李");
		((EditText) add.findViewById(R.id.et_phone)).setText("13912345678");
		((EditText) add.findViewById(R.id.et_address)).setText("建国路 1 号");
		// The region picker is opened only once the stored area dictionaries are non-empty.
		settle(() -> !SPUtils.getAreaDictionaries().isEmpty()); // areaList has come
		add.findViewById(R.id.ll_local_area).performClick();
		// 确定 accepts the picker without changing it, so the first region is the one saved.
		clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick(); // the first region
		add.findViewById(R.id.layout_check).performClick(); // 设为默认地址
		add.findViewById(R.id.btn_commit).performClick();
		returnTo(list, add);
		// Both rows are matched in one settle, so the list must show the new default and the
		// demoted old one together.
		settle(() -> position(rows, address("小李", "1")) >= 0 && position(rows, address("老陈", "0")) >= 0);

		// The position comes from the predicate and not a fixed index, so it still points at 小李
		// whatever order the reload gives. The view is null and the id is 0.
		rows.performItemClick(null, position(rows, address("小李", "1")), 0);
		AddressActivity edit = opened(list, AddressActivity.class);
		((EditText) edit.findViewById(R.id.et_address)).setText("建国路 2 号");
		edit.findViewById(R.id.btn_commit).performClick();
		returnTo(list, edit);
		settle(() -> position(rows, item -> item instanceof AddressBean && "建国路 2 号".equals(((AddressBean) item).getAddress())) >= 0);

		// Editing kept the consignee and the default flag, so the same predicate still finds the
		// row.
		rows.performItemClick(null, position(rows, address("小李", "1")), 0);
		AddressActivity delete = opened(list, AddressActivity.class);
		delete.findViewById(R.id.btn_delete).performClick();
		returnTo(list, delete);
		// Only the consignee is matched here, so no 小李 row may remain with either default flag.
		settle(() -> position(rows, item -> item instanceof AddressBean && "小李".equals(((AddressBean) item).getConsignee())) < 0);
	}

	/**
	 * Only AddressBean items match. isDefault is compared as a string, "1" or "0" in these checks.
	 */
	private static Predicate<Object> address(String name, String isDefault) {
		return item -> item instanceof AddressBean && name.equals(((AddressBean) item).getConsignee()) && isDefault.equals(((AddressBean) item).getIsDefault());
	}
}
