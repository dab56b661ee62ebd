/*
 * Builds the command stream for a firmware upload from one in-memory file held by a lazily created
 * singleton. The file is split into 4096-byte sections of 205 packets each. For each section a
 * header with address, size and byte-sum checksum is built, then its data packets, and a final
 * command carries the whole length and a file checksum. sectionNum and sendPacketNum are shared
 * counters: startCheckWriteSection moves to the next section or rolls back to repeat the last one,
 * and writeSectionData walks the packets. Every command built here is a no-response command with
 * group index 10 on the ff01 characteristic.
 */
package com.dravanex.wrist.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.wrist.model.WristCmd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

//OTA升级命令构建
public class OTAUpgradeCmdUtils {
    private static String TAG=OTAUpgradeCmdUtils.class.getSimpleName();
    private static OTAUpgradeCmdUtils instance;

    /**
     * 204 packets of 20 bytes plus one of 16 fill a section: 204*20 + 16 = 4096.
     */
    public static final int MAX_SECTION_PACKET_NUM=205;
    public static final int MAX_SECTION_SIZE=4096;

    private byte[] otaDatas;//升级文件
    private int sectionSize=0;
    private int sendPacketTotalNum;//发送总包数
    private int sendPacketNum=0;//当前发送包数
    private int sectionNum=0;//当前section
    private int sectionCRC=0;//section的CRC值

    public static OTAUpgradeCmdUtils getInstance(){
        if(null==instance){
            instance=new OTAUpgradeCmdUtils();
        }
        return instance;
    }

    public int getSendPacketTotalNum() {
        return sendPacketTotalNum;
    }

    public void setSendPacketTotalNum(int sendPacketTotalNum) {
        this.sendPacketTotalNum = sendPacketTotalNum;
    }

    public int getSendPacketNum() {
        return sendPacketNum;
    }

    public void setSendPacketNum(int sendPacketNum) {
        this.sendPacketNum = sendPacketNum;
    }

    public int getSectionNum() {
        return sectionNum;
    }

    public void setSectionNum(int sectionNum) {
        this.sectionNum = sectionNum;
    }

    public byte[] getOtaDatas() {
        return otaDatas;
    }

    /**
     * Also resets every counter, so new data restarts the upload from section 0; a null array
     * throws here.
     */
    public void setOtaDatas(byte[] otaDatas) {
        this.otaDatas = otaDatas;
        // For example, 10000 bytes gives 2 full sections of 205 packets plus a 1808-byte remainder
        // needing 90 + 1 = 91 packets, so 501 packets in all.
        int mod=otaDatas.length%(MAX_SECTION_SIZE);
        if(mod==0)
            this.sendPacketTotalNum = otaDatas.length/(MAX_SECTION_SIZE)*MAX_SECTION_PACKET_NUM;
        else {
            int left;
            if(mod%20==0)
                left=mod/20;
            else left=(mod/20+1);
            this.sendPacketTotalNum = otaDatas.length/(MAX_SECTION_SIZE)*MAX_SECTION_PACKET_NUM+left;
        }
        sectionSize=0;
        sendPacketNum=0;
        sectionNum=0;
        sectionCRC=0;
    }

