/*
 * Each broadcast is matched to WristCallbackManager by the command type it carries, and fail or
 * take act on the callback parked under that type. The order of the checks decides the outcome, so
 * a broadcast never both fails and succeeds a command.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yolanda.health.qnblesdk.band.WristCallbackManager;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;

/**
 * Turns the send states of the band's commands ("action_cmd_state": 1 sent, 2 finished, 3 queue
 * empty, -1 timed out) into the parked callbacks: a command the band answered reports OK to a
 * result callback still parked (a data answer has taken its own already); a failed write or a
 * timeout reports the error to any callback of the command.
 */
public class WristCmdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra("extra_cmd_state_type", 0);
        int type = intent.getIntExtra("extra_wrist_cmd_type", 0);
        boolean isSuc = intent.getBooleanExtra("extra_cmd_state_issuc", false);
        WristCallbackManager manager = WristCallbackManager.getInstance();
        // A timeout wins over the success flag, so state -1 fails the command whatever the flag
        // says.
        if (state == -1) {
            manager.fail(type, CheckStatus.ERROR_DEVICE_CMD_TIME_OUT);
        } else if ((state == 1 || state == 2) && !isSuc) {
            manager.fail(type, CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL);
        } else if (state == 2 && isResultType(type)) {
            // The cast assumes a callback parked under a listed type is a QNResultCallback. A null
            // from take means nothing is parked any more, and nothing is reported.
            QNResultCallback callback = (QNResultCallback) manager.take(type);
            if (callback != null) {
                callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
            }
        }
    }

    /**
     * Commands whose callback only hears whether the band took them; 1008 and 2021 wait for
     * their own answer.
     */
    private static boolean isResultType(int type) {
        // 1016 is also answered by WristDataReceiver from the band's sport status, and whichever
        // comes first takes the callback. WristDataReceiver never takes the callbacks of 2008 and
        // 2012, so their OK comes only from here.
        switch (type) {
            case 1003:
            case 1007:
            case 1016:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
            case 2008:
            case 2010:
            case 2012:
            case 2014:
            case 2016:
            case 2018:
            case 2019:
                return true;
            default:
                return false;
        }
    }
}
