/*
 * Runs a one-connection loopback server on its own thread and points the static SocketUtil client
 * at it, framing each packet with [[ and ]] in UTF-8 and using ping and pong as the heartbeat. The
 * server reads byte by byte until the buffered text ends with ]], parses any packet other than the
 * ping as JSON, and holds its reply until it has also seen a ping, then writes the pong and two
 * replies in one burst. The test checks that the client splits that burst at the trailer, hands
 * only non-heartbeat bodies to the receiving delegate, and calls the connection delegate on the
 * main thread.
 */
package com.dev.anybox.common.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;
import com.dev.anybox.modules.socketclient.SocketClient;
import com.dev.anybox.modules.socketclient.helper.SocketClientDelegate;
import com.dev.anybox.modules.socketclient.helper.SocketClientReceivingDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SocketUtilTest {

    @Test
    public void sendsCommandAndSplitsRepliesAtTrailerWithoutHeartbeats() throws Exception {
        // Port 0 picks a free port; a backlog of 1 and the loopback address are enough for the
        // single local client.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final List<String> serverGot = new CopyOnWriteArrayList<>();
        Thread serverThread = new Thread(() -> {
            try (Socket client = server.accept()) {
                InputStream in = client.getInputStream();
                OutputStream out = client.getOutputStream();
                boolean pinged = false;
                String pendingReply = null;
                ByteArrayOutputStream packet = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    packet.write(b);
                    // The whole buffer is decoded after each byte, so a packet ends at the first
                    // point where its text ends with ]]; a body holding ]] earlier on would be cut
                    // there.
                    String text = packet.toString("UTF-8");
                    if (!text.endsWith("]]")) {
                        continue;
                    }
                    packet.reset();
                    serverGot.add(text);
                    if (text.equals("[[ping]]")) {
                        pinged = true;
                    } else {
                        // Strips the two-character header and trailer before parsing; the reply
                        // echoes the command name with code 10000 and is followed by a second
                        // packet whose body is 完成.
                        JSONObject cmd = JSON.parseObject(text.substring(2, text.length() - 2));
                        pendingReply = "[[{\"cmd\":\"" + cmd.getString("cmd") + "\",\"code\":10000}]][[完成]]";
                    }
                    // Writing only once both a ping and a command have arrived puts the pong and
                    // both replies in one write, whichever of the two arrived first.
                    if (pinged && pendingReply != null) {
                        // the heartbeat answer comes first, in the same write as both replies
                        out.write(("[[pong]]" + pendingReply).getBytes(StandardCharsets.UTF_8));
                        out.flush();
                        pendingReply = null;
                    }
                }
            } catch (Exception ignored) {
            }
        });
        serverThread.start();

        final List<String> replies = new CopyOnWriteArrayList<>();
        final List<String> events = new CopyOnWriteArrayList<>();
        SocketClientDelegate connection = new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient client) {
                // Records whether onConnected ran on the main looper, which the first event
                // assertion requires.
                events.add("connected" + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : ""));
            }

            @Override
            public void onDisconnected(SocketClient client) {
                events.add("disconnected");
            }
        };
        SocketClientReceivingDelegate receiving = (client, response) -> replies.add(response);
        try {
            // from takes host, port and a 3000 timeout; the chained setters set the header and
            // trailer for each direction and the heartbeat texts with an interval of 100.
            SocketUtil.from("127.0.0.1", String.valueOf(server.getLocalPort()), 3000)
                    .setCharsetName("UTF-8")
                    .setHeaderData("[[", "[[")
                    .setTrailerData("]]", "]]")
                    .setHeartData("ping", "pong", 100);
            SocketUtil.connect();
            TreeMap<String, Object> data = new TreeMap<>();
            data.put("uid", "7");
            // The TreeMap keeps data keys sorted; the server-side checks below expect the command
            // as JSON with cmd and data fields.
            SocketUtil.send("login", data, connection, null, receiving);

            AppTestSupport.waitFor(() -> replies.size() == 2);
            assertEquals("connected@main", events.get(0));
            assertEquals("{\"cmd\":\"login\",\"code\":10000}", replies.get(0));
            assertEquals("完成", replies.get(1));
            // Heartbeats may arrive before the command, so the first packet that is not a ping is
            // taken as the command.
            String sent = serverGot.stream().filter(p -> !p.equals("[[ping]]")).findFirst().get();
            JSONObject command = JSON.parseObject(sent.substring(2, sent.length() - 2));
            assertEquals("login", command.getString("cmd"));
            assertEquals("7", command.getJSONObject("data").getString("uid"));
            assertTrue(serverGot.contains("[[ping]]"));

            SocketUtil.disConnect();
            AppTestSupport.waitFor(() -> events.contains("disconnected"));
            // After the disconnect the count stays at the two replies from the single burst.
            assertEquals(2, replies.size());
        } finally {
            server.close();
        }
    }
}
