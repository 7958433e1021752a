// Stand-in for the app's backend servers (backend, app-backend, api-host, auditiontv, registration,
// media-portal under .example) and for the attribution (ad) server of com.renrania
// (attribution.example). One process answers all of them, by path, on HTTP and HTTPS; a hosts file
// and a trust store given to the JVM point those names here. Users live in memory; OTPs go to an
// SMS gateway stand-in that prints them to the server log. The last form posted to each path is kept
// for checks.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private static final List<User> users = new ArrayList<>();
    private static final Map<String, String> smsOutbox = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Map<String, String> lastPosts = Collections.synchronizedMap(new HashMap<String, String>());
    private static final SecureRandom random = new SecureRandom();
    private static final DateTimeFormatter DOB = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static volatile HttpServer http;

    private static class User {
        String kind, imei, fbid, email, pwd, number, otp, foiData, token;
        boolean verified, profile, foi, form;
        int applications;

        boolean is(String id) {
            return id.equals(imei) || id.equals(fbid) || id.equals(email);
        }

        // first step not yet done
        String screen() {
            String s = number == null ? "2.1" : !verified ? "2.2" : !profile ? "3" : !foi ? "4" : !form ? "5" : null;
            return s == null ? "AuditionTV" : s + kind;
        }
    }

    public static synchronized void start() {
        if (http != null) {
            return;
        }
        HttpServer h = null;
        HttpsServer s = null;
        try {
            h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("backend.httpPort", 80)), 0);
            String ks = System.getProperty("backend.keystore");
            if (ks != null && new File(ks).isFile()) {
                s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("backend.httpsPort", 443)), 0);
                s.setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
                serve(s);
            }
            serve(h);
            http = h;
            System.out.println("[backend] listening on " + h.getAddress() + (s != null ? " and " + s.getAddress() + " (https)" : ""));
        } catch (BindException e) {
            // a backend started earlier in this JVM (another class loader) or by another process answers
            System.out.println("[backend] port in use, leaving it to the backend already there: " + e.getMessage());
            if (h != null) {
                h.stop(0);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        start();
    }

    /** The last OTP the SMS stand-in sent to this number, or null. */
    public static String lastOtp(String number) {
        if (http != null) {
            return smsOutbox.get(number);
        }
        try (InputStream in = new URL("http://127.0.0.1:" + Integer.getInteger("backend.httpPort", 80)
                + "/sms/outbox?number=" + URLEncoder.encode(number, "UTF-8")).openStream()) {
            String otp = read(in);
            return otp.isEmpty() ? null : otp;
        } catch (IOException e) {
            return null;
        }
    }

    /** The fields last posted to this path; empty when none was. */
    public static Map<String, String> lastPost(String path) throws IOException {
        Map<String, String> f = new HashMap<>();
        try (InputStream in = new URL("http://127.0.0.1:" + Integer.getInteger("backend.httpPort", 80)
                + "/posts/last?path=" + URLEncoder.encode(path, "UTF-8")).openStream()) {
            parse(read(in), f);
        }
        return f;
    }

    private static SSLContext sslContext(String file) throws Exception {
        char[] pwd = System.getProperty("backend.keystorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pwd);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pwd);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS tables read EC parameters once, from the first provider; under Robolectric
        // that is Conscrypt, which lacks some curves, so they are loaded here with it set aside.
        Provider first = Security.getProviders()[0];
        if (!first.getName().equals("SUN")) {
            Security.removeProvider(first.getName());
        }
        try {
            ctx.createSSLEngine();
        } finally {
            if (!first.getName().equals("SUN")) {
                Security.insertProviderAt(first, 1);
            }
        }
        return ctx;
    }

    private static void serve(HttpServer server) {
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), f);
        String form = read(ex.getRequestBody());
        parse(form, f);
        String path = ex.getRequestURI().getPath();
        lastPosts.put(path, form);
        String reply = reply(path, f, ex.getRemoteAddress().getAddress().getHostAddress());
        System.out.println("[backend] " + path + " -> " + reply);
        byte[] body = (reply == null ? "not found" : reply).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", reply != null && reply.startsWith("{") ? "application/json" : "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static synchronized String reply(String path, Map<String, String> f, String remote) {
        switch (path) {
            case "/api/register":
                return register(f);
            case "/api/getScreenState": {
                User u = find(f, "imei");
                return u == null ? "notworking0" : json("data", u.screen(), "uid", u.imei, "cx", String.valueOf(u.applications));
            }
            case "/api/regFireBaseToken": {
                User u = find(f, "imei");
                String token = v(f, "fireBaseToken");
                if (u != null && token != null) {
                    u.token = token;
                }
                return json("result", u != null && token != null ? "1" : "0");
            }
            case "/api/formSubmit": {
                User u = find(f, "imei", "email");
                return u == null ? "notworking0" : u.applications++ == 0 ? "200OK" : "100OK";
            }
            case "/api/authendicate": {
                String email = v(f, "email"), pwd = v(f, "pwd");
                User u = email == null ? null : find(f, "email");
                return u != null && email.equals(u.email) && pwd != null && pwd.equals(u.pwd) ? "OK" : "failed";
            }
            case "/api/details":
                return json("ip", remote, "country", "", "state", "", "city", "");
            case "/api/update": {
                String ref = v(f, "refvalue");
                return json("success", ref != null && ref.matches("[^-]+-[^-]+") ? "1" : "0");
            }
            case "/posts/last": {
                String body = lastPosts.get(v(f, "path"));
                return body == null ? "" : body;
            }
            case "/sms/outbox": {
                String otp = smsOutbox.get(v(f, "number"));
                return otp == null ? "" : otp;
            }
            default:
                return null;
        }
    }

    private static String register(Map<String, String> f) {
        String screen = v(f, "screen");
        User u;
        if ("dtrx".equals(v(f, "mode"))) {
            u = find(f, "imei", "fbid", "email");
            if (u == null) {
                return "notworking0";
            }
            u.form = true;
            return "OK";
        }
        if (screen == null) {
            return "notworking0";
        }
        switch (screen.substring(0, screen.length() - 1)) {
            case "0": {
                boolean fb = screen.endsWith("F");
                String id = v(f, fb ? "fbUserID" : "email"), imei = v(f, "imei"), pwd = v(f, "pwd");
                if (id == null || imei == null || (!fb && pwd == null)) {
                    return "notworking0";
                }
                u = find(f, fb ? "fbUserID" : "email");
                if (u != null) {
                    if (fb) {
                        u.imei = imei;
                    }
                    return "1UE";
                }
                u = new User();
                u.kind = fb ? "F" : "M";
                u.imei = imei;
                if (fb) {
                    u.fbid = id;
                } else {
                    u.email = id;
                    u.pwd = pwd;
                }
                users.add(u);
                return "working";
            }
            case "2.1":
                u = find(f, "imei");
                if (u == null || v(f, "numbr") == null) {
                    return "notworking0";
                }
                if (u.verified) {
                    return "AA";
                }
                u.number = v(f, "numbr");
                sendOtp(u);
                return "OTP_Sent";
            case "2.2":
                u = find(f, "imei");
                if (u == null) {
                    return "notworking0";
                }
                if (u.verified) {
                    return "AA";
                }
                if ("1".equals(v(f, "reset"))) {
                    if (v(f, "numbr") != null) {
                        u.number = v(f, "numbr");
                    }
                    if (u.number == null) {
                        return "notworking0";
                    }
                    sendOtp(u);
                    return "OTP Resent";
                }
                if (u.otp == null || !u.otp.equals(v(f, "otp"))) {
                    return "failed_otp";
                }
                u.verified = true;
                u.otp = null;
                return "OK";
            case "3": {
                u = find(f, "imei", "fbUserID");
                String dob = v(f, "dob");
                if (u == null || dob == null) {
                    return "notworking0";
                }
                try {
                    if (Period.between(LocalDate.parse(dob, DOB), LocalDate.now()).getYears() < 13) {
                        return "invalid_age";
                    }
                } catch (DateTimeParseException e) {
                    return "notworking0";
                }
                if (v(f, "email") != null) {
                    u.email = v(f, "email");
                }
                if (v(f, "pwd") != null) {
                    u.pwd = v(f, "pwd");
                }
                u.profile = true;
                return "working";
            }
            case "4":
                u = find(f, "imei");
                if (u == null || v(f, "FOIData") == null) {
                    return "notworking0";
                }
                u.foiData = v(f, "FOIData");
                u.foi = true;
                return "OK";
            default:
                return "notworking0";
        }
    }

    private static void sendOtp(User u) {
        u.otp = String.valueOf(1000 + random.nextInt(9000));
        // SMS gateway stand-in: the message goes to the log, the last code per number is kept
        smsOutbox.put(u.number, u.otp);
        System.out.println("[sms] to " + u.number + ": your OTP is " + u.otp);
    }

    /** The newest user any of these fields names (by device imei, Facebook id or email). */
    private static User find(Map<String, String> f, String... keys) {
        for (String key : keys) {
            String id = v(f, key);
            for (int i = users.size() - 1; id != null && i >= 0; i--) {
                if (users.get(i).is(id)) {
                    return users.get(i);
                }
            }
        }
        return null;
    }

    /** A posted field, or null when missing, empty or the text "null". */
    private static String v(Map<String, String> f, String key) {
        String s = f.get(key);
        return s == null || s.isEmpty() || s.equals("null") ? null : s;
    }

    private static String json(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":\"")
                    .append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return b.append('}').toString();
    }

    private static void parse(String form, Map<String, String> f) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
