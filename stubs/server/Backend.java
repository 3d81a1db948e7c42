// Stands in for the app's remote server: its endpoints, with their own devices, orders, payments and profiles.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.sqlite.SQLiteDataSource;

/**
 * The server's business side. Locations and plans come from its data file (catalog.json); devices,
 * orders, payments, profiles, pilot cards, pilot usage and feedback are its own state. Order states
 * are the app's {@code OrderState} names; an order waits in {@code UNPAID} until {@link #markPaid}
 * pays it.
 */
final class Backend {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String UNPAID = "UNPAID";
    private static final String PURCHASED = "PURCHASED";
    private static final String ACTIVATED = "ACTIVATED";
    private static final String EXPIRED = "EXPIRED";
    private static final String REFUNDING = "REFUNDING";
    private static final String DELETED = "DELETED";
    private static final String USEDUP = "USEDUP";
    private static final String OBSOLETE = "OBSOLETE";

    /** One endpoint: whether its bodies are AES-encrypted, whether it needs a registered device. */
    static final class Endpoint {
        final boolean encrypted;
        final boolean needsDevice;
        final Handler handler;

        Endpoint(boolean encrypted, boolean needsDevice, Handler handler) {
            this.encrypted = encrypted;
            this.needsDevice = needsDevice;
            this.handler = handler;
        }
    }

    interface Handler {
        Object handle(JsonObject request, Device device) throws Exception;
    }

    static final class Device {
        final String deviceId;
        final String openId;
        String token;
        final String uid;
        String residence;
        String appHash;

        Device(String deviceId, String openId, String uid) {
            this.deviceId = deviceId;
            this.openId = openId;
            this.uid = uid;
        }
    }

    static final class Order {
        final int id;
        final String orderNo;
        final String deviceId;
        final JsonObject plan;
        final boolean free;
        final String mcc;
        String state;
        int amount;
        int purchasedDays;
        int paymentMethod;
        long createDate;
        long paymentDate;
        long startDate;
        long endDate;
        long updateDate;
        float usedMb;
        String iccid;
        String imsi;
        byte[] ki;
        byte[] opc;

        Order(int id, String deviceId, JsonObject plan, boolean free, String mcc) {
            this.id = id;
            this.orderNo = "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
            this.deviceId = deviceId;
            this.plan = plan;
            this.free = free;
            this.mcc = mcc;
        }
    }

    private final JsonObject mCatalog;
    private final StandInServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Endpoint> mEndpoints = new HashMap<>();
    private final Map<String, Device> mDevices = new HashMap<>();
    private final Map<Integer, Order> mOrders = new LinkedHashMap<>();
    private final Map<String, Long> mPilotSeconds = new HashMap<>();
    private final List<Order> mPilots = new ArrayList<>();
    private final List<Map<String, String>> mFeedback = new ArrayList<>();
    private int mNextOrderId = 1000;
    private long mNextSerial = 1;
    private int mEventCount;

    Backend(JsonObject catalog, StandInServer server) {
        mCatalog = catalog;
        mServer = server;
        // encrypted, needs a registered device
        add("device/register", true, false, this::register);
        add("v2/device/deviceInfo/getDeviceInfo", false, true, this::deviceInfo);
        add("v2/device/residence/setResidence", false, true, this::setResidence);
        add("dataPlan/cache/allLocations", false, false, this::allLocations);
        add("opr/dataPlan/rtAccount/allLocations", false, false, this::allLocations);
        add("dataPlan/suggests", false, true, this::suggests);
        add("dataPlan/rtAccount/getNeighborCountries", false, true, this::neighbours);
        add("advertisement/newest", false, true, this::advertisements);
        add("v2/advertisement/homepage/getAdvertisements", false, true, this::advertisements);
        add("app/splashPage", false, false, this::splash);
        add("app/latestVersion", false, true, this::latestVersion);
        add("v1/app/appInfo/csInfo", false, false, this::csInfo);
        add("payment/agent/methods", false, true, this::paymentMethods);
        add("payment/purchase/prepay", true, true, this::createPayment);
        add("v1/payment/gateway/createDataPlanPayment", true, true, this::createPayment);
        add("v1/payment/gateway/executePayment", true, true, this::executePayment);
        add("order/rtAccount/checkPayStatus", true, true, this::payStatus);
        add("v1/order/orders", true, true, this::orders);
        add("v1/order/opr/orders", true, true, this::orders);
        add("v1/order/profile/getProfileWithPB", true, true, this::profile);
        add("order/rtAccount/activate", true, true, this::activate);
        add("order/rtAccount/expire", true, true, this::expire);
        add("v1/order/volumePlan/expire", true, true, this::expire);
        add("order/rtAccount/refund", true, true, this::refund);
        add("order/delete", true, true, this::delete);
        add("freeOrder/rtAccount/deleteFreeOrder", true, true, this::delete);
        add("v2/orders/receive", true, true, this::receive);
        add("v1/promotion/promotions/receive", true, true, this::promotion);
        add("v1/promotion/activity/getActivityInfo", false, true, this::promotionActivity);
        add("v1/freeOrder/profile/getFreeOrder2", true, true, this::freeOrder);
        add("v1/freeOrder/dataPlan/query", true, false, this::freePlanQuery);
        add("freeOrder/rtAccount/activateFreeOrder", true, true, this::activate);
        add("freeOrder/rtAccount/recycleFreeOrder", true, true, this::recycleFree);
        add("v1/netlessRoaming/profile/enable", true, true, this::pilotUsage);
        add("v1/netlessRoaming/profile/setUsage", true, true, this::pilotUsage);
        add("v1/netlessRoaming/profile/updateResource", false, true, this::pilotProfiles);
        add("v1/profile/config/update", false, true, this::pilotPlmn);
        add("support/contact", false, true, this::feedback);
        add("v2/imsi/order/uploadUsage", true, true, this::usage);
        add("v2/event/uploadStatus", true, false, this::events);
        add("v2/event/uploadEventList", false, true, this::events);
        add("v2/statSource/add", false, true, this::events);
        add("hello", false, false, (request, device) -> "hello");
    }

