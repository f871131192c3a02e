/* Stand-in for the AMap (Gaode) SDK, which is not served: only the members the app calls. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    String country;
    String province;
    String city;
    String district;
    String township;

    public String getCountry() { return country; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getTownship() { return township; }
}
