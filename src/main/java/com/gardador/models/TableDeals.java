/*
 * Deal record that Gson parses from JSON in CommonFunctions.fetchDeal. The upper-case field names
 * must match the reply's keys, because no naming annotations are present. The getters expose the
 * parsed values. modifiedThumb and friendlyDate are the only fields with setters, so they can be
 * filled in after parsing.
 */
package com.gardador.models;

public class TableDeals {

    private String ID;
    private String TITLE;
    private String CONTENT;
    private String DATE;
    private String TOTALCOMMENT;
    private String THUMB;
    private String LINK;
    /**
     * Prices stay the strings that were parsed; nothing here converts them to numbers.
     */
    private String ORIGNAL_PRICE;
    private String DISCOUNT_PRICE;
    private String modifiedThumb;
    private String friendlyDate;
    private TableCOUPON COUPON;

    public String getID() {
        return ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public String getDATE() {
        return DATE;
    }

    public String getTOTALCOMMENT() {
        return TOTALCOMMENT;
    }

    public String getTHUMB() {
        return THUMB;
    }

    public String getLINK() {
        return LINK;
    }

    public String getORIGNAL_PRICE() {
        return ORIGNAL_PRICE;
    }

    public String getDISCOUNT_PRICE() {
        return DISCOUNT_PRICE;
    }

    public TableCOUPON getCOUPON() {
        return COUPON;
    }

    public void setModifiedThumb(String modifiedThumb) {
        this.modifiedThumb = modifiedThumb;
    }

    public String getModifiedThumb() {
        return modifiedThumb;
    }

    public void setFriendlyDate(String friendlyDate) {
        this.friendlyDate = friendlyDate;
    }

    public String getFriendlyDate() {
        return friendlyDate;
    }

    /**
     * Coupon read from the deal's COUPON key, holding its code, name and link.
     */
    public class TableCOUPON {

        private String CODE;
        private String NAME;
        private String LINK;

        public String getCODE() {
            return CODE;
        }

        public String getNAME() {
            return NAME;
        }

        public String getLINK() {
            return LINK;
        }

    }
}
