/*
 * Collects a driver's verification details and submits them to the server: a plate number built
 * from a region prefix picked in a popup plus typed characters, a car model picked in another
 * activity, and photos of two licences. Tapping a licence image opens a chooser; the gallery
 * (request 0) or camera (request 1) result comes back to onActivityResult. There the image is
 * shrunk, shown and uploaded at once, and the returned server path is stored in pathJSZ_net or
 * pathXSZ_net. The field state_type decides which of the two slots a result fills, and theLarge
 * carries the photo path from the camera launch to its result, surviving recreation through the
 * saved instance state. The submit button runs additional(), which checks the fields in order and
 * posts them to "user/additional.do". The intent extra "type" equal to 3 hides the personal
 * section and skips its checks, and "DATE" equal to 4 prefills the form from the server.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.CarModel;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.bean.UserCar;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.FileUtil;
import com.lorlebex.ishunlu.utils.IdcardUtils;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.ImageUtils;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * @ClassName: PerfectInformation
 * @Description: 实名认证
 */
public class PerfectInformation extends BaseActivity implements OnClickListener, OnCheckedChangeListener {

    private RadioGroup rgroup;
    private PopupWindow popChooseStyle;
    private EditText register_etxt_Name, register_etxt_sfz, register_etxt_cph;
    private ImageView register_img_jsz, register_img_xsz;
    private Button btn_submit;
    private String name, idCard;
    /**
     * Path of the image being handled: set to the camera output file before the camera starts,
     * then replaced by the thumbnail path once processed; it is the only field kept in the saved
     * instance state.
     */
    private String theLarge = "";
    private String pathJSZ_net = "";// 上传到线上得到的jsz 图片的地址
    private String pathXSZ_net = "";// 上传到线上得到的xsz 图片的地址
    /**
     * Local thumbnail paths, kept so a failed upload can be retried from the same file by tapping
     * the image again.
     */
    private String pathJSZ = "";
    private String pathXSZ = "";
    /**
     * Set just before the chooser opens; onActivityResult switches on it, and a value other than 3
     * or 4 makes the switch do nothing with the picked image.
     */
    private int state_type = 0; // 3：驾驶证 4：行驶证
    public static final int NONE = 0;
    /**
     * Used as the request code when the camera starts, and matched by the requestCode == 1 branch
     * of onActivityResult.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2;// 缩放
    public static final int PHOTORESOULT = 3;// 结果
    /**
     * MIME filter for the gallery picker, so the picker offers images of any format.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private LinearLayout lly_dp;
    private TextView tv_dq, register_etxt_clcx;
    private ImageView img_dq;
    private PopupWindow pop;
    private ArrayAdapter<String> adapter;
    private ListView popListView;
    /**
     * The radio buttons map rbt_1 to 2 and rbt_2 to 3; additional() rejects any other value unless
     * type is 3.
     */
    private int sex = 0;// 性别默认为0
    /**
     * One-character plate prefixes offered in the prefix popup; the chosen one goes into tv_dq and
     * becomes the first character of the plate sent to the server.
     */
    private String[] dQArr = {"闽", "京", "沪", "粤", "桂", "冀", "晋", "蒙", "辽", "吉", "黑", "苏", "浙", "皖", "赣",
            "鲁", "豫", "鄂", "湘", "琼", "渝", "川", "贵", "黔", "滇", "云", "陕", "甘", "青", "宁", "新", "藏"};
    /**
     * pb_img_jsz and pb_img_xsz are shown while the matching upload runs and hidden when it ends
     * either way.
     */
    private ProgressBar pb_img_sfz_zm, pb_img_sfz_fm, pb_img_jsz, pb_img_xsz;
    /**
     * Marks shown when the matching upload fails, and hidden when an upload starts or succeeds.
     */
    private ImageView sc_tv_jsz, sc_tv_xsz;
    /**
     * Car model id sent as "userCar.modelId"; it is read from the model field's tag at submit time
     * and stays at its last value when that tag is null.
     */
    private String pid = "";
    private int state_time = 0;
    /**
     * Read from the intent extra "type"; when it is 3, only vehicle data is checked and sent, with
     * "type" set to "3".
     */
    private int type;
    /**
     * Backing list for the prefix popup's adapter; the adapter reads this same list object.
     */
    private List<String> popString = new ArrayList<String>();

