/*
 * Base for a Bluetooth LE sport device at one address; it connects through the shared BleManager
 * and blocks until GATT callbacks say the link is ready. connect() registers this object as the
 * listener, starts the connection and waits on a private lock. onConnectionStateChanged or
 * onServicesDiscovered then wakes it, and shouldReconnect() decides whether ready means connected
 * or services found. The gatt field marks a connect attempt, and isConnected and disconnect rely
 * on it.
 */
package device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import app.bluetooth.BleManager;
import app.bluetooth.GattListener;

import java.util.UUID;

public abstract class BleDevice extends SportDataSource implements GattListener {
    private String address = null;
    private BluetoothGatt gatt = null;
    private boolean autoConnect = true;
    /**
     * Monitor that connect() waits on and the GATT callbacks notify.
     */
    private Object lock = new Object();
    private Context context = null;

    public BleDevice(Context context, String address) {
        super();
        this.context = context;
        this.address = address;
        BleManager manager = BleManager.getInstance(getContext());
        manager.addListener(address, this);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns true only if the manager reports STATE_CONNECTED after the wait; a timeout of 0 or
     * less waits until notified, and an interrupt leaves the result false.
     */
    public boolean connect(long timeout) {
        boolean connected = false;
        if (this.isConnected()) {
            connected = true;
        } else {
            BleManager manager = BleManager.getInstance(this.getContext());
            if (manager != null) {
                manager.addListener(this.address, this);
                this.gatt = manager.connect(this.address, this.autoConnect);
                if (this.gatt != null) {
                    try {
                        // 等待连接或服务发现完成的通知
                        synchronized (this.lock) {
                            // The wait ends on a notify or on timeout, and in both cases the state
                            // is read again afterwards.
                            this.lock.wait(timeout > 0 ? timeout : 0);
                        }

                        connected = manager.getConnectionState(this.address) == BluetoothProfile.STATE_CONNECTED;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (connected) {
                        manager.addListener(this.address, this);
                    }
                }
            }
        }
        return connected;
    }

    public void disconnect() {
        BleManager.getInstance(this.getContext()).disconnect(this.address);
        // Clearing gatt makes isConnected return false until the next connect.
        this.gatt = null;
    }

    public BluetoothGattCharacteristic getCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        return BleManager.findCharacteristic(this.getGatt(), serviceUuid, characteristicUuid);
    }

    /**
     * Wakes connect() only when discovery found at least one service.
     */
    public void onServicesDiscovered(BluetoothGatt gatt) {
        if (gatt.getServices().size() > 0) {
            synchronized (lock) {
                this.lock.notify();
            }
        }
    }

    public boolean discoverServices() {
        Log.i("[BLE]", "Attempting to start service discovery:");
        return this.gatt.discoverServices();
    }

    /**
     * When shouldReconnect() is true, connection alone does not wake connect(): after a 500 ms
     * pause, service discovery starts and onServicesDiscovered sends the notify.
     */
    public void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.i("[BLE]","Connected to GATT[" + gatt.getDevice().getAddress() + "] server.");
            if (shouldReconnect()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                discoverServices();
            } else {
                synchronized (lock) {
                    lock.notify();
                }
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.i("[BLE]","Disconnected from GATT[" + gatt.getDevice().getAddress() + "] server.");
        }
    }

    // 获取连接状态
    public boolean isConnected() {
        // True only if an address and gatt are set, the manager holds a gatt for the address and
        // it reports STATE_CONNECTED; an exception while asking gives false.
        boolean result = false;
        if (this.address != null && this.gatt != null) {
            BleManager manager = BleManager.getInstance(this.getContext());
            BluetoothGatt gatt = manager.getGatt(getAddress2());
            if (gatt != null) {
                try {
                    return manager.getConnectionState(this.address) == BluetoothProfile.STATE_CONNECTED ? true : result;
                } catch (Exception e) {
                    result = false;
                }
            }
        }
        return result;
    }
    // 获取蓝牙地址
    public String getAddress2() {
        return this.address;
    }

    // 获取蓝牙GATT
    public BluetoothGatt getGatt() {
        return this.gatt;
    }
    // 断开连接并移除监听
    public void reconnect() {
        this.disconnect();
        BleManager manager = BleManager.getInstance(this.getContext());
        // After this, no GATT callbacks arrive until a listener is added again, which connect()
        // does before connecting.
        manager.removeListener(this.address, this);
    }

    public abstract boolean shouldReconnect();
}
