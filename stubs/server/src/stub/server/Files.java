package stub.server;

import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the file hosts img.pharmacy.example / img2.pharmacy.example (part of the backend
 * stand-in {@link KkmyServer}): files the app uploaded are served back, other pictures are plain
 * placeholder PNGs drawn here, the few web pages are plain HTML pages, a download is a small file.
 */
class Files {

    static void serve(HttpExchange ex, String path, KkmyServer.Req r) throws IOException {
        byte[] up;
        synchronized (Store.class) {
            up = Store.uploads.get(path);
        }
        String lower = path.toLowerCase();
        if (up != null) {
            KkmyServer.send(ex, 200, lower.endsWith(".amr") || lower.endsWith(".spx") ? "audio/amr" : "image/jpeg", up);
        } else if (lower.endsWith(".html") || lower.endsWith(".htm") || lower.equals("/")) {
            String title = path.substring(path.lastIndexOf('/') + 1);
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>"
                    + path + "</h3><p>" + (r.p.isEmpty() ? "" : r.p.toJSONString().replace("<", "&lt;")) + "</p><p>" + title
                    + "</p></body></html>";
            KkmyServer.send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (lower.endsWith(".apk") || path.contains("/download/")) {
            KkmyServer.send(ex, 200, "application/vnd.android.package-archive",
                    ("placeholder download " + path).getBytes(StandardCharsets.UTF_8));
        } else if (lower.matches(".*\\.(png|jpg|jpeg|gif|webp)$") || path.contains("/pic/") || path.contains("/upload/")) {
            KkmyServer.send(ex, 200, "image/png", png(path));
        } else {
            KkmyServer.send(ex, 404, "text/plain", ("not found " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A plain PNG whose colour comes from the path; a size like _180-180 in the name is kept. */
    static byte[] png(String path) throws IOException {
        int w = 120, h = 120;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d{2,4})-(\\d{2,4})\\.").matcher(path);
        if (m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int c = path.hashCode() | 0x808080;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) img.setRGB(x, y, (x < 4 || y < 4 || x >= w - 4 || y >= h - 4) ? 0x606060 : c);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Keeps an uploaded file and returns the path it is served under. */
    static String keep(String dir, byte[] data, String ext) {
        String path = "/kkmy2.0/upload/" + dir + "/" + Store.id() + "_" + System.currentTimeMillis() + ext;
        Store.uploads.put(path, data);
        return path;
    }
}
