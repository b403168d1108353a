/*
 * Stand-in for the app's backend PHP server: answers every host name the app uses (the hosts file
 * maps them to this address) over http on port 80 and https on port 443.
 *   POST /remindme/android/<name>.php   form or multipart fields -> JSON reply (rules in Store)
 *   GET  /remindme/<path>               a stored file: profile photos, meeting recordings and
 *                                       archives (/remindme/momfiles/<mom_id>/<file>)
 * Data lives in memory for the life of the process.
 *
 * System properties: remindme.server.address (default 127.0.0.1), remindme.keystore (PKCS12,
 * default target/standin.p12), remindme.keystore.password (default changeit).
 *
 * Run: java standin.StandInServer [preload.json]. The optional file preloads rows:
 *   {"users": [{"emailid": "...", "name": "...", "password": "...", "phone_number": "...",
 *               "gender": "...", ...any other profile field of the User model}],
 *    "contactReminders": [{"ownerEmail": "...", "remindUserId": "2",
 *               "call_date": "...", "purpose": "...", "remarks": "...", "recall": "...",
 *               "is_recorded": "...", "record_path": "...", "update_datetime": "..."}]}
 * Users get the ids "1", "2", ... in file order, so remindUserId names a user by that number.
 */
package standin;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;

public class StandInServer {

    private static StandInServer instance;

    private final Store store = new Store();
    /** Paths asked for over plain http (port 80). */
    private final Set<String> plainPaths = ConcurrentHashMap.newKeySet();
    /** Per endpoint name, the status and body its next call is answered with instead of its rule. */
    private final Map<String, Object[]> nextAnswers = new ConcurrentHashMap<>();

    /** Starts the server once per JVM: http on address:80 and https on address:443. */
    public static synchronized StandInServer startOnce() {
        if (instance != null) return instance;
        instance = new StandInServer();
        String address = System.getProperty("remindme.server.address", "127.0.0.1");
        Http http = new Http(address, 80, instance);
        Http https = new Http(address, 443, instance);
        try {
            http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            System.out.println("standin: http on " + address + ":80");
        } catch (Exception e) {
            System.out.println("standin: http not started on " + address + ":80 (" + e + "), another process serves it");
        }
        try {
            char[] password = System.getProperty("remindme.keystore.password", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("remindme.keystore", "target/standin.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            https.makeSecure(NanoHTTPD.makeSSLSocketFactory(keyStore, keys), null);
            https.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            System.out.println("standin: https on " + address + ":443");
        } catch (Exception e) {
            System.out.println("standin: https not started on " + address + ":443 (" + e + ")"
                    + (e instanceof BindException ? ", another process serves it" : ""));
        }
        return instance;
    }

    /** The last OTP forget_password.php issued for this number, or null. */
    public String lastOtp(String phoneNumber) {
        return store.lastOtp(phoneNumber);
    }

    /** Adds one of ownerEmail's reminders about the user remindUserId; fields are ReminderUsers' keys. */
    public void addContactReminder(String ownerEmail, String remindUserId, Map<String, String> fields) {
        store.addContactReminder(ownerEmail, remindUserId, fields);
    }

    /** Whether this path (e.g. "/remindme/android/user_login.php") was asked for over plain http. */
    public boolean calledOverHttp(String path) {
        return plainPaths.contains(path);
    }

    /** The next call to this endpoint (e.g. "get_mom_member") gets this HTTP status and body, as a failing server would give. */
    public void answerNext(String endpoint, int status, String body) {
        nextAnswers.put(endpoint, new Object[]{status, body});
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = startOnce();
        if (args.length > 0) {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
            JSONArray users = data.optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) {
                server.store.addUser(strings(users.getJSONObject(i)));
            }
            JSONArray reminders = data.optJSONArray("contactReminders");
            for (int i = 0; reminders != null && i < reminders.length(); i++) {
                Map<String, String> r = strings(reminders.getJSONObject(i));
                server.addContactReminder(r.get("ownerEmail"), r.get("remindUserId"), r);
            }
            System.out.println("standin: preloaded " + args[0]);
        }
        Thread.currentThread().join();
    }

    private static Map<String, String> strings(JSONObject o) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String k = keys.next();
            m.put(k, String.valueOf(o.get(k)));
        }
        return m;
    }

    /** One listening socket; both share the server's Store. */
    static class Http extends NanoHTTPD {
        private final StandInServer server;
        private final Store store;

        Http(String address, int port, StandInServer server) {
            super(address, port);
            this.server = server;
            this.store = server.store;
        }

        @Override
        public Response serve(IHTTPSession session) {
            try {
                Map<String, String> tmpFiles = new HashMap<>();
                if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                    session.parseBody(tmpFiles);
                }
                String uri = session.getUri();
                if (getListeningPort() == 80) server.plainPaths.add(uri);
                if (uri.startsWith("/remindme/android/") && uri.endsWith(".php")) {
                    Map<String, String> params = new HashMap<>();
                    List<Store.Upload> uploads = new ArrayList<>();
                    readParts(session.getParameters(), tmpFiles, params, uploads);
                    String name = uri.substring("/remindme/android/".length(), uri.length() - ".php".length());
                    Object[] answer = server.nextAnswers.remove(name);
                    if (answer != null) {
                        return newFixedLengthResponse(Response.Status.lookup((Integer) answer[0]), "application/json", (String) answer[1]);
                    }
                    String json = store.call(name, params, uploads);
                    if (json == null) return error(Response.Status.NOT_FOUND, "No such endpoint: " + uri);
                    return newFixedLengthResponse(Response.Status.OK, "application/json", json);
                }
                byte[] data = uri.startsWith("/remindme/") ? store.file(uri.substring("/remindme/".length())) : null;
                if (data == null) return error(Response.Status.NOT_FOUND, "Not found: " + uri);
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri),
                        new java.io.ByteArrayInputStream(data), data.length);
            } catch (Exception e) {
                e.printStackTrace();
                return error(Response.Status.INTERNAL_ERROR, e.toString());
            }
        }

        /**
         * NanoHTTPD puts every multipart part that has a Content-Type header into a temp file,
         * with the part's file name (null for a plain field) as its parameter value. Parts without
         * a file name are fields; the others are uploads. Temp files vanish after serve, so the
         * bytes are read here.
         */
        private static void readParts(Map<String, List<String>> parameters, Map<String, String> tmpFiles,
                                      Map<String, String> params, List<Store.Upload> uploads) throws Exception {
            for (Map.Entry<String, List<String>> e : parameters.entrySet()) {
                if (!e.getValue().isEmpty() && e.getValue().get(0) != null && !tmpFiles.containsKey(e.getKey())) {
                    params.put(e.getKey(), e.getValue().get(0));
                }
            }
            for (Map.Entry<String, String> f : tmpFiles.entrySet()) {
                if (f.getKey().equals("postData")) continue;
                // An empty part gets no temp file (its path is "").
                byte[] data = f.getValue().isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(f.getValue()));
                List<String> names = parameters.get(f.getKey());
                String fileName = names == null || names.isEmpty() ? f.getKey() : names.get(0);
                if (fileName == null || fileName.isEmpty()) {
                    params.put(f.getKey(), new String(data, StandardCharsets.UTF_8));
                } else {
                    uploads.add(new Store.Upload(fileName, data));
                }
            }
        }

        private static Response error(Response.Status status, String message) {
            return newFixedLengthResponse(status, "application/json",
                    "{\"success\":0,\"message\":" + JSONObject.quote(message) + "}");
        }

        @Override
        protected boolean useGzipWhenAccepted(Response r) {
            return false;
        }
    }
}
