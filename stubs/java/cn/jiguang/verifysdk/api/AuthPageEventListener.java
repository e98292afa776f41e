package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the one-key sign-in SDK's AuthPageEventListener, as the SDK can't be had here (see
 * JVerificationInterface): events of the sign-in page.
 */
public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
