/**
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, not served here): one
 * location result with its address parts. The setters let a test or the start example describe the
 * fix that LocationClient reports (LocationClient.setTestLocation).
 */
package com.baidu.location;

public class BDLocation {

    /** Fix from GPS. */
    public static final int TypeGpsLocation = 61;
    /** No usable location source (no fix). */
    public static final int TypeCriteriaException = 62;
    /** Fix from the network. */
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeNetWorkLocation;
    private String province;
    private String city;
    private String district;
    private String adCode;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        locType = other.locType;
        province = other.province;
        city = other.city;
        district = other.district;
        adCode = other.adCode;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
