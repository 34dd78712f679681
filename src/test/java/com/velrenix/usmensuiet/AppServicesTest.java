/*
 * Exercises the application object's shared networking against a local HTTP server that answers
 * every path with the same small green PNG. Before each test the server binds port 0 on the
 * loopback address, so the system picks a free port, and base records the resulting URL; after
 * each test the server stops at once. The hits counter counts every request the server receives,
 * which lets the image test show that a second load of the same URL needs no new request.
 * Responses reach the test through the main looper, so the tests run it with waitFor.
 */
package com.velrenix.usmensuiet;

import static com.velrenix.usmensuiet.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.*;

import com.android.volley.toolbox.*;
import com.sun.net.httpserver.HttpServer;
import com.velrenix.usmensuiet.utils.AdHelper2.PromotionItem;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    HttpServer server;
    String base;
    /**
     * Incremented on the server's handler thread and read on the test thread, hence atomic.
     */
    final AtomicInteger hits = new AtomicInteger();
    MyApp app = MyApp.getInstance();

    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encoded once before the server starts, so every response writes the same bytes and the
        // length passed to sendResponseHeaders is known up front.
        solid(6, 4, 0xFF00FF00).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 asks the system for any free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            png.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void requestsAreTaggedAndRun() {
        String[] answer = new String[1];
        StringRequest untagged = new StringRequest(base + "a", response -> answer[0] = response, null);
        // An empty tag is expected to be replaced by MyApp.TAG, as the next assertion checks.
        app.addToRequestQueue(untagged, "");
        assertEquals(MyApp.TAG, untagged.getTag());
        // The listener runs only when the main looper delivers the response, so the looper must be
        // driven before answer[0] is set.
        waitFor(() -> answer[0] != null);
        StringRequest tagged = new StringRequest(base + "b", response -> { }, null);
        app.addToRequestQueue(tagged, "menu");
        assertEquals("menu", tagged.getTag());
    }

    @Test
    public void imageLoaderLoadsIntoAViewAndCachesTheImage() {
        ImageLoader loader = app.getImageLoader();
        ImageView first = new ImageView(app);
        loader.get(base + "i.png", ImageLoader.getImageListener(first, 0, 0));
        waitFor(() -> first.getDrawable() != null);
        ImageView second = new ImageView(app);
        loader.get(base + "i.png", ImageLoader.getImageListener(second, 0, 0));
        // The second view is checked without waiting; together with the single request counted
        // below, this shows the image came from the loader's cache rather than the server.
        assertNotNull(second.getDrawable());
        assertEquals(1, hits.get());
    }

    /**
     * Reads the title shown by a promotion cell that PromotionGridAdapter built.
     */
    static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.text_view_prom)).getText().toString();
    }

    @Test
    public void promotionCellsShowTitlesAndImagesAndAreReused() {
        PromotionItem named = new PromotionItem();
        named.title = "Suits";
        named.imageUrl = base + "p.png";
        PromotionItem untitled = new PromotionItem();
        untitled.imageUrl = base + "q.png";
        PromotionGridAdapter adapter = new PromotionGridAdapter(app, Arrays.asList(named, untitled));
        GridView grid = new GridView(app);
        View first = adapter.getView(0, null, grid);
        View second = adapter.getView(1, null, grid);
        assertEquals("Suits", title(first));
        // An item with no title is expected to show the four letters null rather than an empty
        // text.
        assertEquals("null", title(second));
        ImageView image = second.findViewById(R.id.image_view);
        waitFor(() -> image.getDrawable() != null);
        // Passing the first cell as the convertView must return that same view, rebound to item 1,
        // so its title turns to null as well.
        assertSame(first, adapter.getView(1, first, grid));
        assertEquals("null", title(first));
        // For position 1 getItemId is expected to return 4, not the position.
        assertEquals(4, adapter.getItemId(1));
    }
}
