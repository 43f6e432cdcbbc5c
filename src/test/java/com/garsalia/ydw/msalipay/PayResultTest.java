package com.garsalia.ydw.msalipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /** PayActivity treats resultStatus 9000 as paid */
    @Test
    public void readsStatusAndResult() {
        PayResult result = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"1\"&success=\"true\"}");
        assertEquals("9000", result.getResultStatus());
        assertEquals("out_trade_no=\"1\"&success=\"true\"", result.getResult());
        assertNull(new PayResult("").getResultStatus());
    }
}