    @Override
    protected int getLayout() {
        return R.layout.perfect_information;
    }

    @Override
    protected void initComponent() {
        setTitle("实名认证");
        showTitleBackButton();

        rgroup = (RadioGroup) findViewById(R.id.rgroup);
        rgroup.setOnCheckedChangeListener(this);
        ((RadioButton) rgroup.findViewById(R.id.rbt_2)).setChecked(true);
        // The listener registered above already sets 3 when rbt_2 becomes checked, so this line
        // only makes the default explicit.
        sex = 3;

        tv_dq = (TextView) findViewById(R.id.tv_dq);
        register_etxt_cph = (EditText) findViewById(R.id.register_etxt_cph);
        register_etxt_clcx = (TextView) findViewById(R.id.register_etxt_clcx);
        register_etxt_clcx.setOnClickListener(this);

        lly_dp = (LinearLayout) findViewById(R.id.lly_dp);
        img_dq = (ImageView) findViewById(R.id.img_dq);

        lly_dp.setOnClickListener(this);
        img_dq.setOnClickListener(this);
        sc_tv_jsz = (ImageView) findViewById(R.id.sc_tv_jsz);
        sc_tv_xsz = (ImageView) findViewById(R.id.sc_tv_xsz);
        register_etxt_Name = (EditText) findViewById(R.id.register_etxt_Name);
        register_etxt_sfz = (EditText) findViewById(R.id.register_etxt_sfz);
        register_img_jsz = (ImageView) findViewById(R.id.register_img_jsz);
        register_img_xsz = (ImageView) findViewById(R.id.register_img_xsz);
        // Tag 1 means the image is in its normal or uploaded state, and tag 2 means the last
        // upload failed; onClick reads the tag to choose between retrying the upload and picking a
        // new image.
        register_img_jsz.setTag(1);
        register_img_xsz.setTag(1);
        pb_img_sfz_zm = (ProgressBar) findViewById(R.id.pb_img_sfz_zm);
        pb_img_sfz_fm = (ProgressBar) findViewById(R.id.pb_img_sfz_fm);
        pb_img_jsz = (ProgressBar) findViewById(R.id.pb_img_jsz);
        pb_img_xsz = (ProgressBar) findViewById(R.id.pb_img_xsz);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        register_img_jsz.setOnClickListener(this);
        register_img_xsz.setOnClickListener(this);

        // Must run before any tap on the prefix controls, because onClick uses pop without a null
        // check.
        initPop();

        register_etxt_cph.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String srString = s.toString();
                if (StringUtils.isEmpty(srString)) {
                    return;
                }
                char[] temC = srString.toCharArray();
                for (int i = 0; i < temC.length; i++) {
                    int mid = temC[i];
                    // Only the lowercase ASCII letters a to z trigger the rewrite, so digits,
                    // uppercase letters and Chinese characters leave the text alone. For "ab1" the
                    // first hit posts one delayed rewrite and stops the scan.
                    if (mid >= 97 && mid <= 122) {
                        // The 200 ms delay runs the rewrite after the current edit finishes.
                        // setText inside run() fires this watcher again, but the new text has no
                        // lowercase letters, so that second pass posts nothing and the cycle ends.
                        // Example: typing "ab1" becomes "AB1" after the delay.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                String current = register_etxt_cph.getText().toString();
                                String upper = current.toUpperCase();
                                // Several rewrites can be queued while the user types fast; this
                                // check makes each later one skip setText once the text is already
                                // uppercase, so the cursor is not moved for nothing.
                                if (!upper.equals(current)) {
                                    register_etxt_cph.setText(upper);
                                    // This puts the cursor back at the end, since setText would
                                    // otherwise move it to the start. It uses the length of the
                                    // uppercased current text.
                                    register_etxt_cph.setSelection(upper.length());
                                }
                            }

                        }, 200);
                        break;
                    }
                }
            }
        });
        if (getIntent() != null) {
            Intent intent = getIntent();
            // A value of 4 loads the user's saved details from the server to prefill the form; any
            // other value, including the missing-extra default 0, leaves the form empty.
            int date = intent.getIntExtra("DATE", 0);
            if (date == 4) {
                getAdditionalInfo();
            }
            type = intent.getIntExtra("type", 0);
            // Type 3 hides the personal fields, matching additional(), which skips the name, ID
            // and sex checks for this type.
            if (type == 3) {
                findViewById(R.id.tv_user_info).setVisibility(View.GONE);
                findViewById(R.id.lly_xx).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void registerListener() {
        // Only the submit button gets its listener here; the other clickable views are wired in
        // initComponent.
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                additional();
                break;
            case R.id.lly_dp:
            case R.id.img_dq:
                // Toggles the prefix popup. The size check keeps an empty list from opening an
                // empty dropdown; initPop fills the list on its first call.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    if (popString != null && popString.size() != 0) {
                        pop.showAsDropDown(img_dq);
                    }
                }
                break;
            case R.id.register_etxt_clcx: {
                // Request code 1000 is matched in onActivityResult, which reads the extras "PID"
                // and "CARTYPE_NAME" from the result.
                Intent intent = new Intent(context, SelectMode.class);
                startActivityForResult(intent, 1000);
            }
            break;
            case R.id.register_img_jsz:
                // 上传失败时点击重新上传，否则重新选择图片
                if ((Integer) register_img_jsz.getTag() == 2 && !StringUtils.isEmpty(pathJSZ)) {
                    // Retries with the thumbnail already made, so the user does not have to choose
                    // the photo again.
                    postfile_jsz(pathJSZ);
                } else {
                    // state_type must be set before the chooser opens, because the gallery and
                    // camera results carry no sign of which licence they are for.
                    state_type = 3;
                    chooseStyle();
                }
                break;
            case R.id.register_img_xsz:
                if ((Integer) register_img_xsz.getTag() == 2 && !StringUtils.isEmpty(pathXSZ)) {
                    postfile_xsz(pathXSZ);
                } else {
                    state_type = 4;
                    chooseStyle();
                }
                break;
            case R.id.tv_yb:
                // 拍照规范
                Intent intent = new Intent(context, PhotoExp.class);
                startActivity(intent);
                break;
        }
    }

    private void initPop() {
        // Fills the list only on the first call, so calling initPop again does not add every
        // prefix a second time.
        if (popString.isEmpty()) {
            popString.clear();
            for (int i = 0; i < dQArr.length; i++) {
                popString.add(dQArr[i]);
            }
        }
        // 菜单样式
        adapter = new ArrayAdapter<String>(context, R.layout.simple_dropdown_item_1line, popString);
        // 引入窗口配置文件
        View view = LayoutInflater.from(this).inflate(R.layout.login_pop, null);
        popListView = (ListView) view.findViewById(R.id.login_pop_listview);
        // ListView添加数据
        popListView.setAdapter(adapter);
        // ListView监听
        popListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the prefix text changes here; additional() joins it with the typed part of
                // the plate.
                tv_dq.setText(popString.get(position));
                pop.dismiss();
            }
        });
        // 声明popWindow
        pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        // Alpha 50 out of 255 makes the list background mostly see-through.
        popListView.getBackground().setAlpha(50);
        // 设置背景
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the images, paths and tags already in place
        // stay as they were.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap;
            // Gallery result: the Uri is turned into a file path. The non-standard lookup is tried
            // first, and an empty result falls back to the standard one.
            if (requestCode == 0) {
                if (null != data) {
                    Uri thisUri = data.getData();
                    String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(thisUri);
                    // 如果是标准Uri
                    if (StringUtils.isEmpty(thePath)) {
                        theLarge = ImageUtils.getAbsoluteImagePath(this, thisUri);
                    } else {
                        theLarge = thePath;
                    }
                    String fileType = FileUtil.getFileFormat(theLarge);
                    String type = FileUtil.getContentType(fileType);
                    // Files whose format does not map to "photo" are rejected with a toast, and
                    // nothing is shown or uploaded.
                    if (!"photo".equals(type)) {
                        CustomToast.showToast(context, "请选择图片文件！");
                    } else {
                        String newfileString = Tools.getThumbnailPath();
                        try {
                            ImageUtils.createImageThumbnail(PerfectInformation.this, theLarge, newfileString, 800, 80);
                            // From here on theLarge points to the smaller thumbnail, so both the
                            // upload and any later retry use that file.
                            theLarge = newfileString;
                            bitmap = ImageUtils.loadImgThumbnail(newfileString);

                            switch (state_type) {
                                case 3:
                                    pathJSZ = new String(theLarge);
                                    register_img_jsz.setBackgroundColor(context.getResources().getColor(R.color.white));
                                    register_img_jsz.setImageBitmap(bitmap);
                                    // The upload starts as soon as the preview is shown;
                                    // pathJSZ_net changes only when the server reports success.
                                    postfile_jsz(theLarge);
                                    break;
                                case 4:
                                    pathXSZ = new String(theLarge);
                                    register_img_xsz.setBackgroundColor(context.getResources().getColor(R.color.white));
                                    register_img_xsz.setImageBitmap(bitmap);
                                    postfile_xsz(theLarge);
                                    break;
                            }

                        } catch (IOException e) {
                            // On an IOException the preview, the stored paths and the upload are
                            // all skipped, and the slot keeps its previous state.
                            e.printStackTrace();
                        }
                    }

                }
            } else if (requestCode == 1) {// 拍照
                // Camera result: the photo is read from theLarge, set when the camera was launched
                // or restored in onRestoreInstanceState, and not from the returned Intent.
                String newfileString = Tools.getThumbnailPath();
                try {
                    ImageUtils.createImageThumbnail(PerfectInformation.this, theLarge, newfileString, 800, 80);
                    theLarge = newfileString;
                    bitmap = ImageUtils.loadImgThumbnail(newfileString);
                    switch (state_type) {
                        case 3:
                            pathJSZ = new String(theLarge);
                            register_img_jsz.setBackgroundColor(context.getResources().getColor(R.color.white));
                            register_img_jsz.setImageBitmap(bitmap);
                            postfile_jsz(theLarge);
                            break;
                        case 4:
                            pathXSZ = new String(theLarge);
                            register_img_xsz.setBackgroundColor(context.getResources().getColor(R.color.white));
                            register_img_xsz.setImageBitmap(bitmap);
                            postfile_xsz(theLarge);
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 1000) {// 选取车型完成
                // The model id is kept as a String in the view's tag, where additional() reads it.
                // An empty name leaves both the text and the tag unchanged.
                String pid = data.getStringExtra("PID");
                String clcx = data.getStringExtra("CARTYPE_NAME");
                if (!StringUtils.isEmpty(clcx)) {
                    register_etxt_clcx.setText(clcx);
                    register_etxt_clcx.setTag(pid);
                }
            }

        }
    }

    /**
     * @Description: 选择从相册获取或拍照
     */
    private void chooseStyle() {
        // The chooser is built once and reused; its listeners read fields at click time, so each
        // later showing still uses the current state_type.
        if (popChooseStyle == null) {
            View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_file, null);
            TextView chat_tool_photo = (TextView) textEntryView.findViewById(R.id.chat_tool_photo);
            TextView chat_tool_camera = (TextView) textEntryView.findViewById(R.id.chat_tool_camera);
            View v_bg = textEntryView.findViewById(R.id.v_bg);
            popChooseStyle = new PopupWindow(textEntryView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
            // 设置背景
            popChooseStyle.setBackgroundDrawable(new BitmapDrawable());
            popChooseStyle.setOutsideTouchable(true);
            popChooseStyle.setFocusable(true);
            chat_tool_photo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Request code 0 routes the picked image into the gallery branch of
                    // onActivityResult.
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType(IMAGE_UNSPECIFIED);
                    startActivityForResult(photoPickerIntent, 0);
                    popChooseStyle.dismiss();
                }
            });
            chat_tool_camera.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String savePath = Tools.getStorageDir() + "/";
                    if (StringUtils.isEmpty(savePath)) {
                        CustomToast.showToast(context, "无法保存照片，请检查SD卡是否挂载");
                        return;
                    }
                    // 截取当前时间 创建文件名 确保同一sd卡下文件名不重复
                    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
                    String fileName = timeStamp + ".jpg";// 照片命名
                    File out = new File(savePath, fileName);
                    Uri uri = Uri.fromFile(out);
                    // Remembered here because the result branch for request 1 reads the file from
                    // theLarge.
                    theLarge = savePath + fileName;// 该照片的绝对路径
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, PHOTOHRAPH);
                    popChooseStyle.dismiss();
                }
            });
            v_bg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popChooseStyle.dismiss();
                }
            });
        }

        // Shown full screen and centred over the root view; v_bg covers the area outside the two
        // options, so tapping it closes the popup.
        View rootView = Tools.getRootView(this);
        popChooseStyle.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }

    /**
     * 获取用户的补充信息
     */
    private void getAdditionalInfo() {
        // onStart shows the progress view, and both onSuccess and onFailure switch back to the
        // content.
        AccountInfoUtil.getAccountUtil().getAdditionalInfo(new AccountInfoUtil.UserCallback() {

            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onSuccess(User user) {
                showContent();
                UserCar useCar = user.getUserCar();
                // Everything below, including sex, ID number and licence images, is filled only
                // when the user has a car record; without one the form stays blank.
                if (useCar != null) {
                    String number = useCar.getNumber();
                    // The first character becomes the prefix and the rest goes to the edit field,
                    // so "京A12345" gives "京" and "A12345". The second setText also runs the
                    // uppercase watcher.
                    tv_dq.setText(number.subSequence(0, 1));
                    register_etxt_cph.setText(number.subSequence(1, number.length()));
                    CarModel carModel = useCar.getCarModel();
                    if (carModel != null) {
                        register_etxt_clcx.setText(carModel.getName());
                    }

                    // Server sex 2 checks rbt_1 and 3 checks rbt_2; any other value keeps the
                    // default selection.
                    if (user.getSex() == 2) {
                        ((RadioButton) rgroup.findViewById(R.id.rbt_1)).setChecked(true);
                        sex = 2;
                    } else if (user.getSex() == 3) {
                        ((RadioButton) rgroup.findViewById(R.id.rbt_2)).setChecked(true);
                        sex = 3;
                    }
                    register_etxt_sfz.setText(user.getIdNo());

                    // Filling the server paths lets additional() pass the photo checks without a
                    // new upload; the images are loaded from Constant.PIC_URL followed by each
                    // path.
                    pathJSZ_net = user.getDriverLicence();
                    pathXSZ_net = useCar.getDrivingLicence();
                    if (!StringUtils.isEmpty(pathJSZ_net)) {
                        ImageLoaderHelper.displayImage(register_img_jsz, Constant.PIC_URL + pathJSZ_net);
                    }
                    if (!StringUtils.isEmpty(pathXSZ_net)) {
                        ImageLoaderHelper.displayImage(register_img_xsz, Constant.PIC_URL + pathXSZ_net);
                    }
                    // A non-empty audit remark is shown in tv_err_mess; otherwise that view keeps
                    // its layout visibility.
                    if (!StringUtils.isEmpty(user.getAuditRemark())) {
                        TextView tv_err_mess = (TextView) findViewById(R.id.tv_err_mess);
                        tv_err_mess.setVisibility(View.VISIBLE);
                        tv_err_mess.setText(user.getAuditRemark());
                    }
                    // 车辆型号 添加信息
                    register_etxt_clcx.setText(useCar.getName());
                    // This set runs last, so the name from useCar wins over the one set from
                    // carModel above; the tag is the model id as a String, as additional() reads it.
                    register_etxt_clcx.setTag(useCar.getModelId());
                }

            }

            @Override
            public void onFailure(String strMsg) {
                // Failure re-enables submit and shows the message, or the generic failure toast
                // when none was given.
                btn_submit.setEnabled(true);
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
     * @Description: 认证
     */
    private void additional() {
        // The checks run in a fixed order and the first one that fails shows a toast and returns,
        // so at most one message appears per tap.
        name = register_etxt_Name.getText().toString().trim();
        idCard = register_etxt_sfz.getText().toString().trim();

        // Prefix plus typed part, for example "京" + "A12345" gives "京A12345", which must pass
        // isCarNO.
        String cp = tv_dq.getText().toString() + register_etxt_cph.getText().toString();
        String cx = register_etxt_clcx.getText().toString();
        if (!StringUtils.isCarNO(cp)) {
            CustomToast.showToast(this, "请填写正确的车牌号");
            return;
        } else if (StringUtils.isEmpty(cx)) {
            CustomToast.showToast(this, "请选择车型");
            return;
        } else if (type != 3) {
            // 如果为身份认证，则 需要验证个人信息
            if (StringUtils.isEmpty(name)) {
                CustomToast.showToast(this, "姓名不能为空");
                return;
            }
            if (name.length() < 2) {
                CustomToast.showToast(this, "请填写正确姓名");
                return;
            }
            if (StringUtils.isEmpty(idCard)) {
                CustomToast.showToast(this, "身份证号码不能为空~");
                return;
            }
            if (!IdcardUtils.validateCard(idCard)) {
                CustomToast.showToast(this, "请输入正确的身份证号码~");
                return;
            }
            if (sex != 2 && sex != 3) {
                CustomToast.showToast(this, "请选择您的性别");
                return;
            }
        }
        // Only server paths count here: a photo whose upload is still running or has failed blocks
        // submission unless an earlier or prefilled path is already stored.
        if (StringUtils.isEmpty(pathJSZ_net)) {
            CustomToast.showToast(this, "请上传驾驶证照片");
            return;
        } else if (StringUtils.isEmpty(pathXSZ_net)) {
            CustomToast.showToast(this, "请上传行驶证照片");
            return;
        }
        // When the tag is null, pid keeps its earlier value, which is "" until a model has been
        // picked or loaded.
        if (register_etxt_clcx.getTag() != null) {
            pid = (String) register_etxt_clcx.getTag();
        }
        // Disabled to stop repeat submissions; both the success and failure callbacks enable it
        // again.
        btn_submit.setEnabled(false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userCar.modelId", pid);
        map.put("userCar.number", cp);
        map.put("driverLicence", pathJSZ_net);
        map.put("userCar.drivingLicence", pathXSZ_net);
        map.put("id", "" + app.user.getId());
        // Personal fields are added only for the full verification; the name is split into two
        // parts by the Tools helpers.
        if (type != 3) {
            map.put("type", "2");
            map.put("firstName", Tools.getFristName(name));
            map.put("lastName", Tools.getLastName(name));
            map.put("idNo", idCard);
            map.put("sex", sex + "");
        } else {
            map.put("type", "3");
        }
        String methodName = "user/additional.do";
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
                CustomToast.showToast(context, t.getMsg());
                // On success the in-memory user gets the submitted personal data (not for type 3)
                // and audit status values 3 and 2, and then the screen closes.
                if (t.isSuccess()) {
                    if (type != 3) {
                        app.user.setSex(sex);
                        app.user.setIdNo(idCard);
                        app.user.setFirstName(Tools.getFristName(name));
                        app.user.setLastName(Tools.getLastName(name));
                    }
                    app.user.setBaseAuditStatus(3);
                    app.user.setOwnerAuditStatus(2);
                    CustomToast.showToast(context, "您的信息已经提交审核，请耐心等待");
                    finish();
                } else {
                    // A response that is not a success goes through the same failure path, which
                    // enables the button and shows the server message.
                    onFailure(null, t.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                btn_submit.setEnabled(true);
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
     * @Description: 上传图片到服务器
     */
    private void postfile_jsz(String path) {
        // On start the progress bar shows and the fail mark hides. A successful result stores obj
        // as the server path and sets tag 1. A failed call or a result that is not a success sets
        // tag 2 and shows the fail mark, so the next tap on the image retries.
        FileUtil.getFileUtil().sendFile(path, new FileUtil.SendCallBack() {

            @Override
            public void onSuccess(NetResult t, String obj) {
                pb_img_jsz.setVisibility(View.GONE);
                if (t != null && t.isSuccess()) {
                    sc_tv_jsz.setVisibility(View.GONE);
                    register_img_jsz.setTag(1);
                    pathJSZ_net = obj.toString();
                } else {
                    sc_tv_jsz.setVisibility(View.VISIBLE);
                    register_img_jsz.setTag(2);
                }
            }

            @Override
            public void onStart() {
                pb_img_jsz.setVisibility(View.VISIBLE);
                sc_tv_jsz.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String strMsg) {
                pb_img_jsz.setVisibility(View.GONE);
                sc_tv_jsz.setVisibility(View.VISIBLE);
                register_img_jsz.setTag(2);
            }
        });
    }

    /**
     * @Description: 上传图片到服务器
     */
    private void postfile_xsz(String path) {
        // Mirrors postfile_jsz for the second licence, writing pathXSZ_net, register_img_xsz's
        // tag, pb_img_xsz and sc_tv_xsz.
        FileUtil.getFileUtil().sendFile(path, new FileUtil.SendCallBack() {

            @Override
            public void onSuccess(NetResult t, String obj) {
                pb_img_xsz.setVisibility(View.GONE);
                if (t != null && t.isSuccess()) {
                    register_img_xsz.setTag(1);
                    sc_tv_xsz.setVisibility(View.GONE);
                    pathXSZ_net = obj.toString();
                } else {
                    sc_tv_xsz.setVisibility(View.VISIBLE);
                    register_img_xsz.setTag(2);
                }
            }

            @Override
            public void onStart() {
                pb_img_xsz.setVisibility(View.VISIBLE);
                sc_tv_xsz.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String strMsg) {
                pb_img_xsz.setVisibility(View.GONE);
                sc_tv_xsz.setVisibility(View.VISIBLE);
                register_img_xsz.setTag(2);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the two radio ids to the sex codes 2 and 3; any other id leaves sex unchanged.
        switch (checkedId) {
            case R.id.rbt_1:
                sex = 2;
                break;
            case R.id.rbt_2:
                sex = 3;
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is checked; the event is always passed on, so the touched view still
        // gets its normal handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean shouldHide = false;
        // The focused field's rectangle comes from its window position. A field at (40, 200) sized
        // 300 by 60 spans x 40 to 340 and y 200 to 260, so a tap at (100, 300) is outside and
        // hides the keyboard. The strict comparisons treat taps on the edge as outside too.
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
                shouldHide = true;
            }
        }
        return shouldHide;
    }

    private void hideSoftInput(IBinder token) {
        // A null token means the view is not attached to a window, so there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path alive if the activity is destroyed while the camera app is
        // open, since request 1 needs it in onActivityResult.
        if (!StringUtils.isEmpty(theLarge)) {
            outState.putString("message", theLarge);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If nothing was saved, the key is missing and getString returns null, so theLarge becomes
        // null rather than "".
        theLarge = savedInstanceState.getString("message");
    }

}
