package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the one-key sign-in SDK's RequestCallback, as the SDK can't be had here (see
 * JVerificationInterface): the result of a request, with its code.
 */
public interface RequestCallback<T> {
    void onResult(int code, T result);
}
