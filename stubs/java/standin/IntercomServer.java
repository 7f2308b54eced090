// Stand-in for the intercom server (not in this code), on loopback. It answers the app's lines
// "CALL_ON lobby room", "OPEN_DOOR lobby" and "CALL_OFF lobby" with "NAME OK" or "NAME FAIL" from
// its lobbies' state (an unknown lobby fails; call off ends a call in progress), and push() sends
// an event line ("LOBBY_IMAGE base64", "LOBBY_THUMB url", "LOBBY_CALL_ON", "LOBBY_CALL_OFF",
// "APP_CALL_ON userId") to the connected app.
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IntercomServer implements Closeable {
    private final ServerSocket server;
    private final Set<String> lobbies;
    private final Set<String> calls = new HashSet<>();
    private PrintWriter app;
    private Socket socket;

    public IntercomServer(int port, String... lobbyIds) throws IOException {
        lobbies = new HashSet<>(Arrays.asList(lobbyIds));
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "intercom-server");
        accept.setDaemon(true);
        accept.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                synchronized (this) {
                    app = out;
                    this.socket = socket;
                }
                String line;
                while ((line = in.readLine()) != null) {
                    String[] f = line.split(" ");
                    synchronized (this) {
                        out.println(f[0] + (answer(f) ? " OK" : " FAIL"));
                    }
                }
            } catch (IOException e) {
                // the app went away, or the server was closed
            }
        }
    }

    private boolean answer(String[] f) {
        boolean known = f.length > 1 && lobbies.contains(f[1]);
        switch (f[0]) {
            case "CALL_ON":
                if (known) {
                    calls.add(f[1]);
                }
                return known;
            case "OPEN_DOOR":
                return known;
            case "CALL_OFF":
                return calls.remove(f.length > 1 ? f[1] : "");
            default:
                return false;
        }
    }

    /** Sends an event to the connected app; false when no app is connected. */
    public synchronized boolean push(String event) {
        if (app == null) {
            return false;
        }
        app.println(event);
        return true;
    }

    @Override
    public synchronized void close() throws IOException {
        server.close();
        if (socket != null) {
            socket.close();
        }
    }
}
