package net.ixvilix.client.iwalker;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.lang.reflect.Field;
import java.util.Map;

import bandstub.Wristband;

/**
 * The radio between the phone and a wristband stand-in (bandstub.Wristband), through Robolectric's
 * Bluetooth shadows (the host's part; Robolectric is on the test classpath only): the band answers
 * the LE scans the app runs, offers service FFF0 on each GATT connection the app opens to its
 * address and comes up 0.3 s later (a real link takes that long, by when the app waits for it),
 * answers every frame written to FFF6 with notifications of FFF7, and drops when the app
 * disconnects or the test takes it out of range.
 */
public final class BandRadio {

    private static BluetoothManager manager() {
        return (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /** Bluetooth on, and band within reach of the phone. The app's Bluetooth side starts afresh (one per test). */
    public static BluetoothDevice on(final Wristband band) throws Exception {
        Field f = app.bluetooth.BleManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        f = device.DeviceConnection.class.getDeclaredField("instances");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        BluetoothAdapter adapter = manager().getAdapter();
        shadowOf(adapter).setEnabled(true);
        final BluetoothDevice device = adapter.getRemoteDevice(band.address);
        shadowOf(device).setName(band.name());
        shadowOf(device).setGattConnectionInterceptor(gatt -> link(band, device, gatt));
        return device;
    }

    /** The phone's handle on the band (its GATT links: getBluetoothGatts()). */
    public static BluetoothDevice device(Wristband band) {
        return manager().getAdapter().getRemoteDevice(band.address);
    }

    /** The band's advertisement, heard by every LE scan the app is running. */
    public static void advertise(Wristband band) {
        BluetoothAdapter adapter = manager().getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(band.address);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -60, new byte[0]);
        }
    }

    /** The band leaves the phone's reach: its open links drop. */
    public static void outOfRange(Wristband band) {
        BluetoothDevice device = manager().getAdapter().getRemoteDevice(band.address);
        ShadowBluetoothManager.reset();
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            ShadowBluetoothGatt sg = shadowOf(gatt);
            if (sg.isConnected()) {
                sg.notifyDisconnection(band.address);
            }
        }
    }

    private static void link(final Wristband band, final BluetoothDevice device, BluetoothGatt gatt) {
        final ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(Wristband.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(Wristband.WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Wristband.NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(Wristband.CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        final BluetoothGattCallback app = sg.getGattCallback();
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    ShadowBluetoothManager.reset();
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                if (Wristband.WRITE.equals(c.getUuid())) {
                    synchronized (notify) {
                        for (byte[] answer : band.answer(c.getValue())) {
                            notify.setValue(answer);
                            app.onCharacteristicChanged(g, notify);
                        }
                    }
                }
            }
        });
        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(manager()).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
            sg.notifyConnection(band.address);
        }).start();
    }
}
