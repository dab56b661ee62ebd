/*
 * Decodes raw notification packets from a wristband and turns each into a Parcelable model that is
 * broadcast in-process with a numeric group type. `decode` branches first on `response[0]` as a
 * command class and then on `response[1]` as a sub-command. Health sync takes several packets. A
 * count packet (8/1) takes the oldest pending request from `sendManager.syncType` and queues fetch
 * commands on `sendManager`. Data packets are fed into `decodeHelper`, which collects records
 * until an end packet (8/2) or a sync timeout or send failure flushes them. The instance registers
 * itself as the sync listener when it is built, and keeps one `isReady` flag for the first
 * device-info packet.
 */
package com.dravanex.wrist.decoder;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.wrist.listener.SyncHealthDataListener;
import com.dravanex.wrist.model.WristCmd;
import com.dravanex.wrist.model.WristInfo;
import com.dravanex.wrist.model.response.BaseResponseData;
import com.dravanex.wrist.model.response.BindPhoneInfo;
import com.dravanex.wrist.model.response.NoBindInfoData;
import com.dravanex.wrist.model.response.WristBindStatusData;
import com.dravanex.wrist.model.response.WristCancelBindResult;
import com.dravanex.wrist.model.response.WristHealthData;
import com.dravanex.wrist.model.response.WristMac;
import com.dravanex.wrist.model.response.WristRealData;
import com.dravanex.wrist.model.response.WristSportData;
import com.dravanex.wrist.model.response.WristSportStatusData;
import com.dravanex.wrist.model.response.WristSupportFunctionData;
import com.dravanex.wrist.model.response.WristUnbindResult;
import com.dravanex.wrist.utils.AndroidUUIDUitls;
import com.dravanex.wrist.utils.ConvertUtils;
import com.dravanex.wrist.utils.HealthCmdUtils;
import com.dravanex.wrist.utils.OTAUpgradeCmdUtils;
import com.dravanex.wrist.utils.SyncDataManager;
import com.dravanex.wrist.utils.SyncHealthListenerUtils;
import com.dravanex.wrist.utils.WristInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : Ido 手环接收管理类
 */

public class IdoReceiveManager extends IReceiveManager implements SyncHealthDataListener {
    private static final String TAG = "IdoReceiveManager";
    /**
     * Collects health records across many packets until `fetchHealthDatas` hands them over for
     * broadcast; `decode` also resets its `curDecodeNum` when a new count packet arrives.
     */
    private WristDecodeHelper decodeHelper;
    /**
     * Starts false and is set true by the first device-info packet, so the ready state broadcast
     * happens once per instance; nothing shown resets it.
     */
    private boolean isReady;

    /**
     * Registers this instance with the `SyncHealthListenerUtils` singleton so that sync timeouts
     * and send failures reach `syncOutTime` and `syncSendFail` here.
     */
    public IdoReceiveManager(Context mContext, IdoSendManager sendManager, WristDecodeHelper decodeHelper) {
        super(mContext, sendManager);
        this.decodeHelper = decodeHelper;
        SyncHealthListenerUtils.getInstance().setSyncListener(this);
    }

