package com.lorlebex.ishunlu.net.netUtil;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.db.InviteMessgeDao;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.InviteMessage;
import com.easemob.chatui.domain.UserHX;
import com.easemob.exceptions.EaseMobException;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.GroupInfoBean;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lorlebex.json.NetResult;

/**
 * 环信聊天 与项目结合处理工具类
 */
public class HXInfoUtil {
    /**
     * A layout resource id is reused as the notification id. Because it is a constant, each new
     * chat notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = R.layout.frame_content;
    public static HXInfoUtil hxInfoUtil;
    public static  boolean isHXLogin=false;
    public static  boolean isChatActivity=false;
    private EMGroup group;
    private UserDao userDao;
    private volatile boolean isRegisterRetry=false;
    public static interface OnCallback {
        public void onStart();

        public void onSuccess(List<User> list);

        public void onFailure(String strMsg);
    }

    public static interface HXCallback {
        public void onStart();

        public void onSuccess();

        public void onFailure(String strMsg);
    }

    private int currentTabIndex;
    private InviteMessgeDao inviteMessgeDao;
    /**
     * This is a lazy singleton that keeps the first Context it is given. Later calls ignore their
     * argument, so every call shares that first Activity. It is not synchronized, so concurrent
     * first calls can create two instances.
     */
    public static HXInfoUtil getHXInfoUtil(Context context) {
        if (hxInfoUtil == null) {
            hxInfoUtil = new HXInfoUtil(context);
        }
        return hxInfoUtil;
    }

    private HXInfoUtil(Context context) {
        this.context = context;
        // The Context must be an Activity. Any other Context throws ClassCastException here, and
        // UI callbacks are later posted through this Activity.
        activity = (Activity) context;
        options = EMChatManager.getInstance().getChatOptions();
    }

    public  ArrayList<GroupInfoBean> groupBeanList=new ArrayList<GroupInfoBean>();
    Context context;
    Activity activity;
    public EMChatOptions options;
    public  List<EMGroup> grouplist;
    /**
     * 初始化环信相关接听器
     */
    public void initHX() {
        // 注册接受消息广播
        msgReceiver = new NewMessageBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // In the ordered new-message broadcast, priority 3 lets this receiver run before
        // lower-priority receivers. Its abortBroadcast then stops them from seeing the message.
        intentFilter.setPriority(3);
        context.registerReceiver(msgReceiver, intentFilter);

        //注册一个ack回执消息的BroadcastReceiver
        IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
        ackMessageIntentFilter.setPriority(3);
        context.registerReceiver(ackMessageReceiver, ackMessageIntentFilter);
        //注册一个离线消息的BroadcastReceiver
        IntentFilter offlineMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getOfflineMessageBroadcastAction());
        // This filter has no priority set, unlike the other two, so it runs at the default order.
        // The receiver still aborts the broadcast.
        context.registerReceiver(offlineMessageReceiver, offlineMessageIntentFilter);

        // setContactListener监听联系人的变化等
        EMContactManager.getInstance().setContactListener(new MyContactListener());
        // 注册连接监听
        EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
        // 注册群聊相关的listener
        EMGroupManager.getInstance().addGroupChangeListener(new MyGroupChangeListener());

