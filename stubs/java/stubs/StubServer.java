// A small working stand-in for the app's REST server, for tests and the start command.
// It loads stubs/data.json into memory when constructed and computes every answer from that data
// and the request; changes (saves, ends, transfers, passwords) live in memory only.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final int PAGE = 10;
    static final String DATA_FILE = "stubs/data.json";
    /** Location levels from the top; a form key is level + "_id", a list name is level + "s". */
    static final String[] LEVELS = {"state", "district", "taluk", "panchayath", "mahallu"};
    static final String[] LEVEL_TITLES = {"State", "District", "Taluk", "Panchayath", "Mahallu"};
    static final DateTimeFormatter TEXT_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final Pattern SEARCH = Pattern.compile("^(\\w+/search)(?:/(.*))?$");

    // ---- Data model; field names match stubs/data.json ----

    static class Executive { String userId, password, eId, name, phone, email, photo; }

    static class Location { String id, title, parentId; }

    static class BoxRec { String id, number; }

    /** status: "A" placed (active), "E" ended, "T" ended and since placed again (listed nowhere). */
    static class Placement { String placementId, boxId, donorName, placeName, phone, mahalluId, dateMySql, status; }

    /** status: "A" in use, "R" returned (its records can no longer be added or edited). */
    static class CashBook { String bookId, bookNo, bookNoPrefix, type, status; long firstLeaf, lastLeaf; }

    /** A box collection (boxId set, donor copied from the box's placement) or a donation. */
    static class Record { String id, boxId, donor, amount, remarks, bookId, leafNo, dateMySql; }

    static class Data {
        Executive executive;
        List<JsonObject> cashBookTypes, contacts;
        Map<String, List<Location>> locations;
        List<BoxRec> boxes;
        List<Placement> placements;
        List<CashBook> cashBooks;
        List<Record> boxCollections, donations;
    }

    /** A business error: answered with HTTP 200 and status "error". */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;

        Fail(String message) { super(message); }
    }

    interface Handler { JsonObject handle(Map<String, String> p) throws Fail; }

    /** "METHOD path" of every request received (path decoded, without the query string). */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data db;
    private final Map<String, Location> locationById = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer server;

    private StubServer(int port) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        db = gson.fromJson(json, Data.class);
        for (List<Location> level : db.locations.values()) for (Location l : level) locationById.put(l.id, l);
        addRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(8089);
        System.out.println("StubServer listening on http://127.0.0.1:8089/ (user fe001 / secret)");
    }

    // ---- HTTP plumbing ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            log.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            Map<String, String> p = params(ex);
            String route = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            Matcher m = SEARCH.matcher(route);
            if (m.matches()) {
                route = m.group(1);
                p.put("qry", m.group(2) == null ? "" : decode(m.group(2)));
            }
            Handler h = routes.get(route);
            String token = ex.getRequestHeaders().getFirst("token");
            if (h == null) {
                code = 404;
                out = error("Unknown path /" + route);
            } else if (!route.equals("auth/sign_in") && (token == null || !tokens.contains(token))) {
                code = 401;
                out = error("Session expired, sign in again");
            } else {
                try {
                    out = h.handle(p);
                } catch (Fail f) {
                    out = error(f.getMessage());
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            out = error("Server error: " + e);
        }
        byte[] body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Query-string fields plus, for a POST, the url-encoded form fields of the body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) p.put(decode(pair), "");
            else p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void addRoutes() {
        routes.put("auth/sign_in", this::signIn);
        routes.put("auth/change_password", this::changePassword);
        routes.put("executive/profile", p -> profile());
        routes.put("executive/assigned_locations", p -> assignedLocations());
        routes.put("executive/collection_report", this::collectionReport);
        routes.put("executive/collection_report_details", this::collectionReportDetails);
        routes.put("contacts/select", this::contacts);

        routes.put("box_placements/select", this::selectPlacements);
        routes.put("box_placements/search", this::searchPlacements);
        routes.put("box_placements/select_ended_boxes", p -> endedBoxes());
        routes.put("box_placements/form_add", p -> withRows(ok(null), placementForm(null)));
        routes.put("box_placements/form_edit", this::placementFormFor);
        routes.put("box_placements/form_view", this::placementFormFor);
        routes.put("box_placements/save_form_add", p -> savePlacement(p, false));
        routes.put("box_placements/save_form_edit", p -> savePlacement(p, true));
        routes.put("box_placements/end_placement_form", p -> endPlacementForm());
        routes.put("box_placements/end_placement", this::endPlacement);

        routes.put("box_collections/select", p -> selectRecords(db.boxCollections, p));
        routes.put("box_collections/search", p -> searchRecords(db.boxCollections, p));
        routes.put("box_collections/form_add", p -> withRows(ok(null), recordForm(true, null)));
        routes.put("box_collections/form_edit", p -> recordFormFor(true, p));
        routes.put("box_collections/save_form_add", p -> saveRecord(true, p, false));
        routes.put("box_collections/save_form_edit", p -> saveRecord(true, p, true));

        routes.put("donations/select", p -> selectRecords(db.donations, p));
        routes.put("donations/search", p -> searchRecords(db.donations, p));
        routes.put("donations/form_add", p -> withRows(ok(null), recordForm(false, null)));
        routes.put("donations/form_edit", p -> recordFormFor(false, p));
        routes.put("donations/save_form_add", p -> saveRecord(false, p, false));
        routes.put("donations/save_form_edit", p -> saveRecord(false, p, true));
    }

    // ---- Auth, profile, locations, contacts ----

    private JsonObject signIn(Map<String, String> p) throws Fail {
        Executive e = db.executive;
        if (!e.userId.equals(p.get("userId")) || !e.password.equals(p.get("password"))) {
            throw new Fail("Invalid User ID or Password");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject out = ok("Welcome " + e.name);
        out.add("user", obj("userId", e.userId, "eId", e.eId, "name", e.name, "photo", e.photo, "token", token));
        return out;
    }

    private JsonObject changePassword(Map<String, String> p) throws Fail {
        if (!db.executive.password.equals(p.get("op"))) throw new Fail("Current password is wrong");
        String np = p.get("np");
        if (np == null || np.length() < 5) throw new Fail("New password must have at least 5 characters");
        db.executive.password = np;
        return ok("Password changed");
    }

    private JsonObject profile() {
        Executive e = db.executive;
        String[][] pairs = {{"Name", e.name}, {"User ID", e.userId}, {"Employee ID", e.eId},
                {"Phone", e.phone}, {"Email", e.email}};
        List<JsonObject> rows = new ArrayList<>();
        for (String[] kv : pairs) rows.add(obj("rowType", "keyValue", "form", obj("key", kv[0], "value", kv[1])));
        return withRows(ok(null), rows);
    }

    private JsonObject assignedLocations() {
        JsonObject out = ok(null);
        for (String level : LEVELS) out.add(level + "s", gson.toJsonTree(db.locations.get(level + "s")));
        return out;
    }

    private JsonObject contacts(Map<String, String> p) throws Fail {
        int off = (int) number(p.get("off") == null ? "0" : p.get("off"), "Offset not valid");
        List<JsonObject> all = db.contacts;
        JsonObject out = ok(null);
        out.add("contacts", gson.toJsonTree(all.subList(Math.min(off, all.size()), Math.min(off + PAGE, all.size()))));
        return out;
    }

    // ---- Box placements ----

    private JsonObject selectPlacements(Map<String, String> p) throws Fail {
        boolean desc = "DESC".equalsIgnoreCase(p.get("ord"));
        JsonObject filter = null;
        String f = p.get("filter");
        if (f != null && !f.trim().isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(f);
                if (e.isJsonObject()) filter = e.getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail("Filter not valid");
            }
        }
        List<Placement> chosen = new ArrayList<>();
        for (Placement pl : db.placements) if ("A".equals(pl.status) && inFilter(pl, filter)) chosen.add(pl);
        List<JsonObject> rows = new ArrayList<>();
        for (Placement pl : page(chosen, x -> x.dateMySql, x -> x.placementId, desc, p.get("last_date"), p.get("last_id"))) {
            rows.add(boxRow(pl));
        }
        return withRows(ok(null), rows);
    }

    /** True when every non-empty level "value" of the Filter JSON equals the placement's location at that level. */
    private boolean inFilter(Placement pl, JsonObject filter) {
        if (filter == null) return true;
        List<String> chain = chain(pl.mahalluId);
        for (int i = 0; i < LEVELS.length; i++) {
            JsonElement level = filter.get(LEVELS[i]);
            String value = level != null && level.isJsonObject() ? str(level.getAsJsonObject(), "value") : null;
            if (!blank(value) && (chain.size() != LEVELS.length || !value.equals(chain.get(i)))) return false;
        }
        return true;
    }

    private JsonObject searchPlacements(Map<String, String> p) throws Fail {
        String q = p.get("qry").trim().toLowerCase();
        if (q.isEmpty()) return selectPlacements(new HashMap<String, String>());
        List<Placement> found = new ArrayList<>();
        for (Placement pl : db.placements) {
            if ("A".equals(pl.status) && contains(q, box(pl.boxId).number, pl.donorName, pl.placeName)) found.add(pl);
        }
        found.sort(order(x -> x.dateMySql, x -> x.placementId, false));
        List<JsonObject> rows = new ArrayList<>();
        for (Placement pl : found) rows.add(boxRow(pl));
        return withRows(ok(null), rows);
    }

    private JsonObject endedBoxes() {
        List<Placement> ended = new ArrayList<>();
        for (Placement pl : db.placements) if ("E".equals(pl.status)) ended.add(pl);
        ended.sort(order(x -> x.dateMySql, x -> x.placementId, true));
        List<JsonObject> rows = new ArrayList<>();
        for (Placement pl : ended) rows.add(boxRow(pl));
        return withRows(ok(null), rows);
    }

    private JsonObject boxRow(Placement pl) {
        return obj("rowType", "A".equals(pl.status) ? "boxPlacement" : "boxPlacementNt",
                "box", obj("id", pl.boxId, "placementId", pl.placementId, "number", box(pl.boxId).number,
                        "placeName", pl.placeName, "donorName", pl.donorName,
                        "lastTransactionDate", text(lastTransaction(pl)), "dateMySql", pl.dateMySql));
    }

    /** The newest of the placement date and the dates of that box's collections. */
    private String lastTransaction(Placement pl) {
        String last = pl.dateMySql;
        for (Record r : db.boxCollections) if (pl.boxId.equals(r.boxId) && r.dateMySql.compareTo(last) > 0) last = r.dateMySql;
        return last;
    }

    /** Rows of the placement form: blank for pl == null, else filled with pl's saved values. */
    private List<JsonObject> placementForm(Placement pl) {
        List<String> chain = pl == null ? null : chain(pl.mahalluId);
        List<JsonObject> rows = new ArrayList<>();
        rows.add(textRow("formText", "box_number", "Box Number", true, pl == null ? null : box(pl.boxId).number));
        rows.add(textRow("formText", "donor_name", "Donor Name", true, pl == null ? null : pl.donorName));
        for (int i = 0; i < LEVELS.length; i++) {
            String parent = i == 0 ? "0" : chain == null ? null : chain.get(i - 1);
            List<Location> all = db.locations.get(LEVELS[i] + "s");
            JsonArray items = new JsonArray();
            for (Location l : all) if (l.parentId.equals(parent)) items.add(obj("value", l.id, "valueText", l.title));
            Location saved = chain == null ? null : locationById.get(chain.get(i));
            String hint = "Choose " + LEVEL_TITLES[i];
            JsonObject form = form(LEVELS[i] + "_id", LEVEL_TITLES[i], hint, true,
                    saved == null ? "" : saved.id, saved == null ? hint : saved.title);
            form.add("selectItems", items);
            rows.add(obj("rowType", "formSelect", "form", form, "locations", all));
        }
        rows.add(textRow("formText", "place_name", "Place Name", true, pl == null ? null : pl.placeName));
        rows.add(textRow("formText", "phone", "Phone", false, pl == null ? null : pl.phone));
        rows.add(obj("rowType", "space"));
        return rows;
    }

    private JsonObject placementFormFor(Map<String, String> p) throws Fail {
        return withRows(ok(null), placementForm(placementOrFail(p.get("placementId"))));
    }

    private JsonObject savePlacement(Map<String, String> p, boolean edit) throws Fail {
        Placement pl = edit ? placementOrFail(p.get("placementId")) : null;
        String addType = edit ? "edit" : p.get("addType") == null ? "add" : p.get("addType");
        if (!addType.equals("edit") && !addType.equals("add") && !addType.equals("transfer")) {
            throw new Fail("Unknown addType " + addType);
        }
        Map<String, String> v = values(p, placementForm(null));
        List<String> chain = chain(v.get("mahallu_id"));
        for (int i = 0; i < LEVELS.length; i++) {
            if (chain.size() != LEVELS.length || !chain.get(i).equals(v.get(LEVELS[i] + "_id"))) throw new Fail("Location not valid");
        }
        String number = v.get("box_number").trim();
        BoxRec box = null;
        for (BoxRec b : db.boxes) if (b.number.equalsIgnoreCase(number)) box = b;
        Placement active = box == null ? null : placementOfBox(box.id, "A");
        if (active != null && active != pl) throw new Fail("Box already placed");
        if (addType.equals("transfer") && (box == null || placementOfBox(box.id, "E") == null)) {
            throw new Fail("Box " + number + " is not an ended box");
        }
        if (box == null) {
            box = new BoxRec();
            box.id = nextId(db.boxes, b -> b.id);
            box.number = number;
            db.boxes.add(box);
        }
        for (Placement old : db.placements) if (old.boxId.equals(box.id) && "E".equals(old.status)) old.status = "T";
        if (pl == null) {
            pl = new Placement();
            pl.placementId = nextId(db.placements, x -> x.placementId);
            pl.status = "A";
            pl.dateMySql = LocalDate.now().toString();
            db.placements.add(pl);
        }
        pl.boxId = box.id;
        pl.donorName = v.get("donor_name").trim();
        pl.placeName = v.get("place_name").trim();
        pl.phone = v.get("phone") == null ? "" : v.get("phone").trim();
        pl.mahalluId = v.get("mahallu_id");
        JsonObject out = ok(edit ? "Box placement updated"
                : addType.equals("transfer") ? "Box transferred successfully" : "Box placed successfully");
        out.addProperty("response", pl.placementId);
        return out;
    }

    private JsonObject endPlacementForm() {
        JsonObject form = form("placementId", "Mahabba Box", "Choose Box", true, "", "Choose Box");
        return withRows(ok(null), Collections.singletonList(obj("rowType", "formPicker", "form", form)));
    }

    private JsonObject endPlacement(Map<String, String> p) throws Fail {
        Placement pl = placementOrFail(p.get("placementId"));
        if (!"A".equals(pl.status)) throw new Fail("Box service already ended");
        pl.status = "E";
        return ok("Service ended");
    }

    // ---- Box collections and donations ----

    private JsonObject selectRecords(List<Record> list, Map<String, String> p) throws Fail {
        List<JsonObject> rows = new ArrayList<>();
        for (Record r : page(list, x -> x.dateMySql, x -> x.id, true, p.get("last_date"), p.get("last_id"))) rows.add(recordRow(r));
        return withRows(ok(null), rows);
    }

    private JsonObject searchRecords(List<Record> list, Map<String, String> p) throws Fail {
        String q = p.get("qry").trim().toLowerCase();
        if (q.isEmpty()) return selectRecords(list, new HashMap<String, String>());
        List<Record> found = new ArrayList<>();
        for (Record r : list) {
            if (contains(q, r.boxId == null ? null : box(r.boxId).number, r.donor, book(r.bookId).bookNo, r.leafNo, r.amount)) found.add(r);
        }
        found.sort(order(x -> x.dateMySql, x -> x.id, true));
        List<JsonObject> rows = new ArrayList<>();
        for (Record r : found) rows.add(recordRow(r));
        return withRows(ok(null), rows);
    }

    private JsonObject recordRow(Record r) {
        CashBook b = book(r.bookId);
        return obj("rowType", "collection", "collection", obj("id", r.id,
                "boxNo", r.boxId == null ? "" : box(r.boxId).number, "donor", r.donor, "amount", amount(r.amount),
                "bookNo", b.bookNo, "leafNo", r.leafNo, "date", text(r.dateMySql), "dateMySql", r.dateMySql,
                "cashBookStatus", b.status));
    }

    /** Rows of the box collection (isBox) or donation form: blank for r == null, else filled from r. */
    private List<JsonObject> recordForm(boolean isBox, Record r) {
        CashBook b = r == null ? null : book(r.bookId);
        List<JsonObject> rows = new ArrayList<>();
        if (isBox) {
            rows.add(row("formPicker", form("box_id", "Mahabba Box", "Choose Box", true,
                    r == null ? "" : r.boxId, r == null ? "Choose Box" : box(r.boxId).number)));
        }
        rows.add(textRow("formAmount", "amount", "Amount", true, r == null ? null : amount(r.amount)));
        if (isBox) rows.add(textRow("formText", "remarks", "Remarks", false, r == null ? null : r.remarks));
        else rows.add(textRow("formText", "donor", "Donor", true, r == null ? null : r.donor));

        String typeText = null;
        for (JsonObject t : db.cashBookTypes) if (b != null && b.type.equals(str(t, "value"))) typeText = str(t, "valueText");
        JsonObject type = form("cash_book_type", "Cash Book Type", "Choose Book Type", true,
                b == null ? "" : b.type, b == null ? "Choose Book Type" : typeText);
        type.add("selectItems", gson.toJsonTree(db.cashBookTypes));
        rows.add(row("formSelect", type));

        JsonObject book = form("book_id", "Book Number", "Choose Book", true,
                b == null ? "" : b.bookId, b == null ? "Choose Book" : b.bookNo);
        if (b != null) book.addProperty("valueTextPrefix", b.bookNoPrefix);
        book.add("selectItems", new JsonArray());
        JsonArray books = new JsonArray();
        for (CashBook c : db.cashBooks) {
            if (!"R".equals(c.status)) books.add(obj("bookId", c.bookId, "bookNo", c.bookNo, "bookNoPrefix", c.bookNoPrefix, "type", c.type));
        }
        rows.add(obj("rowType", "formSelect", "form", book, "cashBooks", books));

        rows.add(textRow("formNumber", "leaf_no", "Leaf Number", true, r == null ? null : r.leafNo));
        JsonObject date = form("date", "Date", "Date", true, r == null ? "" : r.dateMySql, r == null ? "Date" : text(r.dateMySql));
        if (r != null) {
            LocalDate d = LocalDate.parse(r.dateMySql);
            date.add("cm", obj("day", d.getDayOfMonth(), "month", d.getMonthValue() - 1, "year", d.getYear()));
        }
        rows.add(row("formDate", date));
        rows.add(obj("rowType", "space"));
        return rows;
    }

    private JsonObject recordFormFor(boolean isBox, Map<String, String> p) throws Fail {
        Record r = recordOrFail(isBox, p.get("id"));
        JsonObject out = withRows(ok(null), recordForm(isBox, r));
        out.addProperty("canSave", !"R".equals(book(r.bookId).status));
        return out;
    }

    private JsonObject saveRecord(boolean isBox, Map<String, String> p, boolean edit) throws Fail {
        List<Record> list = isBox ? db.boxCollections : db.donations;
        Record r = edit ? recordOrFail(isBox, p.get("id")) : null;
        if (r != null && "R".equals(book(r.bookId).status)) throw new Fail("Cash book returned");
        Map<String, String> v = values(p, recordForm(isBox, null));

        CashBook b = book(v.get("book_id").trim());
        if (b == null) throw new Fail("Cash book not found");
        if ("R".equals(b.status)) throw new Fail("Cash book returned");
        String leafText = v.get("leaf_no").trim();
        long leaf = leafText.matches("\\d{1,9}") ? Long.parseLong(leafText) : -1;
        boolean leafOk = leaf > 0 && leaf >= b.firstLeaf && leaf <= b.lastLeaf;
        for (Record o : allRecords()) {
            if (o != r && o.bookId.equals(b.bookId) && Long.parseLong(o.leafNo) == leaf) leafOk = false;
        }
        if (!leafOk) throw new Fail("Leaf number not valid");
        BigDecimal sum;
        try {
            sum = new BigDecimal(v.get("amount").trim());
        } catch (NumberFormatException e) {
            throw new Fail("Amount not valid");
        }
        if (sum.signum() <= 0) throw new Fail("Amount not valid");
        String date = date(v.get("date"));
        if (date == null) throw new Fail("Date not valid");
        String donor;
        if (isBox) {
            if (box(v.get("box_id")) == null) throw new Fail("Box not found");
            Placement current = latestPlacement(v.get("box_id"));
            if (current == null) throw new Fail("Box not placed");
            donor = current.donorName;
        } else {
            donor = v.get("donor").trim();
        }

        if (r == null) {
            r = new Record();
            r.id = nextId(list, x -> x.id);
            list.add(r);
        }
        r.boxId = isBox ? v.get("box_id") : null;
        r.donor = donor;
        r.amount = sum.stripTrailingZeros().toPlainString();
        r.remarks = isBox ? (v.get("remarks") == null ? "" : v.get("remarks").trim()) : null;
        r.bookId = b.bookId;
        r.leafNo = String.valueOf(leaf);
        r.dateMySql = date;
        JsonObject out = ok((isBox ? "Box collection " : "Donation ") + (edit ? "updated" : "saved"));
        out.addProperty("response", r.id);
        return out;
    }

    // ---- Reports ----

    private JsonObject collectionReport(Map<String, String> p) throws Fail {
        String from = optionalDate(p.get("date_from")), to = optionalDate(p.get("date_to"));
        TreeMap<String, BigDecimal> days = new TreeMap<>(Collections.<String>reverseOrder());
        BigDecimal total = BigDecimal.ZERO;
        for (Record r : allRecords()) {
            if ((from != null && r.dateMySql.compareTo(from) < 0) || (to != null && r.dateMySql.compareTo(to) > 0)) continue;
            if (!inBook(r, p.get("book_no"))) continue;
            BigDecimal a = new BigDecimal(r.amount);
            days.put(r.dateMySql, days.containsKey(r.dateMySql) ? days.get(r.dateMySql).add(a) : a);
            total = total.add(a);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> day : days.entrySet()) {
            rows.add(obj("rowType", "dailyCollection", "collection",
                    obj("date", text(day.getKey()), "dateMySql", day.getKey(), "amount", amount(day.getValue().toPlainString()))));
        }
        JsonObject out = withRows(ok(null), rows);
        out.addProperty("response", amount(total.toPlainString()));
        return out;
    }

    private JsonObject collectionReportDetails(Map<String, String> p) throws Fail {
        String day = date(p.get("date"));
        if (day == null) throw new Fail("Date not valid");
        List<JsonObject> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Record r : allRecords()) {
            if (r.dateMySql.equals(day) && inBook(r, p.get("book_no"))) {
                rows.add(recordRow(r));
                total = total.add(new BigDecimal(r.amount));
            }
        }
        JsonObject out = withRows(ok(null), rows);
        out.addProperty("response", amount(total.toPlainString()));
        return out;
    }

    /** A blank book number (or "0") matches every book; otherwise bookNo, with or without prefix. */
    private boolean inBook(Record r, String bookNo) {
        if (blank(bookNo) || bookNo.trim().equals("0")) return true;
        CashBook b = book(r.bookId);
        String q = bookNo.trim();
        return b.bookNo.equalsIgnoreCase(q) || (b.bookNoPrefix + b.bookNo).equalsIgnoreCase(q);
    }

    // ---- Lookups ----

    private BoxRec box(String id) {
        for (BoxRec b : db.boxes) if (b.id.equals(id)) return b;
        return null;
    }

    private CashBook book(String id) {
        for (CashBook b : db.cashBooks) if (b.bookId.equals(id)) return b;
        return null;
    }

    private Placement placementOfBox(String boxId, String status) {
        for (Placement pl : db.placements) if (pl.boxId.equals(boxId) && pl.status.equals(status)) return pl;
        return null;
    }

    /** The box's newest placement (its current one if placed), or null if it was never placed. */
    private Placement latestPlacement(String boxId) {
        List<Placement> mine = new ArrayList<>();
        for (Placement pl : db.placements) if (pl.boxId.equals(boxId)) mine.add(pl);
        return mine.isEmpty() ? null : Collections.max(mine, order(x -> x.dateMySql, x -> x.placementId, false));
    }

    private Placement placementOrFail(String placementId) throws Fail {
        for (Placement pl : db.placements) if (pl.placementId.equals(placementId)) return pl;
        throw new Fail("Box placement not found");
    }

    private Record recordOrFail(boolean isBox, String id) throws Fail {
        for (Record r : isBox ? db.boxCollections : db.donations) if (r.id.equals(id)) return r;
        throw new Fail(isBox ? "Box collection not found" : "Donation not found");
    }

    private List<Record> allRecords() {
        List<Record> all = new ArrayList<>(db.boxCollections);
        all.addAll(db.donations);
        return all;
    }

    /** Location ids from the state down to the given location; shorter than 5 if it is not a known mahallu. */
    private List<String> chain(String mahalluId) {
        List<String> ids = new ArrayList<>();
        for (Location l = locationById.get(mahalluId); l != null; l = locationById.get(l.parentId)) ids.add(0, l.id);
        return ids;
    }

    // ---- Paging and ordering ----

    /** Items sorted by (date, numeric id), ascending or descending; up to PAGE of those after the cursor when one is given. */
    private <T> List<T> page(List<T> items, Function<T, String> date, Function<T, String> id, boolean desc,
                             String lastDate, String lastId) throws Fail {
        boolean cursor = !blank(lastDate) && !blank(lastId);
        if (cursor && !lastId.trim().matches("\\d{1,18}")) throw new Fail("last_id not valid");
        List<T> sorted = new ArrayList<>(items);
        sorted.sort(order(date, id, desc));
        List<T> out = new ArrayList<>();
        for (T t : sorted) {
            if (out.size() == PAGE) break;
            if (cursor) {
                int c = date.apply(t).compareTo(lastDate.trim());
                if (c == 0) c = Long.compare(Long.parseLong(id.apply(t)), Long.parseLong(lastId.trim()));
                if (desc ? c >= 0 : c <= 0) continue;
            }
            out.add(t);
        }
        return out;
    }

    private static <T> Comparator<T> order(Function<T, String> date, Function<T, String> id, boolean desc) {
        Comparator<T> c = Comparator.comparing(date);
        c = c.thenComparingLong(t -> Long.parseLong(id.apply(t)));
        return desc ? c.reversed() : c;
    }

    private static <T> String nextId(List<T> items, Function<T, String> id) {
        long max = 0;
        for (T t : items) max = Math.max(max, Long.parseLong(id.apply(t)));
        return String.valueOf(max + 1);
    }

    // ---- Form values ----

    /** Parses the "values" JSON list of {key, value} and checks that the form's required keys are filled. */
    private Map<String, String> values(Map<String, String> p, List<JsonObject> formRows) throws Fail {
        Map<String, String> v = new HashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(p.containsKey("values") ? p.get("values") : "").getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "key") != null) v.put(str(o, "key"), str(o, "value"));
            }
        } catch (RuntimeException e) {
            throw new Fail("Enter required fields");
        }
        for (JsonObject row : formRows) {
            JsonObject f = row.getAsJsonObject("form");
            // The app never sends cash_book_type: it only narrows the book choices.
            if (f != null && f.get("required").getAsBoolean() && !str(f, "key").equals("cash_book_type")
                    && blank(v.get(str(f, "key")))) {
                throw new Fail("Enter required fields");
            }
        }
        return v;
    }

    // ---- JSON and text helpers ----

    private JsonObject ok(String message) {
        return obj("status", "success", "message", message);
    }

    private JsonObject error(String message) {
        return obj("status", "error", "message", message);
    }

    private JsonObject withRows(JsonObject out, List<JsonObject> rows) {
        out.add("rows", gson.toJsonTree(rows));
        return out;
    }

    /** A JSON object from alternating key, value arguments; null values are left out. */
    private JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) o.add((String) keyValues[i], gson.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    private JsonObject form(String key, String keyText, String hint, boolean required, String value, String valueText) {
        return obj("key", key, "keyText", keyText, "value", value, "valueText", valueText, "hint", hint, "required", required);
    }

    private JsonObject row(String rowType, JsonObject form) {
        return obj("rowType", rowType, "form", form);
    }

    /** A typed-in field whose value and shown text are the same. */
    private JsonObject textRow(String rowType, String key, String keyText, boolean required, String value) {
        return row(rowType, form(key, keyText, keyText, required, value, value));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean contains(String q, String... fields) {
        for (String f : fields) if (f != null && f.toLowerCase().contains(q)) return true;
        return false;
    }

    private static long number(String s, String failMessage) throws Fail {
        if (s == null || !s.trim().matches("\\d{1,9}")) throw new Fail(failMessage);
        return Long.parseLong(s.trim());
    }

    private static String amount(String s) {
        return new BigDecimal(s).stripTrailingZeros().toPlainString();
    }

    /** "yyyy-MM-dd" to "dd-MM-yyyy". */
    private static String text(String mysqlDate) {
        return LocalDate.parse(mysqlDate).format(TEXT_DATE);
    }

    /** The "yyyy-MM-dd" date, or null when s is blank or not such a date. */
    private static String date(String s) {
        if (blank(s)) return null;
        try {
            return LocalDate.parse(s.trim()).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Like date(), but a blank bound is allowed (null) and a malformed one fails. */
    private static String optionalDate(String s) throws Fail {
        if (blank(s)) return null;
        String d = date(s);
        if (d == null) throw new Fail("Date not valid");
        return d;
    }
}
