// Stand-in for the EasyLink-style provisioning library (EasySdk) that sends the Wi-Fi password to a
// Wi-Fi module (the gateway's) and is polled for the module's answer. The gateway named by the system
// property "icare.provision.gateway" = "<ip>,<mac as 12 hex digits>" answers from 1 s after Start:
// chek_data gives 42 bytes with its IPv4 address in bytes 32..35 and its MAC in 36..41. Before
// that, after Stop, or with none set it gives null.
package yhq.jad.easysdk;

import android.os.SystemClock;

public class EasySdk {

    private long startTime = -1;

    public void Start(byte[] password, int length) {
        startTime = SystemClock.uptimeMillis();
    }

    public void Stop() {
        startTime = -1;
    }

    public byte[] chek_data() {
        String setting = System.getProperty("icare.provision.gateway");
        if (startTime < 0 || SystemClock.uptimeMillis() - startTime < 1000 || setting == null || setting.isEmpty()) {
            return null;
        }
        String[] parts = setting.split(",");
        String[] ip = parts[0].trim().split("\\.");
        String mac = parts[1].trim();
        byte[] data = new byte[42];
        for (int i = 0; i < 4; i++) {
            data[32 + i] = (byte) Integer.parseInt(ip[i]);
        }
        for (int i = 0; i < 6; i++) {
            data[36 + i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
