/*
 * Reads each address once from a system property when the class loads, falling back to a local
 * default.
 */
package connectivity;

/**
 * Settings for what the app reaches: the base URL of the cloud API and the device pages (system
 * property bolt.api.url, which points at the stand-in server of stubs/ on this machine), the base
 * URL of the device on its own hotspot (bolt.device.url, the same stand-in by default), and the
 * host that NetworkUtils pings to tell whether the phone has internet (bolt.ping.host).
 */
public class Endpoints {
    /**
     * The fields are public and not final, so later code can repoint them; a service that was
     * already created keeps its URL, because ApiClient reads the field only inside create.
     */
    public static String baseUrl = System.getProperty("bolt.api.url", "http://127.0.0.1:8080");
    public static String deviceUrl = System.getProperty("bolt.device.url", "http://127.0.0.1:8080");
    public static String pingHost = System.getProperty("bolt.ping.host", "google.com");
}
