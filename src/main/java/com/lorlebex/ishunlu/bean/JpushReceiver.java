/*
 * Holds three nullable Integer fields read from a push message, and constants for push type codes,
 * friend reply types and the "id" key.
 */
package com.lorlebex.ishunlu.bean;

public class JpushReceiver extends BaseDomain {
    private Integer t;//线路请求：2，线路拼车：3, 好友：21
    private Integer ba;
    private Integer oa;

    /**
     * LINE_REQ, LINE_ORDER and FRIENDS reuse the numbers listed beside t. getT returns the field
     * as stored, so comparing a null t with == against these ints unboxes it and throws
     * NullPointerException.
     */
    public static final int LINE_REQ = 2;
    public static final int LINE_ORDER = 3;
    public static final int FRIENDS = 21;
    public static final int PUSHTYPE_AUDIT = 31;
    public static final String PUSHTYPE_FRIENDAGREE = "friend_agree";
    public static final String PUSHTYPE_FRIENDDISAGREE = "friend_disagree";

    public static final String PUSHKEY_ID = "id";


    public Integer getT() {
        return t;
    }

    public void setT(Integer t) {
        this.t = t;
    }

    public Integer getBa() {
        return ba;
    }

    public void setBa(Integer ba) {
        this.ba = ba;
    }


    public Integer getOa() {
        return oa;
    }

    public void setOa(Integer oa) {
        this.oa = oa;
    }
}
