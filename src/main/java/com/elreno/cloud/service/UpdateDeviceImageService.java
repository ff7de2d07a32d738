/*
 * Refreshes device snapshot images from a list of devices. onStartCommand reads parallel url, sn
 * and device-id lists from the intent and passes them to dispatchUpdates. Devices whose sn starts
 * with mhPrefix are fetched in one HTTP batch by downloadCaptures, while each other device gets a
 * websocket via connectDevice that sends two framed command packets and then turns every binary
 * frame into an image. Both paths end in saveImage, which writes a jpg, copies it into cacheDir
 * and posts an UpdateImageEvent. Open sockets are shared through connectionCache, and an intent
 * lacking the url or sn list empties it and disposes the websocket subscriptions.
 */
package com.elreno.cloud.service;

import core.ApiServiceLocator;
import core.EventBus;

import app.file.FileUtil;
import util.RxSchedulers;

import binary.BinaryData;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;
import android.util.LruCache;

import com.google.gson.JsonObject;
import com.elreno.cloud.model.DeviceCapture;
import com.elreno.cloud.model.event.UpdateImageEvent;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schedulers.SchedulerSuppliers;

import socket.SocketConnection;

import app.network.CloudApiService;

import websocket.WebSocketClient;
import websocket.WebSocketObserver;

/**
 * 更新设备图片服务
 */
public class UpdateDeviceImageService extends Service {
    /**
     * Extra keys that onStartCommand reads with getStringArrayListExtra; the three lists are
     * matched by index.
     */
    public static String urlExtraKey = "url_key", didExtraKey = "did_key", snExtraKey = "sn_key";
    /**
     * Matched with a case-sensitive startsWith against each device's sn.
     */
    public static String mhPrefix = "MH";//MH开头的设备通过接口获取截图
    /**
     * Filled by each websocket subscription's onSubscribe and passed to RxSchedulers.disposeAll on
     * destroy or on a stop intent.
     */
    List<Disposable> disposables = new ArrayList<>();
    /**
     * Replaced by the ids of the latest HTTP batch, but only when that batch is non-empty, so an
     * all-socket dispatch leaves the previous ids in place.
     */
    List<String> pendingKeys = new ArrayList<>();
    /**
     * Read once when the service is constructed; saveImage copies finished images under this
     * directory.
     */
    String cacheDir = FileUtil.Companion.getCacheDirPath();
    /**
     * Holds at most 20 open sockets, keyed by url. entryRemoved closes a socket with code 1001
     * whenever it leaves the cache, whether it is evicted, replaced, trimmed or removed on close.
     */
    LruCache<String, SocketConnection> connectionCache = new LruCache<String, SocketConnection>(20) {
        @Override
        protected void entryRemoved(boolean evicted, String key, SocketConnection oldValue, SocketConnection newValue) {
            oldValue.close(1001, "entryRemoved");
        }
    };

    /**
     * XORs every byte and keeps the low 8 bits, so {0x01, 0x03} gives 0x02 and an empty array
     * gives 0.
     */
    public static byte checksum(byte[] bs) {
        int crc = 0;
        for (int i = 0; i < bs.length; i++) {
            crc ^= bs[i];
        }
        return (byte) crc;
    }

