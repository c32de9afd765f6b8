// Stand-in for the cloud API the app talks to and for the device hotspot's credentials endpoint,
// neither of which can be had here. It does their work in memory: accounts with passwords or
// Google id tokens, auth tokens that expire, devices with owner and online status, linking, the
// profile form, the device control page and a notification image.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BoltServer {
    public static class User {
        public final String email;
        public final String password;
        public final String id;
        public boolean verified;
        public boolean profileFormFilled;
        public int verificationMails;

        User(String email, String password, String id, boolean verified, boolean profileFormFilled) {
            this.email = email;
            this.password = password;
            this.id = id;
            this.verified = verified;
            this.profileFormFilled = profileFormFilled;
        }
    }

    public static class Device {
        public final String id;
        public final String name;
        public final String owner;
        public boolean online;

        Device(String id, String owner, boolean online) {
            this.id = id;
            this.name = "BOLT" + id;
            this.owner = owner;
            this.online = online;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokenOwners = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** The Wi-Fi credentials the device hotspot received last: ssid, password, security. */
    public String[] receivedCredentials;
    public long tokenLifetimeMillis = 3600_000;
    public int maxDevices = 5;
    private HttpServer http;

    public synchronized User addUser(String email, String password, boolean verified, boolean profileFormFilled) {
        User user = new User(email, password, String.valueOf(users.size() + 1), verified, profileFormFilled);
        users.put(email, user);
        return user;
    }

    public synchronized User user(String email) {
        return users.get(email);
    }

    public synchronized Device addDevice(String id, String ownerEmail, boolean online) {
        Device device = new Device(id, ownerEmail, online);
        devices.put(id, device);
        return device;
    }

    /** Signs the user in, as the login request does, and returns the auth token. */
    public synchronized String issueToken(String email) {
        String token = UUID.randomUUID().toString();
        tokenOwners.put(token, email);
        tokenExpiry.put(token, System.currentTimeMillis() + tokenLifetimeMillis);
        return token;
    }

    public synchronized void expireTokens() {
        tokenExpiry.replaceAll((token, expiry) -> 0L);
    }

    /** An id token as Google's sign-in service would issue it for this address. */
    public static String googleIdToken(String email) {
        // Carries only iss and email and is unsigned (alg none, empty signature part), while
        // Google's sign-in service issues RS256-signed JWTs with claims such as aud, sub and exp.
        String payload = "{\"iss\":\"accounts.google.com\",\"email\":\"" + email + "\"}";
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    public BoltServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new BoltServer().start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath().substring(1);
        String reply;
        String type = "application/json";
        synchronized (this) {
            switch (path) {
                case "login": reply = login(form); break;
                case "google_login": reply = googleLogin(form.get("id_token")); break;
                case "register": reply = register(form); break;
                case "resend_verification": reply = resendVerification(form.get("auth_token")); break;
                case "devices": reply = listDevices(form.get("auth_token")); break;
                case "link_device": reply = linkDevice(form.get("auth_token"), form.get("device_id")); break;
                case "device_status": reply = deviceStatus(form.get("auth_token"), form.get("device_id")); break;
                case "wifi_credentials":
                    receivedCredentials = new String[]{form.get("ssid"), form.get("password"), form.get("security")};
                    reply = "{\"status\":1,\"message\":\"Credentials received\",\"reply\":\"success\"}";
                    break;
                case "profile_form":
                    if ("POST".equals(exchange.getRequestMethod())) {
                        // The filled form is recorded here; its thank-you page is the hubspot_form URL.
                        for (User user : users.values()) {
                            if (user.id.equals(form.get("user"))) {
                                user.profileFormFilled = true;
                            }
                        }
                        exchange.getResponseHeaders().set("Location", "http://127.0.0.1:" + port() + "/hubspot_form");
                        send(exchange, 303, "text/html", new byte[0]);
                        return;
                    }
                    type = "text/html";
                    reply = "<html><body><form method=\"post\" action=\"/profile_form\"><input type=\"hidden\" name=\"user\" value=\""
                            + form.get("user") + "\"><input name=\"company\"><button>Submit</button></form></body></html>";
                    break;
                case "hubspot_form":
                    type = "text/html";
                    reply = "<html><body>Thank you</body></html>";
                    break;
                case "control":
                    type = "text/html";
                    reply = control(exchange.getRequestHeaders().getFirst("x-auth-token"), form.get("name"));
                    break;
                case "image.png":
                    send(exchange, 200, "image/png", image());
                    return;
                default:
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
        }
        send(exchange, 200, type, reply.getBytes(StandardCharsets.UTF_8));
    }

    private String session(User user) {
        String token = issueToken(user.email);
        return "{\"status\":1,\"message\":\"Login successful\",\"auth_token\":\"" + token + "\",\"user_id\":\""
                + user.id + "\"," + profile(user) + "}";
    }

    private String profile(User user) {
        return "\"profile_form_filled\":" + user.profileFormFilled + ",\"profile_form_link\":\"http://127.0.0.1:"
                + port() + "/profile_form?user=" + user.id + "\"";
    }

    private static String failure(String message) {
        return "{\"status\":0,\"message\":\"" + message + "\"}";
    }

    private String login(Map<String, String> form) {
        User user = users.get(form.get("email"));
        if (user == null) {
            return failure("User does not exist");
        }
        return user.password.equals(form.get("password")) ? session(user) : failure("Invalid email or password");
    }

    private String googleLogin(String idToken) {
        String email = null;
        try {
            String payload = new String(Base64.getUrlDecoder().decode(idToken.split("\\.")[1]), StandardCharsets.UTF_8);
            if (payload.contains("\"iss\":\"accounts.google.com\"")) {
                int start = payload.indexOf("\"email\":\"") + 9;
                email = payload.substring(start, payload.indexOf('"', start));
            }
        } catch (RuntimeException e) {
            email = null;
        }
        if (email == null || email.isEmpty()) {
            return failure("Invalid Google token");
        }
        User user = users.get(email);
        if (user == null) {
            user = addUser(email, "", true, false);
        }
        return session(user);
    }

    private String register(Map<String, String> form) {
        String email = form.get("email");
        if (users.containsKey(email)) {
            return failure("Email id already registered");
        }
        return session(addUser(email, form.get("password"), false, false));
    }

    /** Runs the request for the user of a live token, or answers why the token is refused. */
    private String withUser(String token, Function<User, String> request) {
        String email = tokenOwners.get(token);
        if (email == null || !users.containsKey(email)) {
            return failure("User does not exist");
        }
        if (tokenExpiry.get(token) < System.currentTimeMillis()) {
            return failure("Token Expired");
        }
        return request.apply(users.get(email));
    }

    private String resendVerification(String token) {
        return withUser(token, user -> {
            user.verificationMails++;
            return "{\"status\":1,\"message\":\"Verification mail sent\"}";
        });
    }

    private List<Device> devicesOf(User user) {
        List<Device> owned = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.owner.equals(user.email)) {
                owned.add(device);
            }
        }
        return owned;
    }

    private static String deviceList(List<Device> owned) {
        StringBuilder json = new StringBuilder("[");
        for (Device device : owned) {
            json.append(json.length() > 1 ? "," : "").append("{\"id\":\"").append(device.id).append("\",\"name\":\"")
                    .append(device.name).append("\",\"owner\":\"").append(device.owner).append("\",\"device_status\":\"")
                    .append(device.online ? "online" : "offline").append("\"}");
        }
        return json.append("]").toString();
    }

    private String listDevices(String token) {
        return withUser(token, user -> {
            List<Device> owned = devicesOf(user);
            String common = "\"user_id\":\"" + user.id + "\",\"allow_new_device\":" + (owned.size() < maxDevices)
                    + ",\"disallow_device_add_message\":\"Your plan allows " + maxDevices + " devices.\"," + profile(user);
            if (!user.verified) {
                return "{\"status\":0,\"message\":\"account not verified\"," + common + "}";
            }
            if (owned.isEmpty()) {
                return "{\"status\":0,\"message\":\"User does not have any devices\"," + common + "}";
            }
            return "{\"status\":1,\"message\":\"Devices found\",\"devices\":" + deviceList(owned) + "," + common + "}";
        });
    }

    private String linkDevice(String token, String deviceId) {
        return withUser(token, user -> {
            Device device = devices.get(deviceId);
            if (device != null) {
                return "{\"status\":0,\"message\":\"Device already owned by another user\",\"owner\":\"" + device.owner + "\"}";
            }
            // A device that was handed Wi-Fi credentials joins that network and comes online.
            Device linked = addDevice(deviceId, user.email, receivedCredentials != null);
            return "{\"status\":1,\"message\":\"Device linked\",\"devices\":" + deviceList(List.of(linked)) + "}";
        });
    }

    private String deviceStatus(String token, String deviceId) {
        return withUser(token, user -> {
            Device device = devices.get(deviceId);
            if (device == null || !device.owner.equals(user.email)) {
                return failure("Device not found");
            }
            return "{\"status\":1,\"message\":\"Device status\",\"data\":{\"" + deviceId + "\":{\"is_online\":" + device.online + "}}}";
        });
    }

    private String control(String token, String name) {
        String email = tokenOwners.get(token);
        for (Device device : devices.values()) {
            if (device.name.equals(name) && device.owner.equals(email)) {
                return "<html><body><h1>" + name + "</h1><p>" + (device.online ? "online" : "offline") + "</p></body></html>";
            }
        }
        return "<html><body>Not allowed</body></html>";
    }

    /** A 16 x 16 green PNG. */
    private static byte[] image() throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(new byte[]{0x2E, (byte) 0x9E, 0x4F});
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[4096];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        out.write(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
