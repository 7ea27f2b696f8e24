/*
 * Collects a person's name, sex and ID number plus two ID photos, and submits them to the server.
 * Each photo starts in chooseStyle (gallery or camera) and comes back through onActivityResult.
 * There it is shrunk to a thumbnail, previewed and uploaded at once by postfileZM or postfileFM.
 * state_type says which of the two images a returned photo belongs to, and each image's tag holds
 * its upload state (1 not failed, 2 failed), so a later tap retries instead of re-picking. When
 * started with extra DATE equal to 4, earlier data is fetched and prefilled, and registerCommit
 * validates the text fields, posts them and saves the updated user on success.
 */
package com.lorlebex.ishunlu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.FileUtil;
import com.lorlebex.ishunlu.utils.IdcardUtils;
import com.lorlebex.ishunlu.utils.ImageUtils;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;
import com.lorlebex.ishunlu.utils.UserBeanUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * @ClassName: PerfectInformationBase.java
 * @Description: 完善信息
 */
public class PerfectInformationBase extends BaseActivity implements
        OnClickListener, OnCheckedChangeListener {

    private RadioGroup rgroup;
    private EditText register_etxt_Name, register_etxt_sfz;
    private ImageView register_img_sfz_zm, register_img_sfz_fm;
    private ProgressBar pb_img_sfz_zm, pb_img_sfz_fm;
    private Button btn_submit;
    private TextView tv_yb;
    private ImageView sc_tv_sfz_zm, sc_tv_sfz_fm;
    /**
     * Built on the first call to chooseStyle and reused afterwards.
     */
    private PopupWindow popChooseStyle;
    /**
     * Path of the photo being handled: set to the camera output file before capture, then replaced
     * by the thumbnail path once a result is processed.
     */
    private String theLarge = "";
    /**
     * PHOTOHRAPH is passed as the camera request code and checked in onActivityResult; the gallery
     * request uses the literal 0.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Local thumbnail paths of the two images, kept so that a failed upload can be resent from the
     * image's click handler.
     */
    private String pathZM = "", pathFM = "";
    /**
     * Values the server returned for each image after a successful upload.
     */
    private String pathZM_net = "", pathFM_net = "";
    /**
     * Which image the current chooser session targets: 1 for register_img_sfz_zm, 2 for
     * register_img_sfz_fm, 0 before any tap.
     */
    private int state_type = 0;

    private String name, idCard;
    /**
     * Sex code sent to the server: 2 for rbt_1, 3 for rbt_2; registerCommit rejects any other
     * value.
     */
    private int sex = 0;

    @Override
    protected int getLayout() {
        return R.layout.perfect_information_base;
    }

    @Override
    protected void initComponent() {
        setTitle("保险人");
        showTitleBackButton();

        rgroup = (RadioGroup) findViewById(R.id.rgroup);
        rgroup.setOnCheckedChangeListener(this);
        sc_tv_sfz_zm = (ImageView) findViewById(R.id.sc_tv_sfz_zm);
        sc_tv_sfz_fm = (ImageView) findViewById(R.id.sc_tv_sfz_fm);

        tv_yb = (TextView) findViewById(R.id.tv_yb);
        tv_yb.setText(Html.fromHtml("<u>拍照样本</u>"));
        tv_yb.setOnClickListener(this);
        ((RadioButton) rgroup.findViewById(R.id.rbt_2)).setChecked(true);
        // rbt_2 is checked by default, so sex starts as 3 to match it.
        sex = 3;
        register_etxt_Name = (EditText) findViewById(R.id.register_etxt_Name);
        register_etxt_sfz = (EditText) findViewById(R.id.register_etxt_sfz);
        register_img_sfz_zm = (ImageView) findViewById(R.id.register_img_sfz_zm);
        register_img_sfz_fm = (ImageView) findViewById(R.id.register_img_sfz_fm);
        // Tag 1 marks an image as not failed; the upload callbacks switch it to 2 on failure, and
        // the click handlers below read it.
        register_img_sfz_zm.setTag(1);
        register_img_sfz_fm.setTag(1);
        pb_img_sfz_zm = (ProgressBar) findViewById(R.id.pb_img_sfz_zm);
        pb_img_sfz_fm = (ProgressBar) findViewById(R.id.pb_img_sfz_fm);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        // A tap either resends a failed upload from the kept local path or opens the source
        // chooser; state_type is set first so that onActivityResult knows which image to fill.
        register_img_sfz_zm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                state_type = 1;
                int state = 0;
                if (register_img_sfz_zm.getTag() != null) {
                    state = (Integer) register_img_sfz_zm.getTag();
                }
                // 上传失败时点击重新上传
                if (state == 2 && !StringUtils.isEmpty(pathZM)) {
                    postfileZM(pathZM);
                } else {
                    chooseStyle();
                }
            }
        });

        register_img_sfz_fm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                state_type = 2;
                int state = 0;
                if (register_img_sfz_fm.getTag() != null) {
                    state = (Integer) register_img_sfz_fm.getTag();
                }
                if (state == 2 && !StringUtils.isEmpty(pathFM)) {
                    postfileFM(pathFM);
                } else {
                    chooseStyle();
                }
            }
        });
        // Extra DATE equal to 4 means existing data should be fetched and prefilled; any other
        // value, or none, starts with empty fields.
        if (null != getIntent()
                && getIntent().getIntExtra("DATE", 0) == 4) {
            getAdditionalInfo();
        }
    }

    @Override
    protected void registerListener() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            registerCommit();
            break;
        case R.id.tv_yb:
            // Opens the screen that shows the sample photo.
            startActivity(new Intent(context, PhotoExp.class));
            break;
        }
    }

    /**
     * @Description: 处理相册选择或拍照返回的照片
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick or capture leaves the images and
        // paths unchanged.
        if (resultCode == RESULT_OK) {
            // requestCode 0 is the gallery pick started in chooseStyle.
            if (requestCode == 0) {// 相册的
                if (data != null) {
                    Uri thisUri = data.getData();
                    // First tries to read a file path straight from the URI; an empty result is
                    // treated as a standard URI and resolved through getAbsoluteImagePath instead.
                    String thePath = ImageUtils
                            .getAbsolutePathFromNoStandardUri(thisUri);

                    // 如果是标准Uri
                    if (StringUtils.isEmpty(thePath)) {
                        theLarge = ImageUtils.getAbsoluteImagePath(this,
                                thisUri);
                    } else {
                        theLarge = thePath;
                    }
                    // The extension is mapped to a content category, and only the "photo" category
                    // goes on; anything else only shows a toast.
                    String ext = FileUtil.getFileFormat(theLarge);
                    ext = FileUtil.getContentType(ext);
                    if (!"photo".equals(ext)) {
                        CustomToast.showToast(context, "请选择图片文件！");
                    } else {
                        // The picked file is not uploaded as is: a thumbnail is written to a fresh
                        // path with the arguments 800 and 80, and that file is previewed and
                        // uploaded.
                        String thumbnailPath = Tools.getThumbnailPath();
                        try {
                            ImageUtils.createImageThumbnail(this, theLarge,
                                    thumbnailPath, 800, 80);
                            theLarge = thumbnailPath;

                            Bitmap bitmap = ImageUtils
                                    .loadImgThumbnail(thumbnailPath);
                            // state_type, set when the image was tapped, decides which preview,
                            // path field and upload the thumbnail goes to; with 0 nothing is shown
                            // or sent.
                            if (state_type == 1) {
                                if (register_img_sfz_zm != null) {
                                    // Stored before the upload so a later tap on a failed image
                                    // can resend the same file.
                                    pathZM = new String(theLarge);
                                    register_img_sfz_zm
                                            .setBackgroundColor(context
                                                    .getResources()
                                                    .getColor(R.color.regist_fbg));
                                    register_img_sfz_zm
                                            .setImageBitmap(bitmap);
                                    postfileZM(theLarge);
                                }
                            } else if (state_type == 2) {
                                if (register_img_sfz_fm != null) {
                                    pathFM = new String(theLarge);
                                    register_img_sfz_fm
                                            .setBackgroundColor(context
                                                    .getResources()
                                                    .getColor(R.color.regist_fbg));
                                    register_img_sfz_fm
                                            .setImageBitmap(bitmap);
                                    postfileFM(theLarge);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestCode == PHOTOHRAPH) {
                // 拍照获取：
                String thumbnailPath = Tools.getThumbnailPath();
                try {
                    ImageUtils.createImageThumbnail(this, theLarge,
                            thumbnailPath, 800, 80);
                    theLarge = thumbnailPath;

                    Bitmap bitmap = ImageUtils.loadImgThumbnail(thumbnailPath);
                    if (state_type == 1) {
                        if (register_img_sfz_zm != null) {
                            // 用户拍照处理
                            pathZM = new String(theLarge);
                            register_img_sfz_zm.setBackgroundColor(context
                                    .getResources().getColor(R.color.regist_fbg));
                            register_img_sfz_zm.setImageBitmap(bitmap);
                            postfileZM(theLarge);
                        }
                    } else if (state_type == 2) {
                        if (register_img_sfz_fm != null) {
                            // 用户拍照处理
                            pathFM = new String(theLarge);
                            register_img_sfz_fm.setBackgroundColor(context
                                    .getResources().getColor(R.color.regist_fbg));
                            register_img_sfz_fm.setImageBitmap(bitmap);
                            postfileFM(theLarge);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the full-screen chooser popup on the first call and shows it on every call; each
     * option dismisses it after starting its activity.
     */
    private void chooseStyle() {
        if (popChooseStyle == null) {
            View textEntryView = LayoutInflater.from(this).inflate(
                    R.layout.dialog_file, null);
            TextView chat_tool_photo = (TextView) textEntryView
                    .findViewById(R.id.chat_tool_photo);
            TextView chat_tool_camera = (TextView) textEntryView
                    .findViewById(R.id.chat_tool_camera);
            View v_bg = textEntryView.findViewById(R.id.v_bg);
            popChooseStyle = new PopupWindow(textEntryView,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, false);
            // A background drawable is set together with outside-touchable and focusable so that
            // touches outside and the back key can dismiss the popup.
            popChooseStyle.setBackgroundDrawable(new BitmapDrawable());
            popChooseStyle.setOutsideTouchable(true);
            popChooseStyle.setFocusable(true);

            chat_tool_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType(IMAGE_UNSPECIFIED);
                    startActivityForResult(photoPickerIntent, 0);
                    popChooseStyle.dismiss();
                }
            });

            chat_tool_camera.setOnClickListener(new OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onClick(View v) {
                    String savePath = Tools.getStorageDir() + "/";
                    if (StringUtils.isEmpty(savePath)) {
                        CustomToast.showToast(context, "无法保存照片，请检查SD卡是否挂载");
                    } else {
                        // A millisecond-precision timestamp name keeps successive captures from
                        // overwriting each other.
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyyMMddHHmmssSSS");
                        String timeStamp = format.format(new Date());
                        String fileName = timeStamp + ".jpg";
                        File out = new File(savePath, fileName);
                        Uri uri = Uri.fromFile(out);
                        // Recorded before capture because onActivityResult reads theLarge to find
                        // the photo the camera writes to this file.
                        theLarge = savePath + fileName;
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, PHOTOHRAPH);
                        popChooseStyle.dismiss();
                    }
                }
            });
            // v_bg fills the rest of the popup, so tapping it closes the chooser without choosing.
            v_bg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popChooseStyle.dismiss();
                }
            });
        }
        // The popup is anchored to the root view from Tools, centered with no offset.
        View rootView = Tools.getRootView(PerfectInformationBase.this);
        popChooseStyle.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * 获取认证信息
     */
    private void getAdditionalInfo() {
        // Fetches stored data: onStart shows the progress view, and both outcomes switch back to
        // the content.
        AccountInfoUtil.getAccountUtil().getAdditionalInfo(
                new AccountInfoUtil.UserCallback() {

                    @Override
                    public void onSuccess(User user) {
                        showContent();
                        // The name is rebuilt as last name followed by first name.
                        register_etxt_Name.setText(user.getLastName()
                                + user.getFirstName());
                        // Only sex codes 2 and 3 change the radio selection and sex; any other
                        // value keeps the default rbt_2 and sex 3.
                        if (user.getSex() == 2) {
                            ((RadioButton) rgroup.findViewById(R.id.rbt_1)).setChecked(true);
                            sex = 2;
                        } else if (user.getSex() == 3) {
                            ((RadioButton) rgroup.findViewById(R.id.rbt_2)).setChecked(true);
                            sex = 3;
                        }
                        register_etxt_sfz.setText(user.getIdNo());
                        // A non-empty audit remark is made visible in tv_err_mess; an empty one
                        // leaves that view as the layout defines it.
                        if (!StringUtils.isEmpty(user.getAuditRemark())) {
                            TextView tv_err_mess = (TextView) findViewById(R.id.tv_err_mess);
                            tv_err_mess.setVisibility(View.VISIBLE);
                            tv_err_mess.setText(user.getAuditRemark());
                        }
                    }

                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        showContent();
                        btn_submit.setEnabled(true);
                        // An empty message falls back to the generic failure toast.
                        if (StringUtils.isEmpty(strMsg)) {
                            CustomToast.showFalseToast(context);
                        } else {
                            CustomToast.showToast(context, strMsg);
                        }
                    }
                });
    }

    /**
     * @param theLarge 正面
     * @return void
     * @Title: postfileZM
     */
    private void postfileZM(String theLarge) {
        // Upload callbacks for register_img_sfz_zm: onStart shows the progress bar and hides
        // sc_tv_sfz_zm, and the outcome sets the tag that the click handler uses to choose between
        // retry and re-pick.
        FileUtil.SendCallBack send = new FileUtil.SendCallBack() {
            @Override
            public void onSuccess(NetResult t, String obj) {
                pb_img_sfz_zm.setVisibility(View.GONE);
                // A response that arrives but reports failure is handled like a network failure:
                // sc_tv_sfz_zm is shown and the tag becomes 2.
                if (t != null && t.isSuccess()) {
                    sc_tv_sfz_zm.setVisibility(View.GONE);
                    register_img_sfz_zm.setTag(1);
                    // The string the server returned is kept in pathZM_net.
                    pathZM_net = obj.toString();
                } else {
                    sc_tv_sfz_zm.setVisibility(View.VISIBLE);
                    register_img_sfz_zm.setTag(2);
                }
            }

            @Override
            public void onStart() {
                pb_img_sfz_zm.setVisibility(View.VISIBLE);
                sc_tv_sfz_zm.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String strMsg) {
                pb_img_sfz_zm.setVisibility(View.GONE);
                sc_tv_sfz_zm.setVisibility(View.VISIBLE);
                register_img_sfz_zm.setTag(2);
            }
        };
        FileUtil.getFileUtil().sendFile(theLarge, send);
    }

    /**
     * @param theLarge 反面
     * @return void
     * @Title: postfileFM
     */
    private void postfileFM(String theLarge) {
        // Same flow as postfileZM, applied to the register_img_sfz_fm widgets and to pathFM_net.
        FileUtil.SendCallBack send = new FileUtil.SendCallBack() {
            @Override
            public void onSuccess(NetResult t, String obj) {
                pb_img_sfz_fm.setVisibility(View.GONE);
                if (t != null && t.isSuccess()) {
                    register_img_sfz_fm.setTag(1);
                    sc_tv_sfz_fm.setVisibility(View.GONE);
                    pathFM_net = obj.toString();
                } else {
                    sc_tv_sfz_fm.setVisibility(View.VISIBLE);
                    register_img_sfz_fm.setTag(2);
                }
            }

            @Override
            public void onStart() {
                pb_img_sfz_fm.setVisibility(View.VISIBLE);
                sc_tv_sfz_fm.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String strMsg) {
                sc_tv_sfz_fm.setVisibility(View.VISIBLE);
                pb_img_sfz_fm.setVisibility(View.GONE);
                register_img_sfz_fm.setTag(2);
            }
        };
        FileUtil.getFileUtil().sendFile(theLarge, send);
    }

    /**
     * @Title: registerCommit
     * @Description: 提交资料
     */
    private void registerCommit() {
        // The checks run in order and only the first failure is toasted, so one tap shows one
        // message; for example, an empty name with a valid ID number reports only the name.
        name = register_etxt_Name.getText().toString().trim();
        idCard = register_etxt_sfz.getText().toString().trim();

        if (StringUtils.isEmpty(name)) {
            CustomToast.showToast(this, "姓名不能为空");
        } else if (name.length() < 2) {
            CustomToast.showToast(this, "请填写正确姓名");
        } else if (StringUtils.isEmpty(idCard)) {
            CustomToast.showToast(this, "身份证号码不能为空");
        } else if (!IdcardUtils.validateCard(idCard)) {
            CustomToast.showToast(this, "请输入正确的身份证号码");
        } else if (sex != 2 && sex != 3) {
            CustomToast.showToast(this, "请选择您的性别");
        } else {
            // The button stays disabled until a response arrives, which blocks duplicate
            // submissions; both callbacks enable it again.
            btn_submit.setEnabled(false);
            // The name is split by Tools into firstName and lastName, type is fixed to 1 and id
            // comes from the logged-in user.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "1");
            map.put("id", app.user.getId() + "");
            map.put("firstName", Tools.getFristName(name));
            map.put("lastName", Tools.getLastName(name));
            map.put("idNo", idCard);
            map.put("sex", sex + "");
            String methodName = "user/additional.do";
            CusAjaxCallBack<String> cus = new CusAjaxCallBack<String>(true,
                    String.class) {

                @Override
                public void onStart() {
                    super.onStart();
                    showProgress();
                }

                @Override
                public void onSuccess(NetResult t, String obj,
                        List<String> list, boolean relogin) {
                    showContent();
                    btn_submit.setEnabled(true);
                    // The server message is toasted whatever the outcome.
                    CustomToast.showToast(context, t.getMsg());
                    // On success the cached user gets the submitted values and audit status 3, is
                    // written to file, and the screen closes; on a reported failure the form stays
                    // open for another try.
                    if (t.isSuccess()) {
                        app.user.setSex(sex);
                        app.user.setIdNo(idCard);
                        app.user.setFirstName(Tools.getFristName(name));
                        app.user.setLastName(Tools.getLastName(name));
                        app.user.setBaseAuditStatus(3);
                        UserBeanUtil.userToFile(app.user);
                        finish();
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
                    btn_submit.setEnabled(true);
                }
            };
            // Sends the map to user/additional.do; the result comes back through cus.
            CustomHttp.finalPost(methodName, map, cus);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the two radio buttons to sex codes; any other ID leaves sex unchanged.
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
        // Only the start of a touch is checked, and the event is always passed on to normal
        // dispatch afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lands outside its
     * window bounds. For example, an EditText at left 40 and top 200, 300 wide and 50 high, spans
     * x 40–340 and y 200–250, so a touch at (100, 300) is below it and hides the keyboard. Touches
     * exactly on an edge count as outside because the comparisons are strict.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // With no focused view, or a focused view that is not an EditText, the keyboard is left as
        // it is.
        return false;
    }

    /**
     * 隐藏软键盘
     * 
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token, as from a view not attached to a window, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