    /**
     * 下载截图
     *
     * @param imageUrlList 设备ID列表
     */
    private void downloadCaptures(List<String> imageUrlList) {
        // A null or empty list returns before any request is built.
        if (imageUrlList == null || imageUrlList.size() == 0) return;
        // Joins the ids with commas, so ["7", "9"] becomes "7,9".
        StringBuilder deviceList = new StringBuilder(imageUrlList.get(0));
        for (String url : imageUrlList.subList(1, imageUrlList.size())) {
            deviceList.append(",").append(url);
        }
        CloudApiService apiService = ApiServiceLocator.INSTANCE.create(CloudApiService.class);
        // Runs on the io scheduler with no observeOn, so onNext and the file writes run on that
        // thread; errors reach the empty onError and are dropped.
        apiService.getDeviceScreenshotList(deviceList.toString(), "432", "748").subscribeOn(SchedulerSuppliers.getIoScheduler()).subscribe(new Observer<List<DeviceCapture>>() {
            @Override
            public void onNext(List<DeviceCapture> deviceCaptures) {
                for (DeviceCapture c : deviceCaptures) {
                    // The string form of the id is both the file name stem and the event id,
                    // matching the device ids used on the socket path.
                    String key = "" + c.getDId();
                    // Keeps the text after the first comma, so "header,QUJD" gives "QUJD"; a value
                    // with no comma makes split return one element and the [1] index throws inside
                    // onNext.
                    String base64Data = c.getCaptureBase64().split(",")[1];
                    byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
                    saveImage(data, key);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });


    }


    /**
     * Frame layout: 'h', a 4-byte big-endian payload length, 0x03, the sn chars, one type byte,
     * the payload, an XOR checksum and 0x16. The array is payload + 26 bytes, which lines up only
     * for a 17-char sn (1+4+1+17+1+payload+2).
     */
    public static byte[] buildPacket(String sn, int type, String content) {
        // Null content yields a single zero byte instead of a frame.
        if (content == null) return new byte[1];
        // toUtf8 returns one char per encoded byte, so length() is the UTF-8 byte count and the
        // (byte) casts below copy those bytes.
        String data = toUtf8(content);
        int dataLen = data.length();
        byte[] bytes = new byte[dataLen + 26];
        bytes[0] = 'h';
        bytes[1] = (byte) ((dataLen & 0xFF000000) >> 24);
        bytes[2] = (byte) ((dataLen & 0xFF0000) >> 16);
        bytes[3] = (byte) ((dataLen & 0xFF00) >> 8);
        bytes[4] = (byte) ((dataLen & 0xFF) >> 0);
        bytes[5] = 0x03;
        int pos = 6;
        for (int i = 0; i < sn.length(); i++, pos++) {
            bytes[pos] = (byte) sn.charAt(i);
        }
        bytes[pos++] = (byte) (type & 0xff);
        for (int i = 0; i < data.length(); i++, pos++) {
            bytes[pos] = (byte) data.charAt(i);
        }
        // Covers index 1 up to length-3, everything after 'h' up to and including the still-zero
        // checksum slot; with a 5-byte payload the array is 31 long, bytes 1..28 are summed and
        // the checksum lands at 29.
        byte[] b = Arrays.copyOfRange(bytes, 1, bytes.length - 3 + 1);
        bytes[pos] = checksum(b);
        bytes[pos + 1] = (byte) 0x16;
        return bytes;
    }

    /**
     * Reads bytes 1-4 as hex, so 00 00 01 2C gives "0000012c" = 300; a first length byte of 0x80
     * or more overflows int and parseInt throws. Index 23 is the type byte for a 17-char sn, and
     * only type 0x09 with length over 24 returns the bytes from 24 to the end, trailer included.
     */
    public static byte[] extractPayload(byte[] b) {
        if (b == null || b.length < 24) return null;
        StringBuilder lenStr = new StringBuilder();
        for (int i = 1; i < 5; i++) {
            String binaryStr = String.format("%02x", b[i] & 0xff);
            lenStr.append(binaryStr);
        }
        int len = Integer.parseInt(lenStr.toString(), 16);
        if (b[23] == 0x09 && len > 24) {
            return Arrays.copyOfRange(b, 24, b.length);
        } else {
            return null;
        }
    }

    /**
     * urlList drives the loop, so snList and deviceList must be non-null and at least as long, or
     * get throws.
     */
    private void dispatchUpdates(List<String> urlList, List<String> snList, List<String> deviceList) {
        List<String> pendingDevice = new ArrayList<>();
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i), sn = snList.get(i), did = deviceList.get(i);
            if (sn.startsWith(mhPrefix)) {
                pendingDevice.add(did);
            } else {
                connectDevice(url, sn, did);
            }
        }
        if (pendingDevice.size() > 0) {
            pendingKeys.clear();
            pendingKeys.addAll(pendingDevice);
            downloadCaptures(pendingDevice);
        }
    }

