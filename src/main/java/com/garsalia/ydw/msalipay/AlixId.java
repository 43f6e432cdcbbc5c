/*
 * Holds integer request codes counted up from a base of zero.
 */
package com.garsalia.ydw.msalipay;

/**
 * 定义用到的id
 *         
 */
public class AlixId {
    public final static int BASE_ID = 0;

    public final static int RQF_PAY = BASE_ID + 1;
    public final static int RQF_INSTALL_CHECK = BASE_ID + 2;


}
