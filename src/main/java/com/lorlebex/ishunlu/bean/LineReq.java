package com.lorlebex.ishunlu.bean;

/**
 * Links two lines and two users. For each side it stores a line id and a Line object, plus a
 * requester and a receiver Driver. It also holds a 承接单 id and code and a status code. The STATUS_
 * constants give the four status values. getStatus turns null into 0, which lies outside that set.
 * No other getter applies a default.
 */
public class LineReq extends BaseDomain {
    private static final long serialVersionUID = -7521824292851454349L;
    private Long ciId;//承接单id
    private String ciCode;//承接单编号
    private Long reqLineId;
    /**
     * The ids and the Line and Driver objects are set independently. Changing reqLine or ownLine
     * leaves reqLineId and ownLineId as they were, and the reverse also holds.
     */
    private Long ownLineId;
    private Long requesterId;
    private Long receiverId;
    private Integer status;//状态 1.等待回应 2.同意 3.拒绝 4.过期
    private Line reqLine;
    private Line ownLine;
    private Driver requester;
    private Driver receiver;
    //1.等待回应
    public static final int STATUS_WAIT = 1;
    //2.同意
    public static final int STATUS_ACCEPTED = 2;
    //3.拒绝
    public static final int STATUS_REFUSED = 3;
    //4.过期
    public static final int STATUS_CANCEL = 4;

    public Long getCiId() {
        return ciId;
    }

    public void setCiId(Long ciId) {
        this.ciId = ciId;
    }

    public String getCiCode() {
        return ciCode;
    }

    public void setCiCode(String ciCode) {
        this.ciCode = ciCode;
    }

    public Long getReqLineId() {
		return reqLineId;
	}
	public void setReqLineId(Long reqLineId) {
		this.reqLineId = reqLineId;
	}
	public Long getOwnLineId() {
		return ownLineId;
	}
	public void setOwnLineId(Long ownLineId) {
		this.ownLineId = ownLineId;
	}
	public Long getRequesterId() {
		return requesterId;
	}
	public void setRequesterId(Long requesterId) {
		this.requesterId = requesterId;
	}
	public Long getReceiverId() {
		return receiverId;
	}
	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
	}
	public Integer getStatus() {
		// Null becomes 0, so a request whose status was never set matches none of STATUS_WAIT
		// through STATUS_CANCEL, and comparing it with an int does not throw.
		return status == null ? 0 : status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Line getOwnLine() {
		return ownLine;
	}
	public void setOwnLine(Line ownLine) {
		this.ownLine = ownLine;
	}
	public Line getReqLine() {
		return reqLine;
	}
	public void setReqLine(Line reqLine) {
		this.reqLine = reqLine;
	}
	public Driver getRequester() {
		return requester;
	}
	public void setRequester(Driver requester) {
		this.requester = requester;
	}
	public void setReceiver(Driver receiver) {
		this.receiver = receiver;
	}
	public Driver getReceiver() {
		return receiver;
	}
}
