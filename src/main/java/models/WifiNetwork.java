/*
 * Carries one scan result's SSID, signal level, frequency and security string, plus the open flag
 * that the scanning code sets.
 */
package models;

/**
 * One scanned Wi-Fi network. dashFound is set when the capabilities string has fewer than two
 * dashes, which is how an open network shows.
 */
public class WifiNetwork {
    private String ssid;
    private int signalLevel;
    private int frequency;
    private String security;
    private boolean dashFound;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public void setDashFound(boolean dashFound) {
        this.dashFound = dashFound;
    }

    /**
     * Returns the flag passed to setDashFound unchanged; it defaults to false, so a network counts
     * as secured until the scanning code marks it open.
     */
    public boolean isOpen() {
        return dashFound;
    }
}
