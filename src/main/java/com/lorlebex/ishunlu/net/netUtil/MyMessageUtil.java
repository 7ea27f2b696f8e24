/*
 * Fetches one page of the user's messages and hands the list to a MessageCallback. getMyMessage
 * posts page and rows through CustomHttp.finalPost, and an anonymous CusAjaxCallBack maps the
 * start, success and failure events onto the callback. The shared instance is created lazily by
 * getMyMessageUtil.
 */
package com.lorlebex.ishunlu.net.netUtil;

import com.lorlebex.ishunlu.bean.Message;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 消息中心
 */
public class MyMessageUtil {
    public static MyMessageUtil myMessageUtil;

    private MyMessageUtil() {
    }

    /**
     * Listener for getMyMessage: a start notice, the Message list on success, or the message text
     * on failure.
     */
    public interface MessageCallback {
        public void onMessageStart();

        public void onMessageSuccess(List<Message> messageList);

        public void onMessageFailure(String errMsg);
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static MyMessageUtil getMyMessageUtil() {
        if (myMessageUtil == null) {
            myMessageUtil = new MyMessageUtil();
        }
        return myMessageUtil;
    }

    /**
     * page and rows are sent unchanged as strings, e.g. page 1 with rows 20 posts {page: "1",
     * rows: "20"}.
     */
    public void getMyMessage(int page, int rows, final MessageCallback callback) {
        final HashMap<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(page));
        param.put("rows", String.valueOf(rows));
        final String methodName = "user/getMyMessage.do";

        CustomHttp.finalPost(methodName, param, new CusAjaxCallBack<Message>(true, Message.class) {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onMessageStart();
                }
            }

            // The list check sits inside the callback check, so with a null callback nothing
            // happens. A success with no list goes to onFailure with the raw server message, which
            // may be null.
            @Override
            public void onSuccess(NetResult t, Message obj, List<Message> list, boolean relogin) {
                if (t.isSuccess()) {
                    if (callback != null) {
                        if (list != null) {
                            callback.onMessageSuccess(list);
                        } else {
                            onFailure(null, t.getMsg());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMessageFailure(t == null ? "" : t.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                if (callback != null) {
                    callback.onMessageFailure(strMsg);
                }
            }
        });
    }
}
