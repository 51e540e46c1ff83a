/*
 * Stand-in for the app's company server (utils/RequestUtils: form POST with _c, _a, the fields
 * and "caller"; reply {"code", "msg", "data"}, 10000 for success), for the SMS gateway that
 * sends sign-in codes (the code is printed to the log), and, through QiniuStorage, for Qiniu
 * upload storage reached through the JVM's http.proxyHost/http.proxyPort. It answers from its own
 * state, seeded from seed.json beside it, and serves the seeded files (and uploaded ones) at URLs
 * built from the host and port each request came to.
 *
 * In the same JVM: new StandInServer().start(0) (0 = a free port), port(), stop();
 * on its own: java stubs.server.StandInServer [port].
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final int CODE_OK = 10000;
    public static final int CODE_FAILED = 10001;
    public static final int CODE_TOKEN = 10002;
    public static final int CODE_UNKNOWN_ACTION = 10004;

    private final JSONObject seed;
    private final Map<String, SeedFiles.Hosted> hosted = new HashMap<>();
    private final QiniuStorage qiniu = new QiniuStorage();
    private final SecureRandom random = new SecureRandom();

    // state, guarded by this
    private final Map<String, String> codes = new HashMap<>();           // mobile -> SMS code
    private final Map<String, String> sessions = new HashMap<>();        // token -> adviser id
    private final Set<String> handedOut = new HashSet<>();               // contact ids given by outbound/desk
    private final Map<String, JSONObject> callLogs = new LinkedHashMap<>(); // contact id -> outcome
    private final Map<String, String> shareStates = new HashMap<>();     // adviser/share -> share_state
    private final Map<String, Integer> shareCounts = new HashMap<>();    // adviser/share -> shares reported
    private final Map<String, Integer> learned = new HashMap<>();        // adviser/study -> submissions
    private final List<JSONObject> workSubmissions = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();

    private HttpServer http;
    private ExecutorService pool;

    public StandInServer() {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("stubs/server/seed.json is not on the classpath");
            }
            seed = JSON.parseObject(new String(Forms.readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Object f : seed.getJSONArray("files")) {
            JSONObject spec = (JSONObject) f;
            hosted.put(spec.getString("name"), SeedFiles.make(spec));
        }
    }

    /** Listens on 127.0.0.1:port (0 = a free port). */
    public StandInServer start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    /** Back to the seeded state: no codes, sessions, outcomes, shares, uploads or recorded requests. */
    public synchronized void reset() {
        codes.clear();
        sessions.clear();
        handedOut.clear();
        callLogs.clear();
        shareStates.clear();
        shareCounts.clear();
        learned.clear();
        workSubmissions.clear();
        requests.clear();
        qiniu.clear();
    }

    /** The last SMS code sent to that mobile (as the log shows it), or null. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /**
     * Form fields of each request received for _c/_a, oldest first ("qiniu"/"upload" for Qiniu
     * uploads: token, key and file = the file's name).
     */
    public synchronized List<Map<String, String>> requests(String c, String a) {
        List<Map<String, String>> list = requests.get(c + "/" + a);
        List<Map<String, String>> copy = new ArrayList<>();
        if (list != null) {
            for (Map<String, String> m : list) {
                copy.add(new LinkedHashMap<>(m));
            }
        }
        return copy;
    }

    /** A copy of the seed data. */
    public JSONObject seed() {
        return JSON.parseObject(seed.toJSONString());
    }

    public static void main(String[] args) {
        StandInServer server = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[stand-in] server on http://127.0.0.1:" + server.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host");
            byte[] body = Forms.readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            // A request line in proxy form (absolute URI) comes through the proxy setting: only
            // the Qiniu upload hosts are served there.
            if (uri.getHost() != null) {
                if (!QiniuStorage.isUploadHost(uri.getHost())) {
                    send(ex, 502, "text/plain", ("stand-in: no route to " + uri.getHost()).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (!"POST".equals(method)) {
                    send(ex, 405, "application/json", "{\"error\":\"method not allowed\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                // The upload is answered locally by QiniuStorage instead of reaching Qiniu. The
                // file is kept only in memory, and it is served back under /qiniu/<key> on this
                // server rather than from a Qiniu domain.
                qiniuUpload(ex, Forms.parse(uri.getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else if ("GET".equals(method)) {
                serveFile(ex, uri.getPath());
            } else if ("POST".equals(method)) {
                Forms form = Forms.parse(uri.getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                JSONObject reply = action(form.fields, "http://" + host + "/");
                send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        SeedFiles.Hosted file = null;
        if (path.startsWith("/files/")) {
            file = hosted.get(path.substring("/files/".length()));
        } else if (path.startsWith("/qiniu/")) {
            file = qiniu.get(path.substring("/qiniu/".length()));
        }
        if (file == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, file.contentType, file.bytes);
        }
    }

    private void qiniuUpload(HttpExchange ex, Forms form) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>(form.fields);
        Forms.FilePart file = form.files.get("file");
        fields.put("file", file == null ? "" : file.fileName);
        record("qiniu", "upload", fields);
        QiniuStorage.Reply reply = qiniu.upload(form);
        System.out.println("[stand-in] Qiniu upload " + fields.get("key") + ": " + reply.status);
        // The X-Reqid header is a fresh random value for each response. It identifies no stored
        // request, so it cannot be looked up anywhere.
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        send(ex, reply.status, "application/json", reply.body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void record(String c, String a, Map<String, String> fields) {
        requests.computeIfAbsent(c + "/" + a, k -> new ArrayList<>()).add(new LinkedHashMap<>(fields));
    }

    // ---------------------------------------------------------------- actions

    private synchronized JSONObject action(Map<String, String> f, String base) {
        String c = f.get("_c");
        String a = f.get("_a");
        record(c, a, f);
        String action = c + "/" + a;
        switch (action) {
            case "user/sendCode":
                return sendCode(f);
            case "user/loginHandle":
                return loginHandle(f);
            case "index/communal":
                return communal(base);
            default:
                break;
        }
        JSONObject adviser = signedIn(f.get("caller"));
        if (adviser == null) {
            return reply(CODE_TOKEN, "登录已失效，请重新登录", null);
        }
        String uid = adviser.getString("id");
        switch (action) {
            case "index/getQiniuToken":
                return ok(one("token", qiniu.uploadToken()));
            case "outbound/taskList":
                return taskList(uid, f);
            case "outbound/desk":
                return desk(uid, f);
            case "outbound/callLog":
                return callLog();
            case "outbound/doCallLog":
                return doCallLog(uid, f);
            case "share/index":
                return shareIndex(uid, f, base);
            case "share/shareDetail":
                return shareDetail(uid, f, base);
            case "share/shareUserAdd":
                return shareUserAdd(uid, f);
            case "share/shareReceipt":
                return shareReceipt(uid, f);
            case "work/recordList":
                return recordList(uid, f, base);
            case "work/recordLearnUserSubmit":
                return recordLearnUserSubmit(uid, f);
            case "work/submit":
                return workSubmit(uid, f);
            default:
                return reply(CODE_UNKNOWN_ACTION, "接口不存在：" + action, null);
        }
    }

    /** The adviser whose sign-in token and uid the "caller" JSON carries, or null. */
    private JSONObject signedIn(String caller) {
        if (caller == null || caller.isEmpty()) {
            return null;
        }
        JSONObject json;
        try {
            json = JSON.parseObject(caller);
        } catch (JSONException e) {
            return null;
        }
        String token = json == null ? null : json.getString("token");
        String id = token == null ? null : sessions.get(token);
        if (id == null || !id.equals(json.getString("uid"))) {
            return null;
        }
        return find("advisers", "id", id);
    }

    private JSONObject sendCode(Map<String, String> f) {
        String mobile = f.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        if (find("advisers", "mobile", mobile) == null) {
            return fail("该手机号未开通顾问账号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        // No SMS gateway is contacted. The six-digit code only goes to standard output and into
        // codes, where codeFor() returns it until a successful loginHandle removes it.
        System.out.println("[stand-in] SMS to " + mobile + ": 验证码 " + code);
        return ok(one("mobile", mobile));
    }

    private JSONObject loginHandle(Map<String, String> f) {
        String mobile = f.get("mobile");
        JSONObject adviser = mobile == null ? null : find("advisers", "mobile", mobile);
        if (adviser == null) {
            return fail("该手机号未开通顾问账号");
        }
        String expected = codes.get(mobile);
        if (expected == null) {
            return fail("请先获取验证码");
        }
        if (!expected.equals(f.get("code"))) {
            return fail("验证码错误");
        }
        codes.remove(mobile);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, adviser.getString("id"));
        JSONObject data = new JSONObject(true);
        data.put("id", adviser.getString("id"));
        data.put("mobile", mobile);
        data.put("real_name", adviser.getString("real_name"));
        data.put("token", token);
        return ok(data);
    }

    private JSONObject communal(String base) {
        JSONObject data = new JSONObject(true);
        JSONObject upgrade = copy(seed.getJSONObject("upgrade_android"));
        upgrade.put("url", fileUrl(base, upgrade.getString("url")));
        data.put("upgrade_android", upgrade);
        if (seed.containsKey("notice")) {
            JSONObject notice = copy(seed.getJSONObject("notice"));
            notice.put("notice_url", fileUrl(base, notice.getString("notice_url")));
            data.put("notice", notice);
        }
        return ok(data);
    }

    private JSONObject taskList(String uid, Map<String, String> f) {
        Integer page = number(f.get("page"), 1);
        Integer size = number(f.get("size"), 1);
        if (page == null || size == null) {
            return fail("分页参数错误");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : seed.getJSONArray("tasks")) {
            JSONObject task = (JSONObject) o;
            if (uid.equals(task.getString("adviser_id"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", task.getString("id"));
                row.put("title", task.getString("title"));
                mine.add(row);
            }
        }
        return ok(one("taskList", slice(mine, (page - 1) * size, size)));
    }

    private JSONObject desk(String uid, Map<String, String> f) {
        JSONObject task = task(uid, f.get("task_id"));
        if (task == null) {
            return fail("任务不存在");
        }
        for (Object o : task.getJSONArray("contacts")) {
            JSONObject contact = (JSONObject) o;
            if (handedOut.add(contact.getString("id"))) {
                return ok(copy(contact));
            }
        }
        return fail("该任务的客户已全部分配，没有可拨打的客户了");
    }

    private JSONObject callLog() {
        JSONObject states = seed.getJSONObject("call_states");
        JSONObject data = new JSONObject(true);
        data.put("yesStateDes", states.getJSONArray("yesStateDes"));
        data.put("noStateDes", states.getJSONArray("noStateDes"));
        return ok(copy(data));
    }

    private JSONObject doCallLog(String uid, Map<String, String> f) {
        String contactId = f.get("resume_id");
        JSONObject contact = null;
        for (Object o : seed.getJSONArray("tasks")) {
            JSONObject task = (JSONObject) o;
            if (uid.equals(task.getString("adviser_id"))) {
                for (Object c : task.getJSONArray("contacts")) {
                    if (((JSONObject) c).getString("id").equals(contactId)) {
                        contact = (JSONObject) c;
                    }
                }
            }
        }
        if (contact == null || !handedOut.contains(contactId)) {
            return fail("客户不存在");
        }
        if (callLogs.containsKey(contactId)) {
            return fail("该客户的沟通结果已提交过");
        }
        String stateList = f.get("state_list");
        if (stateList == null || stateList.isEmpty()) {
            return fail("请选择沟通结果");
        }
        JSONObject states = seed.getJSONObject("call_states");
        Set<String> yes = ids(states.getJSONArray("yesStateDes"));
        Set<String> no = ids(states.getJSONArray("noStateDes"));
        List<String> chosen = Arrays.asList(stateList.split(","));
        if (!(yes.containsAll(chosen) || no.containsAll(chosen))) {
            return fail("沟通结果不正确");
        }
        String callData = f.get("callData");
        JSONObject call = null;
        if (callData != null && !callData.isEmpty()) {
            try {
                call = JSON.parseObject(callData);
            } catch (JSONException e) {
                return fail("通话数据格式错误");
            }
        }
        JSONObject outcome = new JSONObject(true);
        outcome.put("resume_id", contactId);
        outcome.put("state_list", stateList);
        outcome.put("callData", call);
        callLogs.put(contactId, outcome);
        return ok(one("resume_id", contactId));
    }

    private JSONObject shareIndex(String uid, Map<String, String> f, String base) {
        Integer start = number(f.get("start"), 0);
        Integer size = number(f.get("size"), 1);
        if (start == null || size == null) {
            return fail("分页参数错误");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : seed.getJSONArray("shares")) {
            rows.add(share(uid, (JSONObject) o, base));
        }
        return ok(one("list", slice(rows, start, size)));
    }

    private JSONObject shareDetail(String uid, Map<String, String> f, String base) {
        JSONObject share = find("shares", "id", f.get("id"));
        if (share == null) {
            return fail("分享任务不存在");
        }
        return ok(share(uid, share, base));
    }

    private JSONObject shareUserAdd(String uid, Map<String, String> f) {
        JSONObject share = find("shares", "id", f.get("share_id"));
        if (share == null) {
            return fail("分享任务不存在");
        }
        String type = f.get("type");
        if (!"10".equals(type) && !"20".equals(type)) {
            return fail("分享类型不正确");
        }
        String k = uid + "/" + share.getString("id");
        shareCounts.merge(k, 1, Integer::sum);
        if ("1".equals(shareState(uid, share))) {
            shareStates.put(k, "2");
        }
        JSONObject data = new JSONObject(true);
        data.put("share_id", share.getString("id"));
        data.put("share_count", shareCounts.get(k));
        return ok(data);
    }

    private JSONObject shareReceipt(String uid, Map<String, String> f) {
        JSONObject share = find("shares", "id", f.get("share_id"));
        if (share == null) {
            return fail("分享任务不存在");
        }
        if (!qiniu.holds(f.get("url"))) {
            return fail("回执图片未上传");
        }
        shareStates.put(uid + "/" + share.getString("id"), "3");
        JSONObject data = new JSONObject(true);
        data.put("share_id", share.getString("id"));
        data.put("share_state", "3");
        return ok(data);
    }

    private JSONObject recordList(String uid, Map<String, String> f, String base) {
        Integer start = number(f.get("start"), 0);
        Integer size = number(f.get("size"), 1);
        if (start == null || size == null) {
            return fail("分页参数错误");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : seed.getJSONArray("studies")) {
            rows.add(study(uid, (JSONObject) o, base));
        }
        return ok(one("list", slice(rows, start, size)));
    }

    private JSONObject recordLearnUserSubmit(String uid, Map<String, String> f) {
        JSONObject study = find("studies", "id", f.get("record_good_id"));
        if (study == null) {
            return fail("学习任务不存在");
        }
        if (!qiniu.holds(f.get("url"))) {
            return fail("学习图片未上传");
        }
        learned.merge(uid + "/" + study.getString("id"), 1, Integer::sum);
        JSONObject data = new JSONObject(true);
        data.put("id", study.getString("id"));
        data.put("learn_state", learnState(uid, study));
        return ok(data);
    }

    private JSONObject workSubmit(String uid, Map<String, String> f) {
        Integer total = number(f.get("total"), 1);
        if (total == null) {
            return fail("请填写正确的客户数量");
        }
        if (!qiniu.holds(f.get("img_source")) || !qiniu.holds(f.get("img_cut"))) {
            return fail("截图未上传");
        }
        JSONObject submission = new JSONObject(true);
        submission.put("id", String.valueOf(workSubmissions.size() + 1));
        submission.put("adviser_id", uid);
        submission.put("total", total);
        submission.put("img_source", f.get("img_source"));
        submission.put("img_cut", f.get("img_cut"));
        workSubmissions.add(submission);
        return ok(one("id", submission.getString("id")));
    }

    // ---------------------------------------------------------------- state views

    private JSONObject share(String uid, JSONObject seeded, String base) {
        JSONObject row = copy(seeded);
        String state = shareState(uid, seeded);
        row.put("share_state", state);
        row.put("state_des", seed.getJSONObject("share_states").getString(state));
        JSONArray images = new JSONArray();
        for (Object name : seeded.getJSONArray("share_images")) {
            images.add(fileUrl(base, (String) name));
        }
        row.put("share_images", images);
        row.put("share_link", fileUrl(base, seeded.getString("share_link")));
        return row;
    }

    private String shareState(String uid, JSONObject share) {
        String state = shareStates.get(uid + "/" + share.getString("id"));
        return state != null ? state : share.getString("share_state");
    }

    private JSONObject study(String uid, JSONObject seeded, String base) {
        JSONObject row = copy(seeded);
        row.put("learn_state", learnState(uid, seeded));
        row.put("record_url", fileUrl(base, seeded.getString("record_url")));
        return row;
    }

    /** 1 once the adviser has submitted learn_total times, else the seeded state. */
    private int learnState(String uid, JSONObject study) {
        Integer done = learned.get(uid + "/" + study.getString("id"));
        int total = Integer.parseInt(study.getString("learn_total"));
        return done != null && done >= total ? 1 : study.getIntValue("learn_state");
    }

    private JSONObject task(String uid, String id) {
        JSONObject task = find("tasks", "id", id);
        return task != null && uid.equals(task.getString("adviser_id")) ? task : null;
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject find(String list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (Object o : seed.getJSONArray(list)) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String fileUrl(String base, String name) {
        return name == null || name.isEmpty() ? "" : base + "files/" + name;
    }

    /** The decimal number in text when it is at least min, else null. */
    private static Integer number(String text, int min) {
        try {
            int n = Integer.parseInt(text);
            return n >= min ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONArray slice(List<JSONObject> rows, int start, int size) {
        JSONArray out = new JSONArray();
        for (int i = start; i < rows.size() && i < (long) start + size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static Set<String> ids(JSONArray options) {
        Set<String> ids = new HashSet<>();
        for (Object o : options) {
            ids.add(((JSONObject) o).getString("id"));
        }
        return ids;
    }

    private static JSONObject copy(JSONObject o) {
        return JSON.parseObject(o.toJSONString());
    }

    private static JSONObject one(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    private static JSONObject ok(JSONObject data) {
        return reply(CODE_OK, "成功", data);
    }

    private static JSONObject fail(String msg) {
        return reply(CODE_FAILED, msg, null);
    }

    private static JSONObject reply(int code, String msg, JSONObject data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data == null ? new JSONObject() : data);
        return o;
    }
}
