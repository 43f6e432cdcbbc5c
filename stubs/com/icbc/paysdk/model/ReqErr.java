// Stands for the ICBC pay SDK's ReqErr: a request the SDK could not read.
package com.icbc.paysdk.model;

public class ReqErr {
}
