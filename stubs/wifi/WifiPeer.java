// Stands in for the other phone in Wi-Fi transfer: speaks SocketManager's protocol over loopback and really moves the files.
// Run (Java 17, no dependencies):  java stubs/wifi/WifiPeer.java send <ip:port> <album>/<file> [<album>/<file> ...]
//                                  java stubs/wifi/WifiPeer.java receive <folder> [accept|reject]
// send: <ip:port> is the app's QR text. <album>/<file> splits at the first '/': the album name, then a local file
//   (Album/a.jpg, Album//tmp/a.jpg). It listens on its own port (9999 stepping down, as SocketManager), sends
//   state:0000 + "ip;port", then the offer (state:0001, count, user, "path;name;size" per file, "ip;port"), waits for
//   the answer on its port and on state:0002 sends state:0004, one album name per file and each file's bytes.
//   As a phone does, it offers each file's own path: the app files a path containing "FirstSecretary" (under its
//   external storage) into the album of that name, any other goes to <storage>/<name>. -Dpeer.user=NAME sets the user.
// receive: prints "127.0.0.1:<port>" (its QR text) as its first line, takes the app's state:0000 and offer, answers
//   state:0002 (accept, the default) or state:0003 (reject), and writes the data to <folder>/<album>/<name>.
// Every message is its own connection, UTF-8 text without a newline; file bytes run to EOF. Loopback only: the ip in
// the app's texts is shown, 127.0.0.1 is dialled.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class WifiPeer {
    static ServerSocket server;

    public static void main(String[] a) throws Exception {
        if (a.length >= 3 && a[0].equals("send")) send(a);
        else if ((a.length == 2 || a.length == 3) && a[0].equals("receive")) receive(a[1], a.length < 3 || !a[2].equals("reject"));
        else { System.err.println("usage: send <ip:port> <album>/<file>...  |  receive <folder> [accept|reject]"); System.exit(2); }
    }

    // as SocketManager: 9999, stepping down while a port is taken
    static int listen() throws IOException {
        for (int p = 9999; p > 9000; p--)
            try { server = new ServerSocket(p, 50, InetAddress.getLoopbackAddress()); return p; } catch (IOException e) { }
        throw new IOException("no free port 9001-9999");
    }

    static void text(int port, String s) throws IOException {
        try (Socket so = new Socket(InetAddress.getLoopbackAddress(), port)) { so.getOutputStream().write(s.getBytes(StandardCharsets.UTF_8)); }
    }

    static byte[] next() throws IOException {
        try (Socket so = server.accept()) { return so.getInputStream().readAllBytes(); }
    }

    static String line() throws IOException {
        return new BufferedReader(new StringReader(new String(next(), StandardCharsets.UTF_8))).readLine();
    }

    static int portOf(String ipPort) { return Integer.parseInt(ipPort.split(";")[1]); }

    static void send(String[] a) throws Exception {
        int app = Integer.parseInt(a[1].substring(a[1].indexOf(':') + 1));
        int n = a.length - 2;
        String[] albums = new String[n]; File[] files = new File[n]; byte[][] data = new byte[n][];
        for (int i = 0; i < n; i++) {
            int k = a[i + 2].indexOf('/');
            albums[i] = a[i + 2].substring(0, k);
            files[i] = new File(a[i + 2].substring(k + 1)).getAbsoluteFile();
            data[i] = Files.readAllBytes(files[i].toPath()); // read first: the app may write to the same path
        }
        String me = "127.0.0.1;" + listen();
        System.out.println("listening on " + me + ", sending to " + a[1]);
        text(app, "state:0000"); text(app, me);
        text(app, "state:0001"); text(app, "" + n); text(app, System.getProperty("peer.user", "WifiPeer"));
        for (int i = 0; i < n; i++) text(app, files[i].getPath() + ";" + files[i].getName() + ";" + data[i].length);
        text(app, me);
        System.out.println("offered " + n + " file(s), waiting for the answer");
        String answer;
        while (!Arrays.asList("state:0002", "state:0003", "state:0005").contains(answer = line()))
            System.out.println("ignored: " + answer);
        if (!answer.equals("state:0002")) { System.out.println(answer.equals("state:0003") ? "refused" : "receiver left (state:0005)"); return; }
        System.out.println("accepted");
        text(app, "state:0004"); text(app, "" + n);
        for (String album : albums) text(app, album);
        for (int i = 0; i < n; i++) {
            try (Socket so = new Socket(InetAddress.getLoopbackAddress(), app)) { so.getOutputStream().write(data[i]); }
            System.out.println("sent " + albums[i] + "/" + files[i].getName() + " (" + data[i].length + " bytes)");
        }
        System.out.println("sent all " + n + " file(s)");
    }

    static void receive(String folder, boolean accept) throws Exception {
        System.out.println("127.0.0.1:" + listen());
        String[] names = new String[0];
        while (true) {
            String s = line();
            if ("state:0000".equals(s)) System.out.println("sender at " + line());
            else if ("state:0001".equals(s)) {
                int n = Integer.parseInt(line());
                if (n == 0) continue;
                String user = line();
                names = new String[n];
                for (int i = 0; i < n; i++) { String[] f = line().split(";"); names[i] = f[1]; System.out.println("offer: " + f[1] + " " + f[2] + " bytes (" + f[0] + ")"); }
                String back = line();
                System.out.println("offer of " + n + " file(s) from " + user + " at " + back + ": " + (accept ? "accept" : "reject"));
                text(portOf(back), accept ? "state:0002" : "state:0003");
                if (!accept) return;
            } else if ("state:0004".equals(s)) {
                int m = Integer.parseInt(line());
                String[] albums = new String[m];
                for (int i = 0; i < m; i++) albums[i] = line();
                for (int i = 0; i < names.length; i++) {
                    Path p = Paths.get(folder, albums[i], names[i]);
                    Files.createDirectories(p.getParent());
                    Files.write(p, next());
                    System.out.println("received " + p + " (" + Files.size(p) + " bytes)");
                }
                System.out.println("done: " + names.length + " file(s) in " + folder);
                return;
            } else System.out.println("ignored: " + s);
        }
    }
}
