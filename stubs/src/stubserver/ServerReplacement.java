/*
 * Replacement for the app's two servers, which can't be had: one small program that serves both on
 * 127.0.0.1, the Divvee server (sign-in, profile, stats, affiliate tree, member pictures; default
 * port 8081) and the Dalrelix server (tokens, app controls, trackers, coins, app icons; default
 * port 8082). Every answer is computed from the member data file (stubs/data/members.json) loaded
 * at start; new passwords and issued tokens live in memory only.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Both servers over the JDK's HttpServer. Divvee answers use PascalCase keys, Dalrelix answers
 * camelCase keys wrapped as {"data": {"result": {...}}} or {"data": {"list": [...]}}. All state is
 * read and changed under this object's lock.
 */
public class ServerReplacement {

    private static final String NO_PERMISSION = "You do not have permission to perform this action";
    private static final int PAGE_SIZE = 10;

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final MemberData mData;
    private final File mDataDir;
    private final ExecutorService mExecutor;
    private final HttpServer mDivveeServer;
    private final HttpServer mDalrelixServer;

    /** Divvee login token -> member id. */
    private final Map<String, String> mLoginTokens = new HashMap<String, String>();
    /** Front-line Url token -> "root/eid" it lets root view, and the reverse. */
    private final Map<String, String> mViewTokens = new HashMap<String, String>();
    private final Map<String, String> mViewTokenByPair = new HashMap<String, String>();
    /** Dalrelix token -> member id. */
    private final Map<String, String> mDalrelixTokens = new HashMap<String, String>();

