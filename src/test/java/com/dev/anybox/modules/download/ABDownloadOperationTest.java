/*
 * Runs the download module against in-process HTTP servers on the loopback interface. The first
 * test sets the shared queue's limit to zero so that a started item is stored in the database as
 * waiting, then raises the limit and starts its group, checking the file, the progress, the
 * emptied table and that a later start reuses the file without a new request. The second test
 * keeps one request open in the only slot, removes that operation, and checks that the waiting
 * item starts promptly and that a response with no length arrives whole although the item already
 * claims 4000 bytes.
 */
package com.dev.anybox.modules.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bravavan.weilieadviser.testsupport.AppTestSupport;
import com.dev.anybox.common.utils.SDCardUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ABDownloadOperationTest {

    /**
     * Keeps the last progress values and the finish result; path stays null until
     * onABDownloadFinished runs, which the waits rely on.
     */
    static class Recorder implements IABDownloadListener {
        long down, all;
        String path;
        Exception error;

        @Override
        public void onABDownloadProgress(long downSize, long allSize) {
            down = downSize;
            all = allSize;
        }

        @Override
        public void onABDownloadFinished(String filePath, Exception error) {
            this.path = filePath;
            this.error = error;
        }
    }

    @Test
    public void waitsInDbThenDownloadsAndReusesTheFinishedFile() throws Exception {
        // Bytes counting up and wrapping at 256 make a misplaced or missing range show up in the
        // byte comparison.
        final byte[] body = new byte[10000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        final AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Counts each request so the test can show that the second start never contacted the
        // server.
        server.createContext("/photo.jpg", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ABDownloadItem item = new ABDownloadItem();
            item.setGroupId("photos");
            item.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/photo.jpg");
            // The file is named after the item id, under the downImage folder of the main path.
            item.setDownloadFilePath(SDCardUtil.getMainPath(app) + "downImage/" + item.getItemId());

            // a full queue keeps a low priority item waiting, saved in the database
            ABDownloadQueue queue = ABDownloadQueue.sharedInstance(app);
            // With zero downloads allowed, the item goes into the waiting state before any request
            // is made.
            queue.setMaxDownloadCount(0);
            final Recorder first = new Recorder();
            ABDownloadOperation.operationWithItem(app, item).startWithDownloadListener(first);
            List<ABDownloadItem> saved = ABDownloadDbTool.downListOrm(app).query(ABDownloadItem.class);
            assertEquals(1, saved.size());
            assertEquals(item.getItemId(), saved.get(0).getItemId());
            assertEquals(ABDownloadItem.ABDownloadStatusWait, saved.get(0).getStatus());
            assertEquals(0, requests.get());

            queue.setMaxDownloadCount(5);
            // After the limit is raised, starting group photos picks the waiting item up again.
            queue.startDownloadsWithGroupId("photos");
            AppTestSupport.waitFor(() -> first.path != null);
            assertNull(first.error);
            assertEquals(item.getDownloadFilePath(), first.path);
            assertEquals(body.length, first.down);
            assertEquals(body.length, first.all);
            assertArrayEquals(body, Files.readAllBytes(new File(first.path).toPath()));
            // The finished item's row has been deleted from the table.
            assertTrue(ABDownloadDbTool.downListOrm(app).query(ABDownloadItem.class).isEmpty());

            // a second start finds the file on disk and completes at once
            Recorder second = new Recorder();
            // No wait is needed: because the file exists, onABDownloadFinished has already run by
            // the time startWithDownloadListener returns.
            ABDownloadOperation.operationWithItem(app, item).startWithDownloadListener(second);
            assertEquals(item.getDownloadFilePath(), second.path);
            assertNull(second.error);
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void removedRunningItemFreesItsSlotAndWholeBodiesWithoutLengthArrive() throws Exception {
        final byte[] body = new byte[10000];
        for (int i = 0; i < body.length; i++) {
            // A different pattern from the first test: the index times 7, cut to a byte.
            body[i] = (byte) (i * 7);
        }
        CountDownLatch held = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A thread pool lets the chunked request be served while the held request blocks its own
        // handler thread.
        server.setExecutor(Executors.newCachedThreadPool());
        // no length given (chunked), and any Range asked for is ignored
        server.createContext("/chunked.bin", exchange -> {
            // Sent from byte 0 whatever Range is asked for, so the saved file only matches body if
            // the client starts over rather than appending after its 4000 bytes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        AtomicInteger heldRequests = new AtomicInteger();
        server.createContext("/held.bin", exchange -> {
            heldRequests.incrementAndGet();
            try {
                // Blocks the response until the finally block counts the latch down, keeping the
                // running item in its slot.
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write(1);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // One slot, so the held download occupies it and the next item has to wait.
        ABDownloadQueue.sharedInstance(app).setMaxDownloadCount(1);
        ABDownloadItem runningItem = new ABDownloadItem();
        runningItem.setDownloadUrl(base + "/held.bin");
        runningItem.setDownloadFilePath(SDCardUtil.getMainPath(app) + "downImage/" + runningItem.getItemId());
        ABDownloadOperation running = ABDownloadOperation.operationWithItem(app, runningItem);
        try {
            running.startWithDownloadListener(new Recorder());

            // waits for the slot; 4000 bytes are held from an earlier start
            ABDownloadItem item = new ABDownloadItem();
            item.setDownloadUrl(base + "/chunked.bin");
            item.setDownloadFilePath(SDCardUtil.getMainPath(app) + "downImage/" + item.getItemId());
            // Claims 4000 bytes already downloaded, though the test writes no file for them.
            item.setDownSize(4000);
            Recorder waiting = new Recorder();
            ABDownloadOperation.operationWithItem(app, item).startWithDownloadListener(waiting);
            assertEquals(ABDownloadItem.ABDownloadStatusWait, item.getStatus());

            long removedAt = System.nanoTime();
            running.removeDownload();
            AppTestSupport.waitFor(() -> waiting.path != null);
            // at once, not when the held request times out after 5 s
            assertTrue(System.nanoTime() - removedAt < 4_000_000_000L);
            assertNull(waiting.error);
            assertArrayEquals(body, Files.readAllBytes(new File(waiting.path).toPath()));
        } finally {
            // a removed item whose request went out gets its one byte and ends, leaving no row
            held.countDown();
            // Passes if the handler was never reached, or if the removed item still finished after
            // getting its byte; the server is then stopped with a one-second delay.
            AppTestSupport.waitFor(() -> heldRequests.get() == 0
                    || runningItem.getStatus() == ABDownloadItem.ABDownloadStatusFinished);
            server.stop(1);
        }
    }
}
