/*
 * Drives the file chooser's show calls on a test activity and checks each branch of its permission
 * and result flow. With storage granted, it starts a chooser that wraps an image pick and hands
 * the picked Uri, or null, to the listener. A tagged show instead turns the picked image into a
 * JavaScript string, or runs the caller's worker off the main thread. Without permission, show
 * either confirms and then asks the system, or points the user to Settings. The shared got list
 * collects listener output and is cleared before each tagged pick.
 */
package jp.co.callalin.arkresona;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPFileChooser;

public class FileChooserTest extends ActivityTestBase {
    static final String STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    static final String GO_TO_SETTINGS = "[Storage] To attach an image, allow storage access in the app's Settings.";
    /**
     * A one-element list holding null, which is the listener output expected when a pick gives no
     * image; List.of rejects null elements, so Arrays.asList is used.
     */
    static final List<String> NULL = Arrays.asList((String) null);
    /**
     * Listener sink shared by every show call; tests compare it whole, so leftover output from an
     * earlier step would fail them.
     */
    final List<String> got = new ArrayList<>();

    /** The chooser the last show started, checked as an image pick under the code. */
    Intent chooser(int code) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(code, started.requestCode);
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        return started.intent;
    }

    /** Picks with a tag and returns what the listener got after the background work. */
    String pickTagged(NXPFileChooser.UploadFileWorker worker, Intent data) throws Exception {
        // Cleared first so that the wait below can only end on this pick's output.
        got.clear();
        NXPFileChooser.show(activity, "photo", worker, got::add);
        shadowOf(activity).receiveResult(chooser(10002), RESULT_OK, data);
        // The tagged result comes from background work, so the test polls until the listener
        // fires.
        waitUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void grantedPickGivesImageUri() {
        shadowOf(activity).grantPermissions(STORAGE);
        NXPFileChooser.show(activity, got::add);
        // An untagged pick hands back the Uri string unchanged.
        shadowOf(activity).receiveResult(chooser(10001), RESULT_OK, new Intent().setData(Uri.parse("content://m/7")));
        assertEquals(List.of("content://m/7"), got);
    }

    @Test
    public void taggedPickGivesJavaScriptOrCallersWork() throws Exception {
        shadowOf(activity).grantPermissions(STORAGE);
        // The name holds a single quote, a double quote and a less-than sign, so the HTML escaping
        // of the name can be checked.
        File file = new File(activity.getCacheDir(), "a'b\"<c.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3, (byte) 250});
        String javaScript = pickTagged(null, new Intent().setData(Uri.fromFile(file)));
        // Bytes 1, 2, 3, 250 in Base64 are AQID+g==, and the name escapes ' to &#39;, " to &quot;
        // and < to &lt;; the script starts with a selector built from the tag photo.
        assertTrue(javaScript, javaScript.startsWith("javascript:$(\"#photo\")") && javaScript.contains("value='AQID+g==' />")
                && javaScript.contains("value='a&#39;b&quot;&lt;c.png' />"));

        Uri content = Uri.parse("content://media/images/p.png");
        // A content Uri is read through the content resolver: its single byte 9 is CQ== in Base64,
        // and the expected name is p.png.
        shadowOf(activity.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[]{9}));
        javaScript = pickTagged(null, new Intent().setData(content));
        assertTrue(javaScript, javaScript.contains("value='CQ==' />") && javaScript.contains("value='p.png' />"));

        // The caller's worker replaces the default. It returns "main" if it runs on the main
        // looper, so receiving tag plus Uri shows it ran elsewhere and was given the show's tag.
        javaScript = pickTagged((context, uri, tag) -> Looper.myLooper() == Looper.getMainLooper() ? "main" : tag + uri,
                new Intent().setData(content));
        assertEquals("photo" + content, javaScript);
    }

    @Test
    public void rationaleConfirmsThenRequestsSystemPermission() throws Exception {
        // Denied with rationale, so show first asks in an app dialog before making the system
        // request.
        shadowOf(activity).denyPermissions(STORAGE);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // Two rounds: the system answers -1 (denied) in the first and 0 (granted) in the second.
        for (int grant : new int[]{-1, 0}) {
            NXPFileChooser.show(activity, got::add);
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Permission request", shadowOf(confirm).getTitle());
            assertEquals("Storage access lets you attach an image from your device.\n\n"
                    + "This permission is optional. You can change it later in Settings.", shadowOf(confirm).getMessage());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // The request uses code 100002 and asks only for storage.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(100002, request.requestCode);
            assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
            // the system's permission screen answers
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
        }
        // The denied round ends with a toast pointing to Settings; the granted round goes on to
        // open the chooser.
        assertEquals(GO_TO_SETTINGS, ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(chooser(10001), RESULT_OK, new Intent().setData(Uri.parse("file:///x.png")));
        // The denied round gave null first, then the granted round's pick gives its Uri.
        assertEquals(Arrays.asList(null, "file:///x.png"), got);
    }

    @Test
    public void noRationaleOpensSettingsAndGivesNull() {
        // Permission is not granted and no rationale is set, so the listener gets null at once and
        // an alert offers Settings.
        NXPFileChooser.show(activity, "photo", got::add);
        assertEquals(NULL, got);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(GO_TO_SETTINGS, shadowOf(alert).getMessage());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:jp.co.callalin.arkresona", settings.getDataString());
        // Only the app's details settings page starts; no chooser follows it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelledMissingOrUnreadableImageGivesNull() throws Exception {
        shadowOf(activity).grantPermissions(STORAGE);
        NXPFileChooser.show(activity, "photo", got::add);
        // A cancelled result gives null with no data.
        shadowOf(activity).receiveResult(chooser(10002), RESULT_CANCELED, null);
        assertEquals(NULL, got);
        // A result with no data Uri and a file that can't be read both give null.
        assertNull(pickTagged(null, new Intent()));
        assertNull(pickTagged(null, new Intent().setData(Uri.fromFile(new File("/gone/x.png")))));
    }
}
