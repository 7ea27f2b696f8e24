package com.lorlebex.ishunlu.bean;

/**
 * 用户的车辆；name 为车型显示名
 */
public class UserCar extends BaseDomain {

	private static final long serialVersionUID = 8843027413556093160L;

	private String number;// 车牌号（首字为省份简称）
	private CarModel carModel;// 车型
	private String modelId;// 车型ID
	private String frameNo;// 车架号
	private String drivingLicence;// 行驶证照片

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public CarModel getCarModel() {
		return carModel;
	}

	public void setCarModel(CarModel carModel) {
		this.carModel = carModel;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getFrameNo() {
		return frameNo;
	}

	public void setFrameNo(String frameNo) {
		this.frameNo = frameNo;
	}

	public String getDrivingLicence() {
		return drivingLicence;
	}

	public void setDrivingLicence(String drivingLicence) {
		this.drivingLicence = drivingLicence;
	}

}
