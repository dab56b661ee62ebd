/*
 * Carries one queued command: the frame, the characteristic it goes to, the reply header
 * IReceiveManager matches against, and the flags the queue reads. IdoSendManager sets cmdGroupType
 * and cmdType to the same command number and takes response from the frame's first two bytes.
 */
package com.dravanex.wrist.model;

/**
 * One command frame for the band, with the header of the reply that answers it.
 */
public class WristCmd {

    /**
     * The bytes written to the band; null on the OTA characteristic means a read.
     */
    private byte[] cmd;
    /**
     * The first bytes of the band's reply that answers this command.
     */
    private byte[] response;
    /**
     * The characteristic the command is written to.
     */
    private String uuid = "00000af6-0000-1000-8000-00805f9b34fb";
    /**
     * The command number of the request that this command belongs to.
     */
    private int cmdGroupType;
    /**
     * IdoSendManager always sets this equal to cmdGroupType.
     */
    private int cmdType;
    /**
     * The kind of command in its group: 10 for the firmware update's and the bind's follow-up
     * commands, 11 for the health data commands, 0 for the rest.
     */
    private int groupIndex;
    /**
     * true when the band sends no reply.
     */
    private boolean noResponse;
    /**
     * true when the queued commands are dropped before this one is added.
     */
    private boolean needClear;

    public byte[] getCmd() {
        return cmd;
    }

    public void setCmd(byte[] cmd) {
        this.cmd = cmd;
    }

    public byte[] getResponse() {
        return response;
    }

    /**
     * A null header never matches a frame in IReceiveManager, so no reply closes such a command.
     */
    public void setResponse(byte[] response) {
        this.response = response;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The default is the band's write characteristic; any other value is passed unchanged to
     * SendCmd.send, which looks it up across all services.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getCmdGroupType() {
        return cmdGroupType;
    }

    public void setCmdGroupType(int cmdGroupType) {
        this.cmdGroupType = cmdGroupType;
    }

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public boolean isNoResponse() {
        return noResponse;
    }

    public void setNoResponse(boolean noResponse) {
        this.noResponse = noResponse;
    }

    public boolean isNeedClear() {
        return needClear;
    }

    public void setNeedClear(boolean needClear) {
        this.needClear = needClear;
    }
}
