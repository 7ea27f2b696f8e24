/*
 * Shows a driver's or passenger's profile and ride statistics, chosen by the "isdriver" extra.
 * When a serialized "user" extra is given, its basic fields are shown at once by setSimpleData,
 * and then the full statistics are fetched. Otherwise only the "driverid" extra is used, and the
 * screen closes when it is missing. The fetched Driver replaces the passed one, and setData fills
 * every field, with either the owner or the passenger counters. The message and call buttons act
 * only once a Driver is held.
 */
package com.lorlebex.ishunlu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Driver;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.net.netUtil.UserCountInfoUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;

public class DriverDetailActivity  extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_bom;
	private Driver driver;
	private ImageView pc_user_iv;
	private TextView txt_name,txt_car,
			txt_residueCar,txt_planLines,
			txt_finishLines,txt_takePersons,
			txt_reduceTPL,txt_ownerCredit;
	/**
	 * Picks the title, the role code sent to the statistics request (1 owner, 2 passenger) and
	 * which counters setData shows.
	 */
	private boolean	isDriver;
	/**
	 * Id sent to the statistics request, taken from the passed Driver or from the "driverid"
	 * extra.
	 */
	private long userId;
	@Override
	protected int getLayout() {
		return R.layout.activity_driver_detail;
	}

	@Override
	protected void initComponent() {
		showTitleBackButton();
		ll_bom=(LinearLayout) findViewById(R.id.ll_bom);
		pc_user_iv=(ImageView) findViewById(R.id.pc_user_iv);

		txt_name=(TextView) findViewById(R.id.txt_name);
		txt_car=(TextView) findViewById(R.id.txt_car);
		txt_residueCar=(TextView) findViewById(R.id.txt_residueCar);
		txt_planLines=(TextView) findViewById(R.id.txt_planLines);
		txt_finishLines=(TextView) findViewById(R.id.txt_finishLines);
		txt_takePersons=(TextView) findViewById(R.id.txt_takePersons);
		txt_reduceTPL=(TextView) findViewById(R.id.txt_reduceTPL);
		txt_ownerCredit=(TextView) findViewById(R.id.txt_ownerCredit);
		//输入数据
		isDriver=getIntent().getBooleanExtra("isdriver",false);
		if(isDriver){//车主
			setTitle("车主介绍");
		}else{//乘客
			setTitle("乘客介绍");
		}
		// A passed Driver lets the basic fields appear before the network reply arrives.
		if(getIntent().getSerializableExtra("user")!=null){
			driver=(Driver) getIntent().getSerializableExtra("user");
			setSimpleData();
			userId=driver.getId();
			getUserCountInfo();
		}else{//没有数据 就重新获取
			userId=getIntent().getLongExtra("driverid",-1);
			// getLongExtra returns -1 when the extra is absent, so the screen closes; the return
			// skips the bottom-bar setup.
			if(userId==-1){
				finish();
				return;
			}
			getUserCountInfo();
		}

		// The bottom bar with the message and call buttons is visible only when "isorder" is true.
		boolean isOrder=getIntent().getBooleanExtra("isorder",false);//是否显示底部
		if(isOrder){
			ll_bom.setVisibility(View.VISIBLE);
		}else{
			ll_bom.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取用户统计
	 */
	private void getUserCountInfo() {
		UserCountInfoUtil.getUserCountInfoUtil().getUserCountInfo(context,userId 
				,isDriver?1:2, new UserCountInfoUtil.UserCountInfoCallback() {
					@Override
					public void onUserCountInfoStart() {
                        showProgress();
					}

					@Override
					public void onUserCountInfoSuccess(Driver udriver) {
                        showContent();
                        // The server's Driver replaces any passed one, so later button clicks use
                        // its phone number.
                        driver=udriver;
                        setData();
					}

					@Override
					public void onUserCountInfoFailure(String msg) {
                        showContent();
                        if(StringUtils.isEmpty(msg)){
                            CustomToast.showFalseToast(context);
                        }else{
                            CustomToast.showToast(context, msg);
                        }
					}

				});

	}

	/**
	 * 设置传递过来的数据
	 */
	private void setSimpleData() {
		if(!StringUtils.isEmpty(driver.getAvatarPd())){
			ImageLoaderHelper.displayImageAndSetFail(pc_user_iv, Constant.PIC_URL+driver.getAvatarPd(), R.drawable.user_default,90);
		}
		txt_name.setText(StringUtils.getNewName2NameAndSex(driver.getLastName(), driver
				.getSex()));
		if(isDriver){//车主
			// The credit here is shown with a percent sign, and only the fields present on the
			// passed object are filled.
			txt_ownerCredit.setText(String.valueOf(driver.getOwnerCredit())+"%");
			txt_residueCar.setText(String.valueOf(driver
					.getDriveAge()));
			if(driver.getUserCar()!=null){
                txt_car.setText(StringUtils.getCarTypeName2Mode(driver.getUserCar()
                        .getCarModel()));
                setCarTypeVisibility(true);
            }else{
            	setCarTypeVisibility(false);
            }
		}else{//乘客
			txt_ownerCredit.setText(String.valueOf(driver.getPaCredit())+"%");
		}
	}
	/**
	 * Fills every statistic from the fetched Driver; the car, drive age and planned-route fields
	 * are filled for both roles.
	 */
	private void setData() {
		if(!StringUtils.isEmpty(driver.getAvatarPd())){
			ImageLoaderHelper.displayImageAndSetFail(pc_user_iv, Constant.PIC_URL+driver.getAvatarPd(), R.drawable.user_default,90);
		}
		txt_name.setText(StringUtils.getNewName2NameAndSex(driver.getLastName(), driver
				.getSex()));
		if(driver.getUserCar()!=null){
                txt_car.setText(StringUtils.getCarTypeName2Mode(driver.getUserCar()
                        .getCarModel()));
                setCarTypeVisibility(true);
            }else{
            	setCarTypeVisibility(false);
            }
		txt_residueCar.setText(String.valueOf(driver
				.getDriveAge()));
		txt_planLines.setText(String.valueOf(driver.getPlanLines()));
		txt_reduceTPL.setText(String.valueOf(driver.getLove()));
		// Finished routes, people carried and credit come from the owner getters or the
		// Pa-prefixed passenger getters.
		if(isDriver){//车主
			txt_finishLines.setText(String.valueOf(driver.getFinishLines()));
			txt_takePersons.setText(String.valueOf(driver.getTakePersons()));
			txt_ownerCredit.setText(String.valueOf(driver.getOwnerCredit()));
		}else{//乘客
			txt_finishLines.setText(String.valueOf(driver.getPaFinishLines()));
			txt_takePersons.setText(String.valueOf(driver.getPaTakePersons()));
			txt_ownerCredit.setText(String.valueOf(driver.getPaCredit()));
		}


	}

	/**
	 * Only the false case changes anything: the car text becomes the no-car label, and true keeps
	 * the model text already set.
	 */
	private void setCarTypeVisibility(boolean flag) {
		if(!flag){
			txt_car.setText("还没有车");
		}

	}

	@Override
	protected void registerListener() {
		// Only the message and call buttons are handled in onClick; the other rows fall through to
		// the default case.
		findViewById(R.id.btn_msm).setOnClickListener(this);//  短信
		findViewById(R.id.btn_call).setOnClickListener(this);//  拨号
		findViewById(R.id.ll_2).setOnClickListener(this);// 常去地点
		findViewById(R.id.ll_3).setOnClickListener(this);// 规划中线路

		findViewById(R.id.ll_4).setOnClickListener(this);// 剩余车位
		findViewById(R.id.ll_5).setOnClickListener(this);// 完成线路
		findViewById(R.id.ll_6).setOnClickListener(this);// 带人次

		findViewById(R.id.ll_8).setOnClickListener(this);//  关心他/她
	}
	@Override
	public void onClick(View v) {
		// Clicks are ignored until a Driver is held, e.g. while only an id was passed and the
		// request is still pending.
		if(driver==null){
			return;
		}
		switch (v.getId()) {
			case R.id.btn_msm:
				// The phone number goes through StringUtils.getContent before use; the message
				// body is a single space.
				Tools.sendMsg(StringUtils.getContent(driver.getPhone()), " ", context);
				break;
			case R.id.btn_call:
				Tools.callPhone(StringUtils.getContent(driver.getPhone()), context);
				break;
			default:
				break;
		}
	}


}
