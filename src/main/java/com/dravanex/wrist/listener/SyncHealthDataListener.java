package com.dravanex.wrist.listener;

/**
 * Told when a health data sync stops before its end command is answered.
 */
public interface SyncHealthDataListener {

    /**
     * The band stopped answering the sync of this group.
     */
    void syncOutTime(int groupType);

    /**
     * A command of this group could not be written.
     */
    void syncSendFail(int groupType, int cmdIndex);
}