    /**
     * Comparisons are on signed Java bytes, so header values above 127 appear as negative literals
     * here. Fields are read at fixed offsets without a length check, so each branch assumes the
     * packet carries at least the bytes it reads.
     */
    @Override
    protected void decode(byte[] response) {
        if (-15 == response[0]) {
            switch (response[1]) {
                case 1: //无绑定信息指令
                    // Only a packet with the two marker bytes 85 and -86 is answered; bytes 4 and
                    // 5 are then passed to the listener as a hex string of the command being
                    // reported.
                    if (response[2] == 85 && response[3] == -86) {
                        NoBindInfoData noBindInfoData = new NoBindInfoData();
                        noBindInfoData.setResponseCmd(ConvertUtils.bytesToHexStr(new byte[]{response[4],response[5]}));
                        sendData(noBindInfoData, 1013);
                    }
                    break;
            }
        } else if (7 == response[0]) {
            switch (response[1]) {
                case 1://请求拍照
                    BaseResponseData baseResponseData = new BaseResponseData();
                    baseResponseData.setType(2008);
                    sendData(baseResponseData, 2008);
                    break;
                case 2://语音辅助
                    BaseResponseData voice = new BaseResponseData();
                    // Bytes 3 and 2 (in that argument order) form the voice type; 3840 is
                    // rewritten to 2012 and any other value passes through unchanged, but the
                    // broadcast group is 2012 either way.
                    int type = ConvertUtils.convertInt(response[3], response[2]);
                    if (type == 3840) {
                        type = 2012;
                    }
                    voice.setType(type);
                    sendData(voice, 2012);
                    break;
                //运动控制状态：response[2] 为 0 表示控制成功
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 24:
                    WristSportStatusData walkStatus = new WristSportStatusData();
                    walkStatus.setSportType(23);
                    walkStatus.setSportStatus(response[1]&0xff);
                    if (response[2] == 0x00) {
                        walkStatus.setSuccess(true);
                    } else {
                        walkStatus.setSuccess(false);
                    }
                    sendData(walkStatus, 1016);
                    break;
                case 23:
                case 39:
                case 55:
                case 71:
                // The real-time sub-command itself becomes the sport type. Steps, calories and
                // distance are three-byte fields, each passed highest index first. Bytes 11–13 are
                // elapsed hours, minutes and seconds, 14–15 are the per-km pace and 16 is heart
                // rate, so at least 17 bytes are read.
                case 87://运动实时数据
                    WristSportData wristSportData = new WristSportData();
                    wristSportData.setSportType(response[1]&0xff);
                    wristSportData.setStep(ConvertUtils.convertInt(response[4], response[3], response[2]));
                    wristSportData.setCalories(ConvertUtils.convertInt(response[7], response[6], response[5]));
                    wristSportData.setDistance(ConvertUtils.convertInt(response[10], response[9], response[8]));
                    wristSportData.setSportTimeHours(response[11]&0xff);
                    wristSportData.setSportTimeMinutes(response[12]&0xff);
                    wristSportData.setSportTimeSeconds(response[13]&0xff);
                    wristSportData.setMinkmMinutes(response[14]&0xff);
                    wristSportData.setMinkmSeconds(response[15]&0xff);
                    wristSportData.setHeartRate(response[16]&0xff);
                    sendData(wristSportData, 2020);
                    break;
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 40:
                    // Fitness control replies are grouped under sport type 39, its real-time
                    // sub-command, with the same zero-means-success rule.
                    WristSportStatusData fitnessStatus = new WristSportStatusData();
                    fitnessStatus.setSportType(39);
                    fitnessStatus.setSportStatus(response[1]&0xff);
                    if (response[2] == 0x00) {
                        fitnessStatus.setSuccess(true);
                    } else {
                        fitnessStatus.setSuccess(false);
                    }
                    sendData(fitnessStatus, 1016);
                    break;
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 56:
                    // Ball control replies are grouped under sport type 55 with the same
                    // zero-means-success rule.
                    WristSportStatusData ballStatus = new WristSportStatusData();
                    ballStatus.setSportType(55);
                    ballStatus.setSportStatus(response[1]&0xff);
                    if (response[2] == 0x00) {
                        ballStatus.setSuccess(true);
                    } else {
                        ballStatus.setSuccess(false);
                    }
                    sendData(ballStatus, 1016);
                    break;
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 72:
                    // Swim control replies are grouped under sport type 71 with the same
                    // zero-means-success rule.
                    WristSportStatusData swimStatus = new WristSportStatusData();
                    swimStatus.setSportType(71);
                    swimStatus.setSportStatus(response[1]&0xff);
                    if (response[2] == 0x00) {
                        swimStatus.setSuccess(true);
                    } else {
                        swimStatus.setSuccess(false);
                    }
                    sendData(swimStatus, 1016);
                    break;
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 88:
                    // Running control replies are grouped under sport type 87 with the same
                    // zero-means-success rule.
                    WristSportStatusData runningStatus = new WristSportStatusData();
                    runningStatus.setSportType(87);
                    runningStatus.setSportStatus(response[1]&0xff);
                    if (response[2] == 0x00) {
                        runningStatus.setSuccess(true);
                    } else {
                        runningStatus.setSuccess(false);
                    }
                    sendData(runningStatus, 1016);
                    break;
            }
        } else if (8 == response[0]) { //健康数据
            switch (response[1]) {
                // Bytes 4–6 give the record counts (logged as days) for sport, sleep and heart,
                // which every packet carries. The remaining counts default to 0 and every
                // has-today flag defaults to true, so an older short packet still requests today's
                // data.
                case 1://健康数据条数
                    int sport = response[4]&0xff;
                    int sleep = response[5]&0xff;
                    int heart = response[6]&0xff;
                    int walk = 0;
                    int run = 0;
                    int exercise = 0;
                    int ball = 0;
                    int swim = 0;
                    boolean isHasWalkToday = true;
                    boolean isHasRunToday = true;
                    boolean isHasExerciseToday = true;
                    boolean isHasBallToday = true;
                    boolean isHasSwimToday = true;
                    boolean isHasSleepToday = true;
                    boolean isHasHeartToday = true;
                    // A packet longer than 17 bytes is treated as the extended format. The same
                    // `response.length > 17` test is passed to every builder below as
                    // `isNewProtocol`, which decides whether the per-type counts and today flags
                    // are honoured.
                    if (response.length > 17) {
                        walk = response[2]&0xff;
                        run = response[3]&0xff;
                        exercise = response[7]&0xff;
                        ball = response[8]&0xff;
                        swim = response[9]&0xff;
                        isHasWalkToday = response[10]==0x01;
                        isHasRunToday = response[11]==0x01;
                        isHasExerciseToday = response[12]==0x01;
                        isHasBallToday = response[13]==0x01;
                        isHasSwimToday = response[14]==0x01;
                        isHasSleepToday = response[15] == 0x01;
                        isHasHeartToday = response[16] == 0x01;
                    }
                    QNLogUtils.logAndWrite(TAG, "健康数据解析--运动:" + sport  + "天，睡眠:" + sleep + "天，心率:" + heart + "天，行走:"+walk+"天，跑步:"+run+"天，健身:"+exercise+"天，球类："+ball+"天，游泳:"+swim+"天，，是否有今日行走数据："+isHasWalkToday+"，是否有今日跑步数据："+isHasRunToday+",是否有今日健身数据："+isHasExerciseToday+",是否有今日球类数据："+isHasBallToday+",是否有今日游泳数据："+isHasSwimToday+",是否有今日睡眠数据："+isHasSleepToday+",是否有今日心率数据："+isHasHeartToday);
                    // Resets the helper's counter before any fetch commands for this round are
                    // queued.
                    decodeHelper.curDecodeNum = 0;
                    // The oldest pending sync request is consumed here. With an empty queue, the
                    // count packet is only logged and nothing is fetched.
                    if (!sendManager.syncType.isEmpty()) {
                        int syncType = sendManager.syncType.poll();
                        List<WristCmd> cmds = new ArrayList<>();
                        // 1004 requests today, 1005 history and 1006 both. 1017–1024 request today
                        // for one type and 1025–1032 request history for one type using that
                        // type's count. Any other value builds an empty list, so nothing is
                        // queued.
                        switch (syncType) {
                            case 1004: //同步今日数据
                                buildHealthTodayCmd(response.length > 17, isHasSleepToday, isHasHeartToday, isHasRunToday, isHasWalkToday, isHasExerciseToday, isHasBallToday, isHasSwimToday, cmds);
                                break;
                            case 1005:  //同步历史数据
                                buildHealthHistoryCmd(response.length > 17,sport, sleep, heart, walk, run, exercise, ball, swim, cmds);
                                break;
                            case 1006: //同步今日和历史数据
                                buildHealthAllCmd(response.length > 17, isHasSleepToday, isHasHeartToday, isHasRunToday, isHasWalkToday, isHasExerciseToday, isHasBallToday,isHasSwimToday, sport, sleep, heart, walk, run, exercise, ball,swim, cmds);
                                break;
                            case 1017:
                                // Sport today passes `true` instead of a flag because the packet
                                // has no has-today byte for sport, matching `buildHealthTodayCmd`,
                                // which always fetches sport.
                                buildHealthTodayCmdWithType(response.length > 17, 1017, true, cmds);
                                break;
                            case 1018:
                                buildHealthTodayCmdWithType(response.length > 17, 1018, isHasSleepToday, cmds);
                                break;
                            case 1019:
                                buildHealthTodayCmdWithType(response.length > 17, 1019, isHasHeartToday, cmds);
                                break;
                            case 1020:
                                buildHealthTodayCmdWithType(response.length > 17, 1020, isHasRunToday, cmds);
                                break;
                            case 1021:
                                buildHealthTodayCmdWithType(response.length > 17, 1021, isHasWalkToday, cmds);
                                break;
                            case 1022:
                                buildHealthTodayCmdWithType(response.length > 17, 1022, isHasExerciseToday, cmds);
                                break;
                            case 1023:
                                buildHealthTodayCmdWithType(response.length > 17, 1023, isHasBallToday, cmds);
                                break;
                            case 1024:
                                buildHealthTodayCmdWithType(response.length > 17, 1024, isHasSwimToday, cmds);
                                break;
                            case 1025:
                                buildHealthHistoryCmdWithType(response.length > 17, 1025, sport, cmds);
                                break;
                            case 1026:
                                buildHealthHistoryCmdWithType(response.length > 17, 1026, sleep, cmds);
                                break;
                            case 1027:
                                buildHealthHistoryCmdWithType(response.length > 17, 1027, heart, cmds);
                                break;
                            case 1028:
                                buildHealthHistoryCmdWithType(response.length > 17, 1028, run, cmds);
                                break;
                            case 1029:
                                buildHealthHistoryCmdWithType(response.length > 17, 1029, walk, cmds);
                                break;
                            case 1030:
                                buildHealthHistoryCmdWithType(response.length > 17, 1030, exercise, cmds);
                                break;
                            case 1031:
                                buildHealthHistoryCmdWithType(response.length > 17, 1031, ball, cmds);
                                break;
                            case 1032:
                                buildHealthHistoryCmdWithType(response.length > 17, 1032, swim, cmds);
                                break;
                        }
                        // Commands are queued in build order, and each builder finishes its list
                        // with an end command.
                        for (WristCmd cmd : cmds) {
                            sendManager.addCmd(cmd);
                        }
                    }
                    break;
                case 2://健康数据结束
                    // Hands over everything the helper collected and tags it with the last
                    // command's group type, so the listener sees the data under the sync group
                    // that asked for it.
                    ArrayList<WristHealthData> dataHealth = decodeHelper.fetchHealthDatas();
                    sendData(dataHealth, mLastCmd.getCmdGroupType());
                    QNLogUtils.logAndWrite("回调数据："+ mLastCmd.getCmdGroupType()+",datas:"+dataHealth.toString());
                    break;
                // Each data type arrives under two sub-commands that share one decoder; the helper
                // parses the payload and keeps the result until the flush above.
                case 3:
                case 5://运动
                    decodeHelper.decodeSportData(response);
                    break;
                case 4:
                case 6://睡眠
                    decodeHelper.decodeSleepData(response);
                    break;
                case 7:
                case 8://心率
                    decodeHelper.decodeHeartData(response);
                    break;
                case 9:
                case 10://跑步
                    decodeHelper.decodeRunningData(response);
                    break;
                case 25:
                case 26://行走
                    decodeHelper.decodeWalkData(response);
                    break;
                case 41:
                case 42://健身
                    decodeHelper.decodeFitnessData(response);
                    break;
                case 57:
                case 58://球类
                    decodeHelper.decodeBallData(response);
                    break;
                case 73:
                case 74://游泳
                    decodeHelper.decodeSwimData(response);
                    break;
            }
        } else if (4 == response[0])//本地控制指令
        {
            // Unbind success is judged only by length: a reply of three bytes or fewer is success,
            // and anything longer is failure.
            if (response[1] == 2) {//解绑手环
                WristUnbindResult wristUnbindResult = new WristUnbindResult();
                if (response.length > 3) {
                    wristUnbindResult.setUnbindSuccess(false);
                } else {
                    wristUnbindResult.setUnbindSuccess(true);
                }
                sendData(wristUnbindResult, 1009);
            } else if (response[1] == 4) {//取消绑定
                WristCancelBindResult wristCancelBindResult = new WristCancelBindResult();
                // Only a byte-2 value of exactly 1 counts as a successful cancel.
                if (response[2] == 0x01) {
                    wristCancelBindResult.setCancelBindSuccess(true);
                } else {
                    wristCancelBindResult.setCancelBindSuccess(false);
                }
                sendData(wristCancelBindResult, 1033);
            } else {//绑定结果解析
                WristBindStatusData statusData = new WristBindStatusData();
                // Sub-commands 3, 5 and 6 carry bind results; any other sub-command in this class
                // builds a status object but broadcasts nothing.
                switch (response[1]) {
                    case 3:
                        // The `(byte)` casts matter for 0xAA: without it, the int 170 would never
                        // equal a signed byte, whereas the cast turns it into -86. For sub-command
                        // 3, a byte 2 outside the three values still broadcasts, with the status
                        // left unset.
                        if (response[2] == (byte) 0x55)
                        {
                            statusData.setBindStatus(101);
                            QNLogUtils.logAndWrite("手环被同一用户绑定");
                        }else if (response[2] == (byte) 0x66) {
                            statusData.setBindStatus(103);
                            QNLogUtils.logAndWrite("手环被其他用户绑定");
                        } else if (response[2] == (byte) 0xAA) {
                            statusData.setBindStatus(102);
                        }
                        sendData(statusData, 1008);
                        break;
                    case 5:
                        // Values 2 and 3 are reported at once. Value 1 broadcasts nothing and
                        // instead queues a follow-up command {4, 6}, whose expected response
                        // matches the sub-command 6 branch below, which reports status 100. Any
                        // other value is ignored.
                        if (response[2] == 2) {
                            statusData.setBindStatus(104);
                            sendData(statusData, 1008);
                        } else if (response[2] == 3) {
                            statusData.setBindStatus(105);
                            sendData(statusData, 1008);
                        } else if (response[2] == 1) {//需要再发送一条指令
                            WristCmd cmd = new WristCmd();
                            cmd.setUuid("00000af6-0000-1000-8000-00805f9b34fb");
                            cmd.setResponse(new byte[]{4, 6});
                            cmd.setCmdGroupType(1014);
                            cmd.setCmdType(1014);
                            cmd.setGroupIndex(10);
                            cmd.setCmd(new byte[]{4, 6});
                            sendManager.addCmd(cmd);
                        }
                        break;
                    case 6:
                        statusData.setBindStatus(100);
                        sendData(statusData, 1008);
                        break;
                }
            }
        }else if (6 == response[0]){//电话指令
            // A hang-up is reported only for sub-command 3 when byte 2 is 1.
            if (response[1] == 3 && response[2] == 0x01) {//挂断电话
                BaseResponseData hangUpData = new BaseResponseData();
                hangUpData.setType(1015);
                sendData(hangUpData, 1015);
            }
        }else if (2 == response[0]) { //基本指令
            switch (response[1]) {
                // Each field is read with `toRevInt` at an offset and byte count: steps 3 bytes at
                // 2, calories 2 at 5, distance 3 at 7, active minutes 2 at 10, heart rate 1 at 12,
                // sleep 2 at 13. That reaches index 14, so the packet needs 15 bytes.
                case -96://实时数据
                    long step = ConvertUtils.toRevInt(response, 2, 3);
                    long calorie = ConvertUtils.toRevInt(response, 5, 2);
                    long distance = ConvertUtils.toRevInt(response, 7, 3);
                    long activeMinute = ConvertUtils.toRevInt(response, 10, 2);
                    long rate = ConvertUtils.toRevInt(response, 12, 1);
                    long sleep = ConvertUtils.toRevInt(response, 13, 2);
                    WristRealData realData = new WristRealData();
                    realData.setCurStep(step);
                    realData.setCurCalories(calorie);
                    realData.setCurDistance(distance);
                    realData.setCurActiveTime(activeMinute);
                    realData.setCurHeart(rate);
                    realData.setCurSleep(sleep);
                    sendData(realData, 1011);
                    break;
                case -86://手环支持的功能
                    // Bytes 2, 4 and 5 are flags set by the value 85 and byte 6 by the value 1;
                    // byte 3 is not read.
                    boolean isSupportSportDataUpload = response[2] == 85;
                    boolean isSupportEnableSport = response[4] == 85;
                    boolean isSupportUniqueBind = response[5] == 85;
                    boolean isSupportNewOTA = response[6] == 1;
                    // Byte 7 is a bit field, bit 0 running through bit 5 ride. The shift binds
                    // tighter than `&`, and sign extension of a negative byte does not touch bits
                    // 0–5. E.g. byte 7 = 0x05 sets running (bit 0) and fitness (bit 2) only.
                    boolean isSupportRunning = (response[7] & 1) == 1;
                    boolean isSupportWalk = (response[7] >> 1 & 1) == 1;
                    boolean isSupportFitness = (response[7] >> 2 & 1) == 1;
                    boolean isSupportBall = (response[7] >> 3 & 1) == 1;
                    boolean isSupportSwim = (response[7] >> 4 & 1) == 1;
                    boolean isSupportRide = (response[7] >> 5 & 1) == 1;
                    WristSupportFunctionData supportFunctionData = new WristSupportFunctionData();
                    supportFunctionData.setSupportEnableSport(isSupportEnableSport);
                    supportFunctionData.setSupportSportDataUpload(isSupportSportDataUpload);
                    supportFunctionData.setSupportUniqueBind(isSupportUniqueBind);
                    supportFunctionData.setSupportNewOTA(isSupportNewOTA);
                    supportFunctionData.setSupportRunning(isSupportRunning);
                    supportFunctionData.setSupportWalk(isSupportWalk);
                    supportFunctionData.setSupportFitness(isSupportFitness);
                    supportFunctionData.setSupportBall(isSupportBall);
                    supportFunctionData.setSupportSwim(isSupportSwim);
                    supportFunctionData.setSupportRide(isSupportRide);
                    sendData(supportFunctionData, 2017);
                    break;
                case 1://设备信息
                    WristInfo wristInfo = new WristInfo();
                    // Bytes 3/2 and 5/4 each form a two-byte version, byte 7 is battery, byte 6
                    // the company code and byte 8 the code. The info is stored in the
                    // `WristInfoManager` singleton before the broadcast, so readers of the manager
                    // see it as soon as listeners are told.
                    wristInfo.setBleVersion(ConvertUtils.convertInt(response[3],response[2]));
                    wristInfo.setFirmwareVersion(ConvertUtils.convertInt(response[5],response[4]));
                    wristInfo.setBatteryInfo(response[7]&0xff);
                    wristInfo.setCompanyCode(response[6]&0xff);
                    wristInfo.setCode(response[8]&0xff);

                    WristInfoManager.getInstance().setWristInfo(wristInfo);

                    // The first device-info packet also announces wrist state 9 (with command type
                    // 0), and it does so before the info broadcast itself.
                    if(!isReady){
                        sendWristState(0, 9);
                        isReady = true;
                    }
                    sendData(wristInfo, 1001);
                    break;
                case 4://请求Mac信息
                    // Every byte from index 2 to the end is taken as the address, so the length of
                    // the result follows the packet length. Spaces in the hex text become colons,
                    // e.g. "AA BB" becomes "AA:BB".
                    int macIndex = 2;
                    byte[] macBytes = new byte[response.length - macIndex];
                    System.arraycopy(response, macIndex, macBytes, 0, macBytes.length);
                    String macStr = ConvertUtils.bytesToHexStr(macBytes);
                    String mac = macStr.trim().replace(" ", ":");
                    QNLogUtils.log(TAG,"macStr:"+macStr+";mac:"+mac);
                    WristMac wristMac = new WristMac();
                    wristMac.setType(1002);
                    wristMac.setMac(mac);
                    sendData(wristMac, 1002);
                    break;
            }
        }else if (9 == response[0]) {
            if (response[1] == 1) {//获取手机绑定信息
                int cutIndex = 2;
                // The current bind id comes from local storage, and the previous one is every byte
                // from index 2 to the end, decoded with the platform default charset. Both are
                // passed on without comparing them here.
                String curBindId= AndroidUUIDUitls.getBindWristId(mContext);
                byte[] bindIdBytes = new byte[response.length - cutIndex];
                System.arraycopy(response, cutIndex, bindIdBytes, 0, bindIdBytes.length);
                String lastBindId = new String(bindIdBytes);
                QNLogUtils.log(TAG,"curBindId:"+curBindId+";beforeBindId:"+lastBindId);
                BindPhoneInfo info = new BindPhoneInfo();
                info.setType(1010);
                info.setCurBindId(curBindId);
                info.setLastBindId(lastBindId);
                sendData(info, 1010);
            }
        } else if (14 == response[0]) {//OTA 升级指令
            // Only sub-command 6 with byte 2 equal to 20 is forwarded; the whole raw packet goes
            // to the OTA broadcast helper.
            if (6 == response[1] && 20 == response[2]) {
                OTAUpgradeCmdUtils.sendBroadCast(mContext, "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_START", response);
            }
        }
    }

