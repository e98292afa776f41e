/*
 * Gathers app-wide helpers: login and membership gates that open one-tap login or the recharge
 * screen, judged from the member record and token read through SpUtils; a contact lookup; channel
 * lookup from manifest meta-data; date parsing and weekday lookup; keyboard focus control; WebView
 * settings; and a double-click guard. The guard's last view id and click time are static, so every
 * caller shares them.
 */
package com.jalnotor.trace.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.EditText;

import com.melvetix.activity.BaseActivity;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.activity.my.MemberRchargeActivity;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.base.MyBaseFragment;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.enums.MyChannelEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    private static long lastClickTime;

    private static int lastViewId;

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms

    /**
     * A new formatter is built on each call, so callers share no formatter state; text that does
     * not match the pattern throws ParseException.
     */
    public static Date formatStringToDate(String str) throws ParseException {
        return new SimpleDateFormat(DATE_FORMAT).parse(str);
    }

    /**
     * 是否登录，未登录跳转登录页
     */
    public static boolean isLoginToLoginActivity(BaseActivity baseActivity) {
        boolean isLogin = isLogin(baseActivity);
        // The login state is returned at once; the one-tap flow started when logged out runs
        // asynchronously and does not change the returned false.
        if (!isLogin) {
            OneKeyLoginHelper.newInstance().init(baseActivity);
        }
        return isLogin;
    }

    /**
     * 是否登录，未登录跳转登录页
     */
    public static boolean isLoginToLoginActivity(MyBaseFragment fragment) {
        boolean isLogin = isLogin(fragment.getActivity());
        if (!isLogin) {
            OneKeyLoginHelper.newInstance().init(fragment);
        }
        return isLogin;
    }

    /**
     * 是否会员，非会员跳转会员充值页
     */
    public static boolean isMemberToMemberActivity(BaseActivity baseActivity) {
        // isLogin short-circuits first, so a logged-out user never reaches the member lookup;
        // logged-out users and non-members alike are sent to the recharge screen.
        boolean isMember = isLogin(baseActivity) && SpUtils.getObject(baseActivity, "KEY_MEMBER_INFO", AppMember.class).verifyIsMember();
        if (!isMember) {
            baseActivity.startActivity(MemberRchargeActivity.class);
            return false;
        }
        return true;
    }

    /**
     * 是否会员，非会员跳转会员充值页
     */
    public static boolean isMemberToMemberActivity(MyBaseFragment fragment) {
        // Casts the fragment's activity to BaseActivity, so the fragment must be hosted by one.
        return isMemberToMemberActivity((BaseActivity) fragment.getActivity());
    }

    /**
     * 判断是否登录，根据会员信息和token是否为空判断
     */
    public static boolean isLogin(Context context) {
        // A stored member record and a non-blank token are both required; any exception while
        // reading them counts as logged out.
        try {
            AppMember member = SpUtils.getObject(context, "KEY_MEMBER_INFO", AppMember.class);
            String memberToken = SpUtils.getString(context, "KEY_MEMBER_TOKEN");
            return member != null && ValueUtils.isNotBlank(memberToken);
        } catch (Exception e) {
            return false;
        }
    }

    private static final String TAG = "---";

    /**
     * 获取联系人电话
     */
    public static String[] getPhoneContacts(Uri uri, Context context) {
        // Returns a two-slot array, name first and number second, or null when the first query
        // gives no cursor or any step throws.
        Cursor cursor = null;
        Cursor phone = null;
        try {
            String[] contact = new String[2];
            //得到ContentResolver对象
            ContentResolver cr = context.getContentResolver();
            //取得电话本中开始一项的光标
            cursor = cr.query(uri, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String contactId = cursor.getString(cursor.getColumnIndex(""));
            // Looks up the phone rows whose contact id matches the id read from the first cursor,
            // then takes the first row's number.
            phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phone != null) {
                phone.moveToFirst();
                contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            phone.close();
            cursor.close();
            return contact;
        } catch (Exception e) {
            // The cursors that a failed read left open are closed here.
            if (phone != null) {
                phone.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            ToastUtils.showLong(context, "未获取到手机号，请手动输入联系人");
            Log.e(TAG, "");
            AppLogger.logError("", e);
            return null;
        }
    }

    /**
     * 获取运行包名下的渠道名称
     */
    public static String getMyChannelName(Activity activity) {
        // getChannelName already falls back to the unknown code for an empty value, but returns
        // null for a null activity or a failed lookup; this check turns those into the unknown
        // code too.
        String channel = getChannelName(activity, "MY_CHANNEL");
        if (ValueUtils.isBlank(channel)) {
            channel = MyChannelEnum.unknown.getCode();
        }
        return channel;
    }

    /**
     * 获取运行包名下的渠道名称
     *
     * @param metaDataKey meta-data 的键名
     */
    public static String getChannelName(Activity activity, String metaDataKey) {
        if (activity == null) return null;
        String channelName = null;
        try {
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null) {
                // Meta-data must be requested with GET_META_DATA, otherwise
                // applicationInfo.metaData is null.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    Object object = applicationInfo.metaData.get(metaDataKey);
                    // Concatenation turns any meta-data value into text, so a numeric channel
                    // value is returned as its digits.
                    channelName = object != null ? object + "" : null;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // channelName is still null here, since it is only assigned after getApplicationInfo
            // returns.
            return channelName;
        }
        if (TextUtils.isEmpty(channelName)) {
            channelName = MyChannelEnum.unknown.getCode();
        }
        return channelName;
    }

    /**
     * 根据类名获取Class对象
     */
    public static Class<Context> getClassForName(String className) {
        Class<Context> webViewClass = null;
        try {
            webViewClass = (Class<Context>) Class.forName(className);
        } catch (ClassNotFoundException ignored) {
        }
        return webViewClass;
    }

    /**
     * 获取一个星期的中文
     *
     * @param dateStr yyyy-MM-dd
     */
    public static String getWeek(String dateStr) {
        Date date;
        try {
            // An unparseable string gives null rather than an exception.
            date = formatStringToDate(dateStr);
        } catch (ParseException e) {
            return null;
        }
        String[] weekOfDays = {"", "", "", "", "", "", ""};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // seven-entry array from 0 to 6.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekOfDays[dayOfWeek < 0 ? 0 : dayOfWeek];
    }

    /**
     * 设置焦点
     */
    public static void setFocusableToEditText(boolean isFocus, EditText editText, InputMethodManager imm) {
        // Showing makes the field focusable in touch mode too and requests focus before forcing
        // the soft keyboard; hiding clears focusability and hides the keyboard only while the
        // input method is active.
        if (isFocus) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.findFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } else {
            editText.setFocusable(false);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * 初始化webView设置
     */
    public static void initWebViewSetting(Context context, WebSettings settings) {
        //和js交互，必须设置
        settings.setJavaScriptEnabled(true);
        //网页图片加载
        settings.setBlockNetworkImage(false);
        //启用地理定位
        settings.setGeolocationEnabled(true);

        //开启DOM storage API功能
        settings.setDomStorageEnabled(true);
        //开启database storage API功能
        settings.setDatabaseEnabled(true);

    }

    /**
     * 判断是否是快速点击(一般是指button点击)
     */
    public static boolean isFastClick(View view) {
        if (view == null) {
            return false;
        }
        return isFastClick(view.getId());
    }

    /**
     * 判断是否是快速点击(一般是指button点击)
     */
    public static boolean isFastClick(int viewId) {
        // A click on a different view is never fast; it only records that view and the time.
        // Same-view clicks compare with the previous click and always update the time: clicks at
        // 0, 600 and 1700 ms give false, true, false, since 1700 minus 600 is 1100, not under
        // 1000.
        if (lastViewId != viewId) {
            lastClickTime = System.currentTimeMillis();
            lastViewId = viewId;
            return false;
        }
        long curClickTime = System.currentTimeMillis();
        boolean flag = (curClickTime - lastClickTime) < MIN_DELAY_TIME;
        lastClickTime = curClickTime;
        return flag; // 如果<MIN_DELAY_TIME，就好认为是快速点击
    }
}
