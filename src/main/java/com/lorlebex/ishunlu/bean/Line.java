/*
 * Carries one carpool line: route endpoints, schedule, seats, price, the driver and passenger
 * list, plus links to a LineReq and a LineOrder. The int constants name the codes kept in
 * businessType, publicType and belongType. Some getters turn a null field into zero, so callers
 * see 0 rather than null. Others, such as traceStatus, useMin, publicType and the ids, pass null
 * through unchanged. No accessor reads or writes any field but its own, so related fields such as
 * distance and the coordinates are never recomputed from each other.
 */
package com.lorlebex.ishunlu.bean;

import java.util.List;

public class Line extends BaseDomain {

    /**
     * Codes stored in businessType. getBusinessType turns null into 0, so an unset line matches
     * neither code.
     */
    public static final int BUSINESS_TYPE_COMMUTE = 1;
    public static final int BUSINESS_TYPE_LONG = 2;
    /**
     * 公有
     */
    public static final int PUBLIC_TYPE_NORMAL = 1;
    /**
     * Codes stored in publicType. Unlike businessType, getPublicType applies no default, so an
     * unset field comes back null.
     */
    public static final int PUBLIC_TYPE_LOVE = 2;
    /**
     * 车主
     */
    public static final int BELONG_TYPE_OWNER = 1;
    /**
     * 乘客
     */
    public static final int BELONG_TYPE_PASSENGER = 2;
    /**
     * Keeping this id fixed lets Java serialization read instances written before compatible field
     * changes. Changing it makes those older instances unreadable.
     */
    private static final long serialVersionUID = -825494069481873955L;

    //行程类型
    private Integer businessType;
    private Integer traceStatus;
    private Long lineModelId;// 线路ID
    private Long userId;// 添加人ID
    private Long mapCityId;// 城市ID
    private String cycle;// 星期
    private Double distance;// 线路距离
    private String startName;// 起点名称
    private String startTime;//开始时间
    private String startShowName;//起点简称
    private Long endMapCityId;// 终点城市ID
    private Double startLon;// 起点经度
    private Double startLat;// 起点纬度
    private String endName;// 终点名称
    private String endShowName;//终点简称

    private Double endLon;// 终点经度
    private Double endLat;// 终点纬度
    private String code;// 线路编号
    private Integer totalSpace;// 座位总数
    private Integer leftSpace;// 剩余座位数
    private Integer useMin;// 已使用守约值
    private Double price;// 价格
    private Double prePay;// 预付费

    private String backTime;//	公有线路回程时间
    private Integer publicType;// 是否公有
    private String etaTime;// 预到时间	"H:mm"
    private Driver user;// 车主信息
    private List<User> users;// 乘客列表
    private Integer belongType;// 我的线路类型（车主，乘客） 1:车主，2:乘客
    private String remark;// 备注

    /**
     * Starts at 0, but setLength(null) can still store null. getLength maps that back to 0.
     */
    private Integer length = 0;// 长短途，线路点数
    /**
     * lineReq and the lineOrder field declared further down are separate links. Nothing here keeps
     * them consistent with each other.
     */
    private LineReq lineReq;//订单实体


    public Integer getBusinessType() {
        // The int literal 0 is boxed for the null case, so a switch or == on the result never
        // meets null.
        return businessType == null ? 0 : businessType;
    }

    public LineReq getLineReq() {
        return lineReq;
    }

