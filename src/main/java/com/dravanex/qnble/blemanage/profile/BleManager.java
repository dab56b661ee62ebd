/*
 * Runs a single GATT connection, driven by platform callbacks. connect closes any earlier
 * connection and opens a new one, and a connected event starts service discovery. A successful
 * discovery queues the characteristics from initGatt and enables their notifications one
 * descriptor write at a time; when the queue is empty, onDeviceReady is reported. Every platform
 * event is reposted to mHandler and dropped unless its gatt is still mBluetoothGatt, so events
 * from a closed connection never reach the callbacks. setGattCallbacks must be called before
 * connect or disconnect, as both use mCallbacks directly.
 */
package com.dravanex.qnble.blemanage.profile;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravanex.qnble.utils.QNLogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Drives one GATT connection: connects, discovers the services, enables the notifications that
 * the subclass asks for, and hands on what the device sends. Every GATT event is handled on the
 * main thread, in the order it came.
 */
public abstract class BleManager {
    private static final String TAG = "BleManager";
    /**
     * Writing ENABLE_NOTIFICATION_VALUE to this descriptor of a characteristic makes the device
     * send notifications for it.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int ERROR_SERVICE_NOT_SUPPORTED = 1;
    public static final int ERROR_CONNECT = 2;

    protected final Context mContext;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected BleManagerCallbacks mCallbacks;
    protected BluetoothGatt mBluetoothGatt;
    /**
     * Set only by a STATE_CONNECTED event and cleared by close; disconnect uses it to choose
     * between a GATT disconnect and an immediate local end.
     */
    private boolean mConnected;
    /**
     * Characteristics still waiting for their notification to be enabled; one is taken per
     * descriptor write, so only one GATT write is outstanding at a time.
     */
    private final LinkedList<BluetoothGattCharacteristic> mNotifyQueue = new LinkedList<>();

    public BleManager(Context context) {
        this.mContext = context;
    }

    public void setGattCallbacks(BleManagerCallbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    /**
     * @return true when the required services of the device were found
     */
    protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

    /**
     * @return the characteristics whose notifications are enabled before the device is ready
     */
    protected abstract List<BluetoothGattCharacteristic> initGatt(BluetoothGatt gatt);

    /**
     * A notification came, or a read finished, on this characteristic, which holds the value.
     */
    protected abstract void onCharacteristicValue(BluetoothGattCharacteristic characteristic);

    public void connect(BluetoothDevice device) {
        // Closing first discards any earlier gatt, so its late events fail the identity check in
        // mGattCallback; autoConnect is false, so this is a direct attempt.
        close();
        mCallbacks.onDeviceConnecting();
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
    }

    /**
     * @return false when there is no connection to end; otherwise onDeviceDisconnected follows
     */
    public boolean disconnect() {
        if (mBluetoothGatt == null) return false;
        mCallbacks.onDeviceDisconnecting();
        if (mConnected) {
            // The platform answers with a STATE_DISCONNECTED event, whose handler closes the gatt
            // and calls onDeviceDisconnected.
            mBluetoothGatt.disconnect();
        } else {
            // A connection attempt that has not succeeded yet ends without a GATT event.
            close();
            // Posted rather than called, so onDeviceDisconnected comes after disconnect has
            // returned, just as it does on the GATT path.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallbacks.onDeviceDisconnected();
                }
            });
        }
        return true;
    }

    public boolean isConnected() {
        return mConnected;
    }

    private void close() {
        mConnected = false;
        mNotifyQueue.clear();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    private void enableNextNotification() {
        // Stops when the connection was closed between writes; close has also emptied the queue.
        if (mBluetoothGatt == null) return;
        BluetoothGattCharacteristic characteristic = mNotifyQueue.poll();
        if (characteristic == null) {
            mCallbacks.onDeviceReady();
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // A characteristic that cannot notify is reported and skipped by recursing to the next
        // one. The rest are still enabled and onDeviceReady is still reached; the recursion goes
        // at most as deep as the queue.
        if (!mBluetoothGatt.setCharacteristicNotification(characteristic, true) || descriptor == null) {
            mCallbacks.onError("enable notification failed:" + characteristic.getUuid(), ERROR_SERVICE_NOT_SUPPORTED);
            enableNextNotification();
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The next entry is taken when onDescriptorWrite arrives for this write.
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the current connection's events count; a gatt replaced by connect or
                    // closed by close is ignored.
                    if (gatt != mBluetoothGatt) return;
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        mConnected = true;
                        mCallbacks.onDeviceConnected();
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Read before close clears it. A drop after a real connection is a plain
                        // disconnect, while an attempt that never connected and ends with a
                        // non-success status is also reported as ERROR_CONNECT.
                        boolean wasConnected = mConnected;
                        close();
                        if (!wasConnected && status != BluetoothGatt.GATT_SUCCESS) {
                            mCallbacks.onError("connect failed", ERROR_CONNECT);
                        }
                        mCallbacks.onDeviceDisconnected();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mBluetoothGatt) return;
                    // A failed discovery or missing services ends the connection. Since mConnected
                    // is true here, disconnect takes the GATT path, and onDeviceDisconnected
                    // follows its event.
                    if (status != BluetoothGatt.GATT_SUCCESS || !isRequiredServiceSupported(gatt)) {
                        QNLogUtils.logAndWrite(TAG, "设备不支持所需服务");
                        mCallbacks.onError("service not supported", ERROR_SERVICE_NOT_SUPPORTED);
                        disconnect();
                        return;
                    }
                    mCallbacks.onServicesDiscovered();
                    mNotifyQueue.addAll(initGatt(gatt));
                    enableNextNotification();
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The write's status is not checked; the queue moves on either way.
                    if (gatt == mBluetoothGatt) enableNextNotification();
                }
            });
        }

        // Newer platforms pass the value as an argument, older ones leave it in the
        // characteristic; both overloads end in postValue.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            postValue(gatt, characteristic, value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            postValue(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            // Failed reads are dropped, so onCharacteristicValue sees only values that arrived.
            if (status == BluetoothGatt.GATT_SUCCESS) postValue(gatt, characteristic, value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) postValue(gatt, characteristic, characteristic.getValue());
        }

        /**
         * The value is copied now: the characteristic may hold the next one by the time the main
         * thread gets to it.
         */
        private void postValue(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // The copy holds only UUID, properties, permissions and the value, so subclasses must
            // tell characteristics apart by UUID.
            final BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(characteristic.getUuid(),
                    characteristic.getProperties(), characteristic.getPermissions());
            copy.setValue(value);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mBluetoothGatt) onCharacteristicValue(copy);
                }
            });
        }
    };
}
