package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the shop's REST server and its image storage, which can't be had here. It answers
 * only the calls that the app makes, from the JSON tables in stubs/data (one array per table) and
 * the images in stubs/images, filtering them for real. Clicks reported by the app are counted and
 * readable through clicks(). Started in-process on 127.0.0.1 by the tests and the start command.
 */
public final class ShopServer
{
    private static ShopServer shared;

    private final Path dir;
    private final int port;
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private HttpServer server;

    /**
     * The one server of this run: started on first use, with shopbaloo.host and shopbaloo.storage
     * pointed at it before the app reads them.
     */
    public static synchronized ShopServer shared() throws IOException
    {
        if (shared == null)
        {
            shared = new ShopServer(Paths.get("stubs"), 0);
            System.setProperty("shopbaloo.host", "http://127.0.0.1:" + shared.port + "/");
            System.setProperty("shopbaloo.storage", "http://127.0.0.1:" + shared.port + "/images/");
        }
        return shared;
    }

    public ShopServer(Path dir, int port) throws IOException
    {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        start();
    }

    /** Starts serving again on the same port after stop(). */
    public void start() throws IOException
    {
        if (server == null)
        {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop()
    {
        server.stop(0);
        server = null;
    }

    /** How many clicks the app reported for this id in this table, e.g. storediscountclicks. */
    public int clicks(String table, int id)
    {
        return clicks.getOrDefault(table + "/" + id, 0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            // The app's click calls start their path with '/', so they arrive after "//".
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> form = form(exchange);
            if (path.startsWith("images/"))
            {
                Path image = dir.resolve(path);
                if (!Files.isRegularFile(image))
                {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, Files.readAllBytes(image));
                return;
            }
            JsonArray answer = answer(path, form);
            if (answer == null)
            {
                send(exchange, 404, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonArray answer(String path, Map<String, String> form) throws IOException, ParseException
    {
        String[] parts = path.split("/", 3);
        if (parts.length == 2 && parts[1].equals("click"))
        {
            if (!Arrays.asList("storediscountclicks", "chaindiscountclicks", "adproductclicks").contains(parts[0]))
            {
                return null;
            }
            clicks.merge(parts[0] + "/" + Integer.parseInt(form.get("id")), 1, Integer::sum);
            return new JsonArray();
        }
        if (parts.length != 3 || !parts[1].equals("select"))
        {
            return null;
        }
        String table = parts[0];
        String call = parts[2];
        if (call.isEmpty() && !table.equals("store") && !table.equals("discountproduct")
                && !table.equals("discountproducts_genericproducts") && Files.isRegularFile(file(table)))
        {
            return table(table);
        }
        if (table.equals("updates") && call.equals("tablename"))
        {
            return where(table("updates"), "tablename", Collections.singleton(form.get("tablename")));
        }
        if (table.equals("store") && call.equals("cityid"))
        {
            return where(table("store"), "cityid", Collections.singleton(form.get("cityid")));
        }
        if (table.equals("store") && call.equals("storesByStoreIDsAndCityIDs"))
        {
            // Pairs such as "5=3&8=3": the current rows of those store ids, whatever city the app
            // still has for them.
            Set<String> ids = new HashSet<>();
            for (String pair : form.get("pairs").split("&"))
            {
                ids.add(pair.split("=")[0]);
            }
            return where(table("store"), "id", ids);
        }
        if (table.equals("discountproduct") && call.equals("validWithChains/storeids"))
        {
            return validDiscounts(new HashSet<>(Arrays.asList(form.get("ids").split("&"))));
        }
        if (table.equals("discountproducts_genericproducts") && call.equals("selectByDiscountProductIDs"))
        {
            return where(table(table), "discountproductid", new HashSet<>(Arrays.asList(form.get("ids").split("&"))));
        }
        return null;
    }

    /** Discounts running now whose store is one of these, or whose chain is one of theirs. */
    private JsonArray validDiscounts(Set<String> storeIds) throws IOException, ParseException
    {
        Set<String> chainIds = new HashSet<>();
        for (JsonElement store : where(table("store"), "id", storeIds))
        {
            chainIds.add(store.getAsJsonObject().get("chainid").getAsString());
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date now = new Date();
        JsonArray found = new JsonArray();
        for (JsonElement element : table("discountproduct"))
        {
            JsonObject row = element.getAsJsonObject();
            boolean running = !format.parse(row.get("start").getAsString()).after(now)
                    && !format.parse(row.get("stop").getAsString()).before(now);
            if (running && (storeIds.contains(value(row, "storeid")) || chainIds.contains(value(row, "chainid"))))
            {
                found.add(row);
            }
        }
        return found;
    }

    private static JsonArray where(JsonArray rows, String column, Set<String> values)
    {
        JsonArray found = new JsonArray();
        for (JsonElement row : rows)
        {
            if (values.contains(value(row.getAsJsonObject(), column)))
            {
                found.add(row);
            }
        }
        return found;
    }

    private static String value(JsonObject row, String column)
    {
        JsonElement value = row.get(column);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private Path file(String table)
    {
        return dir.resolve("data").resolve(table + ".json");
    }

    private JsonArray table(String table) throws IOException
    {
        return JsonParser.parseString(new String(Files.readAllBytes(file(table)), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException
    {
        Map<String, String> form = new HashMap<>();
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String field : text.split("&"))
        {
            int eq = field.indexOf('=');
            if (eq > 0)
            {
                form.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
        {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
