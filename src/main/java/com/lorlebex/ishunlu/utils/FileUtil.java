package com.lorlebex.ishunlu.utils;

import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;

import java.io.File;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 文件工具：扩展名、文件类别，上传文件到服务器
 */
public class FileUtil {
	private static FileUtil fileUtil;

	private FileUtil() {
	}

	public static FileUtil getFileUtil() {
		if (fileUtil == null) {
			fileUtil = new FileUtil();
		}
		return fileUtil;
	}

	/** 上传结果回调；onSuccess 的 obj 为文件在服务器上的路径 */
	public interface SendCallBack {
		void onStart();

		void onSuccess(NetResult t, String obj);

		void onFailure(String strMsg);
	}

	/** 文件扩展名（小写，不含点），没有时为空串 */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		if (dot < 0 || dot < fileName.lastIndexOf('/')) {
			return "";
		}
		return fileName.substring(dot + 1).toLowerCase();
	}

	/** 按扩展名分类：图片为 "photo"，其他为 "file" */
	public static String getContentType(String fileFormat) {
		if ("jpg".equals(fileFormat) || "jpeg".equals(fileFormat) || "png".equals(fileFormat)
				|| "gif".equals(fileFormat) || "bmp".equals(fileFormat) || "webp".equals(fileFormat)) {
			return "photo";
		}
		return "file";
	}

	/** 上传本地文件（file/upload.do），结果转给 callBack */
	public void sendFile(String path, final SendCallBack callBack) {
		CustomHttp.finalPostFile("file/upload.do", new File(path), new CusAjaxCallBack<String>(true, String.class) {

			@Override
			public void onStart() {
				super.onStart();
				callBack.onStart();
			}

			@Override
			public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
				callBack.onSuccess(t, obj);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				callBack.onFailure(strMsg);
			}
		});
	}
}
