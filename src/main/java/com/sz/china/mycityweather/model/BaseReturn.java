package com.sz.china.mycityweather.model;

/**
 * Response envelope bean holding an int Ret, an ErrInfo string and a returnData string, each with
 * a getter and setter; by default they start as 0, null and null.
 */
public class BaseReturn {
    private int Ret;
    private String ErrInfo;
    private String returnData;

    public BaseReturn() {
    }
    public int getRet() {
        return Ret;
    }

    public void setRet(int ret) {
        Ret = ret;
    }

    public String getErrInfo() {
        return ErrInfo;
    }

    public void setErrInfo(String errInfo) {
        ErrInfo = errInfo;
    }

    public String getReturnData() {
        return returnData;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }
}
