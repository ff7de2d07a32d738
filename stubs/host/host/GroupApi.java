package host;

import static host.CloudServer.obj;

import host.CloudServer.ApiError;
import host.CloudServer.Call;
import host.CloudServer.Device;
import host.CloudServer.Group;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN, not product code: the groups and batch-operation part of the server stand-in. Groups form a tree
 * (parentId 0 = top level); moving, creating, renaming and deleting act on CloudServer's groups and devices. Batch
 * commands (reboot, clean processes, recover, install an app, put an uploaded file on the SD card) are recorded per
 * device in {@link DeviceState}: a recovery that clears data (type 1) removes the apps and files a device got.
 */
public final class GroupApi {
    public static final int MAX_NAME = 10;

    /** What the batch commands did to one device. */
    public static final class DeviceState {
        public int reboots, cleanups, recoveries, lastRecoveryType = -1;
        public final Set<Integer> apps = new LinkedHashSet<>(), files = new LinkedHashSet<>();
    }

    private final CloudServer s;
    private final Map<Integer, DeviceState> states = new LinkedHashMap<>();

    GroupApi(CloudServer s) {
        this.s = s;
        s.on("api/mobile/getGroupList", true, c -> {
            List<Object> list = new ArrayList<>();
            for (Group g : s.groupsOf(c.account.phone)) list.add(groupJson(c, g));
            return page(list, c.integer("page", 1), c.integer("pagesize", 10));
        });
        s.on("api/selectGroupMenu", true, c -> children(c, 0));
        s.on("api/mobile/createGroup", true, c -> {
            int parent = c.integer("p_id", 0);
            if (parent != 0) own(c, parent);
            Group g = s.addGroup(c.account.phone, name(c, c.str("name"), -1));
            g.parentId = parent;
            return obj("id", g.id);
        });
        s.on("api/editGroup", true, c -> {
            Group g = own(c, c.integer("id", 0));
            g.name = name(c, c.str("name"), g.id);
            return null;
        });
        s.on("api/deleteGroup", true, c -> {
            Group g = own(c, c.integer("id", 0));
            if (g.id == c.account.gId) throw new ApiError("默认分组不能删除");
            synchronized (s) {
                for (Device d : s.devicesOf(c.account.phone)) if (d.groupId == g.id) d.groupId = c.account.gId;
                for (Group child : s.groupsOf(c.account.phone)) if (child.parentId == g.id) child.parentId = g.parentId;
                s.removeGroup(g.id);
            }
            return null;
        });
        s.on("api/mobile/getGroupDeviceList", true, c -> {
            Group g = own(c, c.integer("g_id", 0));
            boolean members = c.integer("type", 1) == 1;               // 2: the devices that could be added
            List<Object> list = new ArrayList<>();
            for (Device d : s.devicesOf(c.account.phone)) if ((d.groupId == g.id) == members) list.add(s.deviceJson(d));
            return page(list, c.integer("page", 1), c.integer("pagesize", 10));
        });
        s.on("api/setDeviceGroup", true, c -> {
            Group g = own(c, c.integer("g_id", 0));
            List<Device> list = "1".equals(c.opt("is_all", "")) ? s.devicesOf(c.account.phone) : devices(c, c.str("ids"));
            for (Device d : list) d.groupId = g.id;
            return obj("count", list.size());
        });
        s.on("api/rebootBatchDevice", true, c -> apply(targets(c), st -> st.reboots++));
        s.on("api/batchCleanUpProcess", true, c -> apply(targets(c), st -> st.cleanups++));
        s.on("api/batchRecoveryDevice", true, c -> {
            int type = c.integer("type", 0);
            if (type != 0 && type != 1) throw new ApiError("参数错误 type");
            return apply(targets(c), st -> {
                st.recoveries++;
                st.lastRecoveryType = type;
                if (type == 1) { st.apps.clear(); st.files.clear(); }  // 1: factory reset clearing the data
            });
        });
        s.on("api/mobile/installApp", true, c -> {
            int app = c.integer("app_id", -1);
            if (app <= 0) throw new ApiError("应用不存在");
            Group g = own(c, c.integer("g_id", 0));
            List<Device> list = new ArrayList<>();
            if (c.opt("d_ids", "").isEmpty()) {
                for (Device d : s.devicesOf(c.account.phone)) if (d.groupId == g.id) list.add(d);
            } else {
                list = devices(c, c.str("d_ids"));
            }
            return apply(supported(list), st -> st.apps.add(app));
        });
        s.on("api/issueUploadFileToSdcard", true, c -> {
            List<Integer> files = ints(c.str("ids"), "ids");
            List<Device> list = new ArrayList<>();
            if (c.opt("d_ids", "").isEmpty()) {
                for (int gid : ints(c.str("g_ids"), "g_ids")) {
                    own(c, gid);
                    for (Device d : s.devicesOf(c.account.phone)) if (d.groupId == gid) list.add(d);
                }
            } else {
                list = devices(c, c.str("d_ids"));
            }
            return apply(supported(list), st -> st.files.addAll(files));
        });
    }

