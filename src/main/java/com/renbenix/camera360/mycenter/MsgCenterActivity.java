/*
 * Shows a message center screen that lists the PGMessage entries returned by the PGMessageManager
 * singleton, drawn by the inner adapter. Tapping a row marks it read and lowers the manager's
 * new-message count by one. Long-pressing a row offers a delete option, and the header's right
 * text button clears every message after a confirmation dialog. The activity and adapter share
 * mMessageList, so each change to it is followed by notifyDataSetChanged and updateLocalMsgs,
 * while the empty-tip view and the clear button's enabled state follow whether the list is empty.
 */
package com.renbenix.camera360.mycenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.cloud.html5.Html5Util;
import com.renbenix.camera360.lib.ui.RoundImageView;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.TimeUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.renbenix.cloudshare.support.HelperConsole;

import us.renbenix.idcamera.R;

public class MsgCenterActivity extends Activity implements View.OnClickListener {
    private static final String TAG = MsgCenterActivity.class.getSimpleName();
    /**
     * onActivityResult matches this code; when that result comes back OK and the user is logged
     * in, the HTML5 index page opens.
     */
    private final static int REQUEST_CODE_LOGIN_CLOUD = 1002;
    /**
     * The adapter reads this same list for its row count and row data, so it must be changed only
     * alongside notifyDataSetChanged.
     */
    private List<PGMessage> mMessageList;
    /**
     * The header's clear-all text button, enabled only while the list holds at least one message.
     */
    private View mHederRightView;
    private MsgListViewAdapter mMsgAdapter;
    private ProgressBar mPb;
    private View mNoMsgTipView;
    /**
     * Index of the most recently tapped row, or -1 when there is none; checkDelMsg consumes it and
     * resets it to -1.
     */
    private int mClickedPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_msg_center);
        PGMessageManager.getInstance().setContext(this);
        mMessageList = PGMessageManager.getInstance().getMsgList();

        for (PGMessage bean : mMessageList) {
        }

        ListView listView = (ListView) findViewById(R.id.lv_msg_center);
        mMsgAdapter = new MsgListViewAdapter();
        listView.setAdapter(mMsgAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                VdsAgent.onItemClick(this, parent, view, pos, id);
                // pos indexes mMessageList directly because getCount returns that list's size and
                // the list has no header rows.
                PGMessage bean = mMessageList.get(pos);

                final String uri = bean.logic;
                Log.i(TAG, "uri = " + uri);

                try {
                    Log.i(TAG, "尝试解析json");
                    // bean.logic is parsed as JSON and its "url" field read; non-JSON text or a
                    // missing key throws, which is caught and only logged, so marking the message
                    // read below still runs.
                    String url = new JSONObject(uri).get("url").toString();
                    if (!TextUtils.isEmpty(url)) {
                    }

                    Log.i(TAG, "url = " + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Only an unread message lowers the count, so tapping the same row twice
                    // subtracts 1 just once; the redraw hides its unread dot.
                    if (!bean.hasReaded) {
                        bean.hasReaded = true;
                        mMsgAdapter.notifyDataSetChanged();
                        PGMessageManager.getInstance().decNewMessageCount(1);
                    }
                    // Kept for checkDelMsg; if anything in this block throws, the position is
                    // reset to -1 instead.
                    mClickedPos = pos;
                } catch (Exception e) {
                    mClickedPos = -1;
                    e.printStackTrace();
                }
            }
        });

        // 长按删除
        listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                // The message text becomes the dialog's title above the single delete item.
                final PGMessage bean = mMessageList.get(pos);
                String[] delText = new String[1];
                delText[0] = getResources().getString(R.string.my_center_msg_center_del_item);
                BSDialogUtils.showDialogItems(MsgCenterActivity.this,
                        bean.text,
                        delText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // Index 0 is the only item offered, the delete text.
                                if (which == 0) {
                                    // The message is fetched again at the index captured when the
                                    // long press happened, so that index must still be valid when
                                    // the dialog is answered.
                                    PGMessage bean = mMessageList.get(pos);
                                    // An unread message being deleted also lowers the new-message
                                    // count, so the count does not keep including a message that
                                    // is gone.
                                    if (!bean.hasReaded) {
                                        bean.hasReaded = true;
                                        PGMessageManager.getInstance().decNewMessageCount(1);
                                    }
                                    // The manager is told about the message before it is removed
                                    // by index here, and the shortened list is saved after the
                                    // empty state is updated.
                                    PGMessageManager.getInstance().delMsg(bean);
                                    mMessageList.remove(pos);
                                    mMsgAdapter.notifyDataSetChanged();
                                    if (mMessageList.size() <= 0) {
                                        mHederRightView.setEnabled(false);
                                        mNoMsgTipView.setVisibility(View.VISIBLE);
                                    } else {
                                        mHederRightView.setEnabled(true);
                                        mNoMsgTipView.setVisibility(View.GONE);
                                    }
                                    PGMessageManager.getInstance().updateLocalMsgs(
                                            mMessageList);
                                }
                            }
                        });
                // Returning true consumes the long press, so the normal item click is not also
                // delivered.
                return true;
            }
        });

        findViewById(R.id.img_header_left).setOnClickListener(this);
        // The header's image button is hidden so that the clear text view alone occupies the right
        // side.
        findViewById(R.id.img_header_right).setVisibility(View.GONE);

        TextView rightView = (TextView) findViewById(R.id.tv_header_right);
        rightView.setText(R.string.my_center_msg_center_clear);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        mHederRightView = rightView;
        TextView titleTV = (TextView) findViewById(R.id.tv_header_title);
        titleTV.setText(R.string.my_center_msg_center_title);

        mPb = (ProgressBar) findViewById(R.id.pb_msg_center);
        mPb.setVisibility(View.GONE);
        mNoMsgTipView = findViewById(R.id.lv_msg_center_no_msg);
        // Sets the initial empty state; a null or empty list shows the tip and disables clear-all.
        if (mMessageList != null
                && mMessageList.size() > 0) {
            mNoMsgTipView.setVisibility(View.GONE);
            mHederRightView.setEnabled(true);
        } else {
            mNoMsgTipView.setVisibility(View.VISIBLE);
            mHederRightView.setEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read flags set by taps only change the in-memory messages, so the list is saved here
        // each time the screen is paused.
        PGMessageManager.getInstance().updateLocalMsgs(mMessageList);
    }

    /**
     * Removes the message at mClickedPos with the same steps as the long-press delete, but without
     * lowering the new-message count.
     */
    private void checkDelMsg() {
        int pos = mClickedPos;
        if (pos >= 0) {
            // A stale position is discarded; for example, mClickedPos 3 with a list of size 3
            // resets to -1 and removes nothing.
            if (mMessageList == null
                    || mMessageList.size() <= pos) {
                mClickedPos = -1;
                return;
            }
            PGMessageManager.getInstance().delMsg(mMessageList.get(pos));
            mMessageList.remove(pos);
            PGMessageManager.getInstance().updateLocalMsgs(mMessageList);
            mMsgAdapter.notifyDataSetChanged();

            if (mMessageList.size() <= 0) {
                mHederRightView.setEnabled(false);
                mNoMsgTipView.setVisibility(View.VISIBLE);
            } else {
                mHederRightView.setEnabled(true);
                mNoMsgTipView.setVisibility(View.GONE);
            }

            mClickedPos = -1;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.img_header_left:
                finish();
                break;
            case R.id.tv_header_right:

                BSDialogUtils.showDialogNoTitle(this, R.string.my_center_dialog_clear_msg_content,
                        R.string.dialog_sure, R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // The whole list goes to the manager before being cleared locally,
                                // and clearNewMessageFlag resets the count rather than
                                // decrementing it once per message.
                                PGMessageManager.getInstance().delMsg(mMessageList);
                                mMessageList.clear();
                                mMsgAdapter.notifyDataSetChanged();
                                mHederRightView.setEnabled(false);
                                mNoMsgTipView.setVisibility(View.VISIBLE);

                                PGMessageManager.getInstance().clearNewMessageFlag();
                                PGMessageManager.getInstance().updateLocalMsgs(mMessageList);
                            }
                        }, null).show();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result is passed up to Activity.
        if (requestCode == REQUEST_CODE_LOGIN_CLOUD && resultCode == RESULT_OK) {//云端登陆回来
            //判断用户是否成功登陆
            if (HelperConsole.isLogin(MsgCenterActivity.this)) {
                Html5Util.comeIntoHtml5(this, "index.html", "", null, true, PgCameraApplication.getAppInstance().getOrientation());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rows are bound from the activity's mMessageList; mMsgList is refreshed from the manager on
     * each notify and only its size is logged.
     */
    class MsgListViewAdapter extends BaseAdapter {
        private final String TAG = MsgListViewAdapter.class.getSimpleName();
        /**
         * 60 × 60 × 1000 = 3,600,000 milliseconds.
         */
        private final int ONE_HOUR_MILLIS = 3600000;
        private final int ONE_MINUTE_MILLIS = 60 * 1000;
        /**
         * Used for messages received a day or more ago, showing month-day hour:minute.
         */
        private DateFormat mFormat = TimeUtils.getDateFormat("MM-dd HH:mm");
        private List<PGMessage> mMsgList;

        public MsgListViewAdapter() {
            mMsgList = PGMessageManager.getInstance().getMsgList();
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of throwing.
            return mMessageList == null ? 0 : mMessageList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated once and its child views are cached in the tag; recycled rows
            // reuse them from the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_msg_center, null);
                holder = new ViewHolder();
                holder.mUnreadView = convertView.findViewById(R.id.img_list_item_msg_center_unread);
                holder.mIconIV = (RoundImageView) convertView.findViewById(R.id.img_list_item_mag_ic);
                holder.mDescTV = (TextView) convertView.findViewById(R.id.tv_list_item_msg_desc);
                holder.mTitleTV = (TextView) convertView.findViewById(R.id.tv_list_item_msg_title);
                holder.mTimeTV = (TextView) convertView.findViewById(R.id.tv_list_item_msg_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // If the position or message is invalid, the view is returned without being bound to
            // any message.
            if (mMessageList == null
                    || mMessageList.size() <= position) {
                GLogger.e(TAG, "getView fail as list == null or size <= pos");
                return convertView;
            }
            PGMessage bean = mMessageList.get(position);
            if (bean == null) {
                GLogger.e(TAG, "getView fail as data bean is null");
                return convertView;
            }

            // The unread dot shows only for messages not yet read.
            if (bean.hasReaded) {
                holder.mUnreadView.setVisibility(View.GONE);
            } else {
                holder.mUnreadView.setVisibility(View.VISIBLE);
            }
            int iconId;
            final String type = bean.type;
            // TextUtils.equals accepts null, so a null or unknown type falls through to the
            // default icon.
            if (TextUtils.equals(type, "APP_LINK")) {
                iconId = R.drawable.msg_center_app_list_ic;
            } else if (TextUtils.equals(type, "GOTO")) {
                iconId = R.drawable.msg_center_goto_ic;
            } else if (TextUtils.equals(type, "OUT_LINK")) {
                iconId = R.drawable.msg_center_web_ic;
            } else {
                iconId = R.drawable.msg_center_default_ic;
            }
            // The type icon is given as the default image, then the message's image URL is set.
            holder.mIconIV.setDefaultImage(iconId);
            holder.mIconIV.setImageUrl(bean.image_url);
            holder.mTimeTV.setText(toReadableTime(bean.receiveTime));
            holder.mDescTV.setText(bean.desc);
            holder.mTitleTV.setText(bean.text);

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // The reference is refreshed before super tells the ListView to redraw from the data.
            mMsgList = PGMessageManager.getInstance().getMsgList();
            Log.i(TAG, "notifyDataSetChanged = " + mMsgList.size());
            super.notifyDataSetChanged();
        }

        private String toReadableTime(long time) {
            // A receive time later than now gives a negative difference, which lands in the final
            // "within a minute" branch.
            final long diff = System.currentTimeMillis() - time;
            final String result;
            if (diff >= DateUtils.DAY_IN_MILLIS) {
                result = mFormat.format(new Date(time));
            } else if (diff > ONE_HOUR_MILLIS) {
                int hours = (int) (diff / ONE_HOUR_MILLIS);
                result = hours + getResources().getString(R.string.msg_center_hours);
            } else if (diff == ONE_HOUR_MILLIS) {
                int hours = (int) (diff / ONE_HOUR_MILLIS);
                result = hours + getResources().getString(R.string.msg_center_hour);
            } else if (diff > ONE_MINUTE_MILLIS) {
                int mins = (int) (diff / ONE_MINUTE_MILLIS);
                result = mins + getResources().getString(R.string.msg_center_mins);
            } else if (diff == ONE_MINUTE_MILLIS) {
                int mins = (int) (diff / ONE_MINUTE_MILLIS);
                result = mins + getResources().getString(R.string.msg_center_min);
            } else {
                result = getResources().getString(R.string.msg_center_in_min);
            }

            return result;
        }

        /**
         * Holds a row's child views so that getView avoids looking them up again on recycled rows.
         */
        class ViewHolder {
            View mUnreadView;
            RoundImageView mIconIV;
            TextView mTimeTV;
            TextView mDescTV;
            TextView mTitleTV;
        }
    }

    /**
     * Marks every message read, saves the list, then clears the manager's new-message flag.
     */
    private void setAllMsgReaded() {
        Iterator itor = mMessageList.iterator();
        while (itor.hasNext()) {
            PGMessage bean = (PGMessage) itor.next();
            bean.hasReaded = true;
        }
        PGMessageManager.getInstance().updateLocalMsgs(mMessageList);
        PGMessageManager.getInstance().clearNewMessageFlag();
    }
}
