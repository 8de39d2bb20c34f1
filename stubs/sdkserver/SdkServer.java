// Stand-in for the SDK's server, on this machine only: answers from memory and server-data.properties.
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class SdkServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final HttpServer server;
    private final Properties data = new Properties();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int orderSeq;

    private static class Device {
        int count;
        LocalDateTime expiry = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        final List<String> orders = new ArrayList<>();
    }

    private SdkServer(int port) throws IOException {
        try (InputStream in = SdkServer.class.getResourceAsStream("server-data.properties")) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("app/register", this::register);
        route("app/update", this::update);
        route("order/create", this::order);
        route("app/news", this::news);
        server.start();
    }

    public static SdkServer start(int port) {
        try {
            return new SdkServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("SDK server stand-in on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).url());
    }

    /** An endpoint answering null means the device is not registered: HTTP 403. */
    private void route(String path, Function<Map<String, String>, Object> endpoint) {
        server.createContext("/" + path, ex -> {
            Object answer = endpoint.apply(form(ex));
            int status = answer == null ? 403 : 200;
            if (answer == null) answer = map("issucc", false, "msg", "设备未注册");
            byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body;
        try (Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A")) {
            body = in.hasNext() ? in.next() : "";
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private Object register(Map<String, String> form) {
        String device = form.get("device");
        if (device == null || device.isEmpty()) return map("issucc", false, "msg", "缺少设备号");
        devices.putIfAbsent(device, new Device());
        return map("issucc", true, "msg", "registered");
    }

    private Object update(Map<String, String> form) {
        Device d = devices.get(form.getOrDefault("device", ""));
        if (d == null) return null;
        return map("vip", map("count", d.count, "time", TIME.format(d.expiry), "isout", !d.expiry.isAfter(LocalDateTime.now())),
                "swt", Collections.singletonList(map("name", "FreeTime", "val1", Integer.parseInt(data.getProperty("freeTime").trim()))),
                "contract", map("num", data.getProperty("contact")),
                "gds", new ArrayList<>(goods().values()));
    }

    /** Goods by gid, parsed from "gid:name:value:price,...". */
    private Map<String, Map<String, Object>> goods() {
        Map<String, Map<String, Object>> goods = new LinkedHashMap<>();
        for (String item : data.getProperty("goods").split(",")) {
            String[] f = item.trim().split(":");
            goods.put(f[0], map("gid", Integer.parseInt(f[0]), "name", f[1], "value", Integer.parseInt(f[2]), "price", Double.parseDouble(f[3])));
        }
        return goods;
    }

    private synchronized Object order(Map<String, String> form) {
        String device = form.getOrDefault("device", "");
        Device d = devices.get(device);
        if (d == null) return map("issucc", false, "msg", "设备未注册");
        Map<String, Object> g = goods().get(form.getOrDefault("pid", "").trim());
        if (g == null) return map("issucc", false, "msg", "商品不存在");
        String tradeNo = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++orderSeq);
        d.orders.add(tradeNo);
        return map("issucc", true, "msg", "", "package_str", "out_trade_no=" + tradeNo + "&subject=" + g.get("name")
                + "&total_amount=" + g.get("price") + "&device=" + device);
    }

    private Object news(Map<String, String> form) {
        boolean hasnew = compare(data.getProperty("latestVersion"), form.getOrDefault("version", "")) > 0;
        return map("hasnew", hasnew, "log", data.getProperty("log"), "downurl", data.getProperty("downurl"));
    }

    /** Numeric compare of dotted versions; missing or non-numeric parts count as 0. */
    private static int compare(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "", q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            int c = Long.compare(p.isEmpty() ? 0 : Long.parseLong(p), q.isEmpty() ? 0 : Long.parseLong(q));
            if (c != 0) return c;
        }
        return 0;
    }
}
