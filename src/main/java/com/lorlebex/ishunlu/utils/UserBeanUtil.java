package com.lorlebex.ishunlu.utils;

import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 登录用户的本地保存：序列化到应用私有目录下的文件
 */
public class UserBeanUtil {
	private static final String FILE_NAME = "user.dat";

	private static File getFile() {
		return new File(AppContext.appcontex.getFilesDir(), FILE_NAME);
	}

	/** 保存用户 */
	public static void userToFile(User user) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile()));
			try {
				out.writeObject(user);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读取保存的用户，没有或读取失败时返回 null */
	public static User fileToUserBean() {
		File file = getFile();
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return (User) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
