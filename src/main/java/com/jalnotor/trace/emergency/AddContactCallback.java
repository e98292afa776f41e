/*
 * Handles the server's reply to an add-contact request sent from the add-contact dialog in
 * EmergencyContactsFragment. On success it appends the returned contact to the fragment's shared
 * contacts list and refreshes the adapter. On a business error it shows the server's message.
 */
package com.jalnotor.trace.emergency;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.entity.EmeContacts;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;

/**
 * 添加联系人回调
 */
class AddContactCallback extends BaseResponseObserver<EmeContacts> {
    /**
     * Every outcome calls owner.dismissProgressDialog() to pair with the showProgressDialog call made
     * before addContact.
     */
    final EmergencyContactsFragment owner;

    AddContactCallback(EmergencyContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBusinessError(BaseReponse response) {
        owner.dismissProgressDialog();
        ToastUtils.showShort(owner.baseActivity, response.getMsg());
    }

    @Override
    public void onSuccess(BaseReponse<EmeContacts> response) {
        owner.dismissProgressDialog();
        ToastUtils.showShort(owner.baseActivity, "添加联系人成功");
        // The contacts list is the one given to the adapter in initView, so the new entry appears
        // once the adapter is notified. The list is not reloaded from the server.
        owner.contacts.add(response.getData());
        owner.contactsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
        // A network failure shows no message here; it only closes the progress dialog.
        owner.dismissProgressDialog();
    }
}
