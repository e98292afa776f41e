/*
 * Shows the payment-result layout. It reads the stored member and parses the JSON in the "result"
 * intent extra into an AlipayResponseResult, whose code is read only when parsing produced an
 * object.
 */
package com.jalnotor.trace.activity.my;

import android.os.Bundle;

import com.jalnotor.trace.R;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.entity.AlipayResponseResult;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.util.JsonUtils;
import com.jalnotor.trace.util.SpUtils;

public class PaySucessActivity extends MyBaseActivity {

    AppMember member;
    AlipayResponseResult payResult;

    private void loadData(){
        member = SpUtils.getObject(this, "KEY_MEMBER_INFO", AppMember.class);
        // A missing extra yields null here, and what JsonUtils returns for it decides whether
        // checkPayResult reads the code.
        String result = getIntent().getStringExtra("result");
        payResult = JsonUtils.fromJson(result,AlipayResponseResult.class);
    }

    private void checkPayResult(){
        if(payResult!=null){
            String code = payResult.getCode();
            boolean success = code.equals("10000");
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.pay_sucess);
        loadData();
        checkPayResult();
    }


}
