/*
 * Lists every result code the SDK reports, each with a fixed English message; QNResultCallback and
 * QNObjCallback pass these codes on, with 0 for success. Codes are grouped by their hundreds: 10xx
 * setup, 11xx arguments, 12xx Bluetooth and permission, 13xx listeners, 14xx connection and
 * commands, 15xx firmware.
 */
package com.yolanda.health.qnblesdk.constant;

/**
 * The result codes that the SDK's callbacks report: OK is 0, every error has its own code.
 */
public enum CheckStatus {
    /**
     * OK alone has code 0; the callbacks treat 0 as success, so no error may reuse it.
     */
    OK(0, "Success"),

    ERROR_NOT_INIT_SDK(1001, "The SDK has not been initialised"),
    ERROR_INVALIDATE_APP_ID(1002, "The appId is not valid"),
    ERROR_FIRST_DATA_FILE_URI(1003, "The initialisation file cannot be found or read"),
    ERROR_INIT_FILE(1004, "The initialisation file is not valid"),
    ERROR_PACKAGE_NAME(1005, "This app's package name is not allowed"),

    ERROR_ILLEGAL_ARGUMENT(1101, "Illegal argument"),
    ERROR_USER_ID_EMPTY(1102, "The user id is empty"),
    ERROR_USER_HEIGHT(1103, "The user's height must be 40 to 240 cm"),
    ERROR_USER_GENDER(1104, "The user's gender must be \"male\" or \"female\""),
    ERROR_USER_BIRTHDAY(1105, "The user's birthday is not valid"),
    ERROR_USER_ATHLETE_TYPE(1106, "The user's athlete type must be 0 or 1"),
    ERROR_USER_SHAPE_GOAL_TYPE(1107, "The user's body shape and goal do not match"),

    /**
     * ERROR_BLUETOOTH_CLOSED is also the errorCode that onConnectError receives when Bluetooth is
     * switched off.
     */
    ERROR_BLUETOOTH_UNSUPPORTED(1201, "This phone does not support Bluetooth LE"),
    ERROR_BLUETOOTH_CLOSED(1202, "Bluetooth is switched off"),
    ERROR_LOCATION_PERMISSION(1203, "The location permission is not granted"),

    ERROR_MISS_DISCOVERY_LISTENER(1301, "No device discovery listener is set"),
    ERROR_MISS_DATA_LISTENER(1302, "No data listener is set"),

    ERROR_CONNECT_WHEN_CONNECTING(1401, "A device is being connected"),
    ERROR_CONNECT_WHEN_HAS_CONNECTED(1402, "A device is already connected"),
    ERROR_CONNECT_OUT_TIME(1403, "The connection timed out"),
    ERROR_DEVICE_UNCONNECTED_DEVICE(1404, "The device is not connected"),
    ERROR_DEVICE_SEND_CMD_FAIL(1405, "The command could not be sent to the device"),
    ERROR_DEVICE_CMD_TIME_OUT(1406, "The device did not answer the command in time"),

    ERROR_FIRMWARE_FILE_FAIL(1501, "The firmware file is not valid"),
    ERROR_DFU_FAIL(1502, "The firmware upgrade failed");

    /**
     * code and msg are fixed per constant. Nothing maps a number back to its constant, so finding
     * one by code means looping over values().
     */
    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
