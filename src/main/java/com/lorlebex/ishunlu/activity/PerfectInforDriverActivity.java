/*
 * Collects a car owner's plate, car model and frame number, plus name, ID number and sex unless
 * the launching intent's type is 3, and posts them to user/additional.do for owner certification.
 * initComponent binds the views, builds the province popup and uppercases the plate as it is
 * typed. When the intent carries DATE 4, it also prefills the form from getAdditionalInfo. The car
 * model screen returns its id through onActivityResult, and the id is kept as the model TextView's
 * tag until additional reads it into pid. A successful submit updates app.user, saves it to file
 * and closes the screen.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.CarModel;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.bean.UserCar;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.IdcardUtils;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;
import com.lorlebex.ishunlu.utils.UserBeanUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 完善司机信息
 * 
 */
public class PerfectInforDriverActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	/**
	 * Read from the intent extra "type"; 3 hides the personal section and sends only car fields
	 * with type "3", and any other value sends type "2" with name, ID and sex.
	 */
	private int type ;
    private RadioGroup rgroup;
    private  EditText register_etxt_cph,register_etxt_cjh,register_etxt_Name, register_etxt_sfz;
    private TextView tv_dq,register_etxt_clcx;
    private LinearLayout lly_dp;
	/**
	 * Sex codes 2 and 3 match rbt_1 and rbt_2; additional rejects any other value.
	 */
	private int sex=3;
	private Button btn_submit;
	private String name,idCard;
	private PopupWindow pop;
    private ListView popListView;
    ArrayAdapter<String> adapter;
    /**
     * Province abbreviations offered in the popup; the chosen one becomes the first character of
     * the submitted plate.
     */
    private String[] dQArr={"闽","京","沪","粤","桂","冀","晋","蒙","辽","吉","黑",
    		"苏","浙","皖","赣","鲁","豫","鄂","湘","琼","渝","川","贵","黔","滇","云",
    		"陕","甘","青","宁","新","藏"};
    /**
     * Sent as userCar.modelId; it stays an empty string if no model tag was ever set.
     */
    private String pid="";
    
	@Override
	protected int getLayout() {
		return R.layout.perfect_infor_driver;
	}

	@Override
	protected void initComponent() {
		setTitle("车主认证");
		showTitleBackButton();
		rgroup = (RadioGroup) findViewById(R.id.rgroup);
		rgroup.setOnCheckedChangeListener(this);
		
		RadioButton    rbt_2 = (RadioButton) rgroup.findViewById(R.id.rbt_2);
		rbt_2.setChecked(true);
		sex = 3;
		//车牌+车型
		tv_dq = (TextView) findViewById(R.id.tv_dq);
		register_etxt_cph = (EditText) findViewById(R.id.register_etxt_cph);
		
		register_etxt_cjh = (EditText) findViewById(R.id.register_etxt_cjh);
		register_etxt_clcx = (TextView) findViewById(R.id.register_etxt_clcx);
		register_etxt_clcx.setOnClickListener(this);
		lly_dp= (LinearLayout) findViewById(R.id.lly_dp);
		img_dp=(ImageView) findViewById(R.id.img_dq);
		lly_dp.setOnClickListener(this);
		img_dp.setOnClickListener(this);
		register_etxt_Name= (EditText) findViewById(R.id.register_etxt_Name);
		register_etxt_sfz= (EditText) findViewById(R.id.register_etxt_sfz);
		btn_submit= (Button) findViewById(R.id.btn_submit);
		
		// Must run before any click on lly_dp or img_dq, since onClick calls pop.isShowing().
		initPop();
		//添加车牌的输入监听
        register_etxt_cph.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				final String srString = arg0.toString();
 			if(!StringUtils.isEmpty(srString)){
				char []temC=srString.toCharArray();
				for (int i = 0; i < temC.length; i++) {
					// Codes 97 to 122 are ASCII 'a' to 'z'; digits, uppercase and Chinese
					// characters are left alone.
					int mid=temC[i];
					if(mid >= 97 && mid<=122){
						// Only the first lowercase character posts a delayed rewrite, which uppercases
						// the text as it is when it runs and keeps the cursor; the 200 ms
						// delay lets the current edit finish before the text is replaced.
						new Handler().postDelayed(new Runnable() {
 							@Override
							public void run() {
								String cur = register_etxt_cph.getText().toString();
								String upper = cur.toUpperCase();
								// setText fires afterTextChanged again, and this equality check
								// ends that cycle once the text is all uppercase.
								if (cur.equals(upper)) return;
								int sel = register_etxt_cph.getSelectionEnd();
								register_etxt_cph.setText(upper);
								//Selection的作用是把光标位置重新设置
  								register_etxt_cph.setSelection(sel < 0 ? upper.length() : Math.min(sel, upper.length()));
							}
						}, 200);
						break;
 					}//含有小写字母时转为大写
				}
 			}
			}
		});
        if(getIntent() != null ){
    		final Intent intent = getIntent();
    		int da = intent.getIntExtra("DATE", 0);
    		// Only DATE 4 loads the saved data; the default 0 leaves the form empty.
    		if(da == 4){
    			// 查询获取信息
    			getAdditionalInfo();
    		}
    		type=intent.getIntExtra("type", 0);
    		if(type==3){
    			findViewById(R.id.tv_user_info).setVisibility(View.GONE);
    			findViewById(R.id.lly_xx).setVisibility(View.GONE);
    		}
        }
	}
	
	@Override
	protected void registerListener() {
		btn_submit.setOnClickListener(this);
	}


	private ImageView img_dp;
	int state_time =0;
	private void initPop(){
 		// popString starts empty, so this fills it from dQArr; the adapter shares the same list,
 		// so the click position indexes straight into it.
 		if(popString.isEmpty()){
			popString.clear();
			for (int i = 0; i < dQArr.length; i++) {
 				popString.add(dQArr[i]);
			}
		}
		adapter=new ArrayAdapter<String>(context, R.layout.simple_dropdown_item_1line, popString);
		View view=LayoutInflater.from(this).inflate(R.layout.login_pop,null);
		popListView=(ListView) view.findViewById(R.id.login_pop_listview);
		popListView.setAdapter(adapter);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				tv_dq.setText(popString.get(arg2));
				pop.dismiss();
			}
		});
		pop=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Sets the list background's alpha to 50 out of 255.
		popListView.getBackground().setAlpha(50);//透明度
		// Giving the popup a background drawable together with outside-touchable lets a tap
		// outside the list dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
 	}
	
	private List<String> popString=new ArrayList<String>();
	@Override
	public void onClick(View v) {
 		switch (v.getId()) {
		case R.id.btn_submit://提交
			additional();
			break;
		case R.id.lly_dp:
 		case R.id.img_dq://车牌省份下拉框的显示与隐藏
 			if(pop.isShowing()){
				pop.dismiss();
			}else {
				if(popString == null || popString.size()==0)return;
 				pop.showAsDropDown(img_dp);
			}
			break;
		case R.id.register_etxt_clcx://选择车型
			Intent intent=new Intent(context,SelectMode.class);
			// Request code 1000 is the one onActivityResult handles.
			startActivityForResult(intent,1000);
			break;
		default:
			break;
		}
	}


	private void getAdditionalInfo() {
		AccountInfoUtil.getAccountUtil().getAdditionalInfo(new AccountInfoUtil.UserCallback() {
			@Override
			public void onSuccess(User cusUser) {
				showContent();
				if(cusUser !=null && type!=3){
					// Shows lastName followed by firstName; additional splits the name again with
					// Tools.getFristName and Tools.getLastName.
					register_etxt_Name.setText(cusUser.getLastName()+cusUser.getFirstName());
					// A sex value other than 2 or 3 keeps the current radio selection and sex
					// value.
					if(cusUser.getSex() .intValue() == 2){
						((RadioButton) rgroup.findViewById(R.id.rbt_1)).setChecked(true);
						sex = 2;
					}else if(cusUser.getSex() .intValue()== 3){
						((RadioButton) rgroup.findViewById(R.id.rbt_2)).setChecked(true);
						sex = 3;
					}
					register_etxt_sfz.setText(cusUser.getIdNo());
					if(!StringUtils.isEmpty(cusUser.getAuditRemark())) {
						TextView tv= (TextView) findViewById(R.id.tv_err_mess);
						tv.setVisibility(View.VISIBLE);
						tv.setText(cusUser.getAuditRemark());
					}
				}
				// Car fields are prefilled even when type is 3.
				UserCar useCar = cusUser == null ? null : cusUser.getUserCar();
				if(useCar != null){
					String number = useCar.getNumber();
						// Splits a stored plate such as "闽A12345" into "闽" for the province view
						// and "A12345" for the plate field.
						tv_dq.setText(number.subSequence(0, 1));
						register_etxt_cph.setText(number.subSequence(1, number.length()));
					register_etxt_cjh.setText(useCar.getFrameNo());
					CarModel carModel = useCar.getCarModel();
					if(carModel != null){
						register_etxt_clcx.setText(carModel.getName());
						// The id is stored as a String tag because additional casts the tag back
						// to String.
						register_etxt_clcx.setTag(carModel.getId()+"");
					}
				}
			}
			@Override
			public void onStart() {
				showProgress();
			}
			@Override
			public void onFailure(String strMsg) {
				showContent();
				if(StringUtils.isEmpty(strMsg)){
					CustomToast.showFalseToast(context);
				}else {
					CustomToast.showToast(context, strMsg);
				}
				btn_submit.setEnabled(true);
			}
			
		});
		
	}

	//提交车主认证
	private void additional() {
		name= register_etxt_Name.getText().toString().trim();
		idCard= register_etxt_sfz.getText().toString().trim();
		// The plate is the province plus the typed text, e.g. "京" + "A12345" gives "京A12345".
		String cp=tv_dq.getText().toString()+register_etxt_cph.getText().toString();
		String cx=register_etxt_clcx.getText().toString();
		String cjh=register_etxt_cjh.getText().toString();
 		// Checks run in order: plate, model, then frame number, and only after those pass, the
 		// personal fields when type isn't 3; the first failure shows its toast and stops.
 		if(!StringUtils.isCarNO(cp))	{//车牌号不正确	
			CustomToast.showToast(this, "请填写正确的车牌号");
		}else if(StringUtils.isEmpty(cx)){//车型错误
			CustomToast.showToast(this, "请选择车型");
		}else if(StringUtils.formatcjh(cjh)&&cjh.length()==17){//车架号格式正确
			if(type!=3){
				if(StringUtils.isEmpty(name)){
					CustomToast.showToast(this, "姓名不能为空");
					return;
				}else if(name.length()<2){
					CustomToast.showToast(this, "请填写正确姓名");
					return;
				}
				if(StringUtils.isEmpty(idCard)){
					CustomToast.showToast(this, "身份证号码不能为空~");
					return;
				}else if(!IdcardUtils.validateCard(idCard)){
					CustomToast.showToast(this, "请输入正确的身份证号码~");
					return;
				}else{
					if(sex != 2 && sex != 3){
						CustomToast.showToast(this, "请选择您的性别");
						return;
					}
				}
			}
		
			// Without a tag, pid keeps its earlier value, which is the initial empty string.
			if(register_etxt_clcx.getTag() != null){
				pid = (String)register_etxt_clcx.getTag();
			}
			
			// Disabled so a second tap can't send again; every callback path turns it back on.
			btn_submit.setEnabled(false);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userCar.modelId", pid);
			map.put("userCar.number", cp);
			map.put("userCar.frameNo", cjh);
			map.put("id", ""+app.user.getId());
			if(type!=3){
				map.put("type", "2");
				map.put("firstName", Tools.getFristName(name));
				map.put("lastName", Tools.getLastName(name));
				map.put("idNo", idCard);
				map.put("sex", sex+"");
			}else{
				map.put("type", "3");
			}
			
			String methodName="user/additional.do";
			CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true, String.class) {
				@Override
				public void onStart() {
					super.onStart();
					showProgress();
				}
				@Override
				public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
					showContent();
					btn_submit.setEnabled(true);
					// Shows the server message first, whatever the outcome, before the success or
					// failure handling.
					CustomToast.showLongToast(context, t==null?"":t.getMsg());
					if(t != null && t.isSuccess()){//申请成功
			    		if(type!=3){
							app.user.setSex(sex);
							app.user.setIdNo(idCard);
							app.user.setFirstName(Tools.getFristName(name));
							app.user.setLastName(Tools.getLastName(name));
			    		}
						// Sets the owner audit status to 2 and writes the user to file so the
						// stored copy matches the submission.
						app.user.setOwnerAuditStatus(2);
						UserBeanUtil.userToFile(app.user);
						CustomToast.showLongToast(context, "您的信息已经提交审核，请耐心等待");
 						finish();
					}else{
						// A missing or unsuccessful result goes through onFailure with a null
						// throwable, so the same toast and re-enable path runs.
						onFailure(null, t==null?null:t.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					showContent();
					if(StringUtils.isEmpty(strMsg)){
						CustomToast.showFalseToast(context);
					}else {
						CustomToast.showToast(context, strMsg);
					}
					btn_submit.setEnabled(true);
				}
			});
			
		}else{
			CustomToast.showToast(this, "车架号格式有误");
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
		case R.id.rbt_1:
			sex=2;
			break;
		case R.id.rbt_2:
			sex=3;
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode ==RESULT_OK){
			switch (requestCode) {
			case 1000:
				// This local pid shadows the field; the value reaches additional through the
				// view's tag instead.
				String pid=data.getStringExtra("PID");
				String clcx=data.getStringExtra("CARTYPE_NAME");
				// An empty model name leaves the previous choice and tag unchanged.
				if(!StringUtils.isEmpty(clcx)){
					register_etxt_clcx.setText(clcx);
					register_etxt_clcx.setTag(pid);
				}
				break;
			}
		}
	}
 	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
 		//隐藏软键盘
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// A null or non-EditText focus makes isShouldHideInput return false, so getWindowToken
			// is only called on a focused EditText.
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 对各种EditText所在的坐标进行点击判定返回false时，代表不需要隐藏软键盘
	 *
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Builds the focused EditText's bounds from its window location, e.g. left 20 and
			// width 300 give an x range of 20 to 320.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside and
			// hides the keyboard.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
 				return false;
			} else {
 				return true;
			}
		}
 		return false;
	}
	/**
	 * 隐藏软键盘
	 *
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS keeps the keyboard open if the user opened it explicitly.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
