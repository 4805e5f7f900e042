package brabevia.gbacard.com.gbacard.models;

/**
 * Credentials sent to the web service at login, with the device they come from.
 */
public class GbaCardUser {
    private String username;
    private String password;
    private DeviceInfo deviceInfo;

    public GbaCardUser(String username, String password, DeviceInfo deviceInfo) {
        this.username = username;
        this.password = password;
        this.deviceInfo = deviceInfo;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
