/*
 * Runs when a notification posted by MyReceiver is tapped. It finishes the current activity if its
 * class matches ACTIVITYNAME, then starts an activity in this package for the same action, passing
 * all extras on.
 */
package com.lorlebex.ishunlu.jpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlebex.ishunlu.mananger.AppManager;

import java.util.List;

public class NotifyClickEvent extends BroadcastReceiver {
	public static final String ACTION = "android.intent.action.NotifyClickEvent";
	@Override
	public void onReceive(Context context, Intent intent) {
		
		 String packageName = context.getPackageName();
         ActivityManager activityManager = (ActivityManager) context
                 .getSystemService(Context.ACTIVITY_SERVICE);
         List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
         
         Activity currentAct = AppManager.getAppManager().currentActivity();
         if(currentAct!=null){
         	String name=currentAct.getClass().getName();
         	String name2=intent.getStringExtra("ACTIVITYNAME");
         	// If ACTIVITYNAME is missing, name2 is null, equals returns false, and nothing is
         	// finished.
         	if(name.equals(name2))
         		currentAct.finish();
         }
		
		// Resolved by action within this package only, so an activity here must declare a filter
		// for ACTION, or startActivity throws ActivityNotFoundException.
		Intent launch = new Intent(intent.getAction());
		launch.setPackage(packageName);
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.getExtras() != null) {
			launch.putExtras(intent.getExtras());
		}
		context.startActivity(launch);
	}

}
