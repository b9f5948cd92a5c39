/*
 * Turns an anonymous user's locally stored orders into the logged-in account's data and then
 * leaves the screen. syncOrder sends the anonymous order ids to Order.syncOrder. On success it
 * merges the changed-order messages, clears the local anonymous data and calls the subclass's
 * syncOrderSuccess hook before navigating. On error only the syncOrderFailed hook runs. The
 * jump_to_personal extra, read in onCreate, picks between jumpToPersonalCenter and finish.
 */
package com.renbenix.camera360.mycenter;

import android.app.Activity;
import android.os.Bundle;

import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.order.model.AnonymOrderHelper;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.shop.model.api.BaseResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 个人中心基类
 *
 */
public abstract class BaseMyCenterActivity extends Activity {

    /**
     * Intent extra key for the jump flag; when the extra is absent the flag defaults to true.
     */
    public static final String IS_JUMP_PERSONAL = "jump_to_personal";

    @Deprecated
    protected boolean mIsJumpToPersonal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsJumpToPersonal = getIntent().getBooleanExtra(IS_JUMP_PERSONAL, true);
    }

    /***
     * 同步订单
     */

    protected void syncOrder() {
        Order order = new Order(this);
        AnonymOrderHelper anonymOrderHelper = new AnonymOrderHelper(this);

        // The anonymous order ids are read before the request starts and passed as its last
        // argument.
        final String syncOrderGuid = anonymOrderHelper.getOrderIds(0);
        order.syncOrder(new TaskResult<BaseResponse<Object>>() {
            @Override
            public void onError(Exception e) {
                // Nothing is cleared on error, so the anonymous orders stay on the device.
                syncOrderFailed();
            }

            @Override
            public void onSuccess(BaseResponse<Object> bean) {
                // Changed messages from anonymous orders are appended to the logged-in list, which
                // is saved back.
                List<PGOrderMessage> anonymChangedList = anonymOrderHelper.getChangedOrderList();
                if (anonymChangedList != null && anonymChangedList.size() > 0) {
                    // 如果有合并订单
                    List<PGOrderMessage> loginedChangedList = PGMessageManager.getInstance()
                            .getStateChangedOrderList();
                    if (loginedChangedList == null) {
                        // A missing saved list is replaced by an empty one so addAll has a target.
                        loginedChangedList = new ArrayList<PGOrderMessage>();
                    }

                    loginedChangedList.addAll(anonymChangedList);

                    if (loginedChangedList.size() > 0) {

                        // 去除重复项
                        HashSet<PGOrderMessage> tmpSet = new HashSet<PGOrderMessage>();
                        // Passing through a HashSet drops entries that PGOrderMessage's equals and
                        // hashCode call equal, but it does not keep list order.
                        tmpSet.addAll(loginedChangedList);
                        loginedChangedList.clear();
                        loginedChangedList.addAll(tmpSet);
                        PGMessageManager.getInstance().saveStateChangedOrderList(
                                loginedChangedList);
                    }
                }
                // 清除匿名订单
                AnonymOrderHelper.clearLocalOrder(BaseMyCenterActivity.this);
                // Local anonymous data is cleared only after a successful sync, so a later sync
                // does not merge it again.
                AnonymOrderHelper.clearCangedLocalOrder(BaseMyCenterActivity.this);
                syncOrderSuccess();
                // The subclass hook has already run, so its work happens before the screen closes
                // or moves on.
                if (mIsJumpToPersonal) {
                    jumpToPersonalCenter();
                } else {
                    finish();
                }
            }
        }, syncOrderGuid);
    }


    /**
     * The default only finishes; a subclass can override it to open the personal centre.
     */
    protected void jumpToPersonalCenter() {
        finish();
    }

    /**
     * 同步订单失败后调用
     */
    protected abstract void syncOrderFailed();

    /**
     * 同步订单成功后通过
     */
    protected abstract void syncOrderSuccess();

}
