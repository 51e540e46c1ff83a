/*
 * Stands in for Qiniu cloud storage (upload.qiniu.com) as the Qiniu Android SDK 7.3.3 uses it:
 * issues upload tokens in Qiniu's form "accessKey:signature:encodedPolicy" (policy JSON with scope
 * and deadline, signed with HMAC-SHA1, URL-safe base64), accepts the SDK's form upload
 * (multipart token, key, file), checks the token, keeps the file and answers {"key", "hash"}
 * (hash: Qiniu's etag of the content). Stored files are served back over GET.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class QiniuStorage {

    static final String ACCESS_KEY = "standin-access-key";
    private static final String SECRET_KEY = "standin-secret-key";
    static final String BUCKET = "weilieadviser";
    private static final int TOKEN_SECONDS = 3600;
    private static final int BLOCK = 4 * 1024 * 1024;

    /** What an upload answers: HTTP status and JSON body. */
    static final class Reply {
        final int status;
        final JSONObject body;

        Reply(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }
    }

    /** The upload hosts (and their fallback addresses) of the SDK's default zone. */
    private static final List<String> UPLOAD_HOSTS =
            Arrays.asList("upload.qiniu.com", "up.qiniu.com", "183.136.139.10", "115.231.182.136");

    static boolean isUploadHost(String host) {
        return UPLOAD_HOSTS.contains(host);
    }

    private final Map<String, SeedFiles.Hosted> stored = new ConcurrentHashMap<>();

    void clear() {
        stored.clear();
    }

    boolean holds(String key) {
        return key != null && stored.containsKey(key);
    }

    SeedFiles.Hosted get(String key) {
        return stored.get(key);
    }

    String uploadToken() {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", BUCKET);
        policy.put("deadline", now() + TOKEN_SECONDS);
        String encodedPolicy = base64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encodedPolicy) + ":" + encodedPolicy;
    }

    Reply upload(Forms form) {
        String token = form.fields.get("token");
        String refusal = checkToken(token);
        if (refusal != null) {
            return new Reply(401, error(refusal));
        }
        Forms.FilePart file = form.files.get("file");
        if (file == null) {
            return new Reply(400, error("file is empty"));
        }
        String hash = etag(file.bytes);
        String key = form.fields.get("key");
        if (key == null || key.isEmpty()) {
            key = hash;
        }
        // An existing key is overwritten here without a check; Qiniu refuses the upload (status
        // 614) when the token's scope names only the bucket and the stored content differs.
        stored.put(key, new SeedFiles.Hosted(file.bytes, file.contentType));
        JSONObject body = new JSONObject(true);
        body.put("key", key);
        body.put("hash", hash);
        return new Reply(200, body);
    }

    /** null when the token is good, else Qiniu's error text. */
    private String checkToken(String token) {
        if (token == null || token.isEmpty()) {
            return "token not specified";
        }
        String[] parts = token.split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !sign(parts[2]).equals(parts[1])) {
            return "bad token";
        }
        JSONObject policy;
        try {
            policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return "bad token";
        }
        String scope = policy.getString("scope");
        // Any scope of the form "bucket:key" passes here, whatever key the form then uploads;
        // Qiniu lets such a token upload only the key its scope names.
        if (scope == null || !(scope.equals(BUCKET) || scope.startsWith(BUCKET + ":"))) {
            return "incorrect region or bucket";
        }
        if (policy.getLongValue("deadline") < now()) {
            return "expired token";
        }
        return null;
    }

    private static JSONObject error(String text) {
        JSONObject o = new JSONObject();
        o.put("error", text);
        return o;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** Qiniu's etag: SHA-1 of the content (of the 4 MB blocks' SHA-1s when larger), prefixed. */
    static String etag(byte[] data) {
        try {
            if (data.length <= BLOCK) {
                return base64(prefix((byte) 0x16, MessageDigest.getInstance("SHA-1").digest(data)));
            }
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int off = 0; off < data.length; off += BLOCK) {
                byte[] block = Arrays.copyOfRange(data, off, Math.min(data.length, off + BLOCK));
                all.update(MessageDigest.getInstance("SHA-1").digest(block));
            }
            return base64(prefix((byte) 0x96, all.digest()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] prefix(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }
}
