/*
 * Turns each band request into a frame and queues it through addCmd, with the command number as
 * both its group and command type. buildCmd expects a reply that starts with the frame's first two
 * bytes. sendNoResponse marks commands the band does not answer, and sendSportData and bindWrist
 * replace the expected header. A health sync pushes its kind onto syncType before queuing the
 * count request. The sendState override pops that entry again on a timeout or failed write, so
 * syncType stays in step with the replies still to come.
 */
package com.dravanex.wrist.decoder;

import android.content.Context;

import com.dravanex.wrist.ble.SendCmd;
import com.dravanex.wrist.model.WristAlarm;
import com.dravanex.wrist.model.WristBleUser;
import com.dravanex.wrist.model.WristCallPhone;
import com.dravanex.wrist.model.WristClearData;
import com.dravanex.wrist.model.WristCmd;
import com.dravanex.wrist.model.WristGoal;
import com.dravanex.wrist.model.WristHeartModel;
import com.dravanex.wrist.model.WristHeartRemind;
import com.dravanex.wrist.model.WristMsg;
import com.dravanex.wrist.model.WristNoDisturb;
import com.dravanex.wrist.model.WristSectionState;
import com.dravanex.wrist.model.WristSedentary;
import com.dravanex.wrist.model.WristSport;
import com.dravanex.wrist.model.WristUnit;
import com.dravanex.wrist.utils.AndroidUUIDUitls;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Builds each band command. A frame is at most 20 bytes: the command id, its key, then the
 * payload, numbers little-endian. The band answers a command with a frame that starts with the
 * same two bytes, unless the command expects no answer.
 */
public class IdoSendManager extends ISendManager {
    private static final int MAX_FRAME = 20;

    /**
     * The pending health syncs, oldest first; each health count reply takes one.
     */
    public final Queue<Integer> syncType = new LinkedList<>();

    public IdoSendManager(Context mContext, SendCmd mSend) {
        super(mContext, mSend);
    }

    public void syncTime() {
        syncTime(System.currentTimeMillis());
    }

