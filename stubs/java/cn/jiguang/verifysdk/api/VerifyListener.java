package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

/**
 * Stand-in for the one-key sign-in SDK's VerifyListener, as the SDK can't be had here (see
 * JVerificationInterface): the result of loginAuth.
 *
 * @see JVerificationInterface#loginAuth
 */
public interface VerifyListener {
    /**
     * @param code           6000 授权成功，content 为 loginToken
     * @param content        loginToken 或错误说明
     * @param operator       运营商
     * @param operatorReturn 运营商返回的数据
     */
    void onResult(int code, String content, String operator, JSONObject operatorReturn);
}
