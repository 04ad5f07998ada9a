/*
 * Stand-in for the people-counting turnstile, a device on the local network: not its software,
 * just enough of it for the app to run against. Start it with `java stubs/Turnstile.java LIMIT`.
 * It listens on TCP port 1035 and takes one line a connection, printing each line it gets:
 *   "BM1"  answers "BM2", the count, then the limit less one, each as two chars that carry a
 *          nibble in their low four bits ('@' plus the nibble, so 37 is "BE");
 *   "BM3" and two such chars sets the count; no answer.
 * The count starts at 0.
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class Turnstile {
    public final ServerSocket server;
    final int limit;
    int count;

    public Turnstile(int limit) throws IOException {
        this.limit = limit;
        server = new ServerSocket(1035);
    }

    static String nibbles(int value) {
        return "" + (char) ('@' + ((value >> 4) & 0x0f)) + (char) ('@' + (value & 0x0f));
    }

    /** Answers one connection after another until the server socket is closed. */
    public void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                String line = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
                System.out.println(line);
                if ("BM1".equals(line)) {
                    PrintWriter out = new PrintWriter(client.getOutputStream());
                    out.write("BM2" + nibbles(count) + nibbles(limit - 1) + "\n");
                    out.flush();
                } else if (line != null && line.startsWith("BM3") && line.length() == 5) {
                    count = ((line.charAt(3) & 0x0f) << 4) + (line.charAt(4) & 0x0f);
                }
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) throws IOException {
        new Turnstile(Integer.parseInt(args[0])).serve();
    }
}
