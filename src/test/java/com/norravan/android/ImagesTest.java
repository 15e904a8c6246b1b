/*
 * Robolectric tests of the image path: a feed attachment is fetched from the test server, cropped,
 * cached in memory, recorded in the image table and written to a private file, then served again
 * without a new fetch. Other tests pin ImageUtils sizes and the order in which the memory cache
 * evicts. They also check that a late or failed load leaves a view's newer bitmap in place, and
 * that image broadcast receivers are unregistered on pause or once their image arrives. The
 * helpers build rows, read bitmaps, write PNGs and count the receivers.
 */
package com.norravan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.norravan.android.activity.colleague.ColleagueInfoActivity;
import com.norravan.android.content.image.ImageDataDao;
import com.norravan.android.content.image.ImageManager;
import com.norravan.android.content.image.InMemoryImageCache;
import com.norravan.android.util.ImageUtils;
import com.norravan.model.ActivityItem;
import com.norravan.model.Colleague;

import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** ImageManager, ImageIntentService, ImageUtils and RealInMemoryImageCache. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest extends StandInTest {
    @Test
    public void anAttachmentIsFetchedOnceStoredScaledShownAndThenComesFromTheCache() throws Exception {
        ListView feed = ((android.app.ListActivity) App.loginAndOpenHome("tester1", "pass1")).getListView();
        // Assumes the logged-in feed holds at least one item with an attachment; the scan stops at
        // the first such row.
        int row = 0;
        while (!((ActivityItem) feed.getAdapter().getItem(row)).hasAttachment()) row++;
        String url = ((ActivityItem) feed.getAdapter().getItem(row)).getLink().getThumbUrl();

        ImageView shown = attachment(feed, row);
        // Lets the background fetch and decode finish, so the cache and the view are filled before
        // the checks run.
        App.settle();
        Bitmap bitmap = App.injector().getInstance(InMemoryImageCache.class).get(url);
        // assertSame shows the view holds the very object that sits in the cache.
        assertSame(bitmap, bitmapOf(shown));
        assertEquals(48, bitmap.getWidth()); // the 64x48 thumbnail, cropped square
        assertEquals(48, bitmap.getHeight());
        // Besides memory, the image is recorded in the image table and its bytes are kept in
        // app-private storage.
        assertNotNull(App.injector().getInstance(ImageDataDao.class).queryForUrl(url));
        assertTrue(Arrays.asList(RuntimeEnvironment.getApplication().fileList()).contains("forge_png.png"));

        // A freshly inflated row for the same URL gets the same bitmap, and no service was queued,
        // so the memory cache answered without a new fetch.
        assertSame(bitmap, bitmapOf(attachment(feed, row)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        // With the server down and memory emptied, a 48-wide bitmap can only come from the stored
        // copy, not the network.
        server.stop();
        App.injector().getInstance(InMemoryImageCache.class).clear();
        shown = attachment(feed, row);
        App.settle();
        assertEquals(48, bitmapOf(shown).getWidth());
        // Restarts the server for the rest of the test class.
        server = App.startServer();
    }

    @Test
    public void imagesAreScaledCroppedRoundedAndCachedOldestOutFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three blank PNGs of known size go into private storage, so decoding can be checked by
        // width.
        store(app, "big.png", 1200, 900);
        store(app, "wide.png", 400, 100);
        store(app, "small.png", 100, 60);
        // Decoded widths shrink by whole factors: 1200 to 150 is a factor of 8, 400 to 200 a
        // factor of 2, and 100 stays as it is.
        assertEquals(150, ImageUtils.decodeFileContentByFileName(app, "big.png").getWidth());
        assertEquals(200, ImageUtils.decodeFileContentByFileName(app, "wide.png").getWidth());
        assertEquals(100, ImageUtils.decodeFileContentByFileName(app, "small.png").getWidth());

        // The centre crop keeps the shorter side, so 300x200 becomes 200x200.
        Bitmap square = ImageUtils.getCenterCropBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // Rounding the corners keeps the size.
        assertEquals(200, ImageUtils.getRoundedCornerBitmap(square, 10).getHeight());
        // The shorter side wins here too: 100x301 becomes 100x100.
        assertEquals(100, ImageUtils.getCenterCropBitmap(Bitmap.createBitmap(100, 301, Bitmap.Config.ARGB_8888)).getHeight());

        InMemoryImageCache cache = App.injector().getInstance(InMemoryImageCache.class);
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        cache.put("u0", first);
        // u0 plus u1 to u25 makes 26 entries, and u0 is still held after them.
        for (int i = 1; i <= 25; i++) cache.put("u" + i, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // A fresh injector lookup reaches the same entries, so every caller shares one cache
        // instance.
        assertSame(first, App.injector().getInstance(InMemoryImageCache.class).get("u0"));
        assertTrue(cache.contains("u0"));
        // The 27th entry pushes out u0 even though it was just read at the line above, so eviction
        // follows insertion order, not recent use.
        cache.put("u26", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertNull(cache.get("u0"));
        assertFalse(cache.contains("u0"));
        assertFalse(first.isRecycled()); // a view may still show it
        assertNotNull(cache.get("u1"));
        assertNotNull(cache.get("u26"));
    }

    @Test
    public void aLateImageOrAnErrorLeavesTheViewAloneAndAScreenDropsItsReceivers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageManager images = App.injector().getInstance(ImageManager.class);
        ImageView view = new ImageView(app);
        store(app, "late.png", 20, 20);
        // late.png exists only locally, so this request stays pending until App.settle.
        images.fillThumbView(app, "http://localhost:80/late.png", view);
        Bitmap now = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        App.injector().getInstance(InMemoryImageCache.class).put("http://localhost:80/now.png", now);
        // The same view is then given a cached URL and shows now at once; the late result must not
        // overwrite it.
        images.fillThumbView(app, "http://localhost:80/now.png", view);
        // A URL with spaces takes the error path and must not throw or touch any view.
        images.fillThumbView(app, "http://localhost:80/not a url.png", new ImageView(app));
        App.settle();
        // The late image is still cached even though the view ignored it.
        assertNotNull(App.injector().getInstance(InMemoryImageCache.class).get("http://localhost:80/late.png"));
        assertSame(now, bitmapOf(view));

        Colleague rand = new Colleague();
        rand.setSpid("1");
        rand.setAccountName("corp\\tester1");
        rand.setPictureUrl("http://localhost:80/rand.png");
        ActivityController<ColleagueInfoActivity> screen = Robolectric.buildActivity(ColleagueInfoActivity.class,
                ColleagueInfoActivity.createIntent(app, rand)).setup();
        // The profile screen requests a picture, which registers at least one image receiver;
        // pausing the screen must remove all of them.
        assertTrue(imageReceivers() > 0);
        screen.pause();
        assertEquals(0, imageReceivers());
    }

    @Test
    public void aReceiverIsDroppedOnceItsImageArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        store(app, "arrives.png", 20, 20);
        ImageView view = new ImageView(app);
        App.injector().getInstance(ImageManager.class).fillThumbView(app, "http://localhost:80/arrives.png", view);
        // A pending load registers exactly one receiver.
        assertEquals(1, imageReceivers());
        App.settle();
        assertNotNull(view.getDrawable());
        // Once the image arrives, the view has a drawable and that receiver is gone.
        assertEquals(0, imageReceivers());
    }

    private static ImageView attachment(ListView feed, int row) {
        // A null convertView makes the adapter inflate a new row each time, so each call yields a
        // new ImageView and starts a new fill.
        return feed.getAdapter().getView(row, null, feed).findViewById(R.id.activity_list_item_view_uploadedimage);
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Throws if the view holds no drawable or one that is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void store(Context context, String name, int width, int height) throws Exception {
        try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            // Writes a blank PNG of the given size; PNG is lossless, so the quality argument has
            // no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int imageReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Counts only ImageManager's own receivers among all registered ones.
            if (w.broadcastReceiver instanceof ImageManager.ImageBroadcastReceiver) count++;
        }
        return count;
    }
}
