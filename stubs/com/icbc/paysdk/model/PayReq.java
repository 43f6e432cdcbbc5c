// Stands for the ICBC pay SDK's PayReq: the signed order the bank would be asked to pay (the
// stand-in never pays, so it keeps none of it).
package com.icbc.paysdk.model;

public class PayReq {
    public void setInterfaceName(String interfaceName) {
    }

    public void setInterfaceVersion(String interfaceVersion) {
    }

    public void setTranData(String tranData) {
    }

    public void setMerCert(String merCert) {
    }

    public void setMerSignMsg(String merSignMsg) {
    }
}