        // This is called after all listeners and receivers are registered, so events the SDK
        // delivers once the app counts as inited reach them.
        EMChat.getInstance().setAppInited();
        inviteMessgeDao = new InviteMessgeDao(context);
        userDao = new UserDao(context);
    }

    /**
     * 登陆环信，失败时尝试注册后重新登录
     */
    public void loginHX(final String userName,final String  password,final HXCallback callback) {
        // Empty credentials or an existing login return without invoking the callback, so callers
        // cannot rely on any callback firing.
        if(StringUtils.isEmpty(userName) || StringUtils.isEmpty(password))return;
        if (isHXLogin)return;
        EMChatManager.getInstance().login(userName, password,new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                isRegisterRetry=false;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The flag is set on the UI thread, and getGroup reads it to decide
                        // whether to log in or look up groups.
                        isHXLogin=true;
                        if(callback!=null)callback.onSuccess();
                    }
                });
                // 获取群组列表
                try {
                    // A failed fetch leaves grouplist as it was. getGroup fetches again
                    // later when the list is null or empty.
                    getHXInfoUtil(context).grouplist = EMGroupManager.getInstance().getGroupsFromServer();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                // Every progress report from the SDK calls onStart, so it can fire more than once
                // per login.
                if(callback!=null)callback.onStart();
            }

            @Override
            public void onError(int code, final String message) {
                // Any login error, whatever the code, is treated as an unregistered account. The
                // callback gets the failure, and a registration is then attempted on the UI
                // thread.
                isHXLogin=false;
                if(callback!=null)callback.onFailure(message);
                if(isRegisterRetry){
                    isRegisterRetry=false;
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        registerHX(userName,password);

                    }
                });
            }
        });
    }

    /**注册环信账号
     * @param username
     * @param password
     */
    public void registerHX(final String username, final String password){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("password", password);
        String methodName = "user/saveEasemobUser.do";
        CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true, String.class) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(NetResult t, final String obj,
                                  List<String> list, boolean isLast) {
                // After a successful registration, the login is retried with no callback, so the
                // original caller is never told about this second attempt. If that login fails,
                // no further registration is requested.
                isRegisterRetry=true;
                loginHX(username,password,null);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {

            }
        });

    }

    /**
     * 好友变化listener
     *
     */
    private class MyContactListener implements EMContactListener {

        @Override
        public void onContactAdded(List<String> usernameList) {
            Map<String, UserHX> localUsers = AppContext.appcontex.getContactList();
            Map<String, UserHX> toAddUsers = new HashMap<String, UserHX>();
            localUsers.putAll(toAddUsers);
        }

        @Override
        public void onContactDeleted(final List<String> usernameList) {
            // 被删除
            Map<String, UserHX> localUsers = AppContext.appcontex.getContactList();
            // A deleted contact is removed from the in-memory contact map, the contact table and
            // the stored invite messages, in that order.
            for (String username : usernameList) {
                localUsers.remove(username);
                userDao.deleteContact(username);
                inviteMessgeDao.deleteMessage(username);
            }
        }


        @Override
        public void onContactInvited(String username, String reason) {
        }

        @Override
        public void onContactAgreed(String username) {
        }

        @Override
        public void onContactRefused(String username) {

        }
    }

    /**
     * 连接监听listener
     *
     */
    private class MyConnectionListener implements ConnectionListener {

        @Override
        public void onConnecting(String progress) {
        }

        @Override
        public void onConnected() {
        }
        @Override
        public void onDisConnected(String errorString) {
            if (errorString != null && errorString.contains("conflict")) {
            }
        }

        @Override
        public void onReConnecting() {
        }

        @Override
        public void onReConnected() {
        }
    }
    /**
     * 获取单个群组
     *
     * @param lineID
     * @return
     */
    public EMGroup getGroup(String lineID) {
        EMGroup group=null;
        AppContext app = (AppContext) context.getApplicationContext();
        // When not logged in, this only starts an asynchronous login and returns null. Callers
        // must try again once the login has finished.
        if(!isHXLogin){
                String passward= AppConfig.getString("password","");
                loginHX(app.user.getId()+"", passward,null);
        }else{
            // Groups are keyed by group name, which must equal the line ID. The last group found
            // is cached and returned without a lookup when the same line ID is asked for again.
            if(this.group!=null&&lineID.equals(this.group.getGroupName())){
                return this.group;
            }else{

            // The group list is fetched from the server only when there is none cached. A group
            // created elsewhere after the first fetch will not be found until the list is
            // refreshed.
            if(getHXInfoUtil(context).grouplist==null||getHXInfoUtil(context).grouplist.isEmpty()){
                try {
                    getHXInfoUtil(context).grouplist = EMGroupManager.getInstance().getGroupsFromServer();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
            if(getHXInfoUtil(context).grouplist==null||getHXInfoUtil(context).grouplist.isEmpty()){
                return group;
            }
            for (int i = 0; i <getHXInfoUtil(context).grouplist.size(); i++) {
                EMGroup emgroup = getHXInfoUtil(context).grouplist.get(i);
                String name2 = emgroup.getGroupName();
                if (lineID.equals(name2)) {
                    // The first group whose name matches wins. The full group is then taken from
                    // the local group manager by its ID and cached.
                    this.group = EMGroupManager.getInstance().getGroup(emgroup.getGroupId());
                    return this.group;
                }
            }
            }
        }


        return group;

    }
    /**
     * 在后台线程中创建私有群聊
     *
     * @param members
     * @param owner
     * @param lineID
     * @param lineName
     */
    public void createPrivateGroup(final String[] members, String owner,final String lineID,final String lineName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The line ID becomes the group name, which is what getGroup matches on, and
                    // the line name becomes the description. The final false disables member
                    // invites.
                    EMGroupManager.getInstance().createPrivateGroup(lineID,lineName,members,false);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    // The list is refreshed after creation so that getGroup can find the new group
                    // by name. getGroup also caches the group it finds.
                    getHXInfoUtil(context).grouplist = EMGroupManager.getInstance().getGroupsFromServer();
                    group=getGroup(lineID);
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any failure in creating or refreshing shows a single generic "server
                            // busy" toast on the UI thread.
                            CustomToast.showToast(context,"服务器繁忙，请稍后再试");
                        }
                    });

                }
            }
        }).start();



    }

    /**
     * 当前线路增减线路成员
     *
     * @param group
     * @param members
     * @param owner
     */
    public void addUsersToGroup(EMGroup group,String[] members, String owner) {
        if(group==null) return;
        try {
            // A group with no owner is given the passed owner before the ownership check, so the
            // caller's owner decides which branch runs.
            if(StringUtils.isEmpty(group.getOwner())){
                group.setOwner(owner);
            }
            String GroupId=group.getGroupId();
            if(StringUtils.isEmpty(GroupId))return;
            // Only the owner can add members directly. Anyone else sends an invitation for the
            // whole members array.
            if(EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())){
                //创建者调用add方法
                List<String> list = group.getMembers();
                // If there is no current member list, or members is null, the whole array is added
                // at once with no comparison.
                if(list==null||list.isEmpty()||members==null) {
                    EMGroupManager.getInstance().addUsersToGroup(group.getGroupId(), members);
                    return;
                }
                // This pass drops from the group, on the server and locally, any current member not
                // present in members. The comparison is by exact string.
                List<String> current=new ArrayList<String>(list);
                for (int i = 0; i < current.size(); i++) {
                    boolean isEquals=false;
                    String men=current.get(i);
                    for (int j = 0; j <members.length ; j++) {
                        if(men.equals(members[j])){
                            isEquals=true;
                            break;
                        }
                    }
                    if(!isEquals){
                        // The owner is not among members but cannot be removed from his own group
                        // on the server.
                        if(!men.equals(group.getOwner()))EMGroupManager.getInstance().removeUserFromGroup(GroupId, men);
                        group.removeMember(men);
                    }
                }
                // This pass collects only names not already in the current list. For example,
                // current [a,b] and members [b,c] removes a and adds c.
                List<String> memlist=new ArrayList<String>();
                for (int i = 0; i <members.length ; i++) {
                    boolean isEquals=false;
                    String men=members[i];
                    for (int j = 0; j <list.size() ; j++) {
                        if(men.equals(list.get(j))){
                            isEquals=true;
                            break;
                        }
                    }
                    if(!isEquals){
                        memlist.add(men);
                    }
                }
                // The server is called only when at least one new name was found, so a members
                // array that is already fully present makes no request.
                if(!memlist.isEmpty()){
                    String[] memberArr=memlist.toArray(new String[memlist.size()]);
                    EMGroupManager.getInstance().addUsersToGroup(group.getGroupId(), memberArr);
                }
            }else{
                EMGroupManager.getInstance().inviteUser(GroupId,members,null);
            }
        } catch (EaseMobException e) {
            e.printStackTrace();
        }




    }

    String groupId;
    /**
     * 在后台线程中解散并删除当前线路的群
     * @param group
     */
    public void exitAndDeleteGroup(EMGroup group) {
        if(group==null)return;
        // The ID is stored in a shared field that the thread reads. A second call before the first
        // thread runs makes both threads use the later ID.
        groupId=group.getGroupId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 退出并删除群
                    EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
                } catch (Exception e) {
                }

            }
        }).start();

    }

    /***
     * 退出线路
     * @param groupId
     */
    public void exitFromGroup(String groupId) {
        if(StringUtils.isEmpty(groupId))return;
        try {
            EMGroupManager.getInstance().exitFromGroup(groupId);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }
    /**
     * 发送私聊
     *
     * @param userId
     * @return
     */
    public boolean isIntoSingle(final String userId) {
        ((Activity) context).runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(context, ChatActivity.class);
                // it is single chat
                intent.putExtra("chatType", 1);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
            }
        });
        // This always returns true, because the screen is opened asynchronously on the UI thread.
        return true;
    }

    /**
     * 发送群聊
     *
     * @param lineID
     * @return
     */
    public boolean isIntoGroup(String lineID) {
        // A null group, including the case where getGroup only started a login, returns false and
        // opens nothing.
        final EMGroup eMGroup=this.getGroup(lineID);
        if(eMGroup==null)return false;

        ((Activity) context).runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("groupId", eMGroup.getGroupId());
                context.startActivity(intent);
            }
        });
        return true;
    }

    /**
     * 获取群成员信息
     *
     * @param onCallback
     */
    public void getUsersPoorInfo(String userIds, final OnCallback onCallback) {
        HashMap<String, String> map = new HashMap<String, String>();
        String methodName = "user/anon/getUsersPoorInfo.do";
        map.put("ids", userIds);
        CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<User>(true, User.class) {

            @Override
            public void onFailure(Throwable t, String strMsg) {
                if (onCallback != null) {
                    onCallback.onFailure(strMsg);
                }
            }

            @Override
            public void onStart() {
                if (onCallback != null) {
                    onCallback.onStart();
                }
            }

            @Override
            public void onSuccess(NetResult result, User obj,
                                  List<User> list, boolean isLast) {

                // A successful result with a null list is reported as a failure carrying the
                // server message.
                if (result.isSuccess()) {

                    if (list != null) {
                        if (onCallback != null) {
                            onCallback.onSuccess(list);
                        }

                    } else {
                        onFailure(null, result == null ? "" : result.getMsg());
                    }
                } else {
                    onFailure(null, result == null ? "" : result.getMsg());
                }

            }
        });
    }

     /*接听各种消息  start  */
    private NewMessageBroadcastReceiver msgReceiver;// 消息广播接收者

    /**
     * 新消息广播接收者
     *
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 消息id
            String msgId = intent.getStringExtra("msgid");
            // 收到这个广播的时候，message已经在db和内存里了，可以通过id获取mesage对象
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
                // A notification is shown only when the chat screen is not in front. The flag is
                // maintained outside this class.
                if (!isChatActivity) { // 不在聊天界面时显示通知
                    notification(context, context.getResources().getString(R.string.app_name), "聊天消息", message);
                }
            // For group messages the recipient is the group ID, and every message's recipient is
            // flagged in groupBeanList. An unknown recipient gets a new entry, so single-chat
            // recipients are added too.
            String groupId = message.getTo();
            boolean isgroup=false;
            for(int i=0;i<groupBeanList.size();i++){
                GroupInfoBean group = groupBeanList.get(i);
                if(group.getGroupId().equals(groupId)){
                    group.setMessage(true);
                    isgroup=true;
                    break;
                }
            }
            if(!isgroup) {
                GroupInfoBean group=new GroupInfoBean();
                group.setGroupId(groupId);
                group.setMessage(true);
                groupBeanList.add(group);
            }
            updateUnreadLabel();
            // Aborting the broadcast stops lower-priority receivers from handling the same
            // message.
            abortBroadcast();
        }
    }

    // 发送消息时,ack回执消息的广播接收者
    private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msgid = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");

            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            if (conversation != null) {
                // 把message设为已读
                EMMessage msg = conversation.getMessage(msgid);
                if (msg != null) {

                    // The message is only marked as acknowledged in memory. Nothing is persisted
                    // here.
                    msg.isAcked = true;
                }
            }
            abortBroadcast();
        }
    };

    //离线消息的BroadcastReceiver
    //sdk登录后，服务器会推送离线消息可以通过广播的形式通知到应用层
    private BroadcastReceiver offlineMessageReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String[] users = intent.getStringArrayExtra("fromuser");
            String[] groups = intent.getStringArrayExtra("fromgroup");
            if (users != null) {
                for (String user : users) {
                    System.out.println("收到user离线消息：" + user);
                }
            }
            if (groups != null) {
                for (String group : groups) {
                    System.out.println("收到group离线消息：" + group);
                }
            }
            // Offline notices are only logged, and the broadcast is stopped from going further.
            abortBroadcast();
        }
    };


    /***
     * 退出登录
     */
    public void logoutHX() {

        // The flag is cleared before the SDK logout, so a following loginHX call is not blocked.
        isHXLogin=false;
        EMChatManager.getInstance().logout();

    }

    /**
     * 显示通知栏提示
     *
     * @param message
     */
    private void notification(Context context, String title, String content, EMMessage message) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification;

                // 设置显示通知时的标题和内容
                if (!TextUtils.isEmpty(content)) {
                    // The content text is used as the status-bar ticker. When it is empty, a fixed
                    // prompt is used instead.
                    notification = new Notification(R.drawable.icon_app, content,
                            System.currentTimeMillis());
                } else {
                    notification = new Notification(R.drawable.icon_app, "您有一条新的消息",
                            System.currentTimeMillis());
                }

                Intent intent = new Intent();
                EMMessage.ChatType chatType = message.getChatType();
                if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
                    intent.putExtra("userId", message.getFrom());
                    intent.putExtra("chatType", 1);
                } else { // 群聊信息
                    // message.getTo()为群聊id
                    intent.putExtra("groupId", message.getTo());
                    intent.putExtra("chatType", 2);
                }
                // The NOTICE extra marks that the chat screen was opened from a notification.
                intent.putExtra("NOTICE", true);
                intent.setClass(context, ChatActivity.class);

                // 设置通知点击之后的intent
                PendingIntent contentIntent = PendingIntent.getActivity(context,0,intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                if (!TextUtils.isEmpty(content)) {
                    notification.setLatestEventInfo(context, title, content,
                            contentIntent);
                } else {
                    notification.setLatestEventInfo(context, title, "您有新的消息",
                            contentIntent);
                }

                // Auto-cancel removes the notification once it is tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /***
     * 判断是否接受群信息
     * @param groupId
     * @return
     */
    private boolean isShowMessage(String groupId) {
        // This returns true only for a group that has an entry and has received a message. An
        // empty ID returns false.
        if(StringUtils.isEmpty(groupId))return false;
        for (int i = 0; i < getHXInfoUtil(context).groupBeanList.size(); i++) {
            GroupInfoBean group = getHXInfoUtil(context).groupBeanList.get(i);
            if (group.getGroupId().equals(groupId) && group.isMessage()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 群组邀请监听器
     *
     */
    private class MyGroupChangeListener implements GroupChangeListener {

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            // An invitation is recorded only for a group already known locally. Any other group ID
            // is ignored.
            boolean hasGroup = false;
            for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
                if (group.getGroupId().equals(groupId)) {
                    hasGroup = true;
                    break;
                }
            }
            if (!hasGroup)
                return;

            String st3 = inviter + "邀请你加入了群聊";
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(inviter);
            msg.setTo(groupId);
            // Each locally built message gets a random ID so that saving it never collides with a
            // stored message.
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new TextMessageBody(st3));
            // 保存邀请消息
            EMChatManager.getInstance().saveMessage(msg);
            // 提醒新消息
            EMNotifier.getInstance(context.getApplicationContext()).notifyOnNewMsg();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUnreadLabel();
                }
            });


        }


        @Override
        public void onInvitationAccpted(String groupId, String inviter, String reason) {

        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {

        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            // 刷新ui
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        updateUnreadLabel();
                    } catch (Exception e) {
                    }
                }
            });

        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            // 群被解散
            // 刷新ui
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    updateUnreadLabel();
                }
            });

        }

        @Override
        public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {

            // 用户申请加入群聊
            InviteMessage msg = new InviteMessage();
            msg.setFrom(applyer);
            msg.setTime(System.currentTimeMillis());
            msg.setGroupId(groupId);
            msg.setGroupName(groupName);
            msg.setReason(reason);
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
            // Join requests are stored as invite messages with a BEAPPLYED status rather than as
            // chat messages.
            notifyNewIviteMessage(msg);


        }

        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {

            String st4 = accepter + "同意了你的群聊申请";
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(accepter);
            msg.setTo(groupId);
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new TextMessageBody(st4));
            // 保存同意消息
            EMChatManager.getInstance().saveMessage(msg);
            // 提醒新消息
            EMNotifier.getInstance(context.getApplicationContext()).notifyOnNewMsg();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUnreadLabel();
                }
            });


        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {

        }
    }


    private void notifyNewIviteMessage(InviteMessage msg) {
        saveInviteMsg(msg);
        // 提示有新消息
        EMNotifier.getInstance(context.getApplicationContext()).notifyOnNewMsg();
    }

    /**
     * 保存邀请等msg
     *
     * @param msg
     */
    private void saveInviteMsg(InviteMessage msg) {
        inviteMessgeDao.saveMessage(msg);
    }
    /**
     * 刷新未读消息数
     */
    public void updateUnreadLabel() {
        // The unread count is computed and discarded. Nothing is updated on screen.
        getUnreadMsgCountTotal();
    }

    /**
     * 刷新申请与通知消息数
     */
    public void updateUnreadAddressLable() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                getUnreadAddressCountTotal();
            }
        });

    }
    public int getUnreadAddressCountTotal() {
        int unreadAddressCountTotal = 0;
        // The "item_new_friends" entry in the contact map holds the unread count for requests. A
        // missing entry counts as 0.
        if( AppContext.appcontex.getContactList().get("item_new_friends") != null)
        unreadAddressCountTotal = AppContext.appcontex.getContactList().get("item_new_friends").getUnreadMsgCount();
        return unreadAddressCountTotal;
    }

    /**
     * 获取未读消息数
     *
     * @return
     */
    public int getUnreadMsgCountTotal() {
        return EMChatManager.getInstance().getUnreadMsgsCount();

    }
}
