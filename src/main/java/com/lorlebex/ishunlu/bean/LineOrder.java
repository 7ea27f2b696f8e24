package com.lorlebex.ishunlu.bean;

/**
 * Extends Order with one carpool order's details: buyer and seller ids and their Driver records,
 * route names, start time, the requested Line, a reference line id, coupon flag, sub-status and
 * its change time, and insurance. getSubStatus, getLength and getInsurance return zero for null.
 * The remaining getters return fields as stored, so they may be null.
 */
public class LineOrder extends Order {

    /**
     * A subStatus code. getSubStatus maps null to 0, so an order without a sub-status never equals
     * 31.
     */
    public static final int SUB_STATUS_WAIT_INSURANCE = 31;

    private static final long serialVersionUID = -859942811108351857L;
    private Long lineId;
    private Long buyerId;
    private Long sellerId;
    private String startName;
    private String endName;
    private Integer length;// 长短途，线路点数
    private String remark;
    private String startTime;
    /**
     * buyer and seller are kept apart from buyerId and sellerId. Setting one does not update the
     * other.
     */
    private Driver buyer;
    private Driver seller;
    /**
     * An embedded Line, independent of lineId and refLineId. No accessor checks that the ids match
     * it.
     */
    private Line reqLine;
    private Long refLineId;// 名义线路id
    private Boolean useCoupon;
    private Integer subStatus;//子状态
    private String subChangeTime;
    private Double insurance;//保险

    public Long getRefLineId() {
        return refLineId;
    }

    public void setRefLineId(Long refLineId) {
        this.refLineId = refLineId;
    }

    public Driver getBuyer() {
        return buyer;
    }

    public void setBuyer(Driver buyer) {
        this.buyer = buyer;
    }

    public Driver getSeller() {
        return seller;
    }

    public void setSeller(Driver seller) {
        this.seller = seller;
    }


    public Line getReqLine() {
        return reqLine;
    }

    public void setReqLine(Line reqLine) {
        this.reqLine = reqLine;
    }

    public Boolean getUseCoupon() {
        // Returned as stored, so a null useCoupon unboxed into a boolean throws
        // NullPointerException.
        return useCoupon;
    }

    public void setUseCoupon(Boolean useCoupon) {
        this.useCoupon = useCoupon;
    }

    public Integer getSubStatus() {
        // Null becomes 0, so comparisons with int codes such as SUB_STATUS_WAIT_INSURANCE never
        // unbox null.
        return subStatus == null ? 0 : subStatus;
    }

    public void setSubStatus(Integer subStatus) {
        this.subStatus = subStatus;
    }

    public String getSubChangeTime() {
        return subChangeTime;
    }

    /**
     * @return the insurance
     */
    public Double getInsurance() {
        // 0D makes the null case a double 0.0. The stored Double is unboxed only after the null
        // test, so an unset insurance reads as 0.0.
        return insurance == null ? 0D : insurance;
    }

    /**
     * @param insurance the insurance to set
     */
    public void setInsurance(Double insurance) {
        this.insurance = insurance;
    }

    public void setSubChangeTime(String subChangeTime) {
        this.subChangeTime = subChangeTime;
    }

    public Long getLineId() {
        return lineId;
    }

    public void setLineId(Long lineId) {
        this.lineId = lineId;
    }

    public Long getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(Long buyerId) {
        this.buyerId = buyerId;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public Integer getLength() {
        // An unset length reads as 0, matching the default that Line uses for its own length.
        return length == null ? 0 : length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Long getSellerId() {
        return sellerId;
    }

    public void setSellerId(Long sellerId) {
        this.sellerId = sellerId;
    }
}
