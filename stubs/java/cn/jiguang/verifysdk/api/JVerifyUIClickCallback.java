package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the one-key sign-in SDK's JVerifyUIClickCallback, as the SDK can't be had here (see
 * JVerificationInterface): a click on a view added to the sign-in page.
 */
public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
