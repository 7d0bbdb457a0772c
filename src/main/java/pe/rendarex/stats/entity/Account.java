package pe.rendarex.stats.entity;

/**
 * The device account of the statistics server: the device id is the login name, the password is
 * made on the device when it signs up.
 */
public final class Account {
    public final String deviceId;
    public final String password;

    public Account(String deviceId, String password) {
        this.deviceId = deviceId;
        this.password = password;
    }
}
