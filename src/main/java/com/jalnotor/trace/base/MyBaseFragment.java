/*
 * Base fragment that keeps a lazily created loading dialog tied to the host activity held by the
 * base class.
 */
package com.jalnotor.trace.base;

import android.app.Dialog;

import com.melvetix.activity.BaseFragment;
import com.jalnotor.trace.R;
import com.jalnotor.trace.util.DialogUtils;

public abstract class MyBaseFragment extends BaseFragment {

    protected String tag = this.getClass().getSimpleName();
    protected  Dialog progressDialog =null;
    protected int containerId;

    private void setContainerId (int containerId ){
        this.containerId=containerId;
    }

    protected void showProgressDialog(String message) {

        // The dialog is built once with the first message, and later calls show it again with that
        // same message.
        if (null==progressDialog){
            progressDialog = DialogUtils.createLoadingDialog(baseActivity, message);
            progressDialog.show();
        }else {

            progressDialog.show();
        }
    }



    /**
     * Does nothing if no dialog was ever created.
     */
    public void dismissProgressDialog() {
        if (progressDialog!=null) {
            progressDialog.dismiss();
        }
    }



    protected void showProgressDialog(){
        showProgressDialog(getString(R.string.loading));
    }
}
