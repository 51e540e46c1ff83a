/*
 * Spot-checks small helper classes under Robolectric: charset conversion, fastjson field readers
 * with fallbacks, view lookup, soft keyboard control and MD5 in one test, then the time string
 * format and the file helpers that create folders and move, size and delete files in the other.
 */
package com.dev.anybox.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.dev.anybox.common.assist.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void utilsGiveTheirResults() throws Exception {
        byte[] utf8 = "你好".getBytes(StandardCharsets.UTF_8);
        assertEquals("你好", EncodingUtils.getString(utf8, "UTF-8"));
        // An unknown charset name does not throw, and the result still reads back as abc.
        assertEquals("abc", new String(EncodingUtils.getBytes("abc", "no-such-charset")));
        assertEquals("abc", EncodingUtils.getAsciiString(EncodingUtils.getAsciiBytes("abc")));

        JSONObject json = JSONObject.parseObject(
                "{\"name\":\"\",\"ok\":\"1\",\"n\":\"5\",\"f\":\"1.5\",\"imgs\":[\"a.jpg\",\"b.jpg\"]}");
        // An empty string counts as absent, so the fallback is returned.
        assertEquals("无", FJsonUtil.json2String(json, "name", "无"));
        assertTrue(FJsonUtil.json2Boolean(json, "ok"));
        // "1" reads as true but "5" does not, so this is not a nonzero test.
        assertFalse(FJsonUtil.json2Boolean(json, "n"));
        assertEquals(5, FJsonUtil.json2Int(json, "n"));
        // A missing key returns the default that was passed in.
        assertEquals(7, FJsonUtil.json2Int(json, "missing", 7));
        assertEquals(1.5f, FJsonUtil.json2Float(json, "f"), 0f);
        assertEquals(List.of("a.jpg", "b.jpg"), FJsonUtil.json2Array(json, "imgs"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout holder = new LinearLayout(activity);
        EditText edit = new EditText(activity);
        edit.setId(android.R.id.edit);
        holder.addView(edit);
        activity.setContentView(holder);
        assertSame(edit, ViewUtil.getView(android.R.id.edit, holder));
        assertSame(edit, ViewUtil.initHolder(android.R.id.edit, holder));
        // A second initHolder call returns the same view as the first.
        assertSame(edit, ViewUtil.initHolder(android.R.id.edit, holder));

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(InputMethodUtils.showSoftInput(edit));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        InputMethodUtils.hideSoftInput(edit);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // request signing
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
    }

    @Test
    public void timeStringsRoundTripAndFoldersAreMadeAsCallersNeed() throws Exception {
        // the call screen compares such strings as text, so they must be fixed-width
        String now = TimeUtil.getStringDate();
        // Each field is zero-padded, and the date part equals the DATE_FORMAT_DATE string for the
        // same moment.
        assertTrue(now.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(now.startsWith(TimeUtil.getCurrentTimeInString(TimeUtil.DATE_FORMAT_DATE)));
        long back = TimeUtil.getLongTime(now);
        assertTrue(Math.abs(TimeUtil.getCurrentTimeInLong() - back) < 2000);
        // The string holds whole seconds, so parsing it back gives milliseconds divisible by 1000
        // and within 2000 ms of now.
        assertEquals(0, back % 1000);
        // Text that does not match the format gives 0 and no exception.
        assertEquals(0, TimeUtil.getLongTime("今天"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String main = SDCardUtil.getMainPath(activity);
        assertTrue(main.endsWith("/"));
        String db = main + "orm/downloadlist.db";
        // makeDirs creates only the parent folders of a file path: orm becomes a directory while
        // downloadlist.db itself is not created.
        assertTrue(FileUtil.makeDirs(db));
        assertTrue(new File(main + "orm").isDirectory());
        assertFalse(new File(db).exists());

        String tmp = SDCardUtil.getTmpPath(activity) + "downlist/1";
        FileUtil.makeDirs(tmp);
        try (FileWriter w = new FileWriter(tmp)) {
            w.write("apk");
        }
        String target = main + "downImage/1";
        // After the move the source is gone and the target holds the 3 bytes written above.
        assertTrue(FileUtil.moveFile(tmp, target));
        assertFalse(FileUtil.isFileExist(tmp));
        assertEquals(3, FileUtil.getFileSize(target));
        assertTrue(FileUtil.deleteFile(target));
        // getFileSize gives 0 for a file that no longer exists.
        assertEquals(0, FileUtil.getFileSize(target));
    }
}
