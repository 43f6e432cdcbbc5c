// Stands for the ICBC pay SDK's Constants: the bank hosts the SDK would talk to (unused by the stand-in).
package com.icbc.paysdk.constants;

public class Constants {
    public static String PAY_LIST_IP = "";
    public static String Start_B2C_IP = "";
}