    /** Status, content type and body of one answer. */
    private static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private ServerReplacement(int divveePort, int dalrelixPort, File dataFile) throws IOException {
        mData = MemberData.load(dataFile);
        mDataDir = dataFile.getAbsoluteFile().getParentFile();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        mDivveeServer = HttpServer.create(new InetSocketAddress(loopback, divveePort), 0);
        try {
            mDalrelixServer = HttpServer.create(new InetSocketAddress(loopback, dalrelixPort), 0);
        } catch (IOException e) {
            mDivveeServer.stop(0);
            throw e;
        }
        mExecutor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "server-replacement");
                t.setDaemon(true);
                return t;
            }
        });
        mDivveeServer.setExecutor(mExecutor);
        mDalrelixServer.setExecutor(mExecutor);
        mDivveeServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, true);
            }
        });
        mDalrelixServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, false);
            }
        });
        mDivveeServer.start();
        mDalrelixServer.start();
    }

    /** Loads dataFile and serves both servers on 127.0.0.1; port 0 picks any free port. */
    public static ServerReplacement start(int divveePort, int dalrelixPort, File dataFile) throws IOException {
        return new ServerReplacement(divveePort, dalrelixPort, dataFile);
    }

    public int getDivveePort() {
        return mDivveeServer.getAddress().getPort();
    }

    public int getDalrelixPort() {
        return mDalrelixServer.getAddress().getPort();
    }

    public void stop() {
        mDivveeServer.stop(0);
        mDalrelixServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Arguments, all optional: divveePort dalrelixPort dataFile. Runs until killed. */
    public static void main(String[] args) throws IOException {
        int divveePort = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        int dalrelixPort = args.length > 1 ? Integer.parseInt(args[1]) : 8082;
        File dataFile = new File(args.length > 2 ? args[2] : "stubs/data/members.json");
        ServerReplacement server = start(divveePort, dalrelixPort, dataFile);
        System.out.println("Divvee server on http://127.0.0.1:" + server.getDivveePort()
                + "/, Dalrelix server on http://127.0.0.1:" + server.getDalrelixPort()
                + "/, data from " + dataFile);
    }

    private void serve(HttpExchange exchange, boolean divvee) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.startsWith("/") ? path.substring(1).split("/") : path.split("/");
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            synchronized (this) {
                reply = divvee ? divvee(method, parts, query, form) : dalrelix(method, parts, query, form);
            }
        } catch (IllegalArgumentException e) {
            reply = json(400, obj("message", "Bad request"));
        } catch (Exception e) {
            reply = json(500, obj("message", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
        exchange.close();
    }

    // ---- Divvee server ----

    private Reply divvee(String method, String[] p, Map<String, String> q, Map<String, String> form)
            throws IOException {
        if (p.length == 2 && p[0].equals("pictures") && method.equals("GET")) {
            return picture(p[1]);
        }
        if (p.length < 2 || p.length > 3) {
            return notFound();
        }
        String key = method + " /" + p[0] + "/" + p[1] + (p.length == 3 ? "/{}" : "");
        switch (key) {
            case "POST /DV/Login":
                return login(form.get("_user"), form.get("_pw"));
            case "GET /TP/VerifyInf":
                return verifyInf(q.get("_infid"));
            case "GET /TP/Profile/{}":
                return profile(p[2], q.get("_token"));
            case "GET /DV/FgtUsr2":
                return resMsg(mData.byEmail(q.get("_email")) != null ? "Email Sent" : "Email not found");
            case "GET /DV/FgtPwd2":
                return resMsg(mData.byUsername(q.get("_user")) != null ? "Email Sent" : "Username not found");
            case "POST /DV/ChngPwd2/{}":
                return changePassword(p[2], form.get("_user"), form.get("_pw"), form.get("_newpw"));
            case "GET /RS/DshData/{}":
                return dashboardData(p[2], q.get("_token"));
            case "GET /RS/AffDshTree2/{}":
                return frontLine(p[2], q);
            default:
                return notFound();
        }
    }

    private Reply login(String user, String pw) {
        MemberData.Member m = mData.byUsername(user);
        if (m == null || !m.password.equals(pw)) {
            return json(401, obj("ResMsg", "Invalid username or password"));
        }
        String token = newToken();
        mLoginTokens.put(token, m.id);
        Map<String, Object> steps = obj("FlgSignUp", m.steps.signUp, "FlgCCInfo", m.steps.ccInfo,
                "FlgProfile", m.steps.profile, "FlgPaid", m.steps.paid, "FlgVEmail", m.steps.verifiedEmail);
        return json(200, obj("Inf_Id", m.id, "Token", token, "DVType", m.dvType, "Status", m.status,
                "Steps", steps, "ExpDate", m.expDate, "ConfDate", m.confDate, "Image", pictureUrl(m),
                "ChangePW", m.changePassword, "ResMsg", "Success"));
    }

    private Reply verifyInf(String infId) {
        MemberData.Member m = mData.byId(infId);
        if (m == null) {
            return notFound();
        }
        return json(200, obj("Image", pictureUrl(m)));
    }

    private Reply profile(String infId, String token) {
        MemberData.Member m = mData.byId(infId);
        if (m == null || !m.id.equals(mLoginTokens.get(token))) {
            return unauthorized();
        }
        return json(200, obj("FName", m.firstName, "MName", m.middleName, "LName", m.lastName,
                "Phone", m.phone, "Email", m.email));
    }

    private Reply changePassword(String id, String user, String pw, String newPw) {
        MemberData.Member m = mData.byId(id);
        if (m == null || !m.username.equals(user) || !m.password.equals(pw)) {
            return resMsg("Invalid username or password");
        }
        if (newPw == null || newPw.length() == 0) {
            return resMsg("New password is empty");
        }
        m.password = newPw;
        m.changePassword = "0";
        return resMsg("Password Changed");
    }

    private Reply dashboardData(String id, String token) {
        MemberData.Member m = mData.byId(id);
        if (m == null || !m.id.equals(mLoginTokens.get(token))) {
            return unauthorized();
        }
        return json(200, obj("30Day", m.thirtyDay, "Points", m.points, "Commissions", m.commissions,
                "MemCnt", String.valueOf(m.memberCount), "AffCnt", String.valueOf(m.affiliateCount),
                "MaxActions", String.format(Locale.US, "%,d", m.maxActionsPerDay)));
    }

    /**
     * Items _beg.._end (1-based, inclusive) of _eid's front line. The root's login token grants
     * its own front line; a Url token handed out here grants the root exactly that recruit's.
     */
    private Reply frontLine(String rootId, Map<String, String> q) throws UnsupportedEncodingException {
        String token = q.get("_token");
        String eid = q.get("_eid");
        boolean granted = (rootId.equals(eid) && rootId.equals(mLoginTokens.get(token)))
                || (rootId + "/" + eid).equals(mViewTokens.get(token));
        MemberData.Member top = mData.byId(eid);
        if (!granted || top == null) {
            return unauthorized();
        }
        List<MemberData.Member> line = mData.frontLine(eid);
        int beg = Math.max(intParam(q.get("_beg"), 1), 1);
        int end = Math.min(intParam(q.get("_end"), line.size()), line.size());
        List<Object> enroll = new ArrayList<Object>();
        for (int i = beg; i <= end; i++) {
            MemberData.Member r = line.get(i - 1);
            String url = "http://127.0.0.1:" + getDivveePort() + "/RS/AffDshTree2/" + rootId
                    + "?_token=" + viewToken(rootId, r.id) + "&_eid=" + URLEncoder.encode(r.id, "UTF-8");
            enroll.add(obj("Inf_Id", r.id, "Name", r.fullName(), "Image", pictureUrl(r),
                    "Phone", r.phone, "Email", r.email, "Url", url));
        }
        return json(200, obj("Points", top.points, "Commissions", top.commissions,
                "Count", String.valueOf(line.size()), "Top", obj("Inf_Id", top.id, "Name", top.fullName()),
                "Enroll", enroll));
    }

    private String viewToken(String rootId, String eid) {
        String pair = rootId + "/" + eid;
        String token = mViewTokenByPair.get(pair);
        if (token == null) {
            token = newToken();
            mViewTokenByPair.put(pair, token);
            mViewTokens.put(token, pair);
        }
        return token;
    }

    /** A member picture handed out by pictureUrl, as Base64 text of the PNG. */
    private Reply picture(String file) throws IOException {
        for (MemberData.Member m : mData.members) {
            if (file.equals(m.picture)) {
                byte[] png = Files.readAllBytes(new File(new File(mDataDir, "pictures"), file).toPath());
                return new Reply(200, "text/plain; charset=utf-8",
                        Base64.getEncoder().encode(png));
            }
        }
        return notFound();
    }

    private String pictureUrl(MemberData.Member m) {
        if (m.picture == null || m.picture.length() == 0) {
            return "";
        }
        return "http://127.0.0.1:" + getDivveePort() + "/pictures/" + m.picture;
    }

    // ---- Dalrelix server ----

    private Reply dalrelix(String method, String[] p, Map<String, String> q, Map<String, String> form)
            throws IOException {
        if (p.length == 1 && p[0].equals("generateDalrelixToken") && method.equals("POST")) {
            return generateToken(form.get("divveeId"));
        }
        if (p.length == 2 && method.equals("GET")) {
            return icon(p[0], p[1]);
        }
        if (p.length != 3 || !p[1].equals("list") || !method.equals("GET")) {
            return notFound();
        }
        if (!p[0].equals("robinsagecontrols") && !p[0].equals("rewardedvideotrackers")
                && !p[0].equals("apptrackers") && !p[0].equals("divveeusers")) {
            return notFound();
        }
        String token = q.get("divveeToken");
        if (token == null || !mDalrelixTokens.containsKey(token)) {
            return json(400, obj("message", NO_PERMISSION));
        }
        int page = Integer.parseInt(p[2]);
        List<Object> rows = new ArrayList<Object>();
        if (p[0].equals("robinsagecontrols")) {
            rows.add(obj("maxActionsPerHour", mData.controls.maxActionsPerHour,
                    "minVersionCode", mData.controls.minVersionCode));
        } else if (p[0].equals("rewardedvideotrackers")) {
            MemberData.Member m = mData.byId(q.get("divveeUserId[eq]"));
            String today = startOfUtcDay();
            if (m != null && today.equals(q.get("date[eq]"))) {
                rows.add(obj("_id", m.id + "-" + today.substring(0, 10), "divveeUserId", m.id,
                        "date", today, "actionCount", m.actionCountToday));
            }
        } else if (p[0].equals("apptrackers")) {
            MemberData.Member m = mData.byId(q.get("divveeUserId[eq]"));
            if (m != null) {
                for (MemberData.TrackedApp a : m.apps) {
                    rows.add(obj("title", a.title, "desc", a.description, "appPkg", a.appPackage,
                            "baseImagePath", "http://127.0.0.1:" + getDalrelixPort() + "/" + a.imagePath,
                            "appIconCopy", a.iconFile, "hasInstalled", a.installed, "rank", a.rank));
                }
            }
        } else {
            MemberData.Member m = mData.byId(q.get("divveeId[eq]"));
            if (m != null) {
                rows.add(obj("divveeId", m.id, "coins", m.coins));
            }
        }
        int from = page * PAGE_SIZE;
        List<Object> pageRows = new ArrayList<Object>();
        if (page >= 0 && from < rows.size()) {
            pageRows.addAll(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())));
        }
        return json(200, obj("data", obj("list", pageRows)));
    }

    private Reply generateToken(String divveeId) {
        MemberData.Member m = mData.byId(divveeId);
        if (m == null) {
            return json(400, obj("message", "Unknown divveeId"));
        }
        String token = newToken();
        mDalrelixTokens.put(token, m.id);
        return json(200, obj("data", obj("result", obj("dalrelixToken", token, "divveeId", m.id))));
    }

    /** An app icon, served at the baseImagePath + "/" + appIconCopy the trackers hand out. */
    private Reply icon(String imagePath, String file) throws IOException {
        for (MemberData.Member m : mData.members) {
            for (MemberData.TrackedApp a : m.apps) {
                if (imagePath.equals(a.imagePath) && file.equals(a.iconFile)) {
                    byte[] png = Files.readAllBytes(new File(new File(mDataDir, imagePath), file).toPath());
                    return new Reply(200, "image/png", png);
                }
            }
        }
        return notFound();
    }

    /** The start of the current UTC day as the app sends it in date[eq]. */
    private static String startOfUtcDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    // ---- helpers ----

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static int intParam(String value, int missing) {
        return value == null ? missing : Integer.parseInt(value.trim());
    }

    /** An ordered JSON object from alternating keys and values; null values are left out. */
    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8",
                mGson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply resMsg(String message) {
        return json(200, obj("ResMsg", message));
    }

    private Reply unauthorized() {
        return json(401, obj("ResMsg", "Unauthorized"));
    }

    private Reply notFound() {
        return json(404, obj("message", "Not found"));
    }

    /** Names and values URL-decoded; a name without "=" maps to "". */
    private static Map<String, String> parseForm(String encoded) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        if (encoded == null || encoded.length() == 0) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
