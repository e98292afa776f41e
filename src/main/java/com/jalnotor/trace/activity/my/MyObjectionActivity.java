/*
 * Feedback screen where the user types up to 500 characters plus an optional email; the title
 * bar's end button submits them with the stored member's id and phone through ObjectionApi. The
 * title, the success message and whether the customer-service link is shown depend on
 * AppConfig.channel and the remote WeChat limit setting. Tapping that link opens a WeChat
 * customer-service chat through the SDK when the installed app supports it. Each result callback
 * of the submission closes the progress dialog opened before the request, and success also closes
 * the screen.
 */
package com.jalnotor.trace.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.R;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.Objection;
import com.jalnotor.trace.entity.enums.MyChannelEnum;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.ObjectionApi;
import com.jalnotor.trace.util.DialogUtils;
import com.jalnotor.trace.util.MaxLengthTextWatcher;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.TitleBarHelper;
import com.jalnotor.trace.util.Utils;
import com.jalnotor.trace.util.ValueUtils;
import com.jalnotor.trace.wxapi.WxPayHelper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyObjectionActivity extends MyBaseActivity implements View.OnClickListener {
    
    EditText objectionEditText;
    EditText emailEditText;
    TextView maxLengthText;
    TextView wechatServiceText;
    
    /**
     * Read once when the screen opens and read again just before submitting, so a login made after
     * opening is picked up.
     */
    AppMember member;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.my_objection_layout);
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        // The vv channel presents this screen as online customer service, and every other channel
        // as feedback; the success toast below follows the same split.
        String title = AppConfig.channel == MyChannelEnum.vv ? "在线客服" : "意见反馈"; 
        titleBarHelper.setupTitle(this, title);
        titleBarHelper.setEndButton(this, "提交");
        member = SpUtils.getObject(this, "KEY_MEMBER_INFO", AppMember.class);

        wechatServiceText = findViewById(R.id.open_qq);
        objectionEditText = findViewById(R.id.objection_edit_et);
        emailEditText = findViewById(R.id.objection_email);
        maxLengthText = findViewById(R.id.maxlength_tv);

        // The counter starts at zero against the same 500 limit handed to the watcher, before any
        // text is typed.
        maxLengthText.setText("0/500");
        objectionEditText.addTextChangedListener(new MaxLengthTextWatcher(500, objectionEditText, maxLengthText));

        // The channel decides first; the limit check below can only turn the link on, never hide
        // it. For example, a non-vv channel with limit "ALL" still shows the link.
        if(AppConfig.channel.equals(MyChannelEnum.vv)) {
            wechatServiceText.setVisibility(View.VISIBLE);
        } else {
            wechatServiceText.setVisibility(View.GONE);
        }

        // 判断是否显示微信
        String limitChannel = AppConfig.config.getWxLimitChannel();
        // A null limit setting matches neither test, since equals with a null argument returns
        // false, so visibility stays as the channel check left it.
        if("ALL".equals(limitChannel) || AppConfig.channel.getCode().equals(limitChannel)) {
            wechatServiceText.setVisibility(View.VISIBLE);
        }

        wechatServiceText.setOnClickListener((v)->{
            IWXAPI api = WxPayHelper.getApi(this);
            // The chat request goes out only when the installed app's API level reaches the
            // customer-service-chat level; otherwise the tap does nothing.
            if(api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = AppConfig.kfCorpId;
                req.url = AppConfig.kfUrl;
                api.sendReq(req);
            }
        });

    }
    
    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastClick flags are dropped before any work starts.
        if(Utils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if(id == R.id.end_button) {// 意见反馈
            final String opinionString = objectionEditText.getText().toString();
            final String email = emailEditText.getText().toString();

            // With &&, the login check runs before the blank test, and blank text or a failed
            // login check sends nothing. The email is not validated and may be empty; it travels
            // as the remark.
            if(Utils.isLoginToLoginActivity(this) && ValueUtils.isNotBlank(opinionString)){
                member = SpUtils.getObject(this, "KEY_MEMBER_INFO", AppMember.class);
                Objection opinion = new Objection();
                opinion.setMemberId(member.getMemberId());
                opinion.setMemberPhone(member.getPhonenumber());
                opinion.setObjectionContent(opinionString);
                opinion.setRemark(email);

                this.showProgressDialog();
                // The request runs on an IO thread and its callbacks on the main thread, where
                // they touch the dialog, toasts and finish().
                RetrofitClient.getInstance().createService(ObjectionApi.class).submitObjection(opinion)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseResponseObserver<String>() {
                        @Override
                        public void onSuccess(BaseReponse<String> value) {
                            MyObjectionActivity.this.dismissProgressDialog();

                            String msg = AppConfig.channel == MyChannelEnum.vv ? 
                                    "发送成功，稍后我们回复您" : "反馈成功";

                            ToastUtils.showLong(MyObjectionActivity.this, msg);

                            MyObjectionActivity.this.finish();
                        }

                        @Override
                        public void onBusinessError(BaseReponse value){
                            MyObjectionActivity.this.dismissProgressDialog();
                            // Shows the server's message from the response in a dialog and leaves
                            // the screen open, so the text can be sent again.
                            DialogUtils.showMessageDialog(MyObjectionActivity.this, "反馈失败！", value.getMsg());
                        }

                        @Override
                        public void onCompleted() {
                            // Dismisses again after the terminal callback, so on success
                            // dismissProgressDialog runs twice.
                            Log.e("BaseObserver", " onCompleted ---- ");
                            MyObjectionActivity.this.dismissProgressDialog();
                        }

                        @Override
                        public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
                            MyObjectionActivity.this.dismissProgressDialog();
                            ToastUtils.showLong(MyObjectionActivity.this, "反馈失败！");
                        }
                    });
            }
        }
    }
    
}