    private void add(String path, boolean encrypted, boolean needsDevice, Handler handler) {
        mEndpoints.put(path, new Endpoint(encrypted, needsDevice, handler));
    }

    /**
     * The data file: the given path, else the system property {@code standin.catalog}, else
     * stubs/server/catalog.json under the working directory, else server/catalog.json on the
     * class path.
     */
    static JsonObject loadCatalog(Path path) throws IOException {
        if (path == null && System.getProperty("standin.catalog") != null) {
            path = Path.of(System.getProperty("standin.catalog"));
        }
        if (path == null && Files.exists(Path.of("stubs", "server", "catalog.json"))) {
            path = Path.of("stubs", "server", "catalog.json");
        }
        if (path != null) {
            return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
        }
        try (InputStream in = Backend.class.getResourceAsStream("/server/catalog.json")) {
            if (in == null) {
                throw new IOException("catalog.json not found");
            }
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        }
    }

    Endpoint endpoint(String path) {
        return mEndpoints.get(path);
    }

    /** Runs an endpoint on a request whose session and md5sum were checked. */
    synchronized String answer(Endpoint endpoint, JsonObject request) throws Exception {
        Device device = mDevices.get(str(request, "deviceId"));
        if (device != null && !device.token.equals(str(request, "token"))) {
            device = null;
        }
        if (endpoint.needsDevice && device == null) {
            return StandInServer.error("RT_ERROR_101", "device not registered").toString();
        }
        Object answer = endpoint.handler.handle(request, device);
        if (answer instanceof JsonObject && !((JsonObject) answer).has("success")) {
            ((JsonObject) answer).addProperty("success", true);
        }
        return answer instanceof JsonElement ? StandInServer.GSON.toJson((JsonElement) answer)
                : String.valueOf(answer);
    }

    /** The payment page a paymentUrl opens; it shows the order, which stays unpaid. */
    synchronized String page(String path) {
        if ("hello".equals(path)) {
            return "hello";
        }
        for (Order order : mOrders.values()) {
            if (path.equals("payment/checkout/" + order.orderNo)) {
                return "<html><body><p>Order " + order.orderNo + "</p><p>" + str(order.plan, "name")
                        + "</p><p>" + order.amount + " cents</p><p>" + state(order)
                        + "</p></body></html>";
            }
        }
        return null;
    }

    /**
     * No endpoint here pays an order, so an order made by prepay or createDataPlanPayment stays
     * UNPAID until this method is called directly. A live payment backend instead settles an order
     * once its payment provider confirms the payment. Only an UNPAID order moves to PURCHASED, and
     * only then are its payment and update times stamped.
     */
    synchronized boolean markPaid(int orderId) {
        Order order = mOrders.get(orderId);
        if (order == null || !UNPAID.equals(order.state)) {
            return false;
        }
        order.state = PURCHASED;
        order.paymentDate = System.currentTimeMillis();
        order.updateDate = order.paymentDate;
        return true;
    }

    /** Gives an order whose profile is not made yet the subscriber's K and OPc. */
    synchronized boolean setSubscriberKeys(int orderId, byte[] ki, byte[] opc) {
        Order order = mOrders.get(orderId);
        if (order == null || order.iccid != null) {
            return false;
        }
        order.ki = ki.clone();
        order.opc = opc.clone();
        return true;
    }

    synchronized String getOrderState(int orderId) {
        Order order = mOrders.get(orderId);
        return order == null ? null : state(order);
    }

    synchronized List<Map<String, String>> getFeedback() {
        return new ArrayList<>(mFeedback);
    }

    // ---- devices ----

