/*
 * Sends friend and phone-book requests to the server and turns the replies into simple callbacks.
 * Each request method fills a string form map, posts it with CustomHttp.finalPost to a fixed .do
 * path, and passes an anonymous CusAjaxCallBack. That callback forwards onStart, then routes
 * onSuccess by NetResult.isSuccess() either to the caller's success method or to onFailure with
 * the server message. Transport errors reach the caller's onFailure with the strMsg given to the
 * base onFailure. Actions that return no data report through OnFriendCallback, and user lists come
 * back through OnUserCallback.
 */
package com.lorlebex.ishunlu.net.netUtil;

import com.lorlebex.ishunlu.bean.Friends;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

public class FriendUtil {
    /**
     * Lazily created single instance shared by all callers; the class holds no other state, so
     * each request method stands on its own.
     */
    public static FriendUtil contactUtil = null;

    private FriendUtil() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FriendUtil getAccountUtil() {
        if (contactUtil == null) {
            contactUtil = new FriendUtil();
        }
        return contactUtil;
    }

    /**
     * Sends telsStr unchanged as the tels form field and delivers the matching users. Success
     * depends only on the server flag, so the list is passed on as received, without the null
     * check done in getUserListInMyTXL.
     */
    public void getUserListInMyTXL2(String telsStr, final OnUserCallback onCallback) {

        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("tels", telsStr);

        String methodName = "user/getUserListInMyTXL2.do";
        // The User type argument and User.class make onSuccess receive User values; only the list
        // argument is forwarded.
        CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<User>(true, User.class) {

            @Override
            public void onStart() {
                super.onStart();
                onCallback.onStart();
            }

            @Override
            public void onSuccess(NetResult t, User obj, List<User> list, boolean relogin) {
                // A reply can reach onSuccess yet carry a failed server flag; that case is turned
                // into onFailure with the server's message, so callers handle both kinds of
                // failure in one place.
                if (t.isSuccess()) {
                    onCallback.onSuccess(list);
                } else {
                    onCallback.onFailure(t.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                onCallback.onFailure(strMsg);
            }
        });
    }

    /**
     * Sends a friend request to the user with the given id under the receiveUserId field; the
     * String reply body is ignored and only the flag decides the outcome.
     */
    public void applyFriends(String friendUserId, final OnFriendCallback callback) {

        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("receiveUserId", friendUserId);

        String methodName = "user/applyFriends.do";
        CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true, String.class) {

            @Override
            public void onStart() {
                super.onStart();
                callback.onStart();
            }

            @Override
            public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
                if (t.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(t.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                callback.onFailure(strMsg);
            }
        });
    }

    /**
     * Accepts a pending request identified by the Friends record's id, not by a user id; string
     * concatenation turns the id into text for the form map.
     */
    public void agreeFriendsApply(Friends friend, final OnFriendCallback callback) {

        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", friend.getId() + "");

        String methodName = "user/agreeFriendsApply.do";
        CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true, String.class) {

            @Override
            public void onStart() {
                super.onStart();
                callback.onStart();
            }

            @Override
            public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
                if (t.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(t.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                callback.onFailure(strMsg);
            }
        });
    }

    /**
     * Rejects a pending request; it posts the same id field as agreeFriendsApply and differs only
     * in the path.
     */
    public void disAgreeFriendsApply(Friends friend, final OnFriendCallback callback) {

        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", friend.getId() + "");

        String methodName = "user/disAgreeFriendsApply.do";
        CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true, String.class) {

            @Override
            public void onStart() {
                super.onStart();
                callback.onStart();
            }

            @Override
            public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
                if (t.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(t.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                callback.onFailure(strMsg);
            }
        });
    }

    /**
     * Posts an empty form map. Here a null list counts as failure: a successful flag with no list
     * still calls onFailure with t.getMsg().
     */
    public void getUserListInMyTXL(final OnUserCallback onCallback) {

        final HashMap<String, String> map = new HashMap<String, String>();

        String methodName = "user/getUserListInMyTXL.do";
        CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<User>(true, User.class) {

            @Override
            public void onStart() {
                super.onStart();
                onCallback.onStart();
            }

            @Override
            public void onSuccess(NetResult t, User obj, List<User> list, boolean relogin) {
                if (t.isSuccess() && list != null) {
                    onCallback.onSuccess(list);
                } else {
                    onCallback.onFailure(t.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                onCallback.onFailure(strMsg);
            }
        });
    }

    /**
     * Fetches one page of friends; page and rows are sent as decimal strings, so page 2 and rows
     * 20 become "2" and "20". A null list is reported as failure even when the server flag is
     * successful.
     */
    public void getFriendsList(int page, int rows, final OnUserCallback onCallback) {

        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", page + "");
        map.put("rows", rows + "");

        String methodName = "user/getFriendsList.do";
        CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<User>(true, User.class) {

            @Override
            public void onStart() {
                super.onStart();
                onCallback.onStart();
            }

            @Override
            public void onSuccess(NetResult t, User obj, List<User> list, boolean relogin) {
                if (t.isSuccess() && list != null) {
                    onCallback.onSuccess(list);
                } else {
                    onCallback.onFailure(t.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                onCallback.onFailure(strMsg);
            }
        });
    }

    /**
     * Adds a friend directly by the Friends record's friendUserId, which is a different field from
     * the id used by agreeFriendsApply and disAgreeFriendsApply.
     */
    public void addOneFriends(Friends friends, final OnFriendCallback onCallback) {

        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("friendUserId", friends.getFriendUserId() + "");

        String methodName = "user/addOneFriends.do";
        CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true, String.class) {

            // Only the caller's onStart runs here; the base onStart that the other requests call
            // first is not invoked.
            @Override
            public void onStart() {
                onCallback.onStart();
            }

            @Override
            public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
                if (t.isSuccess()) {
                    onCallback.onSuccess();
                } else {
                    onCallback.onFailure(t.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                onCallback.onFailure(strMsg);
            }
        });
    }

    /**
     * Callback for actions whose reply carries no needed data: onStart when the request begins,
     * then onSuccess or onFailure with a message.
     */
    public interface OnFriendCallback {
        void onStart();

        void onSuccess();

        void onFailure(String errorMsg);
    }

    /**
     * Callback for requests that return users; onSuccess receives the User list from the reply.
     */
    public interface OnUserCallback {
        void onStart();

        void onSuccess(List<User> list);

        void onFailure(String errorMsg);
    }
}
