/*
 * Fetches the car sub-models under a parent id with a GET request and hands the resulting list to
 * a CarsCallback. It also holds a CarModeList through a plain getter and setter, which the request
 * code never touches.
 */
package com.lorlebex.ishunlu.utils;

import android.content.Context;

import com.lorlebex.ishunlu.bean.CarModeList;
import com.lorlebex.ishunlu.bean.CarModel;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

public class CarModeUtil {
	/**
	 * Lazily created shared instance, returned by getCarMode.
	 */
	public static CarModeUtil carutil;
	private CarModeList carmodelist;

	public static CarModeUtil getCarMode() {
		if (carutil == null) {
			carutil = new CarModeUtil();
		}
		return carutil;
	}

	private CarModeUtil() {

	}

	public interface CarsCallback {
		void onLotStart();

		void onLotSuccess(List<CarModel> locallot);

		void onLotFailure(String msg);
	}

	public void getSubModels(final Context context, String pid,
			final CarsCallback callback) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("pid", pid);
		String methodPath = "carModel/getSubModels.do";
		CustomHttp.finalGet(methodPath, param, new CusAjaxCallBack<CarModel>(
				true, CarModel.class) {

			@Override
			public void onStart() {
				super.onStart();
				if (callback != null)
					callback.onLotStart();
			}

			@Override
			public void onSuccess(NetResult t, CarModel obj,
					List<CarModel> list, boolean isAll) {
				if (t.isSuccess()) {
					if (callback != null) {
						// Only the parsed list is delivered; a null list is reported as a failure
						// with the server message.
						if (list != null)
							callback.onLotSuccess(list);
						else
							onFailure(null, t.getMsg());
					}// 显示数据
				} else {
					// Server-side failures reuse onFailure, so every failure path ends in
					// onLotFailure when a callback is set.
					onFailure(null, t.getMsg());// 显示服务器返回的消息。
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (callback != null)
					callback.onLotFailure(strMsg);
			}
		});
	}

	public CarModeList getLotlist() {
		return carmodelist;
	}

	public void setLotlist(CarModeList carmodelist) {
		this.carmodelist = carmodelist;
	}

}
