package com.baidu.location;

/**
 * Stand-in for the maker's location SDK options (see LocationClient): it only holds the values.
 */
public class LocationClientOption {
    private boolean openGps;
    private String addrType;
    private String coorType;
    private String prodName;
    private int scanSpan;
    private boolean needAddress;
    private boolean needPoiList;
    private boolean needDescribe;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
        this.needPoiList = needPoiList;
    }

    public void setIsNeedLocationDescribe(boolean needDescribe) {
        this.needDescribe = needDescribe;
    }
}