    private Object register(JsonObject request, Device unused) throws Exception {
        JsonObject deviceInfo = request.has("device") ? request.getAsJsonObject("device")
                : new JsonObject();
        String openId = str(deviceInfo, "openId");
        if (str(request, "initToken").isEmpty() || openId.isEmpty()) {
            return StandInServer.error("RT_ERROR_102", "initToken and device.openId are required");
        }
        Device device = null;
        for (Device known : mDevices.values()) {
            if (known.openId.equals(openId)) {
                device = known;
            }
        }
        if (device == null) {
            device = new Device("D" + (mDevices.size() + 1) + "-" + UUID.randomUUID(), openId,
                    "U" + (mDevices.size() + 1));
            mDevices.put(device.deviceId, device);
        }
        device.token = UUID.randomUUID().toString();
        device.residence = str(deviceInfo, "residence");
        if (!str(request, "ak").isEmpty()) {
            device.appHash = decryptField(request, "hash");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("deviceId", device.deviceId);
        answer.addProperty("token", device.token);
        answer.addProperty("uid", device.uid);
        answer.addProperty("clientId", str(request, "clientId"));
        answer.addProperty("uidLevel", 0);
        answer.addProperty("residence", device.residence);
        return answer;
    }

    private Object deviceInfo(JsonObject request, Device device) {
        JsonObject answer = new JsonObject();
        answer.addProperty("residence", device.residence);
        return answer;
    }

    private Object setResidence(JsonObject request, Device device) {
        String residence = str(request, "residence");
        boolean changed = !residence.isEmpty() && !residence.equals(device.residence);
        if (changed) {
            device.residence = residence;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("updateStatus", changed);
        return answer;
    }

    // ---- locations and plans ----

    /** Locations with the plans of the asked types; each plan carries its location and mccs. */
    private Object allLocations(JsonObject request, Device device) {
        List<Integer> types = new ArrayList<>();
        if (request.has("dataPlanTypeFlag")) {
            for (JsonElement type : request.getAsJsonArray("dataPlanTypeFlag")) {
                types.add(type.getAsInt());
            }
        }
        JsonArray locations = new JsonArray();
        for (JsonElement element : mCatalog.getAsJsonArray("locations")) {
            JsonObject location = element.getAsJsonObject().deepCopy();
            JsonArray plans = new JsonArray();
            int minPrice = Integer.MAX_VALUE;
            for (JsonElement planElement : location.getAsJsonArray("dataPlans")) {
                JsonObject plan = planOf(location, planElement.getAsJsonObject());
                if (types.isEmpty() || types.contains(plan.get("type").getAsInt())) {
                    plans.add(plan);
                    minPrice = Math.min(minPrice, price(plan));
                }
            }
            if (plans.size() == 0) {
                continue;
            }
            location.add("dataPlans", plans);
            location.addProperty("dataPlanCount", plans.size());
            location.addProperty("dataPlanMinPrice", minPrice);
            location.addProperty("locationTariff", String.format(java.util.Locale.ROOT, "%s%.2f", str(location, "currencySymbol"), minPrice / 100.0));
            locations.add(location);
        }
        JsonObject answer = new JsonObject();
        answer.add("locations", locations);
        return answer;
    }

    private Object suggests(JsonObject request, Device device) {
        JsonArray plans = new JsonArray();
        for (JsonElement id : mCatalog.getAsJsonArray("suggests")) {
            JsonObject plan = findPlan(id.getAsInt());
            if (plan != null) {
                plans.add(plan);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("dataPlans", plans);
        return answer;
    }

    private Object neighbours(JsonObject request, Device device) {
        JsonObject neighbours = mCatalog.getAsJsonObject("neighbours");
        JsonObject answer = new JsonObject();
        String mcc = str(request, "mcc");
        answer.add("countries", neighbours.has(mcc) ? neighbours.get(mcc).deepCopy()
                : new JsonArray());
        return answer;
    }

    private Object advertisements(JsonObject request, Device device) {
        JsonObject answer = new JsonObject();
        answer.add("advertisements", mCatalog.get("advertisements").deepCopy());
        return answer;
    }

    private Object splash(JsonObject request, Device device) {
        String url = str(mCatalog.getAsJsonObject("app"), "splashPageUrl");
        JsonObject answer = new JsonObject();
        answer.addProperty("pageUrl", url);
        answer.addProperty("hasUpdate", !url.isEmpty());
        return answer;
    }

    private Object latestVersion(JsonObject request, Device device) {
        JsonObject app = mCatalog.getAsJsonObject("app");
        JsonObject answer = new JsonObject();
        answer.addProperty("latestVersion", str(app, "latestVersion"));
        answer.addProperty("downloadUrl", str(app, "downloadUrl"));
        answer.add("description", app.get("description").deepCopy());
        return answer;
    }

    private Object csInfo(JsonObject request, Device device) {
        return mCatalog.getAsJsonObject("csInfo").deepCopy();
    }

    private Object paymentMethods(JsonObject request, Device device) {
        JsonObject answer = new JsonObject();
        answer.add("paymentMethods", mCatalog.get("paymentMethods").deepCopy());
        return answer;
    }

    // ---- payment ----

    /** prepay and createDataPlanPayment: a new unpaid order for a plan, or an existing one. */
    private Object createPayment(JsonObject request, Device device) {
        Order order;
        int orderId = integer(request, "orderId");
        if (orderId > 0) {
            order = mOrders.get(orderId);
            if (order == null || !order.deviceId.equals(device.deviceId)) {
                return StandInServer.error("RT_ERROR_401", "order not found");
            }
            if (!UNPAID.equals(order.state)) {
                return StandInServer.error("RT_ERROR_402", "order is " + order.state);
            }
        } else {
            JsonObject plan = findPlan(integer(request, "dataPlanId"));
            if (plan == null) {
                return StandInServer.error("RT_ERROR_201", "data plan not found");
            }
            int count = Math.max(1, integer(request, "count"));
            order = newOrder(device, plan, false, str(request, "mcc"));
            int type = plan.get("type").getAsInt();
            boolean perDay = type == 1 || type == 3;
            order.purchasedDays = perDay ? count : plan.get("duration").getAsInt();
            order.amount = perDay ? price(plan) * count : price(plan);
            order.state = UNPAID;
        }
        order.paymentMethod = integer(request, "payMethod");
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", order.id);
        answer.addProperty("orderNo", order.orderNo);
        answer.addProperty("paymentOrderId", "P" + order.orderNo);
        answer.addProperty("currencyName", currency(order.plan));
        String checkout = mServer.getBaseUrl() + "payment/checkout/" + order.orderNo;
        answer.addProperty("paymentUrl", checkout);
        // Alipay's SDK takes an order string, the card page (paymentUrl) a client secret; the
        // web methods load, and the wallet apps open, the checkout page
        boolean alipay = order.paymentMethod == 3 || order.paymentMethod == 9;
        // Alipay's app payment SDK expects an order string that carries the merchant's app_id, the
        // method, biz_content and a sign made with the merchant's key. This string holds only
        // three unsigned parameters, so the real SDK would not accept it as a payable order.
        answer.addProperty("requestStr", alipay ? "out_trade_no=" + order.orderNo
                + "&total_amount=" + order.amount + "&subject=" + str(order.plan, "name")
                : order.paymentMethod == 14 ? "P" + order.orderNo + "_secret_" + UUID.randomUUID()
                : checkout);
        JsonObject extend = new JsonObject();
        extend.addProperty("pk", "pk_standin_" + order.orderNo);
        answer.addProperty("paymentExtend", extend.toString());
        return answer;
    }

    private Object executePayment(JsonObject request, Device device) {
        Order order = ownOrder(request, "orderId", device);
        if (order == null) {
            return StandInServer.error("RT_ERROR_401", "order not found");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status",
                UNPAID.equals(order.state) ? "PAYMENT_UNPAID" : "PAYMENT_PAID");
        answer.addProperty("currencyName", currency(order.plan));
        return answer;
    }

    private Object payStatus(JsonObject request, Device device) {
        Order order = ownOrder(request, "orderId", device);
        if (order == null) {
            return StandInServer.error("RT_ERROR_401", "order not found");
        }
        return status(order);
    }

    /** A partner's voucher: signed with the partner's secret from the data file. */
    private Object receive(JsonObject request, Device device) {
        JsonObject content = request.has("content") ? request.getAsJsonObject("content")
                : new JsonObject();
        JsonObject partners = mCatalog.has("partners") ? mCatalog.getAsJsonObject("partners")
                : new JsonObject();
        String secret = str(partners, str(content, "accessKey"));
        String sign = StandInServer.sha256Hex(str(content, "dataPlanId") + str(content, "count")
                + str(content, "requestId") + str(content, "timestamp") + secret);
        if (secret.isEmpty() || !sign.equals(str(content, "sign"))) {
            return StandInServer.error("RT_ERROR_403", "voucher not signed by a known partner");
        }
        JsonObject plan = findPlan(integer(content, "dataPlanId"));
        if (plan == null) {
            return StandInServer.error("RT_ERROR_201", "data plan not found");
        }
        Order order = newOrder(device, plan, false, "");
        order.purchasedDays = Math.max(1, integer(content, "count"));
        order.state = PURCHASED;
        order.paymentDate = order.createDate;
        JsonObject obj = new JsonObject();
        obj.addProperty("mOrderId", String.valueOf(order.id));
        JsonObject answer = new JsonObject();
        answer.add("obj", obj);
        return answer;
    }

    /** A promotion plan (promotionId > 0, promo price 0) given away: a paid order of it. */
    private Object promotion(JsonObject request, Device device) {
        JsonObject plan = findPlan(integer(request, "dataPlanId"));
        if (plan == null || integer(plan, "promotionId") <= 0
                || integer(plan, "promotionId") != integer(request, "promotionId")
                || integer(plan, "promoPrice") != 0) {
            return StandInServer.error("RT_ERROR_201", "no such promotion");
        }
        Order order = newOrder(device, plan, false, "");
        order.purchasedDays = plan.get("duration").getAsInt();
        order.state = PURCHASED;
        order.paymentDate = order.createDate;
        JsonObject message = new JsonObject();
        message.addProperty("orderId", order.id);
        message.addProperty("orderNo", order.orderNo);
        message.addProperty("dataVolume", plan.get("dataVolume").getAsInt());
        JsonObject answer = new JsonObject();
        answer.addProperty("receive", true);
        answer.add("promotionMessage", message);
        return answer;
    }

    /**
     * A promotion activity's link code (data file: code to promotionId): the app goes on to the
     * promotion's plan, or to this device's order of it once it has one.
     */
    private Object promotionActivity(JsonObject request, Device device) {
        int promotionId = integer(mCatalog.getAsJsonObject("promotionActivities"),
                str(request, "code"));
        for (JsonElement location : mCatalog.getAsJsonArray("locations")) {
            for (JsonElement source : location.getAsJsonObject().getAsJsonArray("dataPlans")) {
                JsonObject plan = planOf(location.getAsJsonObject(), source.getAsJsonObject());
                if (promotionId <= 0 || integer(plan, "promotionId") != promotionId) {
                    continue;
                }
                String uri = "redtearoaming://dataplan/detail?locationId="
                        + integer(plan, "locationId") + "&dataplanId=" + integer(plan, "id");
                for (Order order : mOrders.values()) {
                    String state = state(order);
                    if (order.deviceId.equals(device.deviceId) && integer(order.plan, "id")
                            == integer(plan, "id") && !UNPAID.equals(state) && !DELETED.equals(state)) {
                        uri = "redtearoaming://orders/detail?orderId=" + order.id + "&type="
                                + integer(plan, "type");
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("needRedirect", true);
                answer.addProperty("uri", uri);
                answer.addProperty("needLoadResponseData", false);
                return answer;
            }
        }
        return StandInServer.error("RT_ERROR_201", "no such activity");
    }

    // ---- orders ----

    private Object orders(JsonObject request, Device device) {
        JsonArray orders = new JsonArray();
        JsonArray freeOrders = new JsonArray();
        for (Order order : mOrders.values()) {
            String state = state(order);
            if (order.deviceId.equals(device.deviceId) && !UNPAID.equals(state)
                    && !DELETED.equals(state)) {
                (order.free ? freeOrders : orders).add(toJson(order));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("orders", orders);
        answer.add("freeOrders", freeOrders);
        return answer;
    }

    private Object profile(JsonObject request, Device device) {
        Order order = ownOrder(request, "orderId", device);
        if (order == null || order.free) {
            return StandInServer.error("RT_ERROR_401", "order not found");
        }
        return profileAnswer(order, integer(request, "encryptionMode"),
                str(request, "keyId"));
    }

    /** activate and activateFreeOrder: a purchased order starts now and runs its days. */
    private Object activate(JsonObject request, Device device) {
        Order order = ownOrder(request, request.has("freeOrderId") ? "freeOrderId" : "orderId",
                device);
        if (order == null) {
            return StandInServer.error("RT_ERROR_401", "order not found");
        }
        String state = state(order);
        if (PURCHASED.equals(state)) {
            order.state = ACTIVATED;
            order.startDate = System.currentTimeMillis();
            order.endDate = order.startDate + order.purchasedDays * DAY;
            order.updateDate = order.startDate;
        } else if (!ACTIVATED.equals(state)) {
            return StandInServer.error("RT_ERROR_402", "order is " + state);
        }
        JsonObject answer = status(order);
        answer.addProperty("startTime", order.startDate);
        answer.addProperty("endTime", order.endDate);
        return answer;
    }

    /** expire and volumePlan/expire: a live order ends (the latter records the used volume). */
    private Object expire(JsonObject request, Device device) {
        Order order = ownOrder(request, "orderId", device);
        if (order == null) {
            return StandInServer.error("RT_ERROR_401", "order not found");
        }
        String state = state(order);
        if (PURCHASED.equals(state) || ACTIVATED.equals(state)) {
            order.state = EXPIRED;
            order.updateDate = System.currentTimeMillis();
        }
        if (request.has("totalUsage")) {
            order.usedMb = request.get("totalUsage").getAsFloat();
        }
        return status(order);
    }

    /** Only a purchased order not yet started can be refunded; the refund is then pending. */
    private Object refund(JsonObject request, Device device) {
        Order order = ownOrder(request, "orderId", device);
        if (order == null || order.free) {
            return StandInServer.error("RT_ERROR_401", "order not found");
        }
        if (!PURCHASED.equals(state(order))) {
            return StandInServer.error("RT_ERROR_402", "order is " + state(order));
        }
        order.state = REFUNDING;
        order.updateDate = System.currentTimeMillis();
        return status(order);
    }

    /** order/delete and deleteFreeOrder: an order that is no longer live leaves the list. */
    private Object delete(JsonObject request, Device device) {
        Order order = ownOrder(request, request.has("freeOrderId") ? "freeOrderId" : "orderId",
                device);
        if (order == null) {
            return StandInServer.error("RT_ERROR_401", "order not found");
        }
        String state = state(order);
        if (PURCHASED.equals(state) || ACTIVATED.equals(state) || UNPAID.equals(state)) {
            return StandInServer.error("RT_ERROR_402", "order is " + state);
        }
        order.state = DELETED;
        order.updateDate = System.currentTimeMillis();
        return status(order);
    }

    // ---- free orders and pilot ----

    /** The free plan for an mcc, and whether this device has already had it there. */
    private Object freePlanQuery(JsonObject request, Device device) {
        String mcc = str(request, "mcc");
        if (!freePlanCovers(mcc)) {
            return StandInServer.error("RT_ERROR_501", "no free plan for mcc " + mcc);
        }
        JsonObject answer = new JsonObject();
        answer.add("dataPlan", mCatalog.getAsJsonObject("freePlan").deepCopy());
        answer.addProperty("receiveLimited", device != null && freeOrderFor(device, mcc) != null);
        return answer;
    }

    /** Gives the device its free order for the mcc (one per mcc), with its profile. */
    private Object freeOrder(JsonObject request, Device device) {
        String mcc = str(request, "mcc");
        Order order;
        if (integer(request, "freeOrderId") > 0) {
            order = ownOrder(request, "freeOrderId", device);
            if (order == null || !order.free) {
                return StandInServer.error("RT_ERROR_401", "order not found");
            }
        } else {
            if (!freePlanCovers(mcc)) {
                return StandInServer.error("RT_ERROR_501", "no free plan for mcc " + mcc);
            }
            order = freeOrderFor(device, mcc);
            if (order == null) {
                JsonObject plan = mCatalog.getAsJsonObject("freePlan").deepCopy();
                order = newOrder(device, plan, true, mcc);
                order.purchasedDays = plan.get("duration").getAsInt();
                order.state = PURCHASED;
                order.paymentDate = order.createDate;
            }
        }
        String state = state(order);
        if (!PURCHASED.equals(state) && !ACTIVATED.equals(state)) {
            return StandInServer.error("RT_ERROR_501", "free order is " + state);
        }
        JsonObject answer = profileAnswer(order, integer(request, "encryptionMode"),
                str(request, "keyId"));
        answer.addProperty("freeOrderId", order.id);
        answer.addProperty("needVolumeControl",
                order.plan.has("needVolumeControl") && order.plan.get("needVolumeControl")
                        .getAsBoolean());
        return answer;
    }

    /** Ends a free order in the state the app gives (USEDUP, EXPIRED or OBSOLETE). */
    private Object recycleFree(JsonObject request, Device device) {
        Order order = ownOrder(request, "freeOrderId", device);
        if (order == null || !order.free) {
            return StandInServer.error("RT_ERROR_401", "order not found");
        }
        String type = str(request, "recycleType").toUpperCase();
        if (!USEDUP.equals(type) && !EXPIRED.equals(type) && !OBSOLETE.equals(type)) {
            return StandInServer.error("RT_ERROR_402", "recycle type " + type);
        }
        order.state = type;
        order.updateDate = System.currentTimeMillis();
        if (request.has("volumeUsed")) {
            order.usedMb = request.get("volumeUsed").getAsFloat();
        }
        return new JsonObject();
    }

    /** enable and setUsage: the trial time a device has used on an ICCID, against its limit. */
    private Object pilotUsage(JsonObject request, Device device) {
        String key = device.deviceId + "/" + str(request, "iccid");
        long used = mPilotSeconds.getOrDefault(key, 0L) + integer(request, "consumeTime");
        mPilotSeconds.put(key, used);
        long max = mCatalog.getAsJsonObject("pilot").get("maxSeconds").getAsLong();
        JsonObject answer = new JsonObject();
        answer.addProperty("canEnable", used < max);
        answer.addProperty("message", used < max ? (max - used) + " s of trial left"
                : "trial used up");
        return answer;
    }

    /**
     * The weekly pilot update: the device names the pilot ICCID it used last; one that is not
     * among the server's pilot cards (data file: pilot.profiles of them) gets the current ones.
     */
    private Object pilotProfiles(JsonObject request, Device device) {
        JsonArray resources = new JsonArray();
        boolean current = false;
        for (int i = 0; i < mCatalog.getAsJsonObject("pilot").get("profiles").getAsInt(); i++) {
            if (mPilots.size() <= i) {
                Order pilot = new Order(0, "", mCatalog.getAsJsonObject("freePlan"), true, "");
                pilot.state = PURCHASED;
                mPilots.add(pilot);
            }
            // keyed for RKB (5), as the pilot store of a device without a TEE (pilot_rkb) holds it
            JsonObject card = profileAnswer(mPilots.get(i), 5, "");
            current |= str(request, "iccid").startsWith(mPilots.get(i).iccid);
            JsonObject resource = new JsonObject();
            resource.add("profile", card.get("profile"));
            resource.add("apns", card.get("apns"));
            resources.add(resource);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("isNeedUpdate", !current);
        answer.add("profileResources", current ? new JsonArray() : resources);
        return answer;
    }

    /**
     * The monthly pilot PLMN update: a device whose PLMN database (its user version) is older
     * than the server's (data file: plmn.version) downloads {@link #plmnDatabase}.
     */
    private Object pilotPlmn(JsonObject request, Device device) {
        int latest = mCatalog.getAsJsonObject("plmn").get("version").getAsInt();
        boolean needUpdate = integer(request, "profileVersion") < latest;
        JsonObject answer = new JsonObject();
        answer.addProperty("needUpdate", needUpdate);
        answer.addProperty("downloadUrl", needUpdate ? mServer.getBaseUrl() + "pilot/plmn.db" : "");
        answer.addProperty("latestVersion", latest);
        return answer;
    }

    /**
     * The pilot PLMN database (SQLite, table plmn_profile): for each mcc of the data file a USIM
     * part with the server's home network and the operators a pilot prefers there.
     */
    synchronized byte[] plmnDatabase() throws IOException, SQLException {
        JsonObject plmn = mCatalog.getAsJsonObject("plmn");
        JsonObject network = mCatalog.getAsJsonObject("network");
        Path file = Files.createTempFile("plmn", ".db");
        SQLiteDataSource database = new SQLiteDataSource();
        database.setUrl("jdbc:sqlite:" + file);
        try (Connection connection = database.getConnection()) {
            connection.createStatement().execute("CREATE TABLE plmn_profile (id INTEGER, mcc TEXT, profile TEXT)");
            connection.createStatement().execute("PRAGMA user_version = " + plmn.get("version").getAsInt());
            PreparedStatement insert = connection.prepareStatement("INSERT INTO plmn_profile VALUES (?, ?, ?)");
            int id = 1;
            for (Map.Entry<String, JsonElement> mcc : plmn.getAsJsonObject("operators").entrySet()) {
                List<String> operators = new ArrayList<>();
                mcc.getValue().getAsJsonArray().forEach(operator -> operators.add(operator.getAsString()));
                insert.setInt(1, id++);
                insert.setString(2, mcc.getKey());
                insert.setString(3, Base64.getEncoder().encodeToString(
                        ProfileMaker.plmns(str(network, "mcc") + str(network, "mnc"), operators)));
                insert.executeUpdate();
            }
        }
        try {
            return Files.readAllBytes(file);
        } finally {
            Files.delete(file);
        }
    }

    // ---- uploads ----

    private Object feedback(JsonObject request, Device device) throws Exception {
        if (str(request, "content").isEmpty()) {
            return StandInServer.error("RT_ERROR_301", "content is required");
        }
        Map<String, String> feedback = new LinkedHashMap<>();
        feedback.put("deviceId", device.deviceId);
        feedback.put("content", str(request, "content"));
        for (String field : new String[]{"tel", "qq", "email"}) {
            feedback.put(field, decryptField(request, field));
        }
        mFeedback.add(feedback);
        return new JsonObject();
    }

    private Object usage(JsonObject request, Device device) {
        JsonElement usages = request.get("ordersUsage");
        if (usages != null && usages.isJsonPrimitive()) {
            usages = JsonParser.parseString(usages.getAsString());
        }
        if (usages != null && usages.isJsonArray()) {
            for (JsonElement usage : usages.getAsJsonArray()) {
                Order order = ownOrder(usage.getAsJsonObject(), "orderId", device);
                if (order != null) {
                    order.usedMb = Float.parseFloat(str(usage.getAsJsonObject(), "volumeUsage"));
                }
            }
        }
        return new JsonObject();
    }

    private Object events(JsonObject request, Device device) {
        JsonObject holder = request.has("content") ? request.getAsJsonObject("content") : request;
        if (holder.has("eventList")) {
            mEventCount += holder.getAsJsonArray("eventList").size();
        }
        return new JsonObject();
    }

    // ---- helpers ----

    private Order newOrder(Device device, JsonObject plan, boolean free, String mcc) {
        Order order = new Order(++mNextOrderId, device.deviceId, plan, free, mcc);
        order.createDate = System.currentTimeMillis();
        order.updateDate = order.createDate;
        mOrders.put(order.id, order);
        return order;
    }

    private Order ownOrder(JsonObject request, String key, Device device) {
        Order order = mOrders.get(integer(request, key));
        return order != null && order.deviceId.equals(device.deviceId) ? order : null;
    }

    private Order freeOrderFor(Device device, String mcc) {
        for (Order order : mOrders.values()) {
            if (order.free && order.deviceId.equals(device.deviceId) && order.mcc.equals(mcc)) {
                return order;
            }
        }
        return null;
    }

    private boolean freePlanCovers(String mcc) {
        for (JsonElement covered : mCatalog.getAsJsonObject("freePlan").getAsJsonArray("mcc")) {
            if (covered.getAsString().equals(mcc)) {
                return true;
            }
        }
        return false;
    }

    /** An activated order past its end is expired. */
    private String state(Order order) {
        if (ACTIVATED.equals(order.state) && order.endDate <= System.currentTimeMillis()) {
            order.state = EXPIRED;
            order.updateDate = order.endDate;
        }
        return order.state;
    }

    private JsonObject status(Order order) {
        JsonObject answer = new JsonObject();
        answer.addProperty("orderStatus", state(order));
        return answer;
    }

    private JsonObject toJson(Order order) {
        JsonObject json = new JsonObject();
        json.addProperty("orderId", order.id);
        json.addProperty("orderNo", order.orderNo);
        json.addProperty("orderState", state(order));
        json.add("dataPlan", order.plan.deepCopy());
        json.addProperty("paymentDate", order.paymentDate);
        json.addProperty("startDate", order.startDate);
        json.addProperty("endDate", order.endDate);
        json.addProperty("updateDate", order.updateDate);
        json.addProperty("purchasedDays", order.purchasedDays);
        json.addProperty("amount", order.amount);
        json.addProperty("currencySymbol", str(order.plan, "currencySymbol"));
        json.addProperty("paymentMethod", order.paymentMethod);
        return json;
    }

    /**
     * The order's profile (made on first ask) with its APN and volume, as GetProfileResponse; for
     * the TEE its key is wrapped with the device key of the keyId (the app's pilot name, teeKeys).
     */
    private JsonObject profileAnswer(Order order, int encryptionMode, String keyId) {
        String state = state(order);
        if (!PURCHASED.equals(state) && !ACTIVATED.equals(state)) {
            return StandInServer.error("RT_ERROR_402", "order is " + state);
        }
        JsonObject teeKeys = mCatalog.getAsJsonObject("teeKeys");
        if (encryptionMode == ProfileMaker.TEE_ENCRYPTION && !teeKeys.has(keyId)) {
            return StandInServer.error("RT_ERROR_402", "no TEE key " + keyId);
        }
        JsonObject network = mCatalog.getAsJsonObject("network");
        String plmn = str(network, "mcc") + str(network, "mnc");
        if (order.iccid == null) {
            long serial = mNextSerial++;
            order.iccid = luhn(String.format("89%s%011d", plmn, serial));
            order.imsi = String.format("%s%010d", plmn, serial);
            if (order.ki == null) {
                order.ki = new byte[16];
                order.opc = new byte[16];
                // When setSubscriberKeys has not supplied them, K and OPc are random here. Network
                // authentication (Milenage) succeeds only when the operator's network holds the
                // same K and OPc. A profile made with these keys therefore cannot attach to any
                // real network.
                mRandom.nextBytes(order.ki);
                mRandom.nextBytes(order.opc);
            }
        }
        byte[] teeKey = teeKeys.has(keyId) ? HexFormat.of().parseHex(str(teeKeys, keyId)) : null;
        byte[] profile = ProfileMaker.make(order.iccid, order.imsi, str(network, "mnc").length(),
                str(network, "spn"), plmn, order.ki, order.opc, encryptionMode, teeKey);
        JsonObject answer = new JsonObject();
        answer.addProperty("profile", Base64.getEncoder().encodeToString(profile));
        JsonObject apn = new JsonObject();
        apn.addProperty("apn", str(network, "apn"));
        apn.addProperty("mccMnc", plmn);
        JsonArray apns = new JsonArray();
        apns.add(apn);
        answer.add("apns", apns);
        answer.addProperty("type", order.plan.get("type").getAsInt());
        answer.addProperty("dataVolume", order.plan.get("dataVolume").getAsInt());
        int validDays = order.plan.has("expirationDays")
                ? order.plan.get("expirationDays").getAsInt() : 180;
        answer.addProperty("expirationDate", order.paymentDate + validDays * DAY);
        answer.addProperty("purchaseDays", order.purchasedDays);
        answer.addProperty("pluto", 1.0f);
        answer.add("directedApps", new JsonArray());
        answer.add("whiteListApps", new JsonArray());
        return answer;
    }

    /** A plan with its location's id, name, mccs and currency. */
    private static JsonObject planOf(JsonObject location, JsonObject source) {
        JsonObject plan = source.deepCopy();
        plan.addProperty("locationId", location.get("id").getAsInt());
        plan.addProperty("locationName", str(location, "name"));
        plan.addProperty("currencySymbol", str(location, "currencySymbol"));
        plan.addProperty("currencyId", str(location, "currencyId"));
        JsonArray mccs = new JsonArray();
        for (String mcc : str(location, "mcc").split(",")) {
            mccs.add(mcc.trim());
        }
        plan.add("mcc", mccs);
        return plan;
    }

    private JsonObject findPlan(int planId) {
        for (JsonElement element : mCatalog.getAsJsonArray("locations")) {
            JsonObject location = element.getAsJsonObject();
            for (JsonElement plan : location.getAsJsonArray("dataPlans")) {
                if (plan.getAsJsonObject().get("id").getAsInt() == planId) {
                    return planOf(location, plan.getAsJsonObject());
                }
            }
        }
        return null;
    }

    private static int price(JsonObject plan) {
        int promo = plan.has("promoPrice") ? plan.get("promoPrice").getAsInt() : 0;
        boolean hasPromo = plan.has("hasPromo") && plan.get("hasPromo").getAsBoolean();
        return hasPromo && promo > 0 ? promo : plan.get("price").getAsInt();
    }

    private static String currency(JsonObject plan) {
        String currency = str(plan, "currencyId");
        return currency.isEmpty() ? "USD" : currency;
    }

    /** A field the app encrypted with a fresh AES key that it sent RSA-encrypted as "ak". */
    private String decryptField(JsonObject request, String field) throws Exception {
        String value = str(request, field);
        if (value.isEmpty()) {
            return value;
        }
        String aesKey = mServer.decryptWithServerKey(str(request, "ak"));
        return new String(StandInServer.aes(javax.crypto.Cipher.DECRYPT_MODE, aesKey,
                Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    private static String luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return digits + ((10 - sum % 10) % 10);
    }

    static String str(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static int integer(JsonObject object, String key) {
        String value = str(object, key);
        try {
            return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
