/*
 * Part of the stand-in for the app's server (see StandInServer): makes the files that server
 * hosts and hands out as URLs (share images, the study recording, the update package, the notice
 * page), as tiny valid files built in code from the "files" entries of seed.json.
 */
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SeedFiles {

    /** A hosted file: its bytes and Content-Type. */
    static final class Hosted {
        final byte[] bytes;
        final String contentType;

        Hosted(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private SeedFiles() {
    }

    /**
     * Builds one file by the extension of its name: .png (solid "color", 16x16), .wav (silence of
     * "seconds"), .apk (an unsigned archive), .html ("text").
     */
    static Hosted make(JSONObject spec) {
        String name = spec.getString("name");
        try {
            if (name.endsWith(".png")) {
                return new Hosted(png(spec.getString("color"), 16, 16), "image/png");
            } else if (name.endsWith(".wav")) {
                return new Hosted(wav(spec.getIntValue("seconds")), "audio/wav");
            } else if (name.endsWith(".apk")) {
                return new Hosted(apk(name), "application/vnd.android.package-archive");
            } else if (name.endsWith(".html")) {
                return new Hosted(spec.getString("text").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("seed file of unknown kind: " + name);
    }

    /** A truecolour PNG of one colour ("#RRGGBB"). */
    static byte[] png(String color, int width, int height) throws IOException {
        int rgb = Integer.parseInt(color.substring(1), 16);
        byte[] raw = new byte[height * (1 + width * 3)];
        int p = 0;
        for (int y = 0; y < height; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.writeByte(8); // bit depth
        h.writeByte(2); // colour type: truecolour
        h.writeByte(0);
        h.writeByte(0);
        h.writeByte(0);
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** 8 kHz, 8-bit mono PCM silence. */
    static byte[] wav(int seconds) throws IOException {
        int rate = 8000;
        int dataLen = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        le32(out, 36 + dataLen);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le32(out, 16);
        le16(out, 1); // PCM
        le16(out, 1); // mono
        le32(out, rate);
        le32(out, rate); // byte rate
        le16(out, 1); // block align
        le16(out, 8); // bits per sample
        out.write("data".getBytes(StandardCharsets.US_ASCII));
        le32(out, dataLen);
        byte[] silence = new byte[dataLen];
        java.util.Arrays.fill(silence, (byte) 0x80);
        out.write(silence);
        return out.toByteArray();
    }

    private static void le32(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    /** An archive without manifest or signature: it downloads, but no installer accepts it. */
    static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("stand-in update package " + name + ", not signed").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