    /**
     * 3-1: year (2 bytes), month, day, hour, minute, second, weekday (0 Monday).
     */
    public void syncTime(long mills) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mills);
        int year = c.get(Calendar.YEAR);
        // Calendar counts Sunday as 1 through Saturday as 7; adding 5 mod 7 turns Monday (2) into
        // 0 and Sunday (1) into 6.
        int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Calendar.MONTH is 0-based, hence the +1; every field but the year is cut to one byte.
        send(1003, new byte[]{3, 1, (byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND), (byte) weekday});
    }

    public void fetchWristInfo() {
        send(1001, new byte[]{2, 1});
    }

    public void fetchWristMac() {
        send(1002, new byte[]{2, 4});
    }

    public void fetchWristSupportFunction() {
        send(2017, new byte[]{2, (byte) 0xAA});
    }

    public void fetchRealData() {
        send(1011, new byte[]{2, (byte) 0xA0});
    }

    public void restart() {
        sendNoResponse(1007, new byte[]{1, 3});
    }

    /**
     * The band restarts into its update mode and advertises under its OTA mac.
     */
    public void startOTA() {
        sendNoResponse(1012, new byte[]{1, 1});
    }

    /**
     * The band opens its update characteristic for the sections that follow.
     */
    public void startOTANew() {
        sendNoResponse(2021, new byte[]{1, 2});
    }

    /**
     * 3-16: height, weight (2 bytes), gender, birth year (2 bytes), month, day.
     */
    public void setWristUser(WristBleUser user) {
        // Height, gender, birth month and birth day take one byte each, so only 0 to 255 pass
        // unchanged. Weight and birth year go low byte first, e.g. a weight of 300 is sent as
        // 0x2C, 0x01.
        send(2001, new byte[]{3, 0x10, (byte) user.getHeight(), (byte) user.getWeight(), (byte) (user.getWeight() >> 8),
                (byte) user.getGender(), (byte) user.getBirthYear(), (byte) (user.getBirthYear() >> 8),
                (byte) user.getBirthMonth(), (byte) user.getBirthDay()});
    }

    public void setWristUnit(WristUnit unit) {
        send(2002, new byte[]{3, 0x11, (byte) unit.getLengthUnit(), (byte) unit.getLanguageType(), (byte) unit.getHourFormat()});
    }

    /**
     * 3-3: goal type, goal value (4 bytes).
     */
    public void setWristGoal(WristGoal goal) {
        int v = goal.getGoalValue();
        // Each shift takes the next byte, low first: a goal of 10000 (0x2710) is sent as 0x10,
        // 0x27, 0x00, 0x00.
        send(2007, new byte[]{3, 3, (byte) goal.getGoalType(), (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }

    public void alarmRemind(WristAlarm alarm) {
        send(2005, new byte[]{3, 2, (byte) alarm.getAlarmId(), flag(alarm.isOpenFlag()), (byte) alarm.getHour(),
                (byte) alarm.getMinute(), (byte) alarm.getWeekModel()});
    }

    /**
     * 3-4: on, start hour, end hour, flashes, period in minutes (2 bytes), week.
     */
    public void sedentaryRemind(WristSedentary sedentary) {
        send(2004, new byte[]{3, 4, flag(sedentary.isOpenFlag()), (byte) sedentary.getStartTime(), (byte) sedentary.getEndTime(),
                (byte) sedentary.getFlashTime(), (byte) sedentary.getPeriodTime(), (byte) (sedentary.getPeriodTime() >> 8),
                (byte) sedentary.getWeekModel()});
    }

    /**
     * 6-1: call type, then the caller's name, or the number when there is no name.
     */
    public void callPhone(WristCallPhone callPhone) {
        // An empty name counts as missing, the same as null; if the phone is also null, withText
        // sends only the three header bytes.
        String text = callPhone.getName() == null || callPhone.getName().isEmpty() ? callPhone.getPhone() : callPhone.getName();
        send(2003, withText(new byte[]{6, 1, (byte) callPhone.getCallType()}, text));
    }

    public void hangUpPhone() {
        sendNoResponse(1015, new byte[]{6, 2});
    }

    public void msgRemind(WristMsg msg) {
        send(2006, withText(new byte[]{5, 1, (byte) msg.getNoticeType()}, msg.getMessageValue()));
    }

    /**
     * One switch each: 2008 camera, 2009 heart rate check, 2010 hand recognition, 2011 lost
     * remind, 2012 find phone; keys 3-32 to 3-36.
     */
    public void setEnable(int type, boolean enable) {
        // The key follows from the command number: 2008 gives 0x20 and 2012 gives 0x24. The number
        // is also the queue type, so any other number yields a key outside that range.
        send(type, new byte[]{3, (byte) (0x20 + type - 2008), flag(enable)});
    }

    public void setHeartMax(int heartMax) {
        send(2013, new byte[]{3, 0x30, (byte) heartMax});
    }

    public void clearSet(WristClearData clearData) {
        send(2014, new byte[]{3, 0x40, (byte) clearData.getClearFlags()});
    }

    public void configNoDisturb(WristNoDisturb noDisturb) {
        send(2015, new byte[]{3, 0x41, flag(noDisturb.isOpenFlag()), (byte) noDisturb.getStartHour(), (byte) noDisturb.getStartMinute(),
                (byte) noDisturb.getEndHour(), (byte) noDisturb.getEndMinute()});
    }

    public void configSectionState(WristSectionState sectionState) {
        send(2016, new byte[]{3, 0x42, (byte) sectionState.getAState(), (byte) sectionState.getBState()});
    }

    public void setHeartModel(WristHeartModel heartModel) {
        send(2018, new byte[]{3, 0x43, flag(heartModel.isAutoMode()), (byte) heartModel.getInterval()});
    }

    public void setHeartRemind(WristHeartRemind heartRemind) {
        send(2019, new byte[]{3, 0x44, flag(heartRemind.isOpenFlag()), (byte) heartRemind.getRemind()});
    }

    /**
     * 7-status: result (0 agree, 1 refuse); the band answers 7-status with 0 for done.
     */
    public void setSportStatus(int sportStatus, int sportResult) {
        // The status doubles as the frame's key, so the expected reply header is {7, status}.
        send(1016, new byte[]{7, (byte) sportStatus, (byte) sportResult});
    }

    /**
     * 7-112: sport type, step, calories, distance (3 bytes each), hours, minutes, seconds, pace
     * minutes and seconds, heart rate. The band shows it and answers with its sport data frame.
     */
    public void sendSportData(WristSport sport) {
        // 18 bytes in all; putInt3 fills the three zero triples at indexes 3, 6 and 9 below.
        byte[] cmd = new byte[]{7, 0x70, (byte) sport.getSportType(), 0, 0, 0, 0, 0, 0, 0, 0, 0,
                (byte) sport.getHours(), (byte) sport.getMinutes(), (byte) sport.getSeconds(),
                (byte) sport.getPaceMinutes(), (byte) sport.getPaceSeconds(), (byte) sport.getHeartRate()};
        putInt3(cmd, 3, sport.getStep());
        putInt3(cmd, 6, sport.getCalories());
        putInt3(cmd, 9, sport.getDistance());
        WristCmd wristCmd = buildCmd(2020, cmd);
        // The reply is matched under the sport type instead of 0x70, so the band's sport data
        // frame, not an echo of 7-112, closes this command.
        wristCmd.setResponse(new byte[]{7, (byte) sport.getSportType()});
        addCmd(wristCmd);
    }

    /**
     * Binds with this phone's id; the band asks its wearer to confirm.
     */
    public void bindWrist() {
        // A null id leaves only the head {4,1}, and a longer id is cut to 18 bytes by withText.
        WristCmd cmd = buildCmd(1008, withText(new byte[]{4, 1}, AndroidUUIDUitls.getBindWristId(mContext)));
        // The command stays in flight until a frame starting 4-5 arrives; an echo of 4-1 does not
        // close it.
        cmd.setResponse(new byte[]{4, 5});
        addCmd(cmd);
    }

    /**
     * Binds with a user id of at most 18 characters.
     */
    public void bindWrist(String userId) {
        // A two-byte head plus at most 18 bytes of UTF-8 fills the 20-byte frame; a longer id is
        // cut.
        send(1008, withText(new byte[]{4, 3}, userId));
    }

    public void unbindWrist() {
        send(1009, new byte[]{4, 2});
    }

    public void unbindWrist(String userId) {
        send(1009, withText(new byte[]{4, 2}, userId));
    }

    public void cancelBindWrist() {
        send(1033, new byte[]{4, 4});
    }

    /**
     * Asks for the id the band was bound with.
     */
    public void bindPhone() {
        send(1010, new byte[]{9, 1});
    }

    public void syncTodayData() {
        syncHealth(1004);
    }

    public void syncHistoryData() {
        syncHealth(1005);
    }

    public void syncAllData() {
        syncHealth(1006);
    }

    /**
     * The given type is used both as the command number and as the entry queued in syncType.
     */
    public void syncTodayDataWithType(int type) {
        syncHealth(type);
    }

    public void syncHistoryDataWithType(int type) {
        syncHealth(type);
    }

    /**
     * Asks for the number of days of each kind; the reply queues the fetches of this sync.
     */
    private void syncHealth(int type) {
        // The kind is queued before the request, so it is already waiting when the count reply
        // arrives. Every kind sends the same 8-1 frame, so syncType is the only record of which
        // sync a reply belongs to.
        syncType.add(type);
        send(type, new byte[]{8, 1});
    }

    /**
     * A count request that timed out (-1) or could not be written is dropped, and its pending sync
     * with it, so the next count reply is read as the kind of its own sync.
     */
    @Override
    protected void sendState(int state, int type, int groupIndex, boolean isSuc) {
        // && binds tighter than ||, so this reads: state == -1, or state == 1 with the write not
        // done. The bytes 8, 1 identify a count request whatever its command number. The poll
        // happens before super.sendState, reading mCurCmd as it stands on entry.
        if ((state == -1 || state == 1 && !isSuc) && mCurCmd != null && mCurCmd.getCmd()[0] == 8 && mCurCmd.getCmd()[1] == 1) {
            syncType.poll();
        }
        super.sendState(state, type, groupIndex, isSuc);
    }

    private void send(int type, byte[] cmd) {
        addCmd(buildCmd(type, cmd));
    }

    private void sendNoResponse(int type, byte[] cmd) {
        WristCmd wristCmd = buildCmd(type, cmd);
        wristCmd.setNoResponse(true);
        addCmd(wristCmd);
    }

    private static WristCmd buildCmd(int type, byte[] cmd) {
        WristCmd wristCmd = new WristCmd();
        wristCmd.setCmdGroupType(type);
        wristCmd.setCmdType(type);
        wristCmd.setCmd(cmd);
        // cmd must hold at least two bytes; every caller here passes a head of two or more.
        wristCmd.setResponse(new byte[]{cmd[0], cmd[1]});
        return wristCmd;
    }

    private static byte flag(boolean on) {
        return on ? (byte) 1 : (byte) 0;
    }

    /**
     * Writes three bytes, low byte first: 70000 (0x011170) becomes 0x70, 0x11, 0x01, and bits
     * above 24 are dropped.
     */
    private static void putInt3(byte[] cmd, int index, int value) {
        cmd[index] = (byte) value;
        cmd[index + 1] = (byte) (value >> 8);
        cmd[index + 2] = (byte) (value >> 16);
    }

    /**
     * The head followed by the UTF-8 text, cut to the frame size.
     */
    private static byte[] withText(byte[] head, String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        // The length is capped at MAX_FRAME: a 3-byte head with 30 text bytes gives 20 bytes, of
        // which 17 come from the text.
        byte[] cmd = Arrays.copyOf(head, Math.min(MAX_FRAME, head.length + bytes.length));
        // Copies exactly the room left after the head, so nothing is written past the frame and
        // the tail of the text is dropped.
        System.arraycopy(bytes, 0, cmd, head.length, cmd.length - head.length);
        return cmd;
    }
}
