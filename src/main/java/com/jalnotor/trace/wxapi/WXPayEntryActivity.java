/*
 * Receives the WeChat SDK's payment callback: a fresh launch and a reused instance both pass their
 * intent to handleIntent, which then calls onResp. A successful payment asks MemberRchargeActivity
 * to refresh the member, using the item saved in WxPayHelper.rechargeSetting, and returns without
 * finishing. A failed payment shows a toast and finishes, and so does a response of any other
 * type.
 */
package com.jalnotor.trace.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.jalnotor.trace.activity.my.MemberRchargeActivity;
import com.jalnotor.trace.base.MyBaseActivity;
import com.melvetix.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果：微信把支付回调交给本页。支付成功按 WxPayHelper.rechargeSetting 刷新会员
 */
public class WXPayEntryActivity extends MyBaseActivity implements IWXAPIEventHandler {

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        WxPayHelper.getApi(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes a later getIntent return this latest callback rather than the one that
        // first started the page.
        setIntent(intent);
        WxPayHelper.getApi(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A response of any other type skips straight to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // 刷新成功后关闭本页
                MemberRchargeActivity.refreshMember(this, WxPayHelper.rechargeSetting);
                return;
            }
            ToastUtils.showLong(this, "支付失败");
        }
        finish();
    }
}
