package com.quadara.tumblrdistributedfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, earn credits, folder, custom domain, back and permission answers. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Test
    public void startShowsStoredCreditsAndAsksForStorage() {
        WeatherActivity activity = Launch.open().get();

        assertEquals("100", activity.infoCreditsText.getText().toString());
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("earn credits", activity.creditsButton.getText().toString());
        assertNotNull(Shadows.shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void earnCreditsAddsFiftyThenCountsDownAndTurnsBlackFromThirty() throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences(WeatherActivity.MYSHAREDPREFREWARDSDATABASE, 0)
                .edit().putInt(WeatherActivity.MYCREDITSKEY, 10).commit();
        WeatherActivity activity = Launch.open().get();
        assertEquals(Color.RED, activity.infoCreditsText.getCurrentTextColor());
        assertEquals(Color.RED, activity.creditsButton.getCurrentTextColor());

        activity.creditsButton.performClick();
        Launch.waitFor(1);
        assertEquals("60", activity.infoCreditsText.getText().toString());
        assertEquals("Wait 20 seconds", activity.creditsButton.getText().toString());
        assertFalse(activity.creditsButton.isEnabled());
        assertEquals(Color.BLACK, activity.infoCreditsText.getCurrentTextColor());

        Launch.waitFor(20);
        assertEquals("earn credits", activity.creditsButton.getText().toString());
        assertTrue(activity.creditsButton.isEnabled());
    }

    @Test
    public void folderDialogShowsTheDownloadsFolder() {
        WeatherActivity activity = Launch.open().get();
        activity.folderButton.performClick();

        ShadowAlertDialog dialog = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Your Images Folder Address:", dialog.getTitle().toString());
        assertTrue(dialog.getMessage().toString().endsWith("/Download/tumblrDownloader/"));
    }

    @Test
    public void customDomainToastsOnTickAndUntick() {
        WeatherActivity activity = Launch.open().get();
        activity.checkBoxCustomDomain.performClick();
        assertEquals("Checkbok Checked", ShadowToast.getTextOfLatestToast());
        activity.checkBoxCustomDomain.performClick();
        assertEquals("Checkbok Unhecked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws InterruptedException {
        WeatherActivity activity = Launch.open().get();
        activity.onBackPressed();
        assertEquals("Press back again to Leave!", ShadowToast.getTextOfLatestToast());
        Launch.waitFor(2.5);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionAnswersEachShowTheirToast() {
        WeatherActivity activity = Launch.open().get();
        int write = activity.REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION;
        int read = activity.REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION;
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        activity.onRequestPermissionsResult(write, asked, granted);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You grant write external storage permission."));
        activity.onRequestPermissionsResult(write, asked, denied);
        assertEquals("You denied write external storage permission.", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(read, asked, granted);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You grant READ external storage permission."));
        activity.onRequestPermissionsResult(read, asked, denied);
        assertEquals("You denied READ external storage permission.", ShadowToast.getTextOfLatestToast());
    }
}
