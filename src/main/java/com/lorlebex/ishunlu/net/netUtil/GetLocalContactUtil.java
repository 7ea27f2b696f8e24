/*
 * Reads the device's phone contacts into ContactBean items, one per phone number and sorted by
 * name, and keeps them in a static list shared across callers. asycGetLocalContact decides between
 * reuse and a fresh read. While the SYS_TIME timestamp is under a week old, it uses the in-memory
 * list or the records in app.finalDb. Otherwise it shows a toast and reads the contacts on an
 * AsyncTask, which fills contactList on the main thread before calling onSuccess. getAccountUtil
 * must be called first, since it sets the Context that every later step uses.
 */
package com.lorlebex.ishunlu.net.netUtil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.lorlebex.ishunlu.bean.ContactBean;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.mananger.AppContext;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GetLocalContactUtil {
    public static GetLocalContactUtil contactUtil = null;
    /**
     * Shared cache of the last contacts read; it lives as long as the class and is refilled in
     * place after each device read.
     */
    public static List<ContactBean> contactList = new ArrayList<ContactBean>();

    /**
     * Replaced on every getAccountUtil call, so the most recent caller's Context is used for
     * toasts, the content resolver and the application lookup.
     */
    private static Context mContext;
    private String failureSTR = "服务器繁忙，请稍后再试";

    /**
     * Application object looked up on the first asycGetLocalContact call; its finalDb supplies
     * stored contacts.
     */
    AppContext app;

    private GetLocalContactUtil() {
    }

    public static GetLocalContactUtil getAccountUtil(Context context) {
        mContext = context;
        if (contactUtil == null) {
            contactUtil = new GetLocalContactUtil();
        }
        return contactUtil;
    }

    public void asycGetLocalContact(OnCallback onCallback) {
        if (app == null) {
            app = (AppContext) mContext.getApplicationContext();
        }

        // cached contacts are reused for one week after SYS_TIME
        long savedDate = AppConfig.getLong("SYS_TIME", 0) + 604800000L;
        // Worked example: with SYS_TIME 1,000,000,000,000 the cache is valid until
        // 1,000,604,800,000 ms. A missing SYS_TIME defaults to 0, whose limit is always past, so a
        // device read happens.
        if (savedDate < System.currentTimeMillis()) {
            showDialog(onCallback);
        } else {
            // The database is consulted only when the in-memory list is empty; the null check
            // below covers a null result from findAll.
            if (contactList.isEmpty())
                contactList = app.finalDb.findAll(ContactBean.class);
            if (contactList == null || contactList.isEmpty()) {
                showDialog(onCallback);
            } else {
                // Cached contacts are returned synchronously without an onStart call, unlike the
                // device-read path.
                onCallback.onSuccess(contactList);
            }

        }

    }

    /**
     * Toast and AsyncTask.execute both need the main thread, so callers must be on it.
     */
    public void showDialog(OnCallback onCallback) {
        Toast toast = Toast.makeText(mContext, "已在后台努力读取数据中，这个过程可能需要较长时间，请稍等。", Toast.LENGTH_LONG);
        toast.show();
        GetLocalContact(onCallback);
    }

    private void GetLocalContact(final OnCallback onCallback) {
        onCallback.onStart();
        try {
            new AsyncTask<String, String, List<ContactBean>>() {
                protected List<ContactBean> doInBackground(String... params) {
                    return getContact();
                }

                @Override
                protected void onPostExecute(List<ContactBean> result) {
                    super.onPostExecute(result);
                    // A null result reports failure only when no contacts are held; otherwise the
                    // old list stays and no callback follows onStart.
                    if (result == null) {
                        if (contactList == null || contactList.size() == 0) {
                            onCallback.onFailure(failureSTR);
                        }
                    } else {
                        // The static list object is cleared and refilled rather than replaced, so
                        // earlier references to it see the new contacts.
                        if (contactList != null)
                            contactList.clear();
                        contactList.addAll(result);

                        onCallback.onSuccess(result);
                    }
                }
            }.execute();
        } catch (Exception e) {
            // Only exceptions from creating or starting the task land here; errors inside
            // doInBackground are not caught by this block.
            onCallback.onFailure(failureSTR);
        }
    }

    /**
     * Runs on the background thread: it walks every contact, queries that contact's phone rows by
     * id, and emits one bean per number with a running keyID. A contact with two numbers therefore
     * gives two beans, such as keys "0" and "1", that share one name.
     */
    private List<ContactBean> getContact() {

        List<ContactBean> getList = new ArrayList<ContactBean>();
        int keyID = 0;

        // 生成ContentResolver对象
        ContentResolver contentResolver = mContext.getContentResolver();
        // 获得所有的联系人
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // 循环遍历
        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {

                int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                String contactId = cursor.getString(idColumn);
                // 获得联系人的ID号
                int columnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                String contactName = cursor.getString(columnIndex);
                // 获得联系人姓名
                // 获得联系人的电话号码
                Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

                ContactBean contact;
                // 查看该联系人有多少个电话号码。如果没有这返回值为0
                if (phones.getCount() > 0) {
                    phones.moveToFirst();
                    while (!phones.isAfterLast()) {
                        columnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String strPhoneNumber = phones.getString(columnIndex);
                        contact = new ContactBean();
                        contact.setKeyID(keyID++ + "");
                        contact.setName(contactName);

                        // Removes every "+86" occurrence, so "+8613800000000" becomes
                        // "13800000000"; other prefixes and spaces are kept.
                        if (strPhoneNumber.contains("+86"))
                            strPhoneNumber = strPhoneNumber.replace("+86", "");

                        contact.setPhone(strPhoneNumber);
                        contact.setIsCheck("false");
                        getList.add(contact);
                        phones.moveToNext();
                    }
                }
                phones.close();
                cursor.moveToNext();
            }
        }
        cursor.close();

        Comparator comp = new Mycomparator();
        // Sorting happens after all keys are assigned, so keyID order follows read order rather
        // than name order.
        Collections.sort(getList, comp);

        return getList;
    }

    /**
     * Orders ContactBean values by name with a Collator for Locale.CHINA, which is created anew on
     * each comparison.
     */
    public class Mycomparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            ContactBean c1 = (ContactBean) arg0;
            ContactBean c2 = (ContactBean) arg1;

            Comparator cmp = Collator.getInstance(Locale.CHINA);
            return cmp.compare(c1.getName(), c2.getName());
        }
    }

    /**
     * Result callback for asycGetLocalContact; onStart is called only on the device-read path.
     */
    public interface OnCallback {
        void onStart();

        void onSuccess(List<ContactBean> list);

        void onFailure(String errorMsg);
    }
}
