/*
 * Region lookup reply: the BaseModel status plus mobile number, operator, region and coordinates,
 * with latitude and longitude kept as strings.
 */
package com.gardador.models;

public class TableGetRegion extends BaseModel {

    private String mobileNo;
    private String operator;
    private String region;
    private String lat;
    private String lng;

    public String getMobileNo() {

        return mobileNo;
    }

    public String getOperator() {
        return operator;
    }

    public String getRegion() {
        return region;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
