package com.quadara.tumblrdistributedfree;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;

/**
 * The app's start here: Robolectric is its Android host. Does the host's part, opens WeatherActivity
 * and replays the user's actions from the file named by -Dsession, one a line:
 * type ID TEXT | tick ID | click ID | back | permissions grant|deny | wait SECONDS.
 * Run as: mvn -q test -Dtest=Launch -Dsession=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private WeatherActivity activity;
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        activity = open().get();
        show("start");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("session")))) {
            if (!line.trim().isEmpty()) {
                act(line.trim().split(" ", 3));
                show(line.trim());
            }
        }
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try (Stream<java.nio.file.Path> files = Files.walk(downloads.toPath())) {
            files.filter(Files::isRegularFile).sorted().forEach(f ->
                    System.out.println("saved: " + downloads.toPath().relativize(f) + " " + f.toFile().length() + " bytes"));
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What Android does before the activity: the manifest's provider and a mounted card. */
    static ActivityController<WeatherActivity> open() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(WeatherActivity.class).setup();
    }

    private void act(String[] words) throws InterruptedException {
        switch (words[0]) {
            case "type":
                ((EditText) view(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "tick":
                ((CheckBox) view(words[1])).performClick();
                break;
            case "click":
                view(words[1]).performClick();
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "permissions":
                answerPermissions(words[1].equals("grant"));
                break;
            case "wait":
                waitFor(Double.parseDouble(words[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + String.join(" ", words));
        }
    }

    /** Answers the pending storage requests as the system dialog would. */
    private void answerPermissions(boolean grant) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] codes = {activity.REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION,
                activity.REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION};
        for (int i = 0; i < permissions.length; i++) {
            if (grant) {
                Shadows.shadowOf(activity.getApplication()).grantPermissions(permissions[i]);
            }
            activity.onRequestPermissionsResult(codes[i], new String[]{permissions[i]},
                    new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
    }

    /**
     * Advances the main looper in 250 ms steps, letting Volley's and Picasso's threads deliver, and
     * collects garbage as a phone may at any time.
     */
    static void waitFor(double seconds) throws InterruptedException {
        for (long step = 0; step < Math.round(seconds * 4); step++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            System.gc();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(String id) {
        View view = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        if (view == null) {
            throw new IllegalArgumentException("no view " + id);
        }
        return view;
    }

    private void show(String line) {
        System.out.println("> " + line);
        print(activity.getWindow().getDecorView());
        List<Toast> toasts = Shadows.shadowOf(activity.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("  toast: " + ReflectionHelpers.getField(Shadows.shadowOf(toasts.get(toastsSeen)), "text"));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + Shadows.shadowOf(dialog).getTitle() + " " + Shadows.shadowOf(dialog).getMessage());
        }
        if (activity.isFinishing()) {
            System.out.println("  the screen is closed");
        }
    }

    private void print(View view) {
        if (view instanceof RecyclerView) {
            System.out.println("  " + name(view) + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        } else if (view instanceof TextView && view.getId() != View.NO_ID && !(view.getParent() instanceof RecyclerView)) {
            String state = view instanceof CheckBox ? (((CheckBox) view).isChecked() ? " [checked]" : " [unchecked]")
                    : view instanceof Button ? (view.isEnabled() ? " [enabled]" : " [disabled]") : "";
            System.out.println("  " + name(view) + ": " + ((TextView) view).getText() + state);
        } else if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private String name(View view) {
        return activity.getResources().getResourceEntryName(view.getId());
    }
}
