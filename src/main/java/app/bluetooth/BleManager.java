package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.ixvilix.client.iwalker.IWalkWorker;

/**
 * The phone's Bluetooth LE side: LE scans, one GATT connection per device address, and the GATT
 * events handed to the GattListener registered for that address. One instance serves the app
 * (getInstance). As an IWalkService worker it also passes the adapter state changes to the
 * listeners, so a device connects again when Bluetooth is turned on.
 */
public class BleManager extends IWalkWorker {

    private static final String TAG = "[BLE]";

    private static BleManager instance = null;

    /**
     * The end of a timed LE scan.
     */
    public interface ScanTimeoutListener {
        void onTimeout();
    }

    private Context context = null;
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter adapter = null;
    private final Map<String, BluetoothGatt> gatts = new HashMap<String, BluetoothGatt>();
    private final Map<String, GattListener> listeners = new HashMap<String, GattListener>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter.LeScanCallback scanCallback = null;
    private Runnable scanTimeout = null;
    private boolean scanning = false;

    private BroadcastReceiver stateReceiver = null;

    public static synchronized BleManager getInstance(Context context) {
        if (instance == null) {
            instance = new BleManager();
            instance.context = context.getApplicationContext();
            instance.init();
        }
        return instance;
    }

    /**
     * Looks up the Bluetooth service and its adapter. False when the phone has no Bluetooth.
     */
    public boolean init() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (bluetoothManager != null) {
            adapter = bluetoothManager.getAdapter();
        }
        return adapter != null;
    }

    public boolean isInitialized() {
        return adapter != null;
    }

    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    /**
     * Scans for LE devices for scanPeriod ms, then stops the scan and calls the timeout listener
     * on the main thread.
     */
    public synchronized void startLeScan(BluetoothAdapter.LeScanCallback callback, long scanPeriod,
            final ScanTimeoutListener timeoutListener) {
        stopLeScan();
        scanCallback = callback;
        scanTimeout = new Runnable() {
            public void run() {
                stopLeScan();
                if (timeoutListener != null) {
                    timeoutListener.onTimeout();
                }
            }
        };
        scanning = adapter.startLeScan(callback);
        handler.postDelayed(scanTimeout, scanPeriod);
    }

    public synchronized void stopLeScan() {
        if (scanTimeout != null) {
            handler.removeCallbacks(scanTimeout);
            scanTimeout = null;
        }
        if (scanning) {
            adapter.stopLeScan(scanCallback);
            scanning = false;
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Opens a GATT connection to the address, or connects again the one already open for it.
     * The result arrives later through the address's GattListener.
     */
    public synchronized BluetoothGatt connect(String address, boolean autoConnect) {
        BluetoothGatt gatt = gatts.get(address);
        if (gatt != null) {
            gatt.connect();
            return gatt;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        gatt = device.connectGatt(context, autoConnect, gattCallback);
        if (gatt != null) {
            gatts.put(address, gatt);
        }
        return gatt;
    }

    /**
     * Closes the address's GATT connection; no further events arrive for it.
     */
    public synchronized void disconnect(String address) {
        BluetoothGatt gatt = gatts.remove(address);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    public synchronized BluetoothGatt getGatt(String address) {
        return gatts.get(address);
    }

    /**
     * BluetoothProfile.STATE_CONNECTED (2) when the address's GATT link is up.
     */
    public int getConnectionState(String address) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        return bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
    }

    public synchronized void addListener(String address, GattListener listener) {
        listeners.put(address, listener);
    }

    public synchronized void removeListener(String address, GattListener listener) {
        if (listeners.get(address) == listener) {
            listeners.remove(address);
        }
    }

    private synchronized GattListener getListener(BluetoothGatt gatt) {
        return listeners.get(gatt.getDevice().getAddress());
    }

    private synchronized List<GattListener> getListeners() {
        return new ArrayList<GattListener>(listeners.values());
    }

    public static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID serviceUuid,
            UUID characteristicUuid) {
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return null;
        }
        return service.getCharacteristic(characteristicUuid);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            GattListener listener = getListener(gatt);
            if (listener != null) {
                listener.onConnectionStateChanged(gatt, status, newState);
                // A lost link is handed back to the device, which tears it down so the next
                // connect starts afresh.
                if (newState == BluetoothProfile.STATE_DISCONNECTED && listener.shouldReconnect()) {
                    listener.reconnect();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            GattListener listener = getListener(gatt);
            if (listener != null) {
                listener.onServicesDiscovered(gatt);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            GattListener listener = getListener(gatt);
            if (listener != null) {
                listener.onDataReceived(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            GattListener listener = getListener(gatt);
            if (listener != null) {
                listener.onCharacteristicWrite(gatt, characteristic);
            }
        }
    };

    // ---- IWalkService worker ----

    @Override
    public String getName() {
        return "bluetooth";
    }

    /**
     * The worker that IWalkService builds becomes the app's instance when none exists yet.
     */
    @Override
    public void create() {
        synchronized (BleManager.class) {
            context = getContext().getApplicationContext();
            if (instance == null) {
                instance = this;
                init();
            }
        }
    }

    @Override
    public void startListening() {
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                int state;
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                } else {
                    state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                }
                Log.d(TAG, "adapter state " + state);
                for (GattListener listener : getInstance(ctx).getListeners()) {
                    listener.onStateChanged(state);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        getContext().registerReceiver(stateReceiver, filter);
    }

    @Override
    public void stopListening() {
        if (stateReceiver != null) {
            getContext().unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }
}
