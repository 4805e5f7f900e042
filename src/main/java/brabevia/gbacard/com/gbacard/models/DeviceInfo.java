/*
 * Collects facts about the current device and the time of creation, all in the constructor. The
 * getters return those stored values and never read the device again. Only the IP lookup can fail,
 * and it falls back to an empty string rather than throwing.
 */
package brabevia.gbacard.com.gbacard.models;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * The device a user logs in from, read from the device when created.
 */
public class DeviceInfo {
    private String deviceId;
    private String deviceName;
    private String OSType;
    private String OSVersion;
    private String ipAddress;
    private String currentTimeStamp;

    public DeviceInfo(Context context) {
        // ANDROID_ID can come back null, which is why getDeviceId maps null to "".
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        OSType = "Android";
        OSVersion = Build.VERSION.RELEASE;
        ipAddress = readIpAddress();
        // The time is fixed when the object is built, in the device's default time zone. Locale.US
        // keeps the digits ASCII whatever the user's locale.
        currentTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // The first non-loopback address of the device's network interfaces, or "" when there is none
    private static String readIpAddress() {
        try {
            // If the platform returns a null enumeration, Collections.list throws, and the catch
            // leads to "". The address found may be IPv4 or IPv6, whichever the enumeration lists
            // first.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getDeviceId() {
        return deviceId != null ? deviceId : "";
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getOSType() {
        return OSType;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getCurrentTimeStamp() {
        return currentTimeStamp;
    }
}