    public void setLineReq(LineReq lineReq) {
        this.lineReq = lineReq;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public Integer getTraceStatus() {
        return traceStatus;
    }

    public void setTraceStatus(Integer traceStatus) {
        this.traceStatus = traceStatus;
    }

    public Integer getPublicType() {
        return publicType;
    }

    public void setPublicType(Integer publicType) {
        this.publicType = publicType;
    }

    public Long getMapCityId() {
        return mapCityId;
    }

    public void setMapCityId(Long mapCityId) {
        this.mapCityId = mapCityId;
    }

    public Double getStartLon() {
        // Each coordinate getter returns 0.0 for null, so an unset endpoint reads as (0, 0)
        // instead of failing on unboxing. Callers cannot tell it from a real zero.
        return startLon == null ? Double.valueOf(0) : startLon;
    }

    public void setStartLon(Double startLon) {
        this.startLon = startLon;
    }

    public Double getPrice() {
        // A missing price reads as 0.0, the same as an explicit zero price.
        return price == null ? Double.valueOf(0) : price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Long getLineModelId() {
        return lineModelId;
    }

    public void setLineModelId(Long lineModelId) {
        this.lineModelId = lineModelId;
    }

    public Double getDistance() {
        return distance == null ? Double.valueOf(0) : distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getStartLat() {
        return startLat == null ? Double.valueOf(0) : startLat;
    }

    public void setStartLat(Double startLat) {
        this.startLat = startLat;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getStartShowName() {
        return startShowName;
    }

    public void setStartShowName(String startShowName) {
        this.startShowName = startShowName;
    }

    public Long getEndMapCityId() {
        return endMapCityId;
    }

    public void setEndMapCityId(Long endMapCityId) {
        this.endMapCityId = endMapCityId;
    }

    public Double getEndLon() {
        return endLon == null ? Double.valueOf(0) : endLon;
    }

    public void setEndLon(Double endLon) {
        this.endLon = endLon;
    }

    public Double getEndLat() {
        return endLat == null ? Double.valueOf(0) : endLat;
    }

    public void setEndLat(Double endLat) {
        this.endLat = endLat;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public String getEndShowName() {
        return endShowName;
    }

    public void setEndShowName(String endShowName) {
        this.endShowName = endShowName;
    }

    public Integer getLength() {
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

    public Integer getBelongType() {
        // Returns 0 when unset, which is neither BELONG_TYPE_OWNER (1) nor BELONG_TYPE_PASSENGER
        // (2). Role checks therefore treat an unset line as neither.
        return belongType == null ? 0 : belongType;
    }

    public void setBelongType(Integer belongType) {
        this.belongType = belongType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getTotalSpace() {
        // Seat counts default to 0 when null. A line with totalSpace 4 and leftSpace unset reads
        // as 4 seats with 0 left.
        return totalSpace == null ? 0 : totalSpace;
    }

    public void setTotalSpace(Integer totalSpace) {
        this.totalSpace = totalSpace;
    }

    public Integer getLeftSpace() {
        return leftSpace == null ? 0 : leftSpace;
    }

    public void setLeftSpace(Integer leftSpace) {
        this.leftSpace = leftSpace;
    }

    public Double getPrePay() {
        // The int 0 and the Double are promoted to double, so the null case yields 0.0, boxed back
        // into a Double. The null test runs first, so prePay is unboxed only when non-null.
        return prePay == null ? 0 : prePay;
    }

    public void setPrePay(Double prePay) {
        this.prePay = prePay;
    }

    public String getEtaTime() {
        return etaTime;
    }

    public void setEtaTime(String etaTime) {
        this.etaTime = etaTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUser(Driver user) {
        this.user = user;
    }

    public Driver getUser() {
        return user;
    }

    public List<User> getUsers() {
        // Returns the stored list itself, not a copy, so changes a caller makes to it show up in
        // this line.
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getBackTime() {
        return backTime;
    }

    public void setBackTime(String backTime) {
        this.backTime = backTime;
    }


    public Integer getUseMin() {
        // No default here, so an unset useMin comes back null.
        return useMin;
    }

    public void setUseMin(Integer useMin) {
        this.useMin = useMin;
    }

    private LineOrder lineOrder;


    public LineOrder getLineOrder() {
        return lineOrder;
    }

    public void setLineOrder(LineOrder lineOrder) {
        this.lineOrder = lineOrder;
    }
}
