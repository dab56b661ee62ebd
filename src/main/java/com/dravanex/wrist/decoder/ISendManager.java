/*
 * Runs a one-at-a-time command queue over a BLE sender. Commands wait in a FIFO list, and one at a
 * time becomes mCurCmd and is sent through SendCmd. A delayed runnable on the main-looper handler
 * then decides when the next one goes. nextCmd is the hub: it broadcasts the end of the previous
 * command, sends the next one, and arms a 500 ms advance, a 5 s timeout or, for step 11 of a
 * health-data group, a 20 s wait. On a timeout or a failed send, the rest of that command's group
 * is dropped from the queue.
 */
package com.dravanex.wrist.decoder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.wrist.ble.SendCmd;
import com.dravanex.wrist.listener.SyncHealthDataListener;
import com.dravanex.wrist.model.WristCmd;
import com.dravanex.wrist.utils.SyncHealthListenerUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ISendManager {
    private static final String TAG = "ISendManager";

    protected Context mContext;
    protected SendCmd mSend;

    public ISendManager(Context mContext, SendCmd mSend) {
        this.mContext = mContext;
        this.mSend = mSend;
    }

    /**
     * Posts to the main looper, so the timeout, health-wait and send runnables all run on the main
     * thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds pending commands only; the command in flight has already been taken off the front and
     * lives in mCurCmd.
     */
    private List<WristCmd> cmdQueue = new ArrayList<>();
    protected WristCmd mCurCmd;
    /**
     * Result of the latest mSend.send call. nextCmd reports it as the end state of mCurCmd when it
     * moves on, and a timeout forces it to false.
     */
    protected boolean isSendSuc;

    protected Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Setting this false first makes the state-2 broadcast that nextCmd sends for this
            // command report failure.
            isSendSuc = false;
            if (null != mCurCmd) {
                // health data command groups
                if (mCurCmd.getCmdGroupType() == 1004
                        || mCurCmd.getCmdGroupType() == 1005
                        || mCurCmd.getCmdGroupType() == 1006
                        || mCurCmd.getCmdGroupType() == 1017
                        || mCurCmd.getCmdGroupType() == 1018
                        || mCurCmd.getCmdGroupType() == 1019
                        || mCurCmd.getCmdGroupType() == 1021
                        || mCurCmd.getCmdGroupType() == 1020
                        || mCurCmd.getCmdGroupType() == 1022
                        || mCurCmd.getCmdGroupType() == 1023
                        || mCurCmd.getCmdGroupType() == 1024
                        || mCurCmd.getCmdGroupType() == 1025
                        || mCurCmd.getCmdGroupType() == 1026
                        || mCurCmd.getCmdGroupType() == 1027
                        || mCurCmd.getCmdGroupType() == 1029
                        || mCurCmd.getCmdGroupType() == 1028
                        || mCurCmd.getCmdGroupType() == 1030
                        || mCurCmd.getCmdGroupType() == 1031
                        || mCurCmd.getCmdGroupType() == 1032) {
                    mHandler.removeCallbacks(healthOverRunnable);
                    SyncHealthDataListener listener = SyncHealthListenerUtils.getInstance().getSyncListener();
                    if (listener != null) {
                        listener.syncOutTime(mCurCmd.getCmdGroupType());
                    }
                }
                // State -1 marks a timeout. It is broadcast before the group is pruned and before
                // nextCmd broadcasts state 2 for the same command.
                sendState(-1, mCurCmd.getCmdGroupType(), mCurCmd.getGroupIndex(), false);
                QNLogUtils.log(TAG, "timeOutRunnable--type:" + mCurCmd.getCmdGroupType());
                removeCmdGroup(mCurCmd.getCmdGroupType());
            }
            nextCmd();
        }

    };

    /**
     * Fires 20 s after step 11 of a health group is sent. Like a timeout, it drops the rest of the
     * group and reports syncOutTime, but it broadcasts no -1 state and leaves isSendSuc unchanged.
     */
    protected Runnable healthOverRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != mCurCmd) {
                removeCmdGroup(mCurCmd.getCmdGroupType());
                SyncHealthDataListener listener = SyncHealthListenerUtils.getInstance().getSyncListener();
                if (listener != null) {
                    listener.syncOutTime(mCurCmd.getCmdGroupType());
                }
            }
            nextCmd();
        }
    };

    protected Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            nextCmd();
        }
    };

    /**
     * The state codes used here are -1 for timeout, 1 for sent, 2 for ended and 3 for queue empty.
     */
    protected void sendState(int state, int type, int groupIndex, boolean isSuc) {
        Intent intent = new Intent();
        intent.setAction("action_cmd_state");
        intent.putExtra("extra_cmd_state_type", state);
        intent.putExtra("extra_cmd_state_issuc", isSuc);
        intent.putExtra("extra_wrist_cmd_type", type);
        intent.putExtra("extra_cmd_group_index", groupIndex);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    public boolean addCmd(WristCmd wristCmd) {
        // A clearing command drops everything still pending, but not the command in flight, which
        // finishes on its own timer.
        if (wristCmd.isNeedClear()) {
            clear();
        }
        boolean isSuc = cmdQueue.add(wristCmd);

        // Starts the chain only when idle, and then the first send runs synchronously on the
        // caller's thread. Otherwise the new command waits until a posted runnable reaches it.
        startSend();
        return isSuc;
    }

    private void startSend() {
        if (mCurCmd == null) {
            nextCmd();
        }
    }

    protected void nextCmd() {
        if (mCurCmd != null) {
            QNLogUtils.log(TAG, "nextCmd--ACTION_CMD_END_STATE");
            sendState(2, mCurCmd.getCmdGroupType(), mCurCmd.getGroupIndex(), isSendSuc);

        }
        WristCmd wristCmd = fetchFirstCmd();
        // mCurCmd becomes null when the queue is empty, which lets the next addCmd restart
        // sending.
        mCurCmd = wristCmd;
        if (wristCmd != null) {
            isSendSuc = mSend.send(wristCmd.getCmd(), wristCmd.getUuid());
            // Commands on this characteristic are sent back to back: no timer is armed and no
            // state-1 broadcast is made, and the recursion ends this command and sends the next at
            // once. A run of n such commands recurses n levels deep.
            if (wristCmd.getUuid().equals("0000ff01-0000-1000-8000-00805f9b34fb")) {
                nextCmd();
                return;
            }
            if (isSendSuc) {
                // Only step 11 of a health group waits 20 s. Other commands that expect a reply
                // get the 5 s timeout, and no-response commands advance after 500 ms. For example,
                // group 1004 at index 3 with a reply expected arms the 5 s timeout.
                if ((wristCmd.getCmdGroupType() == 1004
                        || wristCmd.getCmdGroupType() == 1005
                        || mCurCmd.getCmdGroupType() == 1006
                        || mCurCmd.getCmdGroupType() == 1017
                        || mCurCmd.getCmdGroupType() == 1018
                        || mCurCmd.getCmdGroupType() == 1019
                        || mCurCmd.getCmdGroupType() == 1021
                        || mCurCmd.getCmdGroupType() == 1020
                        || mCurCmd.getCmdGroupType() == 1022
                        || mCurCmd.getCmdGroupType() == 1023
                        || mCurCmd.getCmdGroupType() == 1024
                        || mCurCmd.getCmdGroupType() == 1025
                        || mCurCmd.getCmdGroupType() == 1026
                        || mCurCmd.getCmdGroupType() == 1027
                        || mCurCmd.getCmdGroupType() == 1029
                        || mCurCmd.getCmdGroupType() == 1028
                        || mCurCmd.getCmdGroupType() == 1030
                        || mCurCmd.getCmdGroupType() == 1031
                        || mCurCmd.getCmdGroupType() == 1032)
                        && wristCmd.getGroupIndex() == 11) {
                    mHandler.postDelayed(healthOverRunnable, 20000);
                } else if (!wristCmd.isNoResponse()) {
                    mHandler.postDelayed(timeOutRunnable, 5000);
                } else {
                    mHandler.postDelayed(sendRunnable, 500);
                }
            }
            else {
                // A health group reports syncSendFail with the failing index. Any failed command
                // then has the rest of its group dropped, and the queue is retried in 500 ms.
                if(wristCmd.getCmdGroupType() == 1004
                        || wristCmd.getCmdGroupType() == 1005
                        || mCurCmd.getCmdGroupType() == 1006
                        || mCurCmd.getCmdGroupType() == 1017
                        || mCurCmd.getCmdGroupType() == 1018
                        || mCurCmd.getCmdGroupType() == 1019
                        || mCurCmd.getCmdGroupType() == 1021
                        || mCurCmd.getCmdGroupType() == 1020
                        || mCurCmd.getCmdGroupType() == 1022
                        || mCurCmd.getCmdGroupType() == 1023
                        || mCurCmd.getCmdGroupType() == 1024
                        || mCurCmd.getCmdGroupType() == 1025
                        || mCurCmd.getCmdGroupType() == 1026
                        || mCurCmd.getCmdGroupType() == 1027
                        || mCurCmd.getCmdGroupType() == 1029
                        || mCurCmd.getCmdGroupType() == 1028
                        || mCurCmd.getCmdGroupType() == 1030
                        || mCurCmd.getCmdGroupType() == 1031
                        || mCurCmd.getCmdGroupType() == 1032){
                    mHandler.removeCallbacks(healthOverRunnable);
                    SyncHealthDataListener listener = SyncHealthListenerUtils.getInstance().getSyncListener();
                    if (listener != null) {
                        listener.syncSendFail(mCurCmd.getCmdGroupType(), mCurCmd.getGroupIndex());
                    }
                }
                removeCmdGroup(mCurCmd.getCmdGroupType());
                mHandler.postDelayed(sendRunnable, 500);
            }
            QNLogUtils.log(TAG, "nextCmd--wristCmd：" + isSendSuc);
            // State 1 goes out after the timer is armed and carries this command's send result.
            sendState(1, wristCmd.getCmdGroupType(), wristCmd.getGroupIndex(), isSendSuc);
        }
        else {
            QNLogUtils.log(TAG, "nextCmd--ACTION_CMD_COMPLETED");
            // State 3 with zero type and index is sent each time nextCmd finds the queue empty,
            // including right after the last command ends.
            sendState(3, 0, 0, true);
        }
    }

    private WristCmd fetchFirstCmd() {
        if (cmdQueue.isEmpty() || cmdQueue.size() == 0)
            return null;

        return cmdQueue.remove(0);
    }

    private void clear() {
        cmdQueue.clear();
    }

    private void removeCmdGroup(int type) {
        QNLogUtils.logAndWrite("发送命令超时被移除");
        int size = cmdQueue.size();
        if (size < 1) return;
        // Iterating over a copy lets cmdQueue be modified inside the loop without a
        // ConcurrentModificationException.
        List<WristCmd> cmds = new ArrayList<>(size);
        cmds.addAll(cmdQueue);
        // removes the leading commands of the given group only
        for (WristCmd cmd : cmds) {
            // For a queue of 1005, 1005, 1004, 1005 and type 1005, the first two are removed and
            // 1004, 1005 remain.
            if (cmd.getCmdGroupType() != type) {
                break;
            }
            cmdQueue.remove(cmd);
        }
    }
}
