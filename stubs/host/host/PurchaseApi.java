/*
 * Keeps an in-memory catalogue of products, packages, renewals and per-day services, and answers
 * the purchase routes on the shared CloudServer by pricing orders from the catalogue, quantity and
 * devices, storing them with their status and building pay parameters. Only markPaid sets an order
 * paid, adding devices for a purchase, extending renewed devices and granting services.
 */
package host;

import static host.CloudServer.obj;

import host.CloudServer.ApiError;
import host.CloudServer.Call;
import host.CloudServer.Device;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN, not product code: the purchase part of the server stand-in (products, packages, support services,
 * prices, orders, prepay, real-name state). Prices are computed from the catalogue, the quantity and the devices;
 * orders keep their status. Nothing here takes money: an order becomes paid only through {@link #markPaid(int)}, which
 * no run of the app calls (a test may, to set up a paid order); only then a renewal extends its devices.
 */
public final class PurchaseApi {
    public static final int UNPAID = 1, PAID = 2, CANCELLED = 3;
    private static final int BUY = 1, RENEW = 2, SERVICE = 3;
    private static final long DAY = 24L * 3600 * 1000;
    private static final String[] TYPE_NAMES = {"", "购买云手机", "云手机续费", "增值服务"};
    private static final String[] STATUS_NAMES = {"", "待支付", "已支付", "已取消"};

    /** A catalogue entry: a product, or a package (days > 0) or a support service (price per day). */
    public static final class Item {
        public final int id, days, priceFen, discountFen, flag;
        public final String name;
        Item(int id, String name, int days, int priceFen, int discountFen, int flag) {
            this.id = id; this.name = name; this.days = days; this.priceFen = priceFen; this.discountFen = discountFen; this.flag = flag;
        }
    }

    public static final class Order {
        public final int id, type;
        public final String owner, sn;
        public final long created = System.currentTimeMillis();
        public Item product, pkg;
        public int quantity = 1, days, totalFen, status = UNPAID;
        public final List<Item> services = new ArrayList<>();
        public final List<Integer> devices = new ArrayList<>();
        Order(int id, int type, String owner) { this.id = id; this.type = type; this.owner = owner; sn = String.format("EL%08d", id); }
    }

    private final CloudServer s;
    /** Products (id = the device type they rent); packages per product; renewal packages; support services. */
    public final Map<Integer, Item> products = new LinkedHashMap<>();
    public final Map<Integer, List<Item>> packages = new LinkedHashMap<>();
    public final List<Item> renewals = new ArrayList<>(), services = new ArrayList<>();
    public int purchasable = 10, googleStoreQuantity = 3;
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    /** The support services a device has (granted when a service order is paid). */
    private final Map<Integer, Set<Integer>> deviceServices = new LinkedHashMap<>();
    private int nextId = 9001;

    public PurchaseApi(CloudServer s) {
        this.s = s;
        products.put(1, new Item(1, "安卓10标准版", 0, 0, 0, 0));
        products.put(2, new Item(2, "安卓12高配版", 0, 0, 0, 0));
        packages.put(1, List.of(new Item(11, "周卡", 7, 1500, 990, 0), new Item(12, "月卡", 30, 4500, 3500, 0),
                new Item(13, "季卡", 90, 12000, 9900, 0)));
        packages.put(2, List.of(new Item(21, "周卡", 7, 2500, 1990, 0), new Item(22, "月卡", 30, 8000, 5900, 0)));
        renewals.addAll(List.of(new Item(31, "续费7天", 7, 1500, 990, 0), new Item(32, "续费30天", 30, 4500, 3500, 0)));
        services.addAll(List.of(new Item(41, "谷歌商店", 0, 20, 10, 1), new Item(42, "root权限", 0, 30, 20, 0)));
        routes();
    }

    /** What a payment notice from the pay provider would do: the order is paid, its devices get their time. */
    public synchronized void markPaid(int orderId) {
        Order o = orders.get(orderId);
        o.status = PAID;
        if (o.type == BUY) {
            for (int i = 0; i < o.quantity; i++) {
                Device d = s.addDevice(o.owner, o.product.id, s.account(o.owner).gId, o.days);
                for (Item sv : o.services) deviceServices.computeIfAbsent(d.id, k -> new LinkedHashSet<>()).add(sv.id);
            }
        }
        for (int id : o.devices) {
            Device d = s.device(id);
            if (o.type == RENEW) d.expiresAt = Math.max(d.expiresAt, System.currentTimeMillis()) + o.days * DAY;
            for (Item sv : o.services) deviceServices.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(sv.id);
        }
    }

    public synchronized Order order(int id) { return orders.get(id); }

    public synchronized List<Order> ordersOf(String phone) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.owner.equals(phone)) list.add(o);
        return list;
    }

    private void routes() {
        s.on("api/getProductVersionList", true, c -> {
            List<Object> list = new ArrayList<>();
            for (Item p : products.values()) list.add(product(p));
            return list;
        });
        s.on("api/getCloudPhoneOrderInfo", true, c -> {
            Item p = products.get(c.integer("order_type", 0));
            if (p == null) throw new ApiError("产品不存在");
            List<Object> pk = new ArrayList<>(), sv = new ArrayList<>();
            for (Item i : packages.get(p.id)) pk.add(pkg(i, 1));
            for (Item i : services) sv.add(service(i));
            return obj("productPackage", pk, "supportService", sv, "googleSupportServiceIsFree", false,
                    "googleStoreQuantity", googleStoreQuantity, "purchasableQuantity", purchasable);
        });
        s.on("api/mobile/getProductVersionInfo", true, c -> product(productOf(own(c, c.integer("d_id", 0)))));
        s.on("api/getOrderRenewProductList", true, c -> {
            int n = devices(c).size();
            List<Object> list = new ArrayList<>();
            for (Item i : renewals) list.add(pkg(i, n));
            return obj("orderList", list);
        });
        s.on("api/mobile/getSingleDevicePriceInfo", true, c -> {
            Device d = own(c, c.integer("d_id", 0));
            Item r = renewal(c.integer("product_id", 0));
            List<Object> sv = new ArrayList<>();
            int total = r.discountFen;
            for (Item i : servicesOf(d)) { sv.add(service(i)); total += i.discountFen * r.days; }
            return obj("productInfo", obj("name", productOf(d).name, "days", r.days, "discountPrice", total), "extendServiceList", sv);
        });
        s.on("api/mobile/getMultipleDevicePriceInfo", true, c -> {
            Item r = renewal(c.integer("product_id", 0));
            List<Object> list = new ArrayList<>();
            for (Device d : devices(c)) list.add(obj("name", d.remark + " " + r.days + "天", "price", yuan(r.discountFen)));
            return list;
        });
        s.on("api/getCloudPhoneExtendService", true, c -> {
            Device d = own(c, c.integer("d_id", 0));
            Set<Integer> has = deviceServices.getOrDefault(d.id, Set.of());
            List<Object> list = new ArrayList<>();
            for (Item i : services) if (!has.contains(i.id)) list.add(service(i));
            return obj("extendServiceList", list, "purchaseDays", daysLeft(d));
        });
        s.on("api/placeOrder", true, c -> {
            Item p = products.get(c.integer("order_type", 0));
            if (p == null) throw new ApiError("产品不存在");
            Item pk = find(packages.get(p.id), c.integer("product_id", 0), "请选择套餐");
            Order o = newOrder(c, BUY);
            o.product = p;
            o.pkg = pk;
            o.days = pk.days;
            o.quantity = c.integer("order_quantity", 0);
            o.services.addAll(serviceList(c.opt("support_service", "")));
            boolean google = o.services.stream().anyMatch(i -> i.flag == 1);
            int max = google ? googleStoreQuantity : purchasable;
            if (o.quantity < 1 || o.quantity > max) throw new ApiError("单次最多购买" + max + "台");
            int perDevice = pk.discountFen;
            for (Item i : o.services) perDevice += i.discountFen * pk.days;
            o.totalFen = perDevice * o.quantity;
            return save(o);
        });
        s.on("api/placeRenewOrder", true, c -> {
            Item r = renewal(c.integer("product_id", 0));
            List<Device> ds = devices(c);
            Order o = newOrder(c, RENEW);
            o.pkg = r;
            o.days = r.days;
            o.quantity = ds.size();
            int total = 0;
            for (Device d : ds) {
                o.devices.add(d.id);
                total += r.discountFen;
                if (ds.size() == 1) for (Item i : servicesOf(d)) { o.services.add(i); total += i.discountFen * r.days; }
            }
            o.totalFen = total;
            return save(o);
        });
        s.on("api/placeSupportServiceOrder", true, c -> {
            Device d = own(c, c.integer("d_id", 0));
            List<Item> chosen = serviceList(c.opt("support_service", ""));
            if (chosen.isEmpty()) throw new ApiError("请选择增值服务");
            Order o = newOrder(c, SERVICE);
            o.devices.add(d.id);
            o.services.addAll(chosen);
            o.days = daysLeft(d);
            for (Item i : chosen) o.totalFen += i.discountFen * o.days;
            return save(o);
        });
        s.on("api/getUnpaidAndLockedOrderId", true, c -> {
            int id = 0;
            for (Order o : ordersOf(c.account.phone)) if (o.type == BUY && o.status == UNPAID) id = o.id;
            return obj("orderId", id);
        });
        s.on("api/getOrderInfo", true, c -> orderJson(mine(c)));
        s.on("api/cancelOrder", true, c -> {
            synchronized (this) {
                Order o = mine(c);
                if (o.status != UNPAID) throw new ApiError("订单不可取消");
                o.status = CANCELLED;
            }
            return null;
        });
        s.on("api/checkIsRealName", true, c -> obj("status", c.account.realName));
        s.on("api/mobile/wechatAppPrepayOrder", true, c -> {
            Order o = mine(c);
            if (o.status != UNPAID) throw new ApiError("订单状态已变更");
            if (!c.account.realName) throw new ApiError("请先完成实名认证");
            if ("1".equals(c.opt("pay_way", ""))) {
                // The Alipay order string carries a fixed app_id and no sign or sign_type field,
                // unlike the signed order string the Alipay SDK expects from a server.
                return obj("result", "app_id=stand-in&biz_content={\"out_trade_no\":\"" + o.sn + "\",\"total_amount\":\""
                        + yuan(o.totalFen) + "\",\"subject\":\"" + TYPE_NAMES[o.type] + "\"}&method=alipay.trade.app.pay");
            }
            if (!"2".equals(c.opt("pay_way", ""))) throw new ApiError("支付方式错误");
            String ts = Long.toString(System.currentTimeMillis() / 1000);
            // appid and partnerid are fixed strings, and noncestr and sign are hex Java hashCodes;
            // WeChat Pay's SDK instead needs a prepayid issued by WeChat and a sign computed with
            // the merchant key.
            return obj("result", "", "appid", "YOUR_WX_APP_ID", "partnerid", "stand-in", "prepayid", "wx" + o.sn + ts,
                    "packageValue", "Sign=WXPay", "noncestr", Integer.toHexString(o.sn.hashCode()), "timestamp", ts,
                    "sign", Integer.toHexString((o.sn + ts).hashCode()));
        });
        s.on("api/mobile/getOrderList", true, c -> {
            int status = c.integer("status", 0);
            List<Object> list = new ArrayList<>();
            List<Order> mine = ordersOf(c.account.phone);
            for (int i = mine.size() - 1; i >= 0; i--) {
                Order o = mine.get(i);
                if (status == 0 || (status == 1 && o.status == UNPAID) || (status == 2 && o.status == PAID)) list.add(infoJson(o));
            }
            int size = Math.max(1, c.integer("pagesize", 10)), from = Math.min(list.size(), (Math.max(1, c.integer("page", 1)) - 1) * size);
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
        });
    }

    // ---------------- helpers ----------------
    private synchronized Order newOrder(Call c, int type) { return new Order(nextId++, type, c.account.phone); }

    private synchronized Map<String, Object> save(Order o) {
        orders.put(o.id, o);
        return orderJson(o);
    }

    private synchronized Order mine(Call c) throws ApiError {
        Order o = orders.get(c.integer("order_id", 0));
        if (o == null || !o.owner.equals(c.account.phone)) throw new ApiError("订单不存在");
        return o;
    }

    private Device own(Call c, int id) throws ApiError {
        Device d = s.device(id);
        if (d == null || !d.owner.equals(c.account.phone)) throw new ApiError("设备不存在");
        return d;
    }

    /** The devices of d_ids ("3,7," or "3,7,9"), or all of the account's devices when is_all=1. */
    private List<Device> devices(Call c) throws ApiError {
        if (c.integer("is_all", 0) == 1) return s.devicesOf(c.account.phone);
        List<Device> list = new ArrayList<>();
        for (String id : c.opt("d_ids", "").split(",")) {
            if (id.isEmpty()) continue;
            try { list.add(own(c, Integer.parseInt(id.trim()))); } catch (NumberFormatException e) { throw new ApiError("参数错误 d_ids"); }
        }
        if (list.isEmpty()) throw new ApiError("请选择设备");
        return list;
    }

    private Item productOf(Device d) { return products.getOrDefault(d.type, products.get(1)); }

    private synchronized List<Item> servicesOf(Device d) {
        List<Item> list = new ArrayList<>();
        for (Item i : services) if (deviceServices.getOrDefault(d.id, Set.of()).contains(i.id)) list.add(i);
        return list;
    }

    private List<Item> serviceList(String ids) throws ApiError {
        List<Item> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.isEmpty()) list.add(find(services, Integer.parseInt(id.trim()), "增值服务不存在"));
        }
        return list;
    }

    private Item renewal(int id) throws ApiError { return find(renewals, id, "请选择套餐"); }

    private static Item find(List<Item> items, int id, String missing) throws ApiError {
        for (Item i : items) if (i.id == id) return i;
        throw new ApiError(missing);
    }

    private static int daysLeft(Device d) {
        return (int) Math.max(0, (d.expiresAt - System.currentTimeMillis() + DAY - 1) / DAY);
    }

    static String yuan(int fen) { return String.format(Locale.ROOT, "%d.%02d", fen / 100, fen % 100); }

    private Map<String, Object> product(Item p) {
        return obj("id", p.id, "name", p.name, "imageUrl", s.abs("img/product" + p.id + ".png?c=" + (p.id == 1 ? "2A96FB" : "7B61FF") + "&w=600&h=900"));
    }

    /** A package priced for n devices. */
    private static Map<String, Object> pkg(Item i, int n) {
        return obj("id", i.id, "name", i.name, "desc", i.days + "天畅玩", "days", i.days, "price", yuan(i.priceFen * n),
                "discountPrice", yuan(i.discountFen * n), "priceFen", i.priceFen * n, "discountPriceFen", i.discountFen * n);
    }

    private static Map<String, Object> service(Item i) {
        return obj("id", i.id, "name", i.name, "desc", "按天计费", "price", yuan(i.priceFen), "discountPrice", yuan(i.discountFen),
                "discountPriceFen", i.discountFen, "flag", i.flag);
    }

    private static String serviceText(Order o) {
        List<String> names = new ArrayList<>();
        for (Item i : o.services) names.add(i.name);
        return String.join("+", names);
    }

    private Map<String, Object> orderJson(Order o) {
        return obj("orderId", o.id, "orderTypeName", TYPE_NAMES[o.type], "orderDays", o.days + "天", "supportService", serviceText(o),
                "orderQuantity", o.quantity, "totalPrice", yuan(o.totalFen));
    }

    private Map<String, Object> infoJson(Order o) {
        return obj("id", o.id, "type", o.type, "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(o.created)),
                "orderSn", o.sn, "productTime", o.days, "orderQuantity", o.quantity,
                "productName", o.product != null ? o.product.name : o.pkg != null ? o.pkg.name : TYPE_NAMES[o.type],
                "orderTypeName", TYPE_NAMES[o.type], "totalAmount", "￥" + yuan(o.totalFen), "payStatus", o.status,
                "payStatusName", STATUS_NAMES[o.status], "serviceContent", serviceText(o));
    }
}
