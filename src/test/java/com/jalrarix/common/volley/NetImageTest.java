/*
 * Tests the image loader from SingleVolleyUtil against the test server. network sets the active
 * connection that Robolectric reports, and DefaultImageUrlReslover reads it to put a size suffix
 * into URLs on the numbered picture servers. The loader fetches the resolved URL, decodes the
 * picture within the bounds it was asked for, and then serves repeats from its memory cache and
 * its file cache. fetches counts the server's requests by key, so a test can prove that a picture
 * was downloaded only once.
 */
package com.jalrarix.common.volley;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.jalrarix.common.volley.netImage.bean.ImgReqBean;
import com.jalrarix.common.volley.netImage.cache.ImageMemoryCache;
import com.jalrarix.common.volley.netImage.loader.ImageLoader;
import com.jalrarix.common.volley.netImage.resolver.DefaultImageUrlReslover;
import com.jalrarix.common.volley.util.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.AppTestCase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The image library through its README example: SingleVolleyUtil's loader against the stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetImageTest extends AppTestCase {
    /**
     * Its host is one of the picture servers the resolver accepts, unlike the img50 host used
     * later.
     */
    private static final String PICTURE = "http://img31.sales-portal.example/pic/demo.jpg";

    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(ConnectivityManager.class);
        // A negative type clears the active network, so the resolver sees no connection at all.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private ImageLoader loader() {
        return SingleVolleyUtil.getInstance(context()).getImageLoader();
    }

    /**
     * Keys are paths such as "pic/demo_400x300_h.jpg", so each resolved size is counted on its
     * own.
     */
    private int fetches(String key) {
        return (int) server.requests.stream().filter(r -> r.key.equals(key)).count();
    }

    /** Records what the loader hands a listener: [bitmap, isImmediate] per answer. */
    private static class Answers implements ImageLoader.ImageListener {
        final List<Object[]> got = new ArrayList<>();

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Volley's ImageLoader first answers with a null bitmap when the picture is not
            // cached; those answers are skipped, so got holds only real pictures.
            if (response.getBitmap() != null) {
                got.add(new Object[]{response.getBitmap(), isImmediate});
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any error fails the test at once.
            throw new AssertionError(error);
        }
    }

    @Test
    public void loadsTheResolvedPictureIntoAnImageView() {
        network(ConnectivityManager.TYPE_WIFI, 0);
        ImageView view = new ImageView(context());
        // On Wi-Fi the resolver asks for 400x300, so the loader fetches the "_400x300_h" picture.
        loader().get(PICTURE, ImageLoader.getImageListener(view, 0, 0), 400, 300);
        waitFor("the picture in the view", () -> view.getDrawable() != null);

        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(400, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        assertEquals(1, fetches("pic/demo_400x300_h.jpg"));
    }

    @Test
    public void aRepeatComesFromMemoryThenFromTheFileCache() throws Exception {
        // On LTE the resolver asks for the 360x270 size instead.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        Answers first = new Answers();
        loader().get(PICTURE, first, 400, 300);
        waitFor("the picture", () -> !first.got.isEmpty());
        // The first picture comes from the network, so isImmediate is false.
        assertEquals(false, first.got.get(0)[1]);

        Answers fromMemory = new Answers();
        loader().get(PICTURE, fromMemory, 400, 300);
        // No waitFor is needed here: the memory cache answers during get(), with isImmediate set
        // to true.
        assertEquals(true, fromMemory.got.get(0)[1]);

        // the process's memory is gone (a new memory cache); the file cache still holds the picture
        Field instance = ImageMemoryCache.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Answers fromFile = new Answers();
        loader().get(PICTURE, fromFile, 400, 300);
        // The file cache also answers during get(); the 360 px width is the LTE size, and one
        // fetch in total proves there was no second download.
        assertEquals(true, fromFile.got.get(0)[1]);
        assertEquals(360, ((Bitmap) fromFile.got.get(0)[0]).getWidth());
        assertEquals(1, fetches("pic/demo_360x270_m.jpg"));
    }

    @Test
    public void theResolverSizesTheUrlByNetworkType() {
        int[][] networks = {
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE},
                {ConnectivityManager.TYPE_WIFI, 0}};
        // One entry per network row: EDGE gives 300x225, UMTS 350x262, LTE 360x270 and Wi-Fi
        // 400x300.
        String[] expected = {"_300x225", "_350x262", "_360x270", "_400x300"};
        DefaultImageUrlReslover resolver = new DefaultImageUrlReslover(context());
        for (int i = 0; i < networks.length; i++) {
            network(networks[i][0], networks[i][1]);
            // width first: a wide picture is asked for wide
            ImgReqBean bean = resolver.reslove(PICTURE, 400, 300);
            assertEquals("http://img31.sales-portal.example/pic/demo" + expected[i] + ".jpg", bean.getReqUrl());
            // substring(1, 4) takes the width digits, so "_350x262" gives a maxWidth of 350.
            assertEquals(Integer.parseInt(expected[i].substring(1, 4)), bean.getMaxWidth());
        }
        // With no active network the resolver returns null instead of a request bean.
        network(-1, 0);
        assertNull("no network, no size", resolver.reslove(PICTURE, 400, 300));
        network(ConnectivityManager.TYPE_WIFI, 0);
        // A host outside img31 to img40 is not resolved, even on Wi-Fi.
        assertNull("not a picture server 31-40", resolver.reslove("http://img50.sales-portal.example/pic/demo.jpg", 400, 300));
    }

    @Test
    public void aPictureIsDecodedWithinTheBounds() {
        // not a resolvable picture-server URL: fetched as it is, 800x600, decoded to fit 200x200
        Answers answers = new Answers();
        // The 800x600 picture is scaled to fit 200x200 while keeping its 4:3 shape, which gives
        // 200x150.
        loader().get("http://pic.sales-portal.example/pic/demo.jpg", answers, 200, 200);
        waitFor("the picture", () -> !answers.got.isEmpty());
        Bitmap bitmap = (Bitmap) answers.got.get(0)[0];
        assertEquals(200, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
        assertEquals(1, fetches("pic/demo.jpg"));
    }
}
