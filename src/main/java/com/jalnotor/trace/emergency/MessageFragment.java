/*
 * Shows a paged, pull-to-refresh list of messages for one tab, named by the "tabName" argument.
 * The tab "好友消息" requests message type "0", and any other tab requests "1". Pulling down resets
 * the pager, and scroll-loading advances it; both then call loadMessages, which replaces the list
 * on the first page and appends on later ones. A failed load steps the pager back. onAction sends
 * a reply to the item's business id and writes the reply tag into the status of every message with
 * that id.
 */
package com.jalnotor.trace.emergency;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvetix.util.Logger;
import com.jalnotor.trace.R;
import com.jalnotor.trace.base.MyBaseFragment;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.MessageContent;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.FriendsApi;
import com.jalnotor.trace.network.api.MessageApi;
import com.jalnotor.trace.ui.list.MessageListAdapter;
import com.jalnotor.trace.ui.pull_refresh.PullToRefreshBase;
import com.jalnotor.trace.ui.pull_refresh.PullToRefreshListView;
import com.jalnotor.trace.util.DateUtils;
import com.jalnotor.trace.util.Pager;
import com.jalnotor.trace.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息列表
 */
public class MessageFragment extends MyBaseFragment implements AdapterView.OnItemClickListener,
        MessageListAdapter.OnMessageActionListener {

    /** 组件 */
    PullToRefreshListView refreshListView;
    LinearLayout emptyLayout;
    ListView listView;
    MessageListAdapter adapter;
    /** 变量 */
    AppMember member;
    /**
     * Read from the arguments in initData. It stays null without arguments, yet lazyLoadStart and
     * the refresh listener call equals on it, so the argument must be supplied.
     */
    String tabName;                      // 参数
    ArrayList<MessageContent> messages = new ArrayList<>();
    /**
     * Tracks the current page, the page size and the total count from the server; loadMessages
     * sends the first two with each request.
     */
    Pager pager = new Pager();           // 分页相关
    /**
     * Makes the "系统消息" tab skip its first lazy load only.
     */
    boolean firstLoad = true;            // 系统消息第一次加载时跳过

    @Override
    protected int getLayoutId() {
        return R.layout.my_message_layout;
    }

    @Override
    public void lazyLoadStart() {
        super.lazyLoadStart();
        // On the "系统消息" tab, the first lazyLoadStart just clears the flag and loads nothing; later
        // calls refresh as on the other tabs.
        if (tabName.equals("系统消息") && firstLoad) {
            firstLoad = false;
            return;
        }

        refreshListView.doPullRefreshing(true, 50L);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Clicks only log the position and id; selecting an item performs no action.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug("点击xlist项：position:" + position + "  id:" + id);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The member is read once here and is not re-read on later loads.
        member = SpUtils.getObject(baseActivity, "KEY_MEMBER_INFO", AppMember.class);

        Bundle arguments = getArguments();
        if (arguments != null) {
            tabName = arguments.getString("tabName");
        }
    }

    /**
     * 加载消息列表
     */
    private void loadMessages(String messageType) {
        // 没有登录，清除数据
        if (member == null || member.getMemberId() == null) {
            // Without a logged-in member the list is cleared and both refresh indicators are
            // ended. Without this, the list would stay in its loading state.
            messages.clear();
            adapter.notifyDataSetChanged();
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            return;
        }

        // 加载数据
        RetrofitClient.getInstance()
                .createService(MessageApi.class)
                .listMessages(member.getPhonenumber(), messageType, pager.getCurrentPage(), pager.getPageSize())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResponseObserver<List<MessageContent>>(){
                    @Override
                    public void onBusinessError(BaseReponse response) {
                        Logger.error("MyMessageTabFragment", "refreshMessage onCodeError 请求错误！" );
                        loadFailed();
                    }

                    @Override
                    public void onSuccess(BaseReponse<List<MessageContent>> response) {
                        // 更新总数
                        pager.setTotal(response.getTotal());
                        // Only the first page replaces the contents; later pages are appended.
                        // After a pull-down, page one clears the list, and a following pull-up
                        // adds the next page after it.
                        if (pager.isFirstPage()) {
                            messages.clear();
                        }
                        // 设置数据
                        messages.addAll(response.getRows());
                        adapter.notifyDataSetChanged();
                        refreshListView.setLastUpdatedLabel(DateUtils.getCurrentTime());
                        // 结束刷新
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.onPullUpRefreshComplete();
                        // Tells the list whether further scroll-loads should be offered, based on
                        // the total just stored.
                        refreshListView.setHasMoreData(pager.hasNextPage());
                    }

                    @Override
                    public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
                        Logger.error("MyMessageTabFragment", "refreshMessage onFailure 请求错误！" );
                        loadFailed();
                    }

                    /**
                     * Ends the refresh, and steps back from a page that did not load, so that the
                     * next load asks for it again.
                     */
                    private void loadFailed() {
                        // If a pull-up moved the pager from page 2 to 3 and the load failed, the
                        // pager is put back to 2, so the next pull-up asks for 3 again. A failed
                        // first page stays where it is.
                        if (!pager.isFirstPage()) {
                            pager.setCurrentPage(pager.getCurrentPage() - 1);
                        }
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.onPullUpRefreshComplete();
                    }
                });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        emptyLayout = findView(R.id.empty_ll);
        refreshListView = findView(R.id.refresh_list_view);

        // Loading more happens through scroll-load rather than a pull-up gesture; both reach
        // onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);   // 打开自动加载
        listView = refreshListView.getRefreshableView();
        adapter = new MessageListAdapter(baseActivity, messages);
        adapter.setListener(this);

        // 配置listview
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        listView.setAdapter(adapter);

        // 下拉刷新，上拉加载更多监听
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉加载更多
                // The page is advanced before the request. loadFailed undoes this step if the load
                // fails.
                pager.nextPage();
                if (tabName.equals("好友消息")) {
                    loadMessages("0");
                } else {
                    loadMessages("1");
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {   // 下拉刷新
                // Resetting to the first page makes the next successful response replace the list
                // instead of appending to it.
                pager.resetPage();
                if (tabName.equals("好友消息")) {
                    loadMessages("0");
                } else {
                    loadMessages("1");
                }
            }
        });
    }

    @Override
    public void onAction(int position, String tag) {
        MessageContent messageContent = messages.get(position);
        // The id is captured before the request, so the observer can match messages by id rather
        // than by position.
        final Long businessId = messageContent.getBusinessId();

        showProgressDialog();
        RetrofitClient.getInstance()
                .createService(FriendsApi.class)
                .replyFriendApply(messageContent.getBusinessId(), tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResponseObserver<Boolean>(){
                    @Override
                    public void onBusinessError(BaseReponse response) {
                        Logger.error("MyMessageTabFragment", "accept onCodeError 请求错误！" );
                    }

                    @Override
                    public void onSuccess(BaseReponse<Boolean> response) {
                        // Paired with the showProgressDialog call made before the request.
                        dismissProgressDialog();
                        // 更新数据
                        for (MessageContent messageContent: messages) {
                            if (messageContent.getBusinessId().equals(businessId)) {
                                messageContent.setApplyStatus(tag);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
                        Logger.error("MyMessageTabFragment", "accept onFailure 请求错误！" );
                    }
                });
    }
}
