/*
 * Stand-in for the parts web service that the app talks to (the BriteLio server, which is not part
 * of this project), and for the geocoding, static-map and image hosts it uses. A small working
 * replacement written from the app's callers: Java on the JDK's HTTP server, its data in the plain
 * file stubs/server/partsdata.txt. Every answer is computed from that data and the request:
 * inventory filtered by model, part, application, interchange number, colour, price and mileage;
 * distances from the customer's zip to each supplier; per-supplier sums; city and zip look-ups;
 * searches, contacts, shares and e-mails are remembered. Images are one-colour PNGs drawn from the
 * data. Run alone: see README.md ("The web service stand-in").
 */
package partsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PartsServer {

    private static final String[] DAYS = {"Monday", "Tueday", "Wednesday", "Thrsday", "Friday", "Saturday", "Sunday"};

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String base;
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, List<String>> received = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> searches = new LinkedHashMap<>();
    private final List<JsonObject> contacts = new ArrayList<>();
    private final List<JsonObject> shares = new ArrayList<>();
    private final List<JsonObject> emails = new ArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static PartsServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        File data = new File(System.getProperty("partsserver.data", "stubs/server/partsdata.txt"));
        // Waits up to 30 s for a port still held by another run on this machine.
        for (int attempt = 0; ; attempt++) {
            try {
                return new PartsServer(port, data);
            } catch (BindException e) {
                if (attempt == 300) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Parts service stand-in on http://127.0.0.1:" + port + "/ (Ctrl-C stops it)");
    }

    private PartsServer(int port, File data) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        load(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The bodies received for a service (first path segment), in order; for GETs the path and query. */
    public synchronized List<String> received(String service) {
        List<String> list = received.get(service);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    // ---- data -------------------------------------------------------------------------------

    private void load(File file) throws IOException {
        List<Map<String, String>> rows = null;
        String[] columns = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            line = line.replace("{base}", base);
            if (line.startsWith("[")) {
                rows = new ArrayList<>();
                tables.put(line.substring(1, line.indexOf(']')), rows);
                columns = null;
            } else if (columns == null) {
                columns = line.split("\\|", -1);
            } else {
                String[] values = line.split("\\|", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], i < values.length ? values[i] : "");
                }
                rows.add(row);
            }
        }
        for (Map<String, String> row : table("settings")) {
            settings.put(row.get("Key"), row.get("Value"));
        }
    }

    private List<Map<String, String>> table(String name) {
        List<Map<String, String>> rows = tables.get(name);
        return rows == null ? Collections.<Map<String, String>>emptyList() : rows;
    }

    private Map<String, String> find(String table, String column, String value) {
        for (Map<String, String> row : table(table)) {
            if (row.get(column).equalsIgnoreCase(value.trim())) {
                return row;
            }
        }
        return null;
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] segments = path.substring(1).split("/");
            String service = segments[0];
            received.computeIfAbsent(service, k -> new ArrayList<>())
                    .add(body.isEmpty() ? path + (query == null ? "" : "?" + query) : body);
            String arg = segments.length > 1 ? segments[1] : "";
            JsonObject request;
            try {
                request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                sendJson(exchange, 400, failure("The request is not JSON."));
                return;
            }
            switch (service) {
                case "GetDataBaseVersion": sendJson(exchange, 200, ok("DataBaseVersion", settings.get("DataBaseVersion"))); break;
                case "GetAllVehicles": sendJson(exchange, 200, allVehicles()); break;
                case "GetGeoLocationByIpAddress": sendJson(exchange, 200, countryByIp(exchange)); break;
                case "getPartNames": sendJson(exchange, 200, partNames()); break;
                case "getPartCategoriesWithPartNames": sendJson(exchange, 200, categories()); break;
                case "GetAppDefaults": sendJson(exchange, 200, appDefaults(exchange.getRequestHeaders().getFirst("AppVersion"))); break;
                case "getBrandedSupplierInfo": sendJson(exchange, 200, brandedSupplier(arg)); break;
                case "getSupplierHoursOfOperation": sendJson(exchange, 200, hours(arg)); break;
                case "getPartApplicationsData": sendJson(exchange, 200, partApplications(request)); break;
                case "getSummarizedPartsWithUnpricedInventory": sendJson(exchange, 200, summarizedParts(request)); break;
                case "getDetailedParts": sendJson(exchange, 200, detailedParts(request)); break;
                case "GetColorFilterOptions": sendJson(exchange, 200, colors(request)); break;
                case "GetSupplierSearchByLocation": sendJson(exchange, 200, locations(request)); break;
                case "GetZipFromCityAndState": sendJson(exchange, 200, zipFromCity(request)); break;
                case "getEbayItemDetails": sendJson(exchange, 200, ebayItem(request)); break;
                case "contactSupplier": sendJson(exchange, 200, remember(contacts, request, null)); break;
                case "GetSupplierProfileSharingUrl": sendJson(exchange, 200, remember(shares, request, "SharingUrl")); break;
                case "emailThisSupplier": sendJson(exchange, 200, email(request)); break;
                case "geocode": sendJson(exchange, 200, geocode(param(query, "address"))); break;
                case "staticmap": sendPng(exchange, staticMapSize(query), Color.decode("#DCE8D2")); break;
                case "logos": sendImage(exchange, logoColor(arg)); break;
                case "parts": sendImage(exchange, partImageColor(arg, segments.length > 2 ? segments[2] : "")); break;
                default: sendJson(exchange, 404, failure("Unknown service " + service));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, failure(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void sendImage(HttpExchange exchange, Color color) throws IOException {
        if (color == null) {
            sendJson(exchange, 404, failure("No such image."));
        } else {
            sendPng(exchange, new int[]{240, 160}, color);
        }
    }

    private void sendPng(HttpExchange exchange, int[] size, Color color) throws IOException {
        BufferedImage image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, size[0], size[1]);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String param(String rawQuery, String name) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static JsonObject ok(String key, String value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        if (key != null) {
            answer.addProperty(key, value);
        }
        return answer;
    }

    /** A failed answer with a message for the app's failure handler. */
    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", false);
        answer.addProperty("ErrorMessage", message);
        return answer;
    }

    // ---- start-up data ----------------------------------------------------------------------

    private JsonObject allVehicles() {
        JsonArray vehicles = new JsonArray();
        for (Map<String, String> row : table("vehicles")) {
            vehicles.add(object(row, "Year", "Make", "Model", "ModelDetailId"));
        }
        JsonObject answer = ok(null, null);
        answer.add("Vehicles", vehicles);
        return answer;
    }

    private JsonObject countryByIp(HttpExchange exchange) {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        String country = settings.get("DefaultCountryCode");
        for (Map<String, String> row : table("ipcountries")) {
            if (address.startsWith(row.get("AddressPrefix"))) {
                country = row.get("CountryCode");
                break;
            }
        }
        return ok("CountryCode", country);
    }

    private JsonArray parts(String categoryId) {
        JsonArray parts = new JsonArray();
        for (Map<String, String> row : table("parts")) {
            if (categoryId == null || categoryId.equals(row.get("CategoryId"))) {
                JsonObject part = object(row, "Id", "PartName");
                part.addProperty("PartType", Integer.parseInt(row.get("PartType")));
                parts.add(part);
            }
        }
        return parts;
    }

    private JsonObject partNames() {
        JsonObject answer = ok(null, null);
        answer.add("Parts", parts(null));
        return answer;
    }

    private JsonObject categories() {
        JsonArray categories = new JsonArray();
        for (Map<String, String> row : table("categories")) {
            JsonObject category = object(row, "CategoryId", "CategoryName");
            category.add("Parts", parts(row.get("CategoryId")));
            categories.add(category);
        }
        JsonObject answer = ok(null, null);
        answer.add("Categories", categories);
        return answer;
    }

    /** Retired at or below RetiredAppVersion; an update is required below MinimumAppVersion. */
    private JsonObject appDefaults(String appVersionHeader) {
        String version = appVersionHeader == null ? "" : appVersionHeader.substring(appVersionHeader.indexOf('-') + 1);
        JsonObject answer = ok("PrivacyPolicyUrl", settings.get("PrivacyPolicyUrl"));
        answer.addProperty("MobileSiteSuppliersListUrl", settings.get("MobileSiteSuppliersListUrl"));
        answer.addProperty("IsAppRetired", !version.isEmpty() && compareVersions(version, settings.get("RetiredAppVersion")) <= 0);
        answer.addProperty("IsUpdateRequired", !version.isEmpty() && compareVersions(version, settings.get("MinimumAppVersion")) < 0);
        return answer;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String digits) {
        String only = digits.replaceAll("\\D", "");
        return only.isEmpty() ? 0 : Integer.parseInt(only);
    }

    // ---- suppliers --------------------------------------------------------------------------

    private JsonObject brandedSupplier(String id) {
        Map<String, String> supplier = find("suppliers", "Id", id);
        if (supplier == null) {
            return failure("Unknown supplier " + id);
        }
        Map<String, String> zip = find("zips", "Zip", supplier.get("Zip"));
        JsonObject answer = object(supplier, "Id", "CompanyName", "Street", "Email", "FacebookUrl", "YoutubeUrl", "TwitterUrl",
                "IsCoversPartsAndLabor", "IsDeliveryAvailable", "IsWarrantyExtendable", "Phone", "PhoneExt", "ShippingOption",
                "WarrantyDays", "WarrantyType", "WebSite", "CurrencyFormat", "ParentAccountId", "IsMultilocationAccount");
        answer.addProperty("Success", true);
        answer.addProperty("City", zip.get("City"));
        answer.addProperty("StateCode", zip.get("StateCode"));
        answer.addProperty("ZipCode", supplier.get("Zip"));
        answer.addProperty("SupplierLogo", supplier.get("Logo"));
        answer.addProperty("SupplierLogoPath", settings.get("LogoPath"));
        return answer;
    }

    private JsonObject hours(String id) {
        Map<String, String> row = find("hours", "SupplierId", id);
        if (row == null) {
            return failure("Unknown supplier " + id);
        }
        JsonObject answer = ok("TimeZone", row.get("TimeZone"));
        for (String day : DAYS) {
            String[] openClose = row.get(day).contains("all day") ? new String[]{row.get(day), row.get(day)} : row.get(day).split("-");
            answer.addProperty(day + "OpenHours", openClose[0]);
            answer.addProperty(day + "CloseHours", openClose[1]);
        }
        return answer;
    }

    /** The suppliers a request may see: all for SupplierId 0, else those of that supplier's account. */
    private boolean inScope(Map<String, String> supplier, String supplierId) {
        Map<String, String> own = find("suppliers", "Id", supplierId);
        return supplierId.isEmpty() || "0".equals(supplierId)
                || (own != null && own.get("ParentAccountId").equals(supplier.get("ParentAccountId")));
    }

    /** Whole miles from the customer's zip to the supplier, or -1 for an unknown zip. */
    private int distance(Map<String, String> supplier, String customerZip) {
        Map<String, String> zip = find("zips", "Zip", customerZip);
        if (zip == null) {
            return -1;
        }
        double lat1 = Math.toRadians(Double.parseDouble(zip.get("Lat"))), lat2 = Math.toRadians(Double.parseDouble(supplier.get("Lat")));
        double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(supplier.get("Lng")) - Double.parseDouble(zip.get("Lng")));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(3958.8 * 2 * Math.asin(Math.sqrt(h)));
    }

    private JsonObject nearestSuppliers(JsonObject request, String searchId) {
        String zip = text(request, "CustomerZipCode");
        List<Map<String, String>> suppliers = new ArrayList<>();
        for (Map<String, String> supplier : table("suppliers")) {
            if (inScope(supplier, text(request, "SupplierId"))) {
                suppliers.add(supplier);
            }
        }
        suppliers.sort((a, b) -> Integer.compare(distance(a, zip), distance(b, zip)));
        JsonArray list = new JsonArray();
        for (Map<String, String> supplier : suppliers) {
            Map<String, String> place = find("zips", "Zip", supplier.get("Zip"));
            JsonObject item = object(supplier, "Id", "CompanyName", "Street", "Email", "FacebookUrl", "YoutubeUrl", "TwitterUrl",
                    "IsCoversPartsAndLabor", "IsDeliveryAvailable", "IsWarrantyExtendable", "Logo", "Phone", "PhoneExt",
                    "ShippingOption", "Type", "WarrantyDays", "WarrantyType", "WebSite", "CurrencyFormat", "ParentAccountId");
            item.addProperty("City", place.get("City"));
            item.addProperty("StateCode", place.get("StateCode"));
            item.addProperty("ZipCode", supplier.get("Zip"));
            item.addProperty("Distance", String.valueOf(distance(supplier, zip)));
            item.addProperty("SupplierLogoPath", settings.get("LogoPath"));
            list.add(item);
        }
        JsonObject answer = ok("SearchRequestSalesforceId", searchId);
        answer.add("NearestSuppliers", list);
        return answer;
    }

    // ---- inventory --------------------------------------------------------------------------

    /** A search is remembered under its id; a request without a known id starts a new one. */
    private String searchId(JsonObject request) {
        String id = text(request, "SearchRequestSalesforceId");
        if (!searches.containsKey(id)) {
            id = String.format(Locale.US, "SR%06d", searches.size() + 1);
            searches.put(id, new ArrayList<JsonObject>());
        }
        searches.get(id).add(request);
        return id;
    }

    /**
     * The inventory of a part that fits the request: with an interchange number every row of that
     * number (from any donor vehicle), else the rows of the requested model.
     */
    private List<Map<String, String>> fitting(JsonObject request, String modelKey) {
        String interchange = text(request, "InterchangeNumber");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : table("inventory")) {
            boolean fits = interchange.isEmpty() ? row.get("ModelDetailId").equals(text(request, modelKey))
                    : row.get("InterchangeNumber").equals(interchange);
            if (fits && row.get("PartId").equals(text(request, "PartId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private List<Map<String, String>> inScope(List<Map<String, String>> rows, String supplierId) {
        List<Map<String, String>> kept = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (inScope(find("suppliers", "Id", row.get("SupplierId")), supplierId)) {
                kept.add(row);
            }
        }
        return kept;
    }

    private JsonObject partApplications(JsonObject request) {
        String searchId = searchId(request);
        List<Map<String, String>> rows = inScope(fitting(request, "ModelId"), text(request, "SupplierId"));
        JsonObject answer = new JsonObject();
        if (rows.isEmpty()) {
            answer.add("NearestSuppliers", nearestSuppliers(request, searchId));
            return answer;
        }
        JsonArray applications = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (!row.get("Application").isEmpty() && !seen.contains(row.get("Application") + row.get("InterchangeNumber"))) {
                seen.add(row.get("Application") + row.get("InterchangeNumber"));
                JsonObject application = object(row, "Application", "InterchangeNumber");
                application.addProperty("TranslatedApplication", row.get("TranslatedApplication"));
                applications.add(application);
            }
        }
        if (applications.size() == 0) {
            answer.add("SummarizedParts", summarized(rows, request, searchId));
        } else {
            JsonObject list = ok("SearchRequestSalesforceId", searchId);
            list.add("PartApplications", applications);
            answer.add("PartApplications", list);
        }
        return answer;
    }

    private JsonObject summarizedParts(JsonObject request) {
        String searchId = searchId(request);
        List<String> colors = new ArrayList<>();
        if (request.has("Colors")) {
            for (JsonElement color : request.getAsJsonArray("Colors")) {
                colors.add(color.getAsString().toLowerCase(Locale.US));
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : inScope(fitting(request, "ModelId"), text(request, "SupplierId"))) {
            double price = Double.parseDouble(row.get("Price"));
            int mileage = Integer.parseInt(row.get("Mileage"));
            String application = text(request, "PartApplication");
            if ((application.isEmpty() || application.equals(row.get("Application")))
                    && (colors.isEmpty() || colors.contains(row.get("Color").toLowerCase(Locale.US)))
                    && (price == 0 || !request.has("MinPrice") || price >= request.get("MinPrice").getAsDouble())
                    && (price == 0 || !request.has("MaxPrice") || price <= request.get("MaxPrice").getAsDouble())
                    && (!request.has("MinMileage") || mileage >= request.get("MinMileage").getAsInt())
                    && (!request.has("MaxMileage") || mileage <= request.get("MaxMileage").getAsInt())) {
                rows.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        if (rows.isEmpty()) {
            answer.add("NearestSuppliersMessage", nearestSuppliers(request, searchId));
        } else {
            answer.add("SummarizedPartsMessage", summarized(rows, request, searchId));
        }
        return answer;
    }

    /** One row per supplier, nearest first, with price and mileage ranges and quantities. */
    private JsonObject summarized(List<Map<String, String>> rows, JsonObject request, String searchId) {
        String zip = text(request, "CustomerZipCode");
        Map<String, List<Map<String, String>>> bySupplier = new LinkedHashMap<>();
        for (Map<String, String> row : rows) {
            bySupplier.computeIfAbsent(row.get("SupplierId"), k -> new ArrayList<>()).add(row);
        }
        List<String> ids = new ArrayList<>(bySupplier.keySet());
        ids.sort((a, b) -> Integer.compare(distance(find("suppliers", "Id", a), zip), distance(find("suppliers", "Id", b), zip)));
        Map<String, String> part = find("parts", "Id", text(request, "PartId"));
        JsonArray list = new JsonArray();
        for (String id : ids) {
            Map<String, String> supplier = find("suppliers", "Id", id);
            Map<String, String> place = find("zips", "Zip", supplier.get("Zip"));
            BigDecimal minPrice = null, maxPrice = null;
            int minMileage = Integer.MAX_VALUE, maxMileage = 0, quantity = 0, images = 0;
            for (Map<String, String> row : bySupplier.get(id)) {
                BigDecimal price = new BigDecimal(row.get("Price"));
                // An unpriced part (0) counts in the minimum, which then reads "0".
                minPrice = minPrice == null || price.compareTo(minPrice) < 0 ? price : minPrice;
                if (price.signum() > 0) {
                    maxPrice = maxPrice == null || price.compareTo(maxPrice) > 0 ? price : maxPrice;
                }
                minMileage = Math.min(minMileage, Integer.parseInt(row.get("Mileage")));
                maxMileage = Math.max(maxMileage, Integer.parseInt(row.get("Mileage")));
                quantity += Integer.parseInt(row.get("Quantity"));
                images += imageNames(row).size();
            }
            JsonObject item = new JsonObject();
            item.addProperty("Distance", String.valueOf(distance(supplier, zip)));
            item.addProperty("IsCoversPartsAndLabor", supplier.get("IsCoversPartsAndLabor"));
            item.addProperty("IsDeliveryAvailable", supplier.get("IsDeliveryAvailable"));
            item.addProperty("IsSupplierWarrantyExtendable", supplier.get("IsWarrantyExtendable"));
            item.addProperty("MaxPrice", price(maxPrice));
            item.addProperty("MinPrice", price(minPrice));
            item.addProperty("MaxMileage", String.valueOf(maxMileage));
            item.addProperty("MinMileage", String.valueOf(minMileage));
            item.addProperty("PartId", part.get("Id"));
            item.addProperty("PartName", part.get("PartName"));
            item.addProperty("Quantity", String.valueOf(quantity));
            item.addProperty("SupplierCity", place.get("City"));
            item.addProperty("SupplierStateCode", place.get("StateCode"));
            item.addProperty("SupplierZipCode", supplier.get("Zip"));
            for (String key : new String[]{"CompanyName", "Email", "FacebookUrl", "YoutubeUrl", "Id", "Logo", "Phone",
                    "ShippingOption", "Street", "TwitterUrl", "Type", "WarrantyDays", "WarrantyType", "WebSite"}) {
                item.addProperty("Supplier" + key, supplier.get(key));
            }
            item.addProperty("SupplierLogoPath", settings.get("LogoPath"));
            item.addProperty("PhoneExt", supplier.get("PhoneExt"));
            item.addProperty("CurrencyFormat", supplier.get("CurrencyFormat"));
            item.addProperty("Images", images);
            item.addProperty("ParentAccountId", supplier.get("ParentAccountId"));
            item.addProperty("PartImagePath", settings.get("PartImagePath"));
            list.add(item);
        }
        JsonObject answer = ok("SearchRequestSalesforceId", searchId);
        answer.add("SummarizedParts", list);
        if (ids.size() == 1) {
            answer.add("DetailedParts", detailed(bySupplier.get(ids.get(0))));
        }
        return answer;
    }

    private static String price(BigDecimal price) {
        return price == null || price.signum() == 0 ? "0" : price.setScale(2).toPlainString();
    }

    private static List<String> imageNames(Map<String, String> row) {
        return row.get("Images").isEmpty() ? Collections.<String>emptyList() : Arrays.asList(row.get("Images").split(" "));
    }

    private JsonObject detailedParts(JsonObject request) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : fitting(request, "GUPModelId")) {
            if (row.get("SupplierId").equals(text(request, "SupplierId"))) {
                rows.add(row);
            }
        }
        JsonObject answer = ok(null, null);
        answer.add("DetailedParts", detailed(rows));
        return answer;
    }

    private JsonArray detailed(List<Map<String, String>> rows) {
        JsonArray list = new JsonArray();
        for (Map<String, String> row : rows) {
            Map<String, String> vehicle = find("vehicles", "ModelDetailId", row.get("ModelDetailId"));
            JsonObject item = object(row, "Grade", "InterchangeNumber", "Mileage", "ModelDetailId", "Quantity",
                    "StockTicketNumber", "ConditionsAndOptions", "EbayItemId", "InventoryId", "PartNotes");
            item.addProperty("Year", vehicle.get("Year"));
            item.addProperty("Make", vehicle.get("Make"));
            item.addProperty("Model", vehicle.get("Model"));
            item.addProperty("PartApplication", row.get("Application"));
            item.addProperty("TranslatedPartApplication", row.get("TranslatedApplication"));
            item.addProperty("PartDetailId", row.get("InventoryId"));
            BigDecimal price = new BigDecimal(row.get("Price"));
            item.addProperty("Price", price(price));
            JsonArray images = new JsonArray();
            for (String name : imageNames(row)) {
                images.add(name);
            }
            item.add("PartImageUrl", images);
            list.add(item);
        }
        return list;
    }

    private JsonObject colors(JsonObject request) {
        TreeSet<String> colors = new TreeSet<>();
        for (Map<String, String> row : fitting(request, "ModelDetailId")) {
            if (!row.get("Color").isEmpty()) {
                colors.add(row.get("Color"));
            }
        }
        JsonArray list = new JsonArray();
        for (String color : colors) {
            list.add(color);
        }
        JsonObject answer = ok(null, null);
        answer.add("Colors", list);
        return answer;
    }

    // ---- places -----------------------------------------------------------------------------

    /** Cities and zips of the country that start with the typed characters. */
    private JsonObject locations(JsonObject request) {
        String typed = text(request, "TypedCharacter").toLowerCase(Locale.US);
        JsonArray cities = new JsonArray(), zips = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (Map<String, String> row : table("zips")) {
            if (!row.get("CountryCode").equalsIgnoreCase(text(request, "CountryCode"))) {
                continue;
            }
            String cityAndState = row.get("City") + ", " + row.get("StateCode");
            if (row.get("City").toLowerCase(Locale.US).startsWith(typed) && !seen.contains(cityAndState)) {
                seen.add(cityAndState);
                JsonObject city = new JsonObject();
                city.addProperty("CityAndState", cityAndState);
                city.addProperty("State", row.get("StateCode"));
                cities.add(city);
            }
            if (row.get("Zip").toLowerCase(Locale.US).startsWith(typed)) {
                JsonObject zip = new JsonObject();
                zip.addProperty("ZipAndState", row.get("Zip") + ", " + row.get("StateCode"));
                zip.addProperty("State", row.get("StateCode"));
                zips.add(zip);
            }
        }
        JsonObject answer = ok(null, null);
        answer.add("SupplierCityAndStates", cities);
        answer.add("SupplierZipAndStates", zips);
        return answer;
    }

    private JsonObject zipFromCity(JsonObject request) {
        for (Map<String, String> row : table("zips")) {
            if (row.get("City").equalsIgnoreCase(text(request, "City").trim())
                    && row.get("StateCode").equalsIgnoreCase(text(request, "StateCode").trim())) {
                return ok("Zipcode", row.get("Zip"));
            }
        }
        JsonObject answer = ok("Zipcode", "");
        answer.addProperty("Success", false);
        return answer;
    }

    /**
     * Geocoding: a supplier's address or street, else a zip, else "City, ST" found in the text
     * gives that place's coordinates.
     */
    private JsonObject geocode(String address) {
        // Unlike the Google Geocoding API, whose JSON shape this answer follows, only the known
        // streets, zips and "City, ST" names resolve here. Any other address gets ZERO_RESULTS
        // with an empty results array. A match carries only formatted_address, which repeats the
        // query text, and geometry.location, without the address components, types or place id
        // that the real service returns.
        String text = address.toLowerCase(Locale.US).replaceAll("\\s+", " ");
        String lat = null, lng = null;
        for (Map<String, String> supplier : table("suppliers")) {
            if (lat == null && text.contains(supplier.get("Street").toLowerCase(Locale.US))) {
                lat = supplier.get("Lat");
                lng = supplier.get("Lng");
            }
        }
        for (Map<String, String> zip : table("zips")) {
            if (lat == null && (text.contains(zip.get("Zip").toLowerCase(Locale.US))
                    || text.contains((zip.get("City") + ", " + zip.get("StateCode")).toLowerCase(Locale.US)))) {
                lat = zip.get("Lat");
                lng = zip.get("Lng");
            }
        }
        JsonArray results = new JsonArray();
        if (lat != null) {
            JsonObject location = new JsonObject();
            location.addProperty("lat", Double.parseDouble(lat));
            location.addProperty("lng", Double.parseDouble(lng));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", address);
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", lat == null ? "ZERO_RESULTS" : "OK");
        answer.add("results", results);
        return answer;
    }

    private static int[] staticMapSize(String query) throws IOException {
        // Unlike a real static-map service, no map is drawn here. Only the size parameter is read;
        // centre, zoom and markers are ignored, so the reply is one flat colour at that size, or
        // 400 by 200 when size is absent or not in the form WxH.
        Matcher size = Pattern.compile("(\\d+)x(\\d+)").matcher(param(query, "size"));
        return size.matches() ? new int[]{Math.min(1280, Integer.parseInt(size.group(1))), Math.min(1280, Integer.parseInt(size.group(2)))}
                : new int[]{400, 200};
    }

    private Color logoColor(String logo) {
        Map<String, String> supplier = find("suppliers", "Logo", logo);
        return supplier == null ? null : Color.decode(supplier.get("LogoColor"));
    }

    /** A part photo: the colour of the part, grey when it has none. */
    private Color partImageColor(String parentAccountId, String name) {
        for (Map<String, String> row : table("inventory")) {
            if (imageNames(row).contains(name)
                    && find("suppliers", "Id", row.get("SupplierId")).get("ParentAccountId").equals(parentAccountId)) {
                switch (row.get("Color")) {
                    case "Black": return new Color(0x212121);
                    case "White": return new Color(0xFAFAFA);
                    case "Red": return new Color(0xC62828);
                    case "Silver": return new Color(0xBDBDBD);
                    case "Clear": return new Color(0xB3E5FC);
                    default: return new Color(0x78909C);
                }
            }
        }
        return null;
    }

    // ---- things the app sends ---------------------------------------------------------------

    private JsonObject ebayItem(JsonObject request) {
        Map<String, String> row = find("inventory", "EbayItemId", text(request, "EbayItemId"));
        boolean available = row != null && !text(request, "EbayItemId").isEmpty()
                && row.get("SupplierId").equals(text(request, "SupplierId")) && "true".equals(row.get("EbayItemAvailable"));
        JsonObject answer = ok(null, null);
        answer.addProperty("IsItemAvailable", available);
        answer.addProperty("EbayItemUrl", available ? settings.get("EbayItemUrl") + row.get("EbayItemId") : "");
        return answer;
    }

    /** Keeps a contact or share of a known supplier; a share gets its own address. */
    private JsonObject remember(List<JsonObject> list, JsonObject request, String urlKey) {
        if (find("suppliers", "Id", text(request, "SupplierId")) == null) {
            return failure("Unknown supplier " + text(request, "SupplierId"));
        }
        list.add(request);
        return ok(urlKey, urlKey == null ? null : base + "share/" + list.size());
    }

    /** Only the text "false" in Success tells the e-mail screen that the e-mail was not sent. */
    private JsonObject email(JsonObject request) {
        Map<String, String> supplier = find("suppliers", "Id", text(request, "SupplierId"));
        boolean sent = supplier != null && text(request, "EmailFrom").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                && !text(request, "EmailMessage").trim().isEmpty();
        if (sent) {
            emails.add(request);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", sent);
        return answer;
    }

    private static JsonObject object(Map<String, String> row, String... keys) {
        JsonObject object = new JsonObject();
        for (String key : keys) {
            object.addProperty(key, row.get(key));
        }
        return object;
    }
}
