/*
 * Handles JPush broadcasts whose extras include a JSON payload, parsed into a JpushReceiver whose
 * type field t selects the handling. Type 31 copies the pushed audit statuses onto app.user while
 * MainActivity.ISAPPLIVE is set. A type 2 custom message posts a system notification; tapping it
 * fires NotifyClickEvent.ACTION. When a notification is opened, the open is reported to JPush and
 * MainActivity is started, either directly or through AppStart.
 */
package com.lorlebex.ishunlu.jpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.Login;
import com.lorlebex.ishunlu.activity.MainActivity;
import com.lorlebex.ishunlu.bean.JpushReceiver;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.mananger.AppManager;
import com.lorlebex.ishunlu.mananger.AppStart;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.List;

import lorlebex.json.JacksonMapper;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * A fixed id, so each notification posted here replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = R.layout.frame_content;

	@Override
	public void onReceive(Context context, Intent intent) {
    	
    	// Requires the application class to be AppContext, otherwise the cast throws.
    	AppContext app = (AppContext) context.getApplicationContext();
    	
        Bundle bundle = intent.getExtras();
        //这个只是 极光推送提供的额外 参数  bundle{"ID":""}
        String re = bundle.getString(JPushInterface.EXTRA_EXTRA);
        
        // A broadcast with no JSON extra passes through without any action.
        if(re!=null){//参数有值
       	
        	//json转对象
        	JpushReceiver jreceiver = JacksonMapper.getInstance().readValue(re, JpushReceiver.class);
        	//推送消息本身内容 比如 "hello"
	        String message= bundle.getString(JPushInterface.EXTRA_MESSAGE);
	        
	        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {  //自定义消息(透传)
	        	
	        	//审核状态更新
	        	if(31 == jreceiver.getT()){
	        		// The pushed statuses are written only while this flag is set; otherwise they
	        		// are dropped.
	        		if(MainActivity.ISAPPLIVE){
	        			app.user.setBaseAuditStatus(jreceiver.getBa());
	        			app.user.setOwnerAuditStatus(jreceiver.getOa());
	        		}
	        	}else if (2 == jreceiver.getT()){	
	        		// Login's class name is carried to NotifyClickEvent, which finishes the
	        		// current activity if its class matches.
	        		notification(context,context.getResources().getString(R.string.app_name),message,Login.class.getName(),jreceiver.getId());
	        	}
	            
	        } else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){//通知
	        	
	        	if(31 == jreceiver.getT()){
	        		if(MainActivity.ISAPPLIVE){
	        			app.user.setBaseAuditStatus(jreceiver.getBa());
	        			app.user.setOwnerAuditStatus(jreceiver.getOa());
	        		}
	        	}
	        	
	        }else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
	        	//打开自定义的Activity
	        	JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
	        	
	        	// The whole JPush bundle is copied so the started activity receives the same
	        	// extras.
	        	Intent i = new Intent();
	        	i.putExtras(bundle);
	        	String classname;
	        	// Both branches start MainActivity. Only types other than 31 attach the parsed
	        	// object under "id", which requires JpushReceiver to be Serializable or
	        	// Parcelable.
	        	if(31 == jreceiver.getT()){//审核状态更新
	        		if(MainActivity.ISAPPLIVE){
	        			app.user.setBaseAuditStatus(jreceiver.getBa());
	        			app.user.setOwnerAuditStatus(jreceiver.getOa());
	        		}
	        		classname = MainActivity.class.getName();
	        	}else{
	        		i.putExtra("id", jreceiver);
	        		classname = MainActivity.class.getName();
	        	}
	        	if(!StringUtils.isEmpty(classname))
	        		processCustomMessage(context, i, classname);
	        }
        } 
	}
	/**
	 * Builds a legacy Notification. Empty content falls back to a fixed Chinese ticker and body
	 * text, and a tap sends a broadcast carrying NOTICE and ACTIVITYNAME.
	 */
	private void notification(Context context, String  title, String content,String className, long lineid)
    {
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
		 
		if(!TextUtils.isEmpty(content)) {
			notification = new Notification(R.drawable.icon_app, content, System.currentTimeMillis());
		} else {
			notification = new Notification(R.drawable.icon_app, "您有一条新的消息", System.currentTimeMillis());
		}
		//设置点击通知啦响应的事件
        Intent intent = new Intent(NotifyClickEvent.ACTION);
        intent.putExtra("NOTICE", true);
        intent.putExtra("ACTIVITYNAME", className);//指定要打开的Activity 这个消息所属
        //指定一个PendingIntent对象 当通知被点击时 发出这个intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        
        if(!TextUtils.isEmpty(content)) {
			notification.setLatestEventInfo(context, title, content, pendingIntent);
		} else {
			notification.setLatestEventInfo(context, title, "您有新的消息", pendingIntent);
		}
        
        //表示提示信息被点击后被清除
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(NOTIFICATION_ID, notification);
    }
	/**
	 * First finishes the current activity if it is an instance of the target class. If the most
	 * recent task's top activity belongs to this package, or ISAPPLIVE is set, the target is
	 * started directly. Otherwise, including when no task is returned, AppStart is started with
	 * NOTICE set to true.
	 */
	private void processCustomMessage(Context context, Intent intent,String className) {
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        
        Activity currentAct = AppManager.getAppManager().currentActivity();
        
        if(currentAct!=null){
        	String name=currentAct.getClass().getName();
        	if(name.equals(className))
        		currentAct.finish();
        }
        
        if (tasksInfo.size() > 0) {
            // application is in foreground
            if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName()) || MainActivity.ISAPPLIVE) {
            	intent.setClassName(context, className);
            	// NEW_TASK is needed because a receiver's context is not an Activity.
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                // 启动主函数
            	intent.setClassName(context, AppStart.class.getName());
            	intent.putExtra("NOTICE", true);
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| 
					 		Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        	context.startActivity(intent);
        }else{
        	// 没有任务信息（应用没在运行）：同样经启动页打开
        	intent.setClassName(context, AppStart.class.getName());
        	intent.putExtra("NOTICE", true);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	context.startActivity(intent);
        }

    }
	
	
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	
	
}
