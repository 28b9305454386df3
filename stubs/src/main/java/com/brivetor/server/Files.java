/*
 * Part of StubServer, the content server's stand-in: what is not JSON. A solid placeholder PNG for every image
 * path the catalogue names, a short WAV tone for every episode's play URL, the QR sign-in URL (opening it is the
 * phone's part: the sign-in then completes), the page a prepay code URL points at (payment is not rebuilt) and,
 * at the version record's apkSrc path, a placeholder in place of the new version's package (no build is made here).
 */
package com.brivetor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Files implements HttpHandler {
    /** Distinct, mid-tone colours, so tiles tell apart and white text stays readable on them. */
    private static final int[] COLOURS = {0x3F6FB5, 0xC0504D, 0x4E9A55, 0x8064A2, 0xD08A2E, 0x2E8C8C, 0xB5487A, 0x6B7A8F};
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final Catalogue cat;
    private final Members members;
    private final byte[] wav = wav(Integer.parseInt(ContentApi.DURATION));

    Files(Catalogue cat, Members members) {
        this.cat = cat;
        this.members = members;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (cat.images.contains(path)) {
            send(ex, 200, "image/png", png(320, 180, COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)]));
        } else if (path.startsWith("/media/") && cat.media.containsKey(path.substring(7).replace(".wav", ""))) {
            ranged(ex, "audio/wav", wav);
        } else if (path.startsWith("/wx/scan/")) {
            String text;
            synchronized (members) {
                Members.Qr qr = members.qrs.get(path.substring(9));
                if (qr != null && !qr.opened) {
                    qr.opened = true;
                    if (qr.member.openId.isEmpty()) qr.member.openId = "wx" + members.randomId(8);
                }
                text = qr == null ? null : "已扫码关注，电视上的登录将完成。(" + qr.member.memberId + ")\n";
            }
            send(ex, text == null ? 404 : 200, "text/plain;charset=UTF-8", (text == null ? "二维码不存在\n" : text).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/pay/") && order(path.substring(5))) {
            send(ex, 200, "text/plain;charset=UTF-8",
                    ("订单 " + path.substring(5) + " 未支付：这台替代服务器不做支付。\n").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(java.net.URI.create(Catalogue.str(cat.root.get("version"), "apkSrc")).getPath())) {
            ranged(ex, "application/vnd.android.package-archive", "kxxq update placeholder\n".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", ("not found: " + path + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean order(String code) {
        synchronized (members) {
            return members.orders.containsKey(code);
        }
    }

    /** A file, whole or the byte range asked for (players and downloaders ask for ranges). */
    private static void ranged(HttpExchange ex, String type, byte[] file) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            send(ex, 200, type, file);
            return;
        }
        int from = m.group(1).isEmpty() ? Math.max(0, file.length - Integer.parseInt(m.group(2))) : Integer.parseInt(m.group(1));
        int to = m.group(1).isEmpty() || m.group(2).isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(m.group(2)));
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(file, from, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        send(ex, 206, type, part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(body);
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(header);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A quiet 440 Hz tone: 8 kHz, 16-bit, mono PCM. */
    static byte[] wav(int seconds) {
        int rate = 8000, n = rate * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (3000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }
}
