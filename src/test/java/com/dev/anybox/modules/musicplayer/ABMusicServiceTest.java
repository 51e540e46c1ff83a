/*
 * Exercises the music service over its binder as the app holds it. setUp binds it, checks that the
 * application's service handle wraps the same binder, and records every Message the service
 * reports. Each test sends numbered actions with a JSON song list or a string argument, then
 * drains or advances the main looper. It then checks the static
 * ABMusicService.MUSIC_CURRENT_ACTION, the recorded messages and the current song.
 * ShadowMediaPlayer supplies what each data source gives: a 300-second track or an IOException.
 */
package com.dev.anybox.modules.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.bravavan.weilieadviser.core.base.MyApplicationLike;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ABMusicServiceTest {

    private static final String VOICE = "http://127.0.0.1/voice/lesson1.mp3";

    private final List<Message> heard = new ArrayList<>();
    private IABMusicPlayer player;

    @Before
    public void bindAsTheAppDoes() throws Exception {
        IBinder binder = AppTestSupport.bindMusicService();
        player = MyApplicationLike.getInstance().getMusicPlayerService();
        assertSame(binder, player.asBinder());
        player.registerListener(new IABMusicPlayerListener.Stub() {
            @Override
            public void action(int action, Message msg) {
                heard.add(msg);
            }
        });
    }

    @Test
    public void playsPausesResumesSeeksAndStops() throws Exception {
        // Duration 300000 ms with no preparation delay, so the player is prepared as soon as the
        // looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(300000, 0));
        assertEquals(-1, ABMusicService.MUSIC_CURRENT_ACTION);

        player.action(255, oneSongList(VOICE));
        idle();
        assertEquals(255, ABMusicService.MUSIC_CURRENT_ACTION);
        assertEquals(255, heard.get(0).what);
        assertEquals("第一课", ((ABSongBean) player.getCurrentSongInfo().obj).title);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Message progress = last();
        assertEquals(270, progress.what);
        // After 3 seconds of fake time, the latest progress message carries position 3000 ms in
        // arg1 and the duration of 300000 ms in arg2.
        assertEquals(3000, progress.arg1);
        assertEquals(300000, progress.arg2);

        player.action(259, "");
        idle();
        assertEquals(259, ABMusicService.MUSIC_CURRENT_ACTION);
        int count = heard.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The count is unchanged after 3 more seconds of fake time, so after action 259 no
        // progress is reported.
        assertEquals("no progress while paused", count, heard.size());

        player.action(280, "");
        idle();
        assertEquals(255, ABMusicService.MUSIC_CURRENT_ACTION);
        // Action 280 sets the current action back to 255 and reports from 3000 ms, the position
        // where playback was halted.
        assertEquals(3000, last().arg1);

        // The argument is the target position in milliseconds, given as a string.
        player.action(270, "120000");
        idle();
        assertEquals(270, last().what);
        assertEquals(120000, last().arg1);
        assertEquals(255, ABMusicService.MUSIC_CURRENT_ACTION);

        player.action(260, "");
        idle();
        assertEquals(260, ABMusicService.MUSIC_CURRENT_ACTION);
        assertEquals(260, last().what);
        assertNull(player.getCurrentSongInfo().obj);

        // played again to its end, the service stops by itself
        player.action(255, oneSongList(VOICE));
        // Six minutes of fake time pass the end of the 300000 ms (five-minute) track, so
        // completion alone leads to action 260.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(260, ABMusicService.MUSIC_CURRENT_ACTION);
        assertEquals(260, last().what);
    }

    @Test
    public void songThatCannotBePlayedStops() throws Exception {
        String broken = "http://127.0.0.1/voice/broken.mp3";
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("不支持的格式"));

        player.action(255, oneSongList(broken));
        idle();

        assertEquals(260, ABMusicService.MUSIC_CURRENT_ACTION);
        // Only one message arrives: the failing data source gives action 260 with no 255 report
        // before it.
        assertEquals(1, heard.size());
        assertEquals(260, heard.get(0).what);
        assertNull(player.getCurrentSongInfo().obj);
    }

    /** The list as StudyDetailActivity builds it. */
    private static String oneSongList(String link) {
        ABMusicServiceBean bean = new ABMusicServiceBean();
        bean.position = 0;
        ABSongBean song = new ABSongBean();
        song.title = "第一课";
        song.file_path = "";
        song.file_link = link;
        bean.song_list.add(song);
        // Serialized with the app's own Gson, in the form that action 255 receives.
        return ABGsonHelper.getGson().toJson(bean);
    }

    private Message last() {
        return heard.get(heard.size() - 1);
    }

    private static void idle() {
        // Runs the tasks due now without moving the fake clock; only the idleFor calls move time.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