    /**
     * Reports OTA progress as a local broadcast carrying the given type string and data bytes.
     */
    public static void sendBroadCast(Context context, String action, byte[] datas){
        Intent intent=new Intent("ACTION_OTA_UPGRADE");
        intent.putExtra("EXTRA_OTA_UPGRADE_TYPE",action);
        intent.putExtra("EXTRA_OTA_UPGRADE_DATA",datas);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public WristCmd startCheckWriteSection(byte[] datas){

        // The reply bytes are checked only after a section has been started. If byte 3 is zero,
        // the 16-bit little-endian value in bytes 6 and 7 is compared with the sum sent. A
        // mismatch, or a non-zero byte 3, steps back one section and rewinds sendPacketNum to that
        // section's first packet.
        if(sectionNum!=0&&datas!=null){
            if(datas[3]==0){
                int check=datas[6]&0xFF|(datas[7]&0xFF)<<8;
                if((check&0xFFFF)!=(sectionCRC&0xFFFF)){
                    QNLogUtils.logAndWrite(TAG,"SECTION resend:"+sectionNum+" check device:"+check+" check app:"+sectionCRC);
                    sectionNum=sectionNum-1;
                    sendPacketNum=sectionNum*MAX_SECTION_PACKET_NUM;
                }
            }else {//如果升级校验错误重新传数据
                sectionNum=sectionNum-1;
                sendPacketNum=sectionNum*MAX_SECTION_PACKET_NUM;
            }

        }

        // A section is full size while 4096 or more bytes remain. Otherwise it is the remainder,
        // for example 1808 bytes for a 10000-byte file. The method returns null once every packet
        // is sent.
        if(otaDatas.length-sectionNum*MAX_SECTION_SIZE>=MAX_SECTION_SIZE)
            sectionSize=MAX_SECTION_SIZE;
        else{
            if(sendPacketTotalNum-sendPacketNum==0)
                return null;
            sectionSize=otaDatas.length%(MAX_SECTION_SIZE);
        }
        // The checksum is a plain byte sum, compared and sent as its low 16 bits; for example,
        // bytes 0x01 and 0xFF sum to 0x0100.
        sectionCRC=0;
        for(int i=0;i<sectionSize;i++){
            sectionCRC+=(otaDatas[sectionNum*MAX_SECTION_SIZE+i]&0xFF);
        }
        WristCmd wristCmd=startWriteSection(sectionCRC,sectionSize,sectionNum);

        // sectionNum counts the sections started, which is why a rollback subtracts one to repeat
        // the last.
        sectionNum++;

        return wristCmd;
    }

    /**
     * Layout, little-endian: 0x14 0x13, a 4-byte base address, a 2-byte section size and a 2-byte
     * checksum. Section 2 starts at 8192, encoded 00 20 00 00.
     */
    private WristCmd startWriteSection(int crc,int sectionSize,int sectionNum){
        int baseAddress=sectionNum*MAX_SECTION_SIZE;
        WristCmd otaCmd=new WristCmd();
        ArrayList<Byte> cmdlist = new ArrayList<>();
        otaCmd.setCmdGroupType(2022);
        otaCmd.setCmdType(2022);
        otaCmd.setGroupIndex(10);
        otaCmd.setUuid("0000ff01-0000-1000-8000-00805f9b34fb");
        otaCmd.setNoResponse(true);
        cmdlist.add(0, (byte) 0x14);
        cmdlist.add(1, (byte) 0x13);
        cmdlist.add(2, (byte) (baseAddress&0xFF));
        cmdlist.add(3, (byte) ((baseAddress&0xFF00)>>8));
        cmdlist.add(4, (byte) ((baseAddress&0xFF0000)>>16));
        cmdlist.add(5, (byte) ((baseAddress&0xFF000000)>>24));
        cmdlist.add(6, (byte) (sectionSize&0xFF));
        cmdlist.add(7, (byte) ((sectionSize&0xFF00)>>8));
        cmdlist.add(8,(byte)(crc&0xFF));
        cmdlist.add(9,(byte)((crc&0xFF00)>>8));
        byte[] cmdBytes = ConvertUtils.listToBytes(cmdlist);
        QNLogUtils.logAndWrite(TAG,"开始写命令");
        otaCmd.setCmd(cmdBytes);
        return otaCmd;
    }

    public WristCmd writeSectionData(Context context){
        // Packet n starts at (n/205)*4096 plus (n%205)*20; packet 206 starts at 4096 + 20 = 4116.
        int start;
        if(sendPacketNum%MAX_SECTION_PACKET_NUM==0)
            start=(sendPacketNum/MAX_SECTION_PACKET_NUM)*MAX_SECTION_SIZE;
        else
            start=(sendPacketNum/MAX_SECTION_PACKET_NUM)*MAX_SECTION_SIZE+(sendPacketNum%MAX_SECTION_PACKET_NUM)*20;

        // Returns null once sendPacketNum reaches the total.
        if(sendPacketNum==sendPacketTotalNum)
            return null;

        byte[] cmd;
        // The final packet is always a 20-byte buffer with zeros past the file end. For a
        // 10000-byte file, packet 500 starts at 9992, copies 8 bytes and pads 12.
        if(sendPacketNum==(sendPacketTotalNum-1)){
            cmd=new byte[20];
            System.arraycopy(otaDatas,start,cmd,0,otaDatas.length-start);
        }else {
            // the last packet of a section carries only 16 bytes
            if((sendPacketNum+1)%MAX_SECTION_PACKET_NUM==0){
                cmd=new byte[16];
                System.arraycopy(otaDatas,start,cmd,0,16);
            }else {
                cmd=new byte[20];
                System.arraycopy(otaDatas,start,cmd,0,20);
            }
        }

        WristCmd wristcmd= getSectionData(cmd);

        // The counter advances only after the command is built, so a rollback resends from a
        // section's first packet.
        sendPacketNum++;
        QNLogUtils.logAndWrite(TAG,"发送的包数="+sendPacketNum+"，总包数="+sendPacketTotalNum);
        return wristcmd;
    }

    /**
     * Wraps raw file bytes as a type-2023 command with no header of its own.
     */
    private WristCmd getSectionData(byte[] sectionDatas){
        WristCmd otaCmd=new WristCmd();
        ArrayList<Byte> cmdlist = new ArrayList<>();
        otaCmd.setCmdGroupType(2023);
        otaCmd.setCmdType(2023);
        otaCmd.setGroupIndex(10);
        otaCmd.setUuid("0000ff01-0000-1000-8000-00805f9b34fb");
        otaCmd.setNoResponse(true);
        for(int i=0;i<sectionDatas.length;i++){
            cmdlist.add(i,sectionDatas[i]);
        }
        byte[] cmdBytes = ConvertUtils.listToBytes(cmdlist);
        otaCmd.setCmd(cmdBytes);
        return otaCmd;
    }


    /**
     * Layout, little-endian: 0x15 0x04, the 4-byte total file length and a 2-byte checksum from
     * WristBleUtils.getOTACRC over the whole file.
     */
    public WristCmd finishOTA(){
        WristCmd otaCmd=new WristCmd();
        ArrayList<Byte> cmdlist = new ArrayList<>();
        otaCmd.setCmdGroupType(2024);
        otaCmd.setCmdType(2024);
        otaCmd.setGroupIndex(10);
        otaCmd.setUuid("0000ff01-0000-1000-8000-00805f9b34fb");
        otaCmd.setNoResponse(true);

        int length=otaDatas.length;
        int crc=WristBleUtils.getOTACRC(otaDatas);
        cmdlist.add(0,(byte)0x15);
        cmdlist.add(1,(byte)0x4);
        cmdlist.add(2,(byte)(length&0xFF));
        cmdlist.add(3,(byte)((length&0xFF00)>>8));
        cmdlist.add(4,(byte)((length&0xFF0000)>>16));
        cmdlist.add(5,(byte)((length&0xFF000000)>>24));
        cmdlist.add(6,(byte) (crc&0xFF));
        cmdlist.add(7,(byte) ((crc&0xFF00)>>8));
        byte[] cmdBytes = ConvertUtils.listToBytes(cmdlist);
        QNLogUtils.logAndWrite(TAG,"升级结束");
        otaCmd.setCmd(cmdBytes);
        return otaCmd;
    }

    public static byte[] ReadOTAFileBinary(String path){
        File file=new File(path);
        try {
            FileInputStream fis=new FileInputStream(file);
            // The file is read in one call sized by available(). On IOException null is returned,
            // and the update is refused for want of data.
            int available=fis.available();
            byte[] datas=new byte[available];
            fis.read(datas);
            fis.close();
            return datas;
        }catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a type-2023 command with the same flags as a data packet, but sets no command bytes.
     */
    public WristCmd getReadCmd(){
        WristCmd otaCmd=new WristCmd();
        otaCmd.setCmdGroupType(2023);
        otaCmd.setCmdType(2023);
        otaCmd.setGroupIndex(10);
        otaCmd.setUuid("0000ff01-0000-1000-8000-00805f9b34fb");
        otaCmd.setNoResponse(true);
        return otaCmd;
    }

}
