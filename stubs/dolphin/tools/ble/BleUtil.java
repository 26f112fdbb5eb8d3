// Stand-in for dolphin.tools.ble.BleUtil (an outside helper library no registry serves): asks
// Android's Bluetooth adapter whether it is on.
package dolphin.tools.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BleUtil {

    /**
     * true when the phone has a Bluetooth adapter and it is switched on.
     */
    public static boolean checkBleEnable(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
