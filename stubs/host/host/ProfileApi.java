/*
 * Registers the account routes on the shared CloudServer: image uploads kept in memory by path,
 * nickname and avatar edits, account deletion, real-name checks (name pattern, ID check digit,
 * then an SMS code of type 3) and support requests. apk builds a release file only for the
 * published release's url.
 */
package host;

import host.CloudServer.Account;
import host.CloudServer.ApiError;
import host.CloudServer.Call;
import host.CloudServer.Device;
import host.CloudServer.Release;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * STAND-IN, not product code: the account pages' part of the server stand-in. It keeps uploaded images (served
 * at the url it answers), edits the signed-in account (nickname, avatar url), deletes it, verifies its real name
 * against an SMS code of type 3, keeps support requests, and serves a published release's apk (a zip naming its
 * version) at the release url.
 */
public final class ProfileApi {
    public static final int CODE_REAL_NAME = 3;

    public static final class Feedback {
        public final String owner, desc, contact;
        public final int type;
        public final List<Integer> devices = new ArrayList<>();
        Feedback(String owner, int type, String desc, String contact) {
            this.owner = owner; this.type = type; this.desc = desc; this.contact = contact;
        }
    }

    private final CloudServer s;
    public final List<Feedback> feedback = Collections.synchronizedList(new ArrayList<>());
    /** Uploaded images by their path ("img/upload-N-name.png"). */
    final Map<String, byte[]> images = new ConcurrentHashMap<>();

    ProfileApi(CloudServer s) {
        this.s = s;
        s.on("api/uploadImage", true, c -> {
            Map<String, Object> parts = FileApi.multipart(c);
            if (!(parts.get("image") instanceof byte[])) throw new ApiError("请选择图片");
            String path = "img/upload-" + (images.size() + 1) + "-" + parts.get("image#name");
            images.put(path, (byte[]) parts.get("image"));
            return CloudServer.obj("imageUrl", s.abs(path));
        });
        s.on("api/mobile/editUserInfo", true, c -> {
            String value = c.str("user_info");
            switch (c.integer("type", 0)) {
                case 1:
                    if (value.trim().isEmpty() || value.length() > 10) throw new ApiError("昵称为1-10个字");
                    c.account.nickname = value;
                    return null;
                case 2:
                    c.account.headPortrait = value;
                    return null;
                default:
                    throw new ApiError("参数错误 type");
            }
        });
        s.on("api/mobile/delUser", true, c -> {
            s.removeAccount(c.account.phone);
            return null;
        });
        s.on("api/authRealName", true, c -> realName(c));
        s.on("api/submitFeedback", true, c -> {
            int type = c.integer("type", 0);
            if (type != 1 && type != 2) throw new ApiError("参数错误 type");
            Feedback f = new Feedback(c.account.phone, type, c.str("desc"), c.str("contact_information"));
            if (type == 2) {
                for (String id : c.str("d_ids").split(",")) {
                    Device d = id.matches("\\d+") ? s.device(Integer.parseInt(id)) : null;
                    if (d == null || !d.owner.equals(f.owner)) throw new ApiError("设备不存在");
                    f.devices.add(d.id);
                }
            }
            feedback.add(f);
            return null;
        });
    }

    private Object realName(Call c) throws ApiError {
        String name = c.str("name"), idCard = c.str("id_card").toUpperCase(), mobile = c.phone("mobile");
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) throw new ApiError("姓名格式错误");
        if (!idCardValid(idCard)) throw new ApiError("身份证号码错误");
        synchronized (s) {
            s.checkCode(mobile, CODE_REAL_NAME, c.str("code"));
            c.account.realName = true;
        }
        return null;
    }

    /** 18 characters, the last a mod 11-2 check digit (GB 11643). */
    static boolean idCardValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** The apk of the published release if that path is its url, or null. */
    byte[] apk(String path) throws IOException {
        Release r = s.release;
        if (!r.published || !s.abs(r.releaseUrl).equals(s.abs(path))) return null;
        // The body is a zip holding a single version entry, not an installable APK, which Android
        // requires to carry a manifest, code and a signature.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version"));
            zip.write(r.version.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
