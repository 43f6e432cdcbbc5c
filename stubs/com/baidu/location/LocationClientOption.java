// Stands for the Baidu location SDK's LocationClientOption: the client's settings, which the
// stand-in LocationClient does not need (it reports one fix per start).
package com.baidu.location;

public class LocationClientOption {
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
