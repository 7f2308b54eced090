/*
 * Sends intercom commands to the server as text lines over one shared socket and turns the
 * server's lines into in-app broadcasts. Every command runs on the single sender thread, which
 * connects on the first send and again after any close, so socket and writer are only set and
 * cleared on that thread. connect starts a reader thread for each socket; it hands every line to
 * received and, when the stream ends, asks the sender thread to close that socket. A failed send
 * logs, drops the connection and broadcasts the command's failure action, the same action a FAIL
 * reply produces.
 */
package com.bradator.youlibao.framework;

import android.content.Context;
import android.content.Intent;

import com.bradator.youlibao.R;
import com.bradator.youlibao.YoulibaoApplication;
import com.bradator.youlibao.framework.utility.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's client of the intercom server: one line per command over one socket. Each reply, and
 * each event the server pushes, is sent on as the matching app broadcast.
 */
public class SocketTask {
    /**
     * One thread, so commands go out in call order and connect, send and close never overlap.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static Socket socket;
    private static PrintWriter writer;

    public static void callOn(String lobbyId, String roomId) {
        send("CALL_ON " + lobbyId + " " + roomId, Constants.ACTION_CALL_ON_FAILURE);
    }

    public static void openDoor(String lobbyId) {
        send("OPEN_DOOR " + lobbyId, Constants.ACTION_OPEN_DOOR_FAILURE);
    }

    public static void callOff(String lobbyId) {
        send("CALL_OFF " + lobbyId, Constants.ACTION_CALL_OFF_FAILURE);
    }

    /**
     * failure is broadcast only when the line cannot be delivered; a delivered command gets its
     * success or failure later, from the server's reply.
     */
    private static void send(final String command, final String failure) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket == null) {
                        connect();
                    }
                    // PrintWriter does not throw on write errors, so checkError, which also
                    // flushes, is how a dead connection shows up here.
                    writer.println(command);
                    if (writer.checkError()) {
                        throw new IOException("send failed");
                    }
                } catch (IOException e) {
                    LogUtils.error(SocketTask.class, command + ": " + e);
                    // Dropping the socket makes the next command reconnect.
                    close();
                    broadcast(new Intent(failure));
                }
            }
        });
    }

    private static void connect() throws IOException {
        Context context = YoulibaoApplication.getContext();
        final Socket s = new Socket(context.getString(R.string.intercom_host),
                context.getResources().getInteger(R.integer.intercom_port));
        // Set before the reader starts, so the reader's end-of-stream check can compare against
        // it.
        socket = s;
        // Autoflush makes each println go out at once.
        writer = new PrintWriter(s.getOutputStream(), true);
        final BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        received(line);
                    }
                } catch (IOException e) {
                    LogUtils.error(SocketTask.class, e.toString());
                }
                // Closing runs on the sender thread so that all socket changes stay there.
                sender.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Closes only if no newer connection has replaced s; otherwise a stale
                        // reader would cut the live socket.
                        if (socket == s) {
                            close();
                        }
                    }
                });
            }
        }).start();
    }

    private static void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        // Cleared even when close throws, so the next send reconnects.
        socket = null;
        writer = null;
    }

    /** "NAME OK|FAIL" answers a command; any other line is an event the server pushed. */
    private static void received(String line) {
        LogUtils.info(SocketTask.class, "received " + line);
        // Limit 2 keeps the rest of the line whole: "APP_CALL_ON 42" gives the name APP_CALL_ON
        // and the value "42", and "LOBBY_IMAGE a b" keeps "a b". For command replies, any value
        // other than exactly OK, including no value, counts as failure; unknown names are ignored.
        String[] part = line.split(" ", 2);
        String value = part.length > 1 ? part[1] : "";
        boolean ok = value.equals("OK");
        switch (part[0]) {
            case "CALL_ON":
                broadcast(new Intent(ok ? Constants.ACTION_CALL_ON_SUCCESS : Constants.ACTION_CALL_ON_FAILURE));
                break;
            case "OPEN_DOOR":
                broadcast(new Intent(ok ? Constants.ACTION_OPEN_DOOR_SUCCESS : Constants.ACTION_OPEN_DOOR_FAILURE));
                break;
            case "CALL_OFF":
                broadcast(new Intent(ok ? Constants.ACTION_CALL_OFF_SUCCESS : Constants.ACTION_CALL_OFF_FAILURE));
                break;
            case "LOBBY_IMAGE":
                broadcast(new Intent(Constants.ACTION_LOBBY_IMAGE).putExtra(Constants.EXTRA_LOBBY_IMAGE, value));
                break;
            case "LOBBY_THUMB":
                broadcast(new Intent(Constants.ACTION_LOBBY_THUMB).putExtra(Constants.EXTRA_LOBBY_THUMB, value));
                break;
            case "LOBBY_CALL_ON":
                broadcast(new Intent(Constants.ACTION_LOBBY_CALL_ON));
                break;
            case "LOBBY_CALL_OFF":
                broadcast(new Intent(Constants.ACTION_LOBBY_CALL_OFF));
                break;
            case "APP_CALL_ON":
                broadcast(new Intent(Constants.ACTION_APP_CALL_ON).putExtra(Constants.EXTRA_USER_ID, value));
                break;
        }
    }

    private static void broadcast(Intent intent) {
        Context context = YoulibaoApplication.getContext();
        // setPackage keeps the broadcast inside this app; it is sent from the reader or sender
        // thread, not the main thread.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
