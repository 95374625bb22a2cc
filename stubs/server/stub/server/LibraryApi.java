/*
 * Part of the stand-in backend (see StubServer): what the app's own libraries reach.
 * - The picture server of com.jalrarix.common.volley (hosts img31..img40): each picture of the
 *   store's "pictures" is served as a JPEG at its path, and at each of its listed sizes under the
 *   name the URL resolver asks for ("name_WxH[_q].jpg"), scaled to that size.
 * - The analytics server's POST (reached over HTTPS through AnalyticsProxy): each posted body is
 *   kept in the store's "analyticsPosts"; while "analyticsDown" is true the server answers 500.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class LibraryApi {

    public static final String ANALYTICS_KEY = "data-web/rest/dataAcquisition/app";

    static void register(StubServer s) {
        for (JsonElement e : s.store.list("pictures")) {
            JsonObject picture = e.getAsJsonObject();
            String path = picture.get("path").getAsString();
            int width = picture.get("width").getAsInt();
            int height = picture.get("height").getAsInt();
            s.on(path, r -> jpeg(picture, width, height));
            String base = path.substring(0, path.lastIndexOf('.'));
            String ext = path.substring(path.lastIndexOf('.'));
            for (JsonElement size : picture.getAsJsonArray("sizes")) {
                String name = size.getAsString();
                String[] wh = name.split("_")[0].split("x");
                s.on(base + "_" + name + ext, r -> jpeg(picture, Integer.parseInt(wh[0]), Integer.parseInt(wh[1])));
            }
        }
        s.on(ANALYTICS_KEY, r -> {
            if (s.store.root.has("analyticsDown") && s.store.root.get("analyticsDown").getAsBoolean()) {
                throw new IllegalStateException("analytics server down");
            }
            s.store.list("analyticsPosts").add(JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)));
            return Reply.v2(20000, "ok", null);
        });
    }

    /** The picture drawn at the given size: its colour with a white disc in the middle. */
    static byte[] jpeg(JsonObject picture, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.decode(picture.get("color").getAsString()));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        int d = Math.min(width, height) / 2;
        g.fillOval((width - d) / 2, (height - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
