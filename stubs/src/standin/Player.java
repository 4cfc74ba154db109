/*
 * Stand-in for the TV streaming player (a device): answers the command API on port 8080 and logs
 * every command it gets, serves the channel feed (stubs/channels.xml) and a placeholder icon
 * (stubs/icon.png), and announces itself over mDNS as _xbmc-web._tcp.local. with JmDNS.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.Player -Dexec.args="'Living ABC123'"
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class Player {

    private static final Pattern COMMAND = Pattern.compile("command=(\\w+)\\((.*)\\)");
    private static final Pattern COMMAND_ID = Pattern.compile("<commandid>(.*?)</commandid>");

    private final String name;
    private final File stubs;
    private final HttpServer server;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private JmDNS jmdns;

    /** Serves the command API, the feed and the icons at address, from the files in stubs. */
    public Player(String name, InetSocketAddress address, File stubs) throws IOException {
        this.name = name;
        this.stubs = stubs;
        server = HttpServer.create(address, 0);
        server.createContext("/xbmcCmds/xbmcHttp", this::command);
        server.createContext("/channels.xml", exchange -> send(exchange, "text/xml", read("channels.xml")));
        server.createContext("/icons/", exchange -> send(exchange, "image/png", read("icon.png")));
        server.start();
    }

    /** Announces this player over mDNS under its name. */
    public void announce() throws IOException {
        jmdns = JmDNS.create();
        jmdns.registerService(ServiceInfo.create("_xbmc-web._tcp.local.", name, server.getAddress().getPort(), "player stand-in"));
    }

    /** The commands received so far, each "Method arg". */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    public void stop() throws IOException {
        if (jmdns != null) {
            jmdns.close();
        }
        server.stop(0);
    }

    private void command(HttpExchange exchange) throws IOException {
        Matcher m = COMMAND.matcher(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
        if (!m.matches()) {
            send(exchange, "text/html", "<html><li>Error:Missing command</html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String method = m.group(1), arg = m.group(2);
        log.add(method + " " + arg);
        System.out.println(method + " " + arg);
        StringBuilder body = new StringBuilder("<html>");
        if (method.equals("GetSystemInfo")) {
            body.append("<li>").append(name).append(" (info ").append(arg).append(")");
        } else if (method.equals("GetDirectory")) {
            Matcher id = COMMAND_ID.matcher(new String(read("channels.xml"), StandardCharsets.UTF_8));
            while (id.find()) {
                body.append("<li>").append(id.group(1));
            }
        } else {
            body.append("<li>OK");
        }
        send(exchange, "text/html", body.append("</html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private byte[] read(String file) throws IOException {
        return Files.readAllBytes(new File(stubs, file).toPath());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        Player player = new Player(args.length > 0 ? args[0] : "Living ABC123", new InetSocketAddress(8080), new File("stubs"));
        player.announce();
        System.out.println("player stand-in on port 8080, feed at /channels.xml");
    }
}
