package com.garsalia.ydw.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.garsalia.ydw.view.seatView.SeatData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BeanFactoryTest {

    /** consigneeList rows: AddressListActivity drops the nulls; the phone comes as "mobile" */
    @Test
    public void addressNeedsItsKeys() throws Exception {
        JSONObject row = new JSONObject("{id:'7',consignee:'Li',mobile:'13800000000',address:'Road 1',isDefault:'1'}");
        AddressBean bean = AddressBean.getBean(row);
        assertEquals("13800000000", bean.getPhone());
        assertEquals("1", bean.getIsDefault());
        row.remove("mobile");
        assertNull(AddressBean.getBean(row));
        assertNull(ActivityBean.getBeanFromJson(new JSONObject("{title:'t'}")));
    }

    /** trafficList prices a package as productPrice, moreList as price */
    @Test
    public void flowPriceFromEitherKey() throws Exception {
        NetworkFlow flow = new NetworkFlow();
        flow.setBeanFromJson(new JSONObject("{index:'1',productName:'100mb',productPrice:'5'}"));
        assertEquals("5", flow.getProductPrice());
        flow.setBeanFromJson(new JSONObject("{index:'2',productName:'10元',price:'9.8'}"));
        assertEquals("9.8", flow.getProductPrice());
    }

    /** WebViewBrowserActivity's seats reach ConfirmationOfOrderActivity, which reads SeatData */
    @Test
    @SuppressWarnings("unchecked")
    public void webSeatsTravelAsSeatData() {
        SeatBean seat = new SeatBean();
        seat.setSeatRow("5");
        seat.setSeatCol("12");
        ArrayList<SeatBean> seats = new ArrayList<>();
        seats.add(seat);
        Bundle extras = new Intent().putExtra("BEAN_SEAT", seats).getExtras();
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        read.setClassLoader(getClass().getClassLoader());
        ArrayList<SeatData> got = (ArrayList<SeatData>) read.getSerializable("BEAN_SEAT");
        SeatData first = got.get(0);
        assertEquals("5排12座", first.getSeatRow() + "排" + first.getSeatCol() + "座");
        parcel.recycle();
    }
}
