package com.lorlebex.ishunlu.bean;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKAddrInfo;

/**
 * Fills a LocationBean-derived point from either a live Baidu location fix or a Baidu
 * reverse-geocode result. Both setMKPoint overloads copy city, province, district, coordinates and
 * address, build pointName as district followed by street, strip a trailing 市 from the city, and
 * return this for chaining. Only the BDLocation overload sets citycode.
 */
public class MyMKPoint extends LocationBean {
    private String pointName;
    private String district;

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }


    /**
     * @param location 实时定位
     */
    public MyMKPoint setMKPoint(BDLocation location) {
        setCitycode(location.getCityCode());
        setAddress(location.getAddrStr());
        setDistrict(location.getDistrict());
        // String concatenation turns a null district or street into the text "null" inside
        // pointName.
        pointName = location.getDistrict() + location.getStreet();
        // A city such as 北京市 splits on 市 into ["北京"], and the first part, 北京, is kept. A null city
        // throws NullPointerException here.
        if (location.getCity().endsWith("市")) {
            setCity(location.getCity().split("市")[0]);
        } else {
            setCity(location.getCity());
        }
        setProvince(location.getProvince());
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
        return this;
    }

    /**
     * @param result 定位搜索进来
     */
    public MyMKPoint setMKPoint(MKAddrInfo result) {
        if (result.addressComponents.city.endsWith("市")) {
            setCity(result.addressComponents.city.split("市")[0]);
        } else {
            setCity(result.addressComponents.city);
        }
        setDistrict(result.addressComponents.district);
        setProvince(result.addressComponents.province);
        // The geo point holds integer microdegrees. Dividing by the double 1E6 avoids integer
        // division, so 39915000 becomes 39.915.
        setLatitude(result.geoPt.getLatitudeE6() / 1E6);
        setLongitude(result.geoPt.getLongitudeE6() / 1E6);
        pointName = result.addressComponents.district + result.addressComponents.street;
        setAddress(result.strAddr);
        return this;
    }


    /**
     * Clears city, province, coordinates, pointName and address, but leaves district and citycode
     * untouched. toString therefore still shows the old district after a reset.
     */
    public void resetVals() {
        setCity("");
        setProvince("");
        setLatitude(0D);
        setLongitude(0D);
        pointName = "";
        setAddress("");
    }

    @Override
    public String toString() {
        // Any null part prints as "null", joined with single spaces.
        return getProvince() + " " + getCity() + " " + getDistrict() + " " + getAddress();
    }


}
