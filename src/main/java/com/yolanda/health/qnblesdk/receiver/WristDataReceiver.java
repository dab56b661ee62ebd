/*
 * Each broadcast carries a command type and a list of decoded parcelables. The first element is
 * cast to the model that the type implies, converted by WristDataTransform, and handed to the
 * callback WristCallbackManager holds for that type; if the band started the exchange itself, it
 * goes to the manager's event listener instead. Types 1004 to 1032 are health syncs whose records
 * can span several kinds, so they are grouped by kind and each group goes to the callback parked
 * under its own type. Every event listener call names the band set through setWristDevice.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.dravanex.wrist.model.WristInfo;
import com.dravanex.wrist.model.response.BaseResponseData;
import com.dravanex.wrist.model.response.BindPhoneInfo;
import com.dravanex.wrist.model.response.WristBindStatusData;
import com.dravanex.wrist.model.response.WristCancelBindResult;
import com.dravanex.wrist.model.response.WristRealData;
import com.dravanex.wrist.model.response.WristSportData;
import com.dravanex.wrist.model.response.WristSportStatusData;
import com.dravanex.wrist.model.response.WristUnbindResult;
import com.yolanda.health.qnblesdk.band.WristCallbackManager;
import com.yolanda.health.qnblesdk.band.WristDataTransform;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBandEventListener;
import com.yolanda.health.qnblesdk.listener.QNBindResultCallback;
import com.yolanda.health.qnblesdk.listener.QNObjCallback;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;
import com.yolanda.health.qnblesdk.out.QNBleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns what the band answered or sent ("action_decode_data") into the callback parked for it, or,
 * for what the band started itself, into the band event listener.
 */
public class WristDataReceiver extends BroadcastReceiver {

    /**
     * Stays null until setWristDevice is called; listener calls pass it on as it stands.
     */
    private QNBleDevice mWristDevice;

    public void setWristDevice(QNBleDevice wristDevice) {
        this.mWristDevice = wristDevice;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("extra_wrist_cmd_type", 0);
        ArrayList<Parcelable> datas = intent.getParcelableArrayListExtra("extra_decode_data");
        // A health sync that collected nothing still ends with its callback.
        if (datas == null || datas.isEmpty() && (type < 1004 || type > 1032)) return;
        // An empty list gets this far only for types 1004 to 1032, so every other case has a first
        // element; only the health sync uses more than that one element.
        Parcelable data = datas.isEmpty() ? null : datas.get(0);
        WristCallbackManager manager = WristCallbackManager.getInstance();
        QNBandEventListener listener = manager.getEventListener();
        // Only an answer takes the parked callback: a band event of type 2008 or 2012 leaves the
        // callback of the switch command with the same type alone.
        Object callback = type == 1013 || type == 1015 || type == 2008 || type == 2012 ? null : manager.take(type);
        switch (type) {
            case 1001:
                ok((QNObjCallback<Object>) callback, WristDataTransform.transBandInfo((WristInfo) data));
                break;
            case 1008:
                // A bind answer goes to a QNBindResultCallback with the band's raw bind status,
                // not an OK code.
                if (callback != null) {
                    ((QNBindResultCallback) callback).onBindResult(((WristBindStatusData) data).getBindStatus());
                }
                break;
            case 1009:
                ok((QNObjCallback<Object>) callback, ((WristUnbindResult) data).isUnbindSuccess());
                break;
            case 1010:
                BindPhoneInfo info = (BindPhoneInfo) data;
                // The answer is a Boolean: true when the band's current bind id equals its last
                // one.
                ok((QNObjCallback<Object>) callback, info.getCurBindId().equals(info.getLastBindId()));
                break;
            case 1011:
                ok((QNObjCallback<Object>) callback, WristDataTransform.transRealTimeData((WristRealData) data));
                break;
            case 1033:
                ok((QNObjCallback<Object>) callback, ((WristCancelBindResult) data).isCancelBindSuccess());
                break;
            case 1016:
                WristSportStatusData status = (WristSportStatusData) data;
                // A parked start or stop command gets OK or the send-fail code from the band's
                // success flag. With nothing parked, the same answer is a band-started change of
                // exercise and goes to the listener as the transform's pair, index 0 then index 1.
                if (callback != null) {
                    CheckStatus result = status.isSuccess() ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL;
                    ((QNResultCallback) callback).onResult(result.getCode(), result.getMsg());
                } else if (listener != null) {
                    int[] exercise = WristDataTransform.transSportStatusToExerciseStatus(status.getSportType(), status.getSportStatus());
                    listener.onExerciseStatus(mWristDevice, exercise[0], exercise[1]);
                }
                break;
            case 2020:
                // With a callback parked, sport data answers a query; otherwise the band pushed
                // it, and it becomes an event.
                if (callback != null) {
                    ok((QNObjCallback<Object>) callback, WristDataTransform.transSportData((WristSportData) data));
                } else if (listener != null) {
                    listener.onExerciseData(mWristDevice, WristDataTransform.transSportData((WristSportData) data));
                }
                break;
            case 1013:
                if (listener != null) listener.onNoBindInfo(mWristDevice);
                break;
            case 1015:
                if (listener != null) listener.onHangUpPhone(mWristDevice);
                break;
            case 2008:
                if (listener != null) listener.onTakePhotos(mWristDevice);
                break;
            case 2012:
                // Find-phone is reported only when the decoded response itself carries type 2012;
                // a response of another type under this broadcast type is dropped.
                if (listener != null && ((BaseResponseData) data).getType() == 2012) listener.onFindPhone(mWristDevice);
                break;
            default:
                if (type >= 1004 && type <= 1032) {
                    // The callback of the sync's own kind always ends; a record of another kind
                    // (a sync of all kinds) goes to any callback parked under that kind.
                    Map<Integer, List<Object>> kinds = WristDataTransform.transHealthDatas(datas);
                    // From type 1017 up, the sync's own kind is answered first with its list, or
                    // with null when nothing came, then removed from the map so the loop does not
                    // take that type again. Example: a 1020 sync holding kinds 1020 and 1022
                    // answers the 1020 callback, then sends the 1022 list to whatever is parked
                    // under 1022.
                    if (type >= 1017) {
                        ok((QNObjCallback<Object>) callback, WristDataTransform.healthResult(type, kinds.remove(type)));
                    }
                    for (Map.Entry<Integer, List<Object>> kind : kinds.entrySet()) {
                        // take runs for each remaining kind; a kind with nothing parked gives
                        // null, which ok skips.
                        ok((QNObjCallback<Object>) manager.take(kind.getKey()), WristDataTransform.healthResult(kind.getKey(), kind.getValue()));
                    }
                }
                break;
        }
    }

    /**
     * Everything routed through here is reported with the OK code; a null callback, whether never
     * parked or already taken, is skipped.
     */
    private static void ok(QNObjCallback<Object> callback, Object data) {
        if (callback != null) {
            callback.onResult(data, CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        }
    }
}
