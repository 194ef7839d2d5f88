/*
 * Stand-in for the TFA server that TFAManager talks to over a socket; it is not a TFA server.
 * It listens on 127.0.0.1 and reads one request line a connection, HOST:COMMAND[:ARGS...], and
 * answers with the data file's lines for COMMAND, then DONE, or FAIL alone when the file has none.
 * The data file has lines COMMAND=ANSWER LINE, in order. Every request line is printed.
 * Usage: TFAServerStandIn PORT DATA_FILE
 */
package oracle.tfa.rest.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class TFAServerStandIn {

    public static void main(String[] args) throws IOException {
        serve(new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()),
                Files.readAllLines(Path.of(args[1])));
    }

    /** Binds the port (0 takes a free one) before it returns, answers on a daemon thread, and gives the port. */
    public static int startInBackground(int port, String dataFile) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        List<String> data = Files.readAllLines(Path.of(dataFile));
        Thread thread = new Thread(() -> serve(server, data));
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    static void serve(ServerSocket server, List<String> data) {
        while (true) {
            try (Socket socket = server.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                 PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
                String request = in.readLine();
                System.out.println("TFA server stand-in got: " + request);
                String[] parts = String.valueOf(request).split(":", 3);
                String prefix = (parts.length > 1 ? parts[1] : "") + "=";
                boolean found = false;
                for (String line : data) {
                    if (line.startsWith(prefix)) {
                        out.println(line.substring(prefix.length()));
                        found = true;
                    }
                }
                out.println(found ? "DONE" : "FAIL");
            } catch (IOException e) {
                System.out.println("TFA server stand-in: " + e);
            }
        }
    }
}
