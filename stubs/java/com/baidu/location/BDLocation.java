package com.baidu.location;

import java.util.List;

/**
 * Stand-in for a location fix of the maker's location SDK (see LocationClient): plain fields.
 */
public class BDLocation {
    public double latitude;
    public double longitude;
    public double altitude;
    public float speed;
    public float radius;
    public String coorType;
    public String province;
    public String city;
    public String country;
    public String district;
    public String street;
    public String buildingId;
    public String buildingName;
    public List<Poi> poiList;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getBuildingID() {
        return buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
