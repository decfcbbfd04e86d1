/*
 * Runs a Bluetooth LE scan for a fixed number of seconds and reports each matching advertisement
 * to the owning BleManager. The constructor picks the callback type once by API level: a
 * ScanCallback on Lollipop and later, otherwise the older adapter LeScanCallback. Both feed
 * doFilter, which applies the optional BleFilter and hands matches to setScanResult. start clears
 * earlier results, begins the scan on a background thread and posts timeoutRunnable on the
 * manager's handler; stopScan, reached by that timeout or called directly, removes the timeout,
 * stops the platform scan and signals onScanFinsh. Results are kept per MAC address for
 * getScanDevices.
 */
package com.velrivik.lib.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;

import com.velrivik.lib.ble.entity.BleDevice;
import com.velrivik.lib.ble.entity.BleFilter;
import com.velrivik.lib.ble.entity.ParsedUuid;
import com.velrivik.lib.ble.util.BleBaseUtil;
import com.velrivik.lib.ble.util.BleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleScanner {

    /**
     * Null means no filtering: every advertisement is accepted.
     */
    private BleFilter mBleFilter;
    /**
     * Set by start before the platform scan begins and cleared by stopScan or by any failure path;
     * it blocks a second start and lets a stop that runs before the worker thread cancel the scan.
     */
    private boolean isScaning;
    private BluetoothAdapter bleAdapter;
    private Context context;
    private BleManager mBleManager;
    /**
     * Held as Object because its real type depends on the API level; each use casts it back under
     * the same version check that chose it at creation.
     */
    private Object leScanCallback;

    /**
     * Keyed by MAC address, so a device seen again replaces its earlier entry with the newest RSSI
     * and record; cleared at each start.
     */
    private Map<String, BleDevice> mDeviceMap = new HashMap<>(0);

    BleScanner(Context context, BleManager mBleManager) {
        this.context = context;
        this.mBleManager = mBleManager;
        BluetoothManager bleManager = (BluetoothManager)
                context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth; start and stopScan both check for
        // that.
        bleAdapter = bleManager.getAdapter();
        // The callback is created once and reused for every scan, so stopScan can pass the same
        // object that start registered.
        createScanCallback();
    }

    /**
     * 设置蓝牙扫描过滤器
     */
    void setUuidFilter(BleFilter mBleFilter) {
        this.mBleFilter = mBleFilter;
    }

    /**
     * 创建扫描回调
     */
    private void createScanCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leScanCallback = new ScanCallback() {
                @TargetApi(21)
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    // A missing scan record becomes an empty array, so doFilter never gets null
                    // from this path.
                    if (result.getScanRecord() == null) {
                        doFilter(result.getDevice(), result.getRssi(), new byte[0]);
                    } else {
                        doFilter(result.getDevice(), result.getRssi(),
                                result.getScanRecord().getBytes());
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    // The error code is passed on as text, for example code 2 becomes
                    // onScanFailed:2; isScaning is left unchanged here.
                    mBleManager.onScanError("onScanFailed:" + errorCode);
                }
            };
        } else {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    doFilter(device, rssi, scanRecord);
                }
            };
        }
    }

    /**
     * 过滤器
     */
    private void doFilter(BluetoothDevice device, int rssi, byte[] scanRecord) {
        ParsedUuid uuid = BleBaseUtil.parseData(scanRecord);
        // With no filter every result is kept; otherwise the name must pass the contain, prefix
        // and suffix checks and the parsed UUIDs must pass the UUID check, all four together.
        if (mBleFilter == null) {
            setScanResult(device, rssi, scanRecord);
        } else if (mBleFilter.isContainName(device.getName()) && mBleFilter.isContainUuid(uuid.uuids)
                && mBleFilter.startWith(device.getName())
                && mBleFilter.endWith(device.getName())) {
            setScanResult(device, rssi, scanRecord);
        }
    }

    /**
     * 停止通过 {@link #start(int)}开始的扫描
     */
    synchronized void stopScan() {
        BleLog.i("stopScan");
        // The timeout is removed even when no scan is running, so a timeout left from an earlier
        // start cannot fire later.
        mBleManager.getHandler().removeCallbacks(timeoutRunnable);//停止扫描时移除超时任务
        if (!isScaning) {//若已经处于未扫描状态，则返回
            return;
        }
        // onScanFinsh is reported only when an adapter and callback exist; isScaning is cleared in
        // every case.
        if (bleAdapter != null && leScanCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BluetoothLeScanner scanner = bleAdapter.getBluetoothLeScanner();
                // getBluetoothLeScanner returns null while Bluetooth is off; the finish is still
                // reported then.
                if (scanner != null) {
                    scanner.stopScan((ScanCallback) leScanCallback);
                }
                mBleManager.onScanFinsh();
            } else {
                bleAdapter.stopLeScan(
                        (BluetoothAdapter.LeScanCallback) leScanCallback);
                mBleManager.onScanFinsh();
            }
        }
        isScaning = false;
    }

    /**
     * Runs on the manager's handler once the timeout expires and ends the scan through stopScan,
     * which also reports onScanFinsh.
     */
    private Runnable timeoutRunnable = new Runnable() {//扫描超时Runnable
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     * 开始扫描
     *
     * @param timeout 多少秒后停止扫描
     */
    public void start(final int timeout) {
        if (isScaning) {//若已经运行，则直接返回
            return;
        }
        // Earlier results are dropped before the flag is set, so getScanDevices returns only
        // devices from the current scan.
        mDeviceMap.clear();
        isScaning = true;
        // An adapter busy with classic discovery counts as an error, and the flag is reset so a
        // later start can try again.
        if (bleAdapter == null || bleAdapter.isDiscovering()) {
            isScaning = false;
            mBleManager.onScanError("onScanFailed:BleAdapter error");
        } else {
            // The platform call runs on a new thread; start returns at once and results arrive
            // through the callback.
            new Thread() {
                public void run() {
                    // Holds the same lock as stopScan, so a stop made before this thread runs
                    // leaves the scan unstarted.
                    synchronized (BleScanner.this) {
                        if (!isScaning) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BluetoothLeScanner scanner = bleAdapter.getBluetoothLeScanner();
                            //蓝牙关闭时扫描器为空
                            if (scanner == null) {
                                isScaning = false;
                                mBleManager.onScanError("onScanFailed:BleAdapter error");
                                return;
                            }
                            scanner.startScan((ScanCallback) leScanCallback);
                            // The timeout is given in seconds and turned into milliseconds, e.g.
                            // start(10) stops after 10000 ms; it is posted only after the scan has
                            // begun.
                            mBleManager.getHandler().postDelayed(timeoutRunnable, timeout * 1000);
                        } else {
                            bleAdapter.startLeScan((BluetoothAdapter.LeScanCallback) leScanCallback);
                            mBleManager.getHandler().postDelayed(timeoutRunnable, timeout * 1000);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 处理结果
     */
    private void setScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        BleLog.i("ScanResult:" + device.getAddress());
        BleDevice bleDevice = new BleDevice(device, rssi, scanRecord);
        // The map keeps one entry per MAC, but every result is still forwarded to the manager, so
        // listeners may see a device many times.
        mDeviceMap.put(bleDevice.getMac(), bleDevice);
        mBleManager.onScanResult(bleDevice);
    }

    /**
     * 获取搜索到的设备
     */
    List<BleDevice> getScanDevices() {
        // Returns a fresh list, so callers can change it without touching the map; its order
        // follows the HashMap, not the discovery order.
        return new ArrayList<>(mDeviceMap.values());
    }

    public boolean isScaning() {
        return isScaning;
    }
}
