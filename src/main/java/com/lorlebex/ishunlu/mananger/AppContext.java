package com.lorlebex.ishunlu.mananger;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.easemob.chat.EMChat;
import com.easemob.chatui.domain.UserHX;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Area;
import com.lorlebex.ishunlu.bean.MyMKPoint;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.db.DbHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import net.tsz.afinal.FinalDb;

/**
 * 全局应用：当前登录用户、最近一次定位、本地数据库、百度地图引擎、环信联系人、极光推送别名
 */
public class AppContext extends Application {

	/** 百度地图 key */
	private static final String BAIDU_MAP_KEY = "YOUR_BAIDU_MAP_KEY";

	/** 没有 Context 可用时使用 */
	public static AppContext appcontex;

	/** 当前登录用户，未登录为 null */
	public User user;
	/** 最近一次定位 */
	public MyMKPoint location;
	/** 本地数据库 */
	public FinalDb finalDb;
	/** 百度地图引擎 */
	public BMapManager mBMapManager;

	/** 环信联系人 */
	private Map<String, UserHX> contactList = new HashMap<String, UserHX>();

	@Override
	public void onCreate() {
		super.onCreate();
		appcontex = this;
		finalDb = FinalDb.create(this, DbHandle.DB_NAME);
		loadCitys();
		initEngineManager();
		JPushInterface.init(this);
		EMChat.getInstance().init(this);
	}

	/**
	 * 城市表为空时（第一次运行）从 raw/citys 装入：每行“城市编码,城市名”，城市名不带“市”
	 */
	private void loadCitys() {
		if (!finalDb.findAll(Area.class).isEmpty()) {
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.citys), "UTF-8"));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] city = line.split(",");
				Area area = new Area();
				area.setCityId(city[0]);
				area.setName(city[1]);
				finalDb.save(area);
			}
			in.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 初始化百度地图引擎（已初始化则不再重复）
	 */
	public void initEngineManager() {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(this);
			mBMapManager.init(BAIDU_MAP_KEY, null);
		}
	}

	public boolean isLogin() {
		return user != null;
	}

	/**
	 * 环信联系人列表，不为 null
	 */
	public Map<String, UserHX> getContactList() {
		return contactList;
	}

	/**
	 * 登录后设置极光推送别名（用户ID）
	 */
	public void setAlias() {
		JPushInterface.setAlias(this, user.getId() + "", null);
	}

	/**
	 * 退出登录时清除极光推送别名
	 */
	public void logoutAlias() {
		JPushInterface.setAlias(this, "", null);
	}

}
