package cn.jiguang.verifysdk.api;

import android.content.Context;

/**
 * Stand-in for the one-key sign-in SDK's JVerificationInterface: the SDK is not served on Maven
 * Central, and a sign-in service is not rebuilt. init reports its result through the callback;
 * there is no carrier network here, so checkVerifyEnable answers false, and loginAuth and
 * dismissLoginAuthActivity, if reached, report failure.
 */
public class JVerificationInterface {

    /* 初始化成功 */
    private static final int CODE_INIT_SUCCESS = 8000;
    /* 当前网络环境不支持认证 */
    private static final int CODE_NETWORK_NOT_SUPPORTED = 2016;
    /* 授权页未打开，无法关闭 */
    private static final int CODE_NO_AUTH_PAGE = -1;

    private static boolean debugMode;
    private static JVerifyUIConfig customUIConfig;

    private JVerificationInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /**
     * The stand-in has nothing to set up, so init succeeds at once.
     */
    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(CODE_INIT_SUCCESS, "init success");
    }

    /**
     * There is no carrier network here to sign in through.
     */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void clearPreLoginCache() {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        customUIConfig = config;
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        listener.onResult(CODE_NETWORK_NOT_SUPPORTED, "当前网络环境不支持认证", "", null);
    }

    /**
     * No sign-in page is ever opened, so there is none to close.
     */
    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        callback.onResult(CODE_NO_AUTH_PAGE, "授权页未打开");
    }
}
