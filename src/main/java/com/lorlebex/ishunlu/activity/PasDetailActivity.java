package com.lorlebex.ishunlu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.LineReq;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.LineDetailUtil;
import com.lorlebex.ishunlu.net.netUtil.LineReqUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.PerfectInforUtil;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 乘客线路详情（车主查看）：邀请乘客，或处理乘客的申请
 */
public class PasDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView txt_pas_name;
	private TextView txt_start;
	private TextView txt_start_time;
	private TextView txt_end;
	private TextView txt_hint;
	private TextView txt_status;
	private Button btn_commit;
	private LinearLayout layout_two_btn;

	private long id;
	private long userId;
	private long reqId;
	private long reqLineId;
	/** -1：查看，0：已邀请，1：乘客申请待处理，2：乘客已在车上 */
	private int applyMe = -1;
	private String friendName = "";

	private Line line;

	@Override
	protected int getLayout() {
		return R.layout.activity_pas_detail;
	}

	@Override
	protected void initComponent() {
		setTitle("线路详情");
		showTitleBackButton();
		txt_pas_name = (TextView) findViewById(R.id.txt_pas_name);
		txt_start = (TextView) findViewById(R.id.txt_start);
		txt_start_time = (TextView) findViewById(R.id.txt_start_time);
		txt_end = (TextView) findViewById(R.id.txt_end);
		txt_hint = (TextView) findViewById(R.id.txt_hint);
		txt_status = (TextView) findViewById(R.id.txt_status);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		layout_two_btn = (LinearLayout) findViewById(R.id.layout_two_btn);

		userId = getIntent().getLongExtra("USER_ID", -1);
		id = getIntent().getLongExtra("LINE_ID", -1);
		reqId = getIntent().getLongExtra("req_id", -1);
		reqLineId = getIntent().getLongExtra("REQ_LINE_ID", -1);
		applyMe = getIntent().getIntExtra("apply_me", -1);
		friendName = getIntent().getStringExtra("FRIEND_NAME");

		setBtnVisibility(applyMe);
		// 线路详情到达前不能邀请
		btn_commit.setEnabled(false);
		if (-1 == userId || -1 == id) {
			finish();
		} else {
			plDetail();
		}
	}

	@Override
	protected void registerListener() {
		btn_commit.setOnClickListener(this);
		findViewById(R.id.btn_no).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	/**
	 * 设置按钮显示
	 * 
	 * @param type
	 *            ——0->已邀请，1->处理申请，2->已在车上，其他->邀请
	 */
	private void setBtnVisibility(int type) {
		btn_commit.setVisibility(View.GONE);
		layout_two_btn.setVisibility(View.GONE);
		txt_status.setVisibility(View.GONE);
		switch (type) {
		case 0:
			txt_status.setText("已向乘客发出邀请，请耐心等待...");
			txt_status.setVisibility(View.VISIBLE);
			break;
		case 1:
			layout_two_btn.setVisibility(View.VISIBLE);
			break;
		case 2:
			txt_status.setText("乘客已在您的车上");
			txt_status.setVisibility(View.VISIBLE);
			break;
		default:
			btn_commit.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 获取乘客线路详情
	 */
	private void plDetail() {
		LineDetailUtil.getLineDetailUtil().plDetail(id,
				new LineDetailUtil.OlDetailCallback() {

					@Override
					public void onOlDetailStart() {
						showProgress();
					}

					@Override
					public void onOlDetailSuccess(Line netLine) {
						showContent();
						line = netLine;
						setData();
					}

					@Override
					public void onOlDetailFailure(String strMsg) {
						showContent();
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showToast(context, "获取详情失败");
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}
				});
	}

	/**
	 * 显示线路
	 */
	private void setData() {
		if (!StringUtils.isEmpty(friendName)) {
			txt_pas_name.setText(friendName);
		} else if (line.getUser() != null) {
			txt_pas_name.setText(StringUtils.getNewName2NameAndSex(line
					.getUser().getLastName(), line.getUser().getSex()));
		}
		txt_start.setText(StringUtils.getContent(line.getStartName()));
		txt_start_time.setText(DateUtils.dateToString(line.getStartTime())
				+ DateUtils.dateToStringHours(line.getStartTime()));
		txt_end.setText(StringUtils.getContent(line.getEndName()));
		if (StringUtils.isEmpty(line.getRemark())) {
			txt_hint.setText("乘客留言：暂无");
		} else {
			txt_hint.setText("乘客留言：" + line.getRemark());
		}
		// 由列表直接打开时，已有等待回应的邀请则显示等待
		if (-1 == applyMe) {
			if (line.getLineReq() != null
					&& Integer.valueOf(LineReq.STATUS_WAIT).equals(line.getLineReq().getStatus())) {
				setBtnVisibility(0);
			} else {
				setBtnVisibility(-1);
				btn_commit.setEnabled(true);
			}
		}
	}

	/**
	 * 车主邀请乘客
	 */
	private void invite() {
		LineReqUtil.getLineReqUtil().req(-1, -1 != reqLineId, false,
				line.getId(), reqLineId, new CusRequestCallback<LineReq>() {

					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onSuccess(LineReq obj) {
						showContent();
						CustomToast.showToast(context, "邀请成功");
						line.setLineReq(obj);
						applyMe = 0;
						setBtnVisibility(0);
						setResult(RESULT_OK);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						showContent();
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showFalseToast(context);
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}
				});
	}

	/**
	 * 车主处理乘客的申请
	 * 
	 * @param isAccept
	 *            ——true->同意(line/req/accept.do)，false->拒绝(line/req/refuse.do)
	 */
	private void handleReq(final boolean isAccept) {
		if (-1 == reqId) {
			CustomToast.showToast(context, "数据出错啦");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", String.valueOf(reqId));
		String methodName = isAccept ? "line/req/accept.do" : "line/req/refuse.do";
		CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<Object>(
				true, Object.class) {

			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onSuccess(NetResult t, Object obj, List<Object> list,
					boolean refreshToken) {
				showContent();
				if (t.isSuccess()) {
					if (isAccept) {
						CustomToast.showToast(context, "同意申请成功");
						applyMe = 2;
						setBtnVisibility(2);
					} else {
						CustomToast.showToast(context, "拒绝申请成功");
						applyMe = -1;
						setBtnVisibility(-1);
						btn_commit.setEnabled(line != null);
					}
					setResult(RESULT_OK);
				} else {
					onFailure(null, t.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				showContent();
				if (StringUtils.isEmpty(strMsg)) {
					CustomToast.showFalseToast(context);
				} else {
					CustomToast.showToast(context, strMsg);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:// 邀请乘客
			if (PerfectInforUtil.getJudgePerfectInfor(context, 2, -1)) {
				invite();
			}
			break;
		case R.id.btn_ok:// 同意申请
			handleReq(true);
			break;
		case R.id.btn_no:// 拒绝申请
			handleReq(false);
			break;
		}
	}
}
