/*
 * Shared constants for the app: server base URLs, keys for stored settings and intent extras, day
 * and weekday labels, paging sizes, activity request codes, and a pull-to-refresh State enum with
 * int codes. Every member is static. MAIN_URL and PIC_URL are not final, and PIC_URL is built from
 * MAIN_URL only once, when the class is initialised.
 */
package com.lorlebex.ishunlu.constant;

public class Constant {
	public static String MAIN_URL="http://203.0.113.10:8085/hsl/";  /**服务器地址*/
	public final static String TEST_URL_J="http://192.168.0.179:8080/hsl/";
	public final static String TEST_URL_J_HOME="http://192.168.1.104:8080/hsl/";
	public final static String TEST_URL_K = "http://192.168.0.153:8080/hsl/";
	public final static String TEST_URL_M = "http://192.168.0.103:8080/hsl/";
	public final static String TEST_URL_XS = "http://203.0.113.20:8085/hsl/";
	public final static String RELEASE_URL = "http://203.0.113.10:8085/hsl/";


	/**
	 * Computed once during static initialisation, so a later change to MAIN_URL does not reach
	 * this prefix unless PIC_URL is reassigned too. A file name is appended after the trailing
	 * filename= parameter, for example PIC_URL + "a.jpg".
	 */
	public static String PIC_URL=MAIN_URL+"file/download.do?filename=";
	
	public static final String APP_ID="YOUR_WECHAT_APP_ID";
	
    /**   当天  */
    public static final String TODAY ="今天";
    /**   明天  */
    public static final String TOMORROW ="明天";
    /** 后天  */
    public static final String AFTER_TOMORROW ="后天";
    /** 昨天   */
    public static final String YESTERDAY ="昨天";
    /** 前天   */
    public static final String BEFORE_YESTERDAY ="前天";
    
    /** 周一   */
    public static final String MONDAY ="星期一";
    /** 周二   */
    public static final String TUESDAY ="星期二";
    /** 周三   */
    public static final String WEDNESDAY ="星期三";
    /** 周四   */
    public static final String THURSDAY ="星期四";
    /** 周五   */
    public static final String FRIDAY ="星期五";
    /** 周六   */
    public static final String SATURDAY ="星期六";
    /** 周日   */
    public static final String SUNDAY ="星期日";

    /**shard config*/
    public static final String USER_ID="USER_ID";
    /**
     * Keys for stored settings. Each string must stay unique within the group, because two
     * constants with the same text would read and write the same entry.
     */
    public static final String LINE_ID="LINE_ID";
    public static final String DRIVERID="driverid";
    public static final String USERNAME="usernameShare";
    public static final String ISORDER="isorder";
    public static final String ISDRIVER="isdriver";
    public static final String PASSWORD="password";
    public static final String USER="user";
    public static final String LOCATION="LOCATION";
    public static final String CITY_NAME="city_name";
    public static final String CITY_ID="city_id";
    public static final String CARTYPE_NAME="CARTYPE_NAME";
    /**分享相关配置文件**/
    public static final String WEIXINURL="weixinUrl";
    public static final String CIRCLEURL="circleUrl";
    public static final String QQURL="qqUrl";
    public static final String QZONEURL="qzoneUrl";
    public static final String TENCENTWBURL="tencentWbUrl";
    public static final String SINAURL="sinaUrl";
    public static final String MAILURL="mailUrl";
    public static final String SMSURL="smsUrl";

    /**version info*/
    public static final String VERSION_DB="VERSION_DB";
    public static final String VERSION_DESCRIBE="VERSION_DESCRIBE";
    public static final String SYS_TIME="SYS_TIME";
    public static final String SYS_TIME_DATE="SYS_TIME_DATE";
    
    public static final String UPDATE_TIME="UPDATE_TIME";
    
    public static final String DATE="DATE";
    public static final String TIME="time";
    
    public static final String MESSAGE="message";
    
    public static final String ADDFRIEND="addMultiFriends"; 
    
    public static final String ISREGISTER="ISREGISTER";
    
    public static final String FRIEND_NAME = "FRIEND_NAME";
    public static final String PID = "PID";
    
	public static final String WORK_DAYSID = "WORK_DAYSID";
	public static final String WORK_DAY_TYPE = "WORK_DAY_TYPE";
	public static final String WORK_DAYS = "WORK_DAYS";
	public static final String TEXT_CONTENT_TYPE = "text_content_type";
	public static final String USER_SEX = "sex";
	public static final String USER_IDCARD = "idCard";
	public static final String USER_CAPTCHA = "captcha";
	public static final String ACCOUNT = "username";
	public static final String ISFRIEND = "ISFRIEND";