    /**
     * Wraps a single result in a one-element list so that every decode broadcast carries an
     * `ArrayList` extra, whether it holds one result or many health records.
     */
    private <T extends Parcelable> void sendData(T data, int cmdGroupType) {
        ArrayList<T> datas = new ArrayList<>();
        datas.add(data);
        sendData(datas, cmdGroupType);
    }

    /**
     * Sent through `LocalBroadcastManager`, so only receivers in this app process get it; they
     * read the group type from "extra_wrist_cmd_type" and the results from "extra_decode_data".
     */
    private <T extends Parcelable> void sendData(ArrayList<T> datas, int cmdType) {
        Intent intent = new Intent("action_decode_data");
        intent.putExtra("extra_wrist_cmd_type", cmdType);
        intent.putParcelableArrayListExtra("extra_decode_data", datas);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Connection state goes out under its own action, apart from decoded data, so receivers can
     * listen for state without parsing result lists.
     */
    private void sendWristState(int cmdType, int wristState) {
        Intent intent = new Intent();
        intent.setAction("action_wrist_state");
        intent.putExtra("extra_wrist_cmd_type", cmdType);
        intent.putExtra("extra_wrist_state", wristState);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 构建单类型同步当天的指令
     *
     * @param cmdType
     * @param isHasTodayData 是否存在当天数据
     * @param cmds
     */
    private void buildHealthTodayCmdWithType(boolean isNewProtocol,int cmdType, boolean isHasTodayData, List<WristCmd> cmds) {
        // In the extended format, one day is fetched only when the has-today flag is set; in the
        // short format it is always fetched. The end command is appended either way, so the list
        // is never empty.
        QNLogUtils.logAndWrite("buildHealthTodayCmdWithType","isNewProtocol="+isNewProtocol+",sportType="+cmdType+",isHasDataToday="+isHasTodayData);
        if (isNewProtocol) {
            if (isHasTodayData) //存在当天数据
            {
                repeatHealth(1, cmdType, cmds, false);
            }
        } else {
            repeatHealth(1, cmdType, cmds, false);
        }

        cmds.add(HealthCmdUtils.buildHealthEndCmd(cmdType));
    }

    /**
     * 构建单类型同步历史数据指令
     *
     * @param cmdType
     * @param num
     * @param cmds
     */
    private void buildHealthHistoryCmdWithType(boolean isNewProtocol, int cmdType, int num, List<WristCmd> cmds) {
            // In the extended format the type's count sets how many fetches are queued. In the
            // short format only types below 1028 (sport 1025, sleep 1026, heart 1027) are fetched,
            // so running and later types get just the end command. A count of 0 queues only the
            // end command.
            if (isNewProtocol) {
                repeatHealth(num, cmdType, cmds, true);
            } else if (cmdType < 1028) {
                repeatHealth(num, cmdType, cmds, true);
            }
        cmds.add(HealthCmdUtils.buildHealthEndCmd(cmdType));
    }


    /**
     * 构建同步当天所有数据
     *
     * @param isHasSleepToday 是否存在当天睡眠数据
     * @param isHasHeartToday 是否存在当天心率数据
     * @param isHasRunToday   是否存在当天跑步数据
     * @param cmds            指令列表
     */
    private void buildHealthTodayCmd(boolean isNewProtocol, boolean isHasSleepToday, boolean isHasHeartToday, boolean isHasRunToday, boolean isHasWalkToday, boolean isHasExerciseToday, boolean isHasBallToday, boolean isHasSwimToday, List<WristCmd> cmds) {
        // Sport is always fetched, and sleep and heart follow their flags. The five sport-mode
        // types are added only when `SyncDataManager` asks for all of today's data, in the order
        // walk, run, exercise, ball, swim. The short format fetches sport, sleep and heart
        // unconditionally. One end command for 1004 closes the list.
        if (isNewProtocol) {
            repeatHealth(1, 1017, cmds, false);

            if (isHasSleepToday) { //存在当天睡眠数据
                repeatHealth(1, 1018, cmds, false);
            }
            if (isHasHeartToday) { //存在当天心率数据
                repeatHealth(1, 1019, cmds, false);
            }

            if (SyncDataManager.getInstance().isSyncTodayAllData()) { //当天所有数据
                if (isHasWalkToday) { //存在当天行走数据
                    repeatHealth(1, 1021, cmds, false);
                }
                if (isHasRunToday) {  //存在当天跑步数据
                    repeatHealth(1, 1020, cmds, false);
                }
                if (isHasExerciseToday) { //存在当天健身数据
                    repeatHealth(1, 1022, cmds, false);
                }

                if (isHasBallToday) { //存在当天球类数据
                    repeatHealth(1, 1023, cmds, false);
                }
                if (isHasSwimToday) { //存在当天游泳数据
                    repeatHealth(1, 1024, cmds, false);
                }
            }

        }else{
            repeatHealth(1, 1017, cmds, false);
            repeatHealth(1, 1018, cmds, false);
            repeatHealth(1, 1019, cmds, false);
        }

        cmds.add(HealthCmdUtils.buildHealthEndCmd(1004));
    }

    /**
     * 构建同步历史所有数据
     *
     * @param sport 运动天数
     * @param sleep 睡眠天数
     * @param heart 心率天数
     * @param cmds  指令列表
     */
    private void buildHealthHistoryCmd(boolean isNewProtocol,int sport, int sleep, int heart, int walk, int run, int exercise, int ball, int swim, List<WristCmd> cmds) {
        // Each type repeats its fetch once per counted record, e.g. sport = 3 queues the sport
        // history commands three times. Walk, run, exercise, ball and swim are added only when
        // `SyncDataManager` asks for all history. One end command for 1005 closes the list.
        if (isNewProtocol) { //新版本
            repeatHealth(sport, 1025, cmds, true);
            repeatHealth(sleep, 1026, cmds, true);
            repeatHealth(heart, 1027, cmds, true);

            if (SyncDataManager.getInstance().isSyncHistoryAllData()) {//同步历史所有数据
                repeatHealth(walk, 1029, cmds, true);
                repeatHealth(run, 1028, cmds, true);
                repeatHealth(exercise, 1030, cmds, true);
                repeatHealth(ball, 1031, cmds, true);
                repeatHealth(swim, 1032, cmds, true);
            }
        } else {
            repeatHealth(sport, 1025, cmds, true);
            repeatHealth(sleep, 1026, cmds, true);
            repeatHealth(heart, 1027, cmds, true);
        }

        cmds.add(HealthCmdUtils.buildHealthEndCmd(1005));
    }

    /**
     * Builds today's list and then the history list into the same command list, so a 1006 request
     * ends up with two end commands, 1004 followed by 1005.
     */
    private void buildHealthAllCmd(boolean isNewProtocol,boolean isHasSleepToday, boolean isHasHeartToday, boolean isHasRunToday, boolean isHasWalkToday, boolean isHasExerciseToday, boolean isHasBallToday, boolean isHasSwimToday, int sport, int sleep, int heart, int walk, int run, int exercise, int ball, int swim, List<WristCmd> cmds) {
        buildHealthTodayCmd(isNewProtocol,isHasSleepToday, isHasHeartToday, isHasRunToday, isHasWalkToday, isHasExerciseToday, isHasBallToday, isHasSwimToday, cmds);
        buildHealthHistoryCmd(isNewProtocol,sport, sleep, heart, walk, run, exercise, ball, swim, cmds);
    }

    /**
     * 健康相关指令封装
     *
     * @param size      次数
     * @param type      类型：运动，睡眠，心率，跑步，行走，健身，球类，游泳
     * @param cmds      指令列表
     * @param isHistory 是否为历史数据
     */
    private void repeatHealth(int size, int type, List<WristCmd> cmds, boolean isHistory) {
        // Today and history codes share one builder per type, and `isHistory` picks the variant. A
        // size of zero or less adds nothing, and an unrecognised type falls back to the sport
        // builder. E.g. size 2 with type 1026 appends `buildSleepCmd(true)` twice.
        QNLogUtils.logAndWrite("repeatHealth","size="+size+",type="+type+"，isHistory="+isHistory);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                List<WristCmd> healthCmds;
                switch (type) {
                    case 1017:
                    case 1025:
                        healthCmds = HealthCmdUtils.buildSportCmd(isHistory);
                        break;
                    case 1018:
                    case 1026:
                        healthCmds = HealthCmdUtils.buildSleepCmd(isHistory);
                        break;
                    case 1019:
                    case 1027:
                        healthCmds = HealthCmdUtils.buildHeartCmd(isHistory);
                        break;
                    case 1020:
                    case 1028:
                        healthCmds = HealthCmdUtils.buildRunningCmd(isHistory);
                        break;
                    case 1021:
                    case 1029:
                        healthCmds = HealthCmdUtils.buildWalkCmd(isHistory);
                        break;
                    case 1022:
                    case 1030:
                        healthCmds = HealthCmdUtils.buildFitnessCmd(isHistory);
                        break;
                    case 1023:
                    case 1031:
                        healthCmds = HealthCmdUtils.buildBallCmd(isHistory);
                        break;
                    case 1024:
                    case 1032:
                        healthCmds = HealthCmdUtils.buildSwimCmd(isHistory);
                        break;
                    default:
                        healthCmds = HealthCmdUtils.buildSportCmd(isHistory);
                        break;
                }
                cmds.addAll(healthCmds);
            }
        }
    }

    /**
     * On a sync timeout, whatever the helper has collected so far is flushed under the last
     * command's group type, the same as the normal end packet, so the listener still gets the
     * partial data.
     */
    @Override
    public void syncOutTime(int groupType) {
        ArrayList<WristHealthData> dataHealth = decodeHelper.fetchHealthDatas();
        sendData(dataHealth, mLastCmd.getCmdGroupType());
    }

    /**
     * A failed send flushes the collected records the same way as a timeout, so a sync that stops
     * early still delivers what arrived.
     */
    @Override
    public void syncSendFail(int groupType, int cmdIndex) {
        ArrayList<WristHealthData> dataHealth = decodeHelper.fetchHealthDatas();
        sendData(dataHealth, mLastCmd.getCmdGroupType());
    }
}
