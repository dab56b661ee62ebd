/*
 * Routes each frame from the band by comparing it with the header the send manager's current
 * command expects; only a matching reply closes that command. Subclasses do the decoding in
 * decode, and mLastCmd tells them which command the frame answered.
 */
package com.dravanex.wrist.decoder;

import android.content.Context;

import com.dravanex.wrist.model.WristCmd;

/**
 * Takes every frame the band sends. A frame that answers the command in flight ends that
 * command's timer, becomes {@link #mLastCmd}, is decoded, and moves the queue on; any other frame
 * (an event of the band) is only decoded.
 */
public abstract class IReceiveManager {
    protected Context mContext;
    protected IdoSendManager sendManager;
    /**
     * The last command the band answered.
     */
    protected WristCmd mLastCmd;

    public IReceiveManager(Context mContext, IdoSendManager sendManager) {
        this.mContext = mContext;
        this.sendManager = sendManager;
    }

    public void onReceived(byte[] datas) {
        WristCmd curCmd = sendManager.mCurCmd;
        if (curCmd == null || curCmd.isNoResponse() || !isAnswer(datas, curCmd.getResponse())) {
            decode(datas);
            return;
        }
        // Both timers are cleared first and nextCmd runs last, so decode sees mLastCmd set to the
        // answered command before the queue moves on.
        sendManager.mHandler.removeCallbacks(sendManager.timeOutRunnable);
        sendManager.mHandler.removeCallbacks(sendManager.healthOverRunnable);
        mLastCmd = curCmd;
        decode(datas);
        sendManager.nextCmd();
    }

    private static boolean isAnswer(byte[] datas, byte[] header) {
        // A prefix match: header {3,1} accepts the frame {3,1,0,...}, while a null header or a
        // frame shorter than the header never matches.
        if (header == null || datas.length < header.length) return false;
        for (int i = 0; i < header.length; i++) {
            if (datas[i] != header[i]) return false;
        }
        return true;
    }

    protected abstract void decode(byte[] response);
}
