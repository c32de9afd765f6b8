package connectivity;

/**
 * Base URL of the cloud API and the device pages. A setting: the system property bolt.api.url,
 * which points at the stand-in server of stubs/ on this machine.
 */
public class Endpoints {
    public static String baseUrl = System.getProperty("bolt.api.url", "http://127.0.0.1:8080");
}