    /** The commands a device got so far (a fresh state when none). */
    public synchronized DeviceState state(int deviceId) {
        return states.computeIfAbsent(deviceId, k -> new DeviceState());
    }

    private interface Op { void run(DeviceState st); }

    private Object apply(List<Device> list, Op op) throws ApiError {
        if (list.isEmpty()) throw new ApiError("没有可操作的设备");
        synchronized (this) { for (Device d : list) op.run(state(d.id)); }
        return obj("count", list.size());
    }

    /** ids=..., or is_all=1 with g_id (0 = every device of the account). */
    private List<Device> targets(Call c) throws ApiError {
        if (!"1".equals(c.opt("is_all", ""))) return devices(c, c.str("ids"));
        int gid = c.integer("g_id", 0);
        if (gid != 0) own(c, gid);
        List<Device> list = new ArrayList<>();
        for (Device d : s.devicesOf(c.account.phone)) if (gid == 0 || d.groupId == gid) list.add(d);
        return list;
    }

    /** Qishuo devices take no installs or SD-card files (the app refuses them too). */
    private static List<Device> supported(List<Device> list) {
        List<Device> out = new ArrayList<>();
        for (Device d : list) if (!d.qishuo) out.add(d);
        return out;
    }

    private List<Device> devices(Call c, String ids) throws ApiError {
        List<Device> list = new ArrayList<>();
        for (int id : ints(ids, "ids")) {
            Device d = s.device(id);
            if (d == null || !d.owner.equals(c.account.phone)) throw new ApiError("设备不存在");
            list.add(d);
        }
        return list;
    }

    private static List<Integer> ints(String csv, String name) throws ApiError {
        List<Integer> out = new ArrayList<>();
        try {
            for (String p : csv.split(",")) out.add(Integer.parseInt(p.trim()));
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误 " + name);
        }
        return out;
    }

    private Group own(Call c, int id) throws ApiError {
        Group g = s.group(id);
        if (g == null || !g.owner.equals(c.account.phone)) throw new ApiError("分组不存在");
        return g;
    }

    /** A valid name for a group of this account: not empty, at most 10 characters, not another group's. */
    private String name(Call c, String name, int self) throws ApiError {
        name = name.trim();
        if (name.isEmpty()) throw new ApiError("请输入分组名称");
        if (name.length() > MAX_NAME) throw new ApiError("分组名称最多" + MAX_NAME + "个字");
        for (Group g : s.groupsOf(c.account.phone)) if (g.id != self && g.name.equals(name)) throw new ApiError("分组名称已存在");
        return name;
    }

    private Map<String, Object> groupJson(Call c, Group g) {
        int n = 0;
        for (Device d : s.devicesOf(c.account.phone)) if (d.groupId == g.id) n++;
        return obj("id", g.id, "name", g.name, "deviceNumber", n);
    }

    /** ParentGroup tree below parent: {id, name, children} (children left out on a leaf). */
    private List<Object> children(Call c, int parent) {
        List<Object> list = new ArrayList<>();
        for (Group g : s.groupsOf(c.account.phone)) {
            if (g.parentId != parent) continue;
            List<Object> sub = children(c, g.id);
            list.add(obj("id", g.id, "name", g.name, "children", sub.isEmpty() ? null : sub));
        }
        return list;
    }

    private static List<Object> page(List<Object> all, int page, int size) {
        int from = Math.min(all.size(), (Math.max(1, page) - 1) * Math.max(1, size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, size))));
    }
}