    public static String toUtf8(String str) {
        String result = "";
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            // Char 0 fails this test and goes to the two-byte branch, becoming 0xC0 0x80.
            if (ch >= 0x0001 && ch <= 0x007F) {
                result += str.charAt(i);
            } else if (ch > 0x07FF) {
                result += new Character((char) (0xE0 | ((ch >> 12) & 0x0F))).toString();
                result += new Character((char) (0x80 | ((ch >> 6) & 0x3F))).toString();
                result += new Character((char) (0x80 | ((ch >> 0) & 0x3F))).toString();
            } else {
                // Two-byte form: 'é' (0xE9) becomes 0xC3 0xA9.
                result += new Character((char) (0xC0 | ((ch >> 6) & 0x1F))).toString();
                result += new Character((char) (0x80 | ((ch >> 0) & 0x3F))).toString();
            }
        }
        return result;
    }

    void connectDevice(final String url, final String sn, final String deviceId) {
        // Only a socket already stored in onOpen counts, so a second call for the same url before
        // the first opens starts another connection.
        if (connectionCache.get(url) == null) {
            WebSocketClient.getInstance().connect(url).subscribeOn(SchedulerSuppliers.getIoScheduler()).observeOn(SchedulerSuppliers.getIoScheduler()).subscribe(new WebSocketObserver() {
                @Override
                protected void onStart() {
                    super.onStart();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                protected void onOpen(SocketConnection webSocketSession) {
                    // Sends the type 0x06 frame with the single byte 0x80 first, then the type
                    // 0x00 JSON {"type":"picCommand","data":{"interval":2}}.
                    webSocketSession.send(new BinaryData(buildMessage(sn, 0x06, new byte[]{(byte)0x80})));
                    JsonObject json = new JsonObject();
                    json.addProperty("type", "picCommand");
                    JsonObject params = new JsonObject();
                    json.add("data", params);
                    params.addProperty("interval", 2);
                    webSocketSession.send(new BinaryData(buildPacket(sn, 0x00, json.toString())));
                    // Checked again because put on an existing url would fire entryRemoved and
                    // close the socket already held.
                    if (connectionCache.get(url) == null) {
                        connectionCache.put(url, webSocketSession);
                    }
                }

                @Override
                protected void onMessage(BinaryData msg) {
                    // Frames that extractPayload rejects give null, which saveImage ignores.
                    final byte[] imageData = extractPayload(msg.toByteArray());
                    saveImage(imageData, deviceId);
                }

                @Override
                protected void onClosed() {
                    super.onClosed();
                    // A closed socket leaves the cache, so the next start connects again.
                    connectionCache.remove(url);
                }
            });
        }
    }

    /**
     * Same frame as buildPacket but with raw content bytes. Lengths and pos are bytes, so the
     * 1-byte 0x80 command gives a 27-byte frame with the checksum at 25 and 0x16 at 26, while
     * content over 101 bytes makes packLen negative and the array allocation throws.
     */
    public byte[] buildMessage(String sn, int type, byte[] content) {
        byte contentLength = (byte) content.length;
        byte packLen = (byte) (contentLength + 26);
        byte[] bs = new byte[packLen];
        byte pos = 0;
        bs[pos++] = 'h';
        bs[pos++] = (byte) ((contentLength & 0xFF000000) >> 24);
        bs[pos++] = (byte) ((contentLength & 0xFF0000) >> 16);
        bs[pos++] = (byte) ((contentLength & 0xFF00) >> 8);
        bs[pos++] = (byte) ((contentLength & 0xFF) >> 0);
        bs[pos++] = 0x03;
        for (int i = 0; i < sn.length(); i++, pos++) {
            bs[pos] = (byte) sn.charAt(i);
        }
        bs[pos++] = (byte) (type & 0xff);
        for (int i = 0; i < content.length; i++, pos++) {
            bs[pos] = content[i];
        }
        byte[] b = Arrays.copyOfRange(bs, 1, bs.length - 3 + 1);
        bs[pos] = checksum(b);
        bs[pos + 1] = (byte) 0x16;
        return bs;
    }

    void saveImage(final byte[] imageData, final String deviceId) {
        // Null data, such as a rejected socket frame, writes nothing and posts no event.
        if (imageData != null) {
            File targetFile = FileUtil.Companion.writeFile(deviceId + ".jpg", imageData);
            // For id "42" this writes "42.jpg" through FileUtil, copies it to cacheDir +
            // "/42release.jpg", and only then posts the event.
            if (targetFile.exists()) {
                FileUtil.Companion.copyFile(targetFile, cacheDir + "/" + deviceId + "release.jpg");
                EventBus.Companion.getInstance().post(new UpdateImageEvent(deviceId));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        RxSchedulers.disposeAll(disposables);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart, does nothing.
        if (intent != null) {
            ArrayList<String> urlList = intent.getStringArrayListExtra(urlExtraKey);
            ArrayList<String> snList = intent.getStringArrayListExtra(snExtraKey);
            ArrayList<String> didList = intent.getStringArrayListExtra(didExtraKey);
            // Missing url or sn lists act as a stop: trimToSize(0) evicts every socket, each
            // closed by entryRemoved, then subscriptions are disposed. didList is not checked
            // here.
            if (urlList == null || snList == null) {
                connectionCache.trimToSize(0);
                RxSchedulers.disposeAll(disposables);
            } else {
                dispatchUpdates(urlList, snList, didList);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

}