	public static final String USER_BEAN = "USER_BEAN";
	public static final String LINE_TYPE = "LINE_TYPE";
	public static final String REQ_LINE_ID = "REQ_LINE_ID";
	public static final String REQ_ID = "req_id";
    
	public static final String APPLY_ME = "apply_me";
	
	public static final String FailureMess="服务器繁忙，请稍后再试";
	
	/**每页显示数*/
    public static final int ROWS=20;
    public static final int PAGE=1;
    /**
     * These four codes, together with SHUNLU_PUNISHMENT_SYSTEM and DISCLAIMER further down, take
     * the distinct values 1 to 6. A new code used alongside them should avoid those values.
     */
    public final static int INSURANCE_DETAIL = 3;
    public final static int ABOUT = 4;
    
    /**协议*/
    public static final int AGREEMENT = 5;
    public static final int LIBEI = 6;
    
    /**
     * delay millis
     */
    public static final int DELAYMILLIS = 400;
    
    /**
     * Request codes for startActivityForResult. Every REQUESTCODE_ value is distinct, so
     * onActivityResult can tell the callers apart. All of them fit in 16 bits, which
     * FragmentActivity requires of codes started from fragments.
     */
    public static final int REQUESTCODE_SELECT_CITY = 8000;
    public static final int REQUESTCODE_TO_FEEDBACK = 5000;
    public static final int REQUESTCODE_TO_SET = 9000;
    public static final int REQUESTCODE_TO_REGISTER = 1100;
    public static final int REQUESTCODE_TO_LOGIN = 2100;
    public static final int REQUESTCODE_TO_LOGIN_IM = 2200;
    public static final int REQUESTCODE_TO_ACCOUNT = 1300;
    public static final int REQUESTCODE_TO_MSG = 7000;
    public static final int REQUESTCODE_MSG = 8100;

    public static final int REQUESTCODE_TO_MINELINE = 1400;

    public static final int REQUESTCODE_CAR_DETAIL = 3100;
    public static final int REQUESTCODE_PAS_DETAIL = 3200;
    /** 到任务激请列表 */
    public static final int REQUESTCODE_TO_TASK = 5200;
    /** 到好友列表 */
    public static final int REQUESTCODE_TO_FRIEND = 6100;
    /** 等待认证页面 */
    public static final int REQUESTCODE_WAIT = 8200;

    public static final int REQUESTCODE_MSGDETAIL1 = 7100;
    public static final int REQUESTCODE_MSGDETAIL2 = 7200;

    /**   建议请求码   */
    public static final int REQUESTCODE_REC = 5001;

    /**   充值请求码   */
    public static final int REQUESTCODE_TO_RECHARGE = 6000;

    /** 积分兑换 */
    public static final int REQUESTCODE_TO_EXCHANGE = 6200;

    /** 拼车奖惩制度 */
    public static final int SHUNLU_PUNISHMENT_SYSTEM = 1;

    /** 法律声明 */
    public static final int DISCLAIMER = 2;

    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000. The product is computed as an int
     * and then widened to long. It fits under the int limit of 2,147,483,647, but 25 days
     * (2,160,000,000) would overflow, so a longer span needs a long factor such as 1000L.
     */
    public static final long STSTIME = 7*24*60*60*1000;

    public static final String JPUSH_STATE="JPUSH_STATE_";
    
    /**
     * Plain int codes for refresh versus load-more. The name PULL_TO_REFRESH is also used by the
     * State enum, so Constant.PULL_TO_REFRESH is this int and Constant.State.PULL_TO_REFRESH is
     * the enum value.
     */
    public final static int PULL_TO_REFRESH = 10001;
    public final static int PULL_TO_LOADMORE = 10002;

    public static final String atype = "1";
    
    /**
     * Each state carries an int code, so it can be stored as an int and restored by mapIntToValue.
     * The codes are not contiguous: 0, 1, 2, 8, 9 and 0x10 (16).
     */
    public enum State {

        RESET(0x0), PULL_TO_REFRESH(0x1), RELEASE_TO_REFRESH(0x2), REFRESHING(
                0x8), MANUAL_REFRESHING(0x9), OVERSCROLLING(0x10);
        private int mIntValue;

        State(int intValue) {
            mIntValue = intValue;
        }

        /**
         * Package-private, like mapIntToValue, so only code in this package can convert between a
         * State and its int.
         */
        int getIntValue() {
            return mIntValue;
        }

        /**
         * Converts the state from its int value
         *
         * @param stateInt
         * @return the state
         */
        static State mapIntToValue(int stateInt) {
            // Linear scan over all six states. For 0x9 it returns MANUAL_REFRESHING. For 10
            // decimal (0xA) nothing matches, the loop ends and RESET is returned, so an unknown
            // code never throws.
            for (State value : State.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            // If not, return default
            return RESET;
        }
    }
}
