package com.quadara.tumblrdistributedfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import tumblrapi.TumblrReadApi;

/** Load and Download against the read API stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TumblrBlogTest {

    private static TumblrReadApi api;
    private static String host;

    /** Five posts: a jpg (4x3), a gif, a png (5x5), a regular post with a jpg, one without. */
    @BeforeClass
    public static void startBlog() throws Exception {
        File blog = Files.createTempDirectory("blog").toFile();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", new File(blog, "00.jpg"));
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "gif", new File(blog, "01.gif"));
        ImageIO.write(new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB), "png", new File(blog, "02.png"));
        api = new TumblrReadApi(0, blog);
        host = "127.0.0.1:" + api.port();
        Files.write(new File(blog, "03.html").toPath(),
                ("<p>look <img src=\"http://" + host + "/00.jpg\" alt=\"\"></p>").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(blog, "04.html").toPath(), "<p>no picture</p>".getBytes(StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void stopBlog() {
        api.stop();
    }

    private static ActivityController<WeatherActivity> start(int credits, String startIndex, String stopIndex, boolean download)
            throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences(WeatherActivity.MYSHAREDPREFREWARDSDATABASE, 0)
                .edit().putInt(WeatherActivity.MYCREDITSKEY, credits).commit();
        ActivityController<WeatherActivity> screen = Launch.open();
        WeatherActivity activity = screen.get();
        activity.checkBoxCustomDomain.setChecked(true);
        activity.tumblrBlogNameEditText.setText(host);
        activity.startIndexText.setText(startIndex);
        activity.stopIndexText.setText(stopIndex);
        (download ? activity.downloadButton : activity.loadButton).performClick();
        Launch.waitFor(download ? 16 : 2);
        return screen;
    }

    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "tumblrDownloader/" + host + "/" + name);
    }

    @Test
    public void loadListsKeptImagesAndLeavesEachToDownload() throws InterruptedException {
        WeatherActivity activity = start(100, "", "", false).get();
        Launch.waitFor(6);

        assertEquals("5 ", activity.maxIndexText.getText().toString());
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        assertFalse(saved("").exists());

        activity.downloadButton.performClick();
        Launch.waitFor(8);
        assertTrue(saved("00000.jpg").exists());
    }

    @Test
    public void downloadWithoutMountedStorageSavesNothing() throws InterruptedException {
        WeatherActivity activity = start(100, "", "", false).get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        activity.downloadButton.performClick();
        Launch.waitFor(6);

        assertFalse(saved("").exists());
        assertEquals("100", activity.infoCreditsText.getText().toString());
    }

    @Test
    public void closedScreenStopsTickingAndReopenedScreenDownloadsFromTheStart() throws Exception {
        ActivityController<WeatherActivity> first = start(100, "", "", true);
        first.pause().stop().destroy();
        Launch.waitFor(2);
        assertEquals(Duration.ZERO, Shadows.shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        assertTrue(saved("00000.jpg").delete());
        start(100, "", "", true);
        assertNotNull(ImageIO.read(saved("00000.jpg")));
    }

    @Test
    public void downloadSavesEachImageAndSpendsCredits() throws InterruptedException, IOException {
        WeatherActivity activity = start(100, "", "", true).get();

        int[] widths = {4, 5, 4};
        for (int i = 0; i < widths.length; i++) {
            BufferedImage image = ImageIO.read(saved(String.format("%05d.jpg", i)));
            assertNotNull(image);
            assertEquals(widths[i], image.getWidth());
        }
        assertEquals("00002.jpg downloaded", activity.infoText.getText().toString());
        assertEquals("97", activity.infoCreditsText.getText().toString());
    }

    @Test
    public void creditsNeverGoBelowZero() throws InterruptedException, IOException {
        WeatherActivity activity = start(1, "", "", true).get();

        assertNotNull(ImageIO.read(saved("00002.jpg")));
        assertEquals("0", activity.infoCreditsText.getText().toString());
    }

    @Test
    public void indexRangeFallsBackToFirstHundredAndReadsSignsAndWords() throws InterruptedException {
        assertEquals(3, start(100, "3", "1", false).get().recyclerView.getAdapter().getItemCount());
        assertEquals(2, start(100, "-2", "100", false).get().recyclerView.getAdapter().getItemCount());
        assertEquals(3, start(100, "two", "100", false).get().recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void rangeIsCappedByCreditsThenByPostTotal() throws InterruptedException {
        assertEquals(0, start(0, "", "", false).get().recyclerView.getAdapter().getItemCount());
        assertEquals(2, start(2, "", "", false).get().maxNumberOfImagesToDownload);
        assertEquals(5, start(100, "0", "80", false).get().maxNumberOfImagesToDownload);
    }
}
