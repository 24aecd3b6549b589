package app.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Receives the GATT events of one device address from BleManager, and the Bluetooth adapter state
 * changes of the phone.
 */
public interface GattListener {

    void onServicesDiscovered(BluetoothGatt gatt);

    void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState);

    /** A notification from the device: the characteristic holds the received value. */
    void onDataReceived(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /** The adapter state (BluetoothAdapter.STATE_ON is 12) or the adapter's connection state (2 is connected). */
    void onStateChanged(int newState);

    /** Called by BleManager when the link was lost and shouldReconnect() is true. */
    void reconnect();

    boolean shouldReconnect();
}
