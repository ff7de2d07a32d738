package host;

import static host.CloudServer.obj;

import host.CloudServer.ApiError;
import host.CloudServer.Call;
import host.CloudServer.Device;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * STAND-IN, not product code: the files and app-store part of the server stand-in. It stores the files the app
 * uploads (their bytes, names and the device they were sent to; device 0 = the account's file library), lists them
 * by type, name or device, deletes them, and holds an app catalogue (types, topics, details, screenshots).
 */
public final class FileApi {
    /** File types, by the name's extension: 1 APK, 2 documents, 3 pictures, 4 anything else. */
    static final String[] TYPE_NAMES = {"", "安装包", "文档", "图片", "其他"};

    public static final class StoredFile {
        public final int id, deviceId, typeId;
        public final String owner, name;
        public final byte[] bytes;
        public final long created = System.currentTimeMillis();
        StoredFile(int id, String owner, int deviceId, String name, byte[] bytes) {
            this.id = id; this.owner = owner; this.deviceId = deviceId; this.name = name; this.bytes = bytes; typeId = typeOf(name);
        }
    }

    public static final class App {
        public final int id, type, sourceType;
        public final String name, version, size, desc;
        public final List<Integer> topics;
        public final List<String> shots = new ArrayList<>();
        public App(int id, String name, int type, String version, String size, String desc, Integer... topics) {
            this.id = id; this.name = name; this.type = type; this.version = version; this.size = size; this.desc = desc;
            this.topics = Arrays.asList(topics);
            sourceType = 2;
        }
    }

    private final CloudServer s;
    private final Map<Integer, StoredFile> files = new LinkedHashMap<>();
    public final List<App> apps = new ArrayList<>();
    /** When set, an upload waits for it after its body has arrived (a test holds uploads "running" with it). */
    public volatile CountDownLatch uploadGate;
    private int nextId = 1;

    FileApi(CloudServer s) {
        this.s = s;
        apps.add(shots(new App(1, "天天跑酷", 1, "2.3.1", "85.2MB", "一款节奏明快的跑酷游戏。", 1), 3));
        apps.add(shots(new App(2, "开心消消乐", 1, "1.9.0", "120.4MB", "轻松休闲的三消游戏。", 1, 2), 2));
        apps.add(new App(3, "记账本", 2, "4.0.2", "12.8MB", "记录每天的收入和支出。", 2));
        apps.add(shots(new App(4, "扫描助手", 2, "3.1.0", "30.5MB", "把纸质文件扫描成图片和PDF。"), 1));
        apps.add(new App(5, "星际战舰", 1, "1.0.7", "356.0MB", "太空题材的策略射击游戏。"));
        s.on("api/getFileTypeList", true, c -> {
            List<Object> list = new ArrayList<>();
            for (int i = 1; i < TYPE_NAMES.length; i++) list.add(obj("id", i, "name", TYPE_NAMES[i]));
            return list;
        });
        s.on("api/getFileList", true, c -> {
            String name = c.params.get("name");
            int type = name == null ? c.integer("type_id", 0) : 0;
            if (name == null && type == 0) throw new ApiError("缺少参数 type_id");
            List<Object> list = new ArrayList<>();
            for (StoredFile f : filesOf(c.account.phone)) {
                if (type == 0 ? f.name.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)) : f.typeId == type) list.add(json(f));
            }
            return page(list, c);
        });
        s.on("api/getUploadDeviceFileListByMobile", true, c -> {
            int deviceId = c.integer("d_id", -1);
            if (deviceId != -1) device(c, deviceId);
            List<Object> list = new ArrayList<>();
            for (StoredFile f : filesOf(c.account.phone)) if (deviceId == -1 || f.deviceId == deviceId) list.add(json(f));
            return page(list, c);
        });
        s.on("api/delUploadFile", true, c -> {
            int removed = 0;
            synchronized (this) {
                for (String id : c.str("ids").split(",")) {
                    StoredFile f = files.get(Integer.parseInt(id.trim()));
                    if (f != null && f.owner.equals(c.account.phone)) { files.remove(f.id); removed++; }
                }
            }
            if (removed == 0) throw new ApiError("文件不存在");
            return null;
        });
        s.on("api/uploadMobileFile", true, c -> json(store(c, multipart(c), 0)));
        s.on("api/uploadFileByMobile", true, c -> {
            Map<String, Object> parts = multipart(c);
            if (!"1".equals(parts.get("file_type")) && !"2".equals(parts.get("file_type"))) throw new ApiError("文件类型错误");
            int deviceId;
            try { deviceId = Integer.parseInt(String.valueOf(parts.get("d_id"))); } catch (NumberFormatException e) { throw new ApiError("参数错误 d_id"); }
            return json(store(c, parts, device(c, deviceId).id));
        });
        s.on("api/mobile/getAppStoreList", true, c -> {
            int topic = c.integer("topic_id", 0);
            String type = c.opt("apk_type", "");
            List<Object> list = new ArrayList<>();
            for (App a : apps) {
                if (topic > 0 ? a.topics.contains(topic) : type.isEmpty() || type.equals(String.valueOf(a.type))) list.add(row(a));
            }
            return page(list, c);
        });
        s.on("api/getAppStoreAllList", true, c -> {
            String name = c.opt("name", "").toLowerCase(Locale.ROOT);
            int source = c.integer("source_type", 0);
            List<Object> list = new ArrayList<>();
            for (App a : apps) if (a.sourceType == source && a.name.toLowerCase(Locale.ROOT).contains(name)) list.add(row(a));
            return obj("list", page(list, c), "total", list.size());
        });
        s.on("api/getAppStoreInfo", true, c -> {
            int id = c.integer("app_id", 0);
            for (App a : apps) {
                if (a.id != id) continue;
                List<String> shots = new ArrayList<>();
                for (String shot : a.shots) shots.add(s.abs(shot));
                return obj("name", a.name, "apkIcon", s.abs(icon(a)), "version", a.version, "fileSize", a.size,
                        "apkDesc", a.desc, "imgUrls", shots);
            }
            throw new ApiError("应用不存在");
        });
    }

    /** The files an account holds, newest first. */
    public synchronized List<StoredFile> filesOf(String phone) {
        List<StoredFile> list = new ArrayList<>();
        for (StoredFile f : files.values()) if (f.owner.equals(phone)) list.add(0, f);
        return list;
    }

    /** Stores a file as an upload of that account would (device 0: the file library). */
    public synchronized StoredFile add(String owner, int deviceId, String name, byte[] bytes) {
        StoredFile f = new StoredFile(nextId++, owner, deviceId, name, bytes);
        files.put(f.id, f);
        return f;
    }

    private StoredFile store(Call c, Map<String, Object> parts, int deviceId) throws ApiError {
        Object file = parts.get("file");
        if (!(file instanceof byte[])) throw new ApiError("请选择文件");
        CountDownLatch gate = uploadGate;
        try { if (gate != null) gate.await(); } catch (InterruptedException e) { throw new ApiError("上传中断"); }
        String name = String.valueOf(parts.get("file#name"));
        if (name.isEmpty() || "null".equals(name)) throw new ApiError("文件名为空");
        return add(c.account.phone, deviceId, name, (byte[]) file);
    }

    private Device device(Call c, int id) throws ApiError {
        Device d = s.device(id);
        if (d == null || !d.owner.equals(c.account.phone)) throw new ApiError("设备不存在");
        return d;
    }

    /** The parts of a multipart/form-data body: text fields as String, file parts as byte[] (+ "name#name"). */
    static Map<String, Object> multipart(Call c) throws ApiError {
        int b = c.type == null ? -1 : c.type.indexOf("boundary=");
        if (b < 0 || !c.type.startsWith("multipart/")) throw new ApiError("需要 multipart/form-data");
        String boundary = "--" + c.type.substring(b + 9).replace("\"", "");
        String body = new String(c.body, StandardCharsets.ISO_8859_1);      // one char per byte: binary-safe
        Map<String, Object> parts = new LinkedHashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end), content = part.substring(end + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName == null) {
                parts.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                parts.put(name, bytes);
                parts.put(name + "#name", new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int typeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ext.equals("apk")) return 1;
        if (Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx").contains(ext)) return 2;
        if (Arrays.asList("png", "jpg", "jpeg", "gif", "webp").contains(ext)) return 3;
        return 4;
    }

    private static Map<String, Object> json(StoredFile f) {
        long n = f.bytes.length;
        String size = n < 1024 ? n + "B" : n < 1024 * 1024 ? String.format(Locale.ROOT, "%.1fKB", n / 1024.0)
                : String.format(Locale.ROOT, "%.1fMB", n / 1048576.0);
        return obj("id", f.id, "name", f.name, "fileSize", size,
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(f.created)));
    }

    private Map<String, Object> row(App a) {
        return obj("id", a.id, "name", a.name, "apkIcon", s.abs(icon(a)), "version", a.version, "fileSize", a.size);
    }

    private static String icon(App a) {
        return "img/app" + a.id + ".png?c=" + String.format("%06X", (a.id * 0x3A5F17) & 0xFFFFFF) + "&w=96&h=96";
    }

    private static App shots(App a, int n) {
        for (int i = 1; i <= n; i++) a.shots.add("img/app" + a.id + "-" + i + ".png?c=7B61FF&w=360&h=640");
        return a;
    }

    private static List<Object> page(List<Object> all, Call c) throws ApiError {
        int page = Math.max(1, c.integer("page", 1)), size = Math.max(1, c.integer("pagesize", 10));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
