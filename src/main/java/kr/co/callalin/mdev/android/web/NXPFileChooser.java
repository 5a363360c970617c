/*
 * Opens the system image picker once READ_EXTERNAL_STORAGE is available, and hands the outcome to
 * an NXPFileChooserListener. The public show overloads choose a request code, and the private show
 * runs the permission flow. On a grant it registers a result callback with NPActivityResultManager
 * under that code and then starts the picker. The callback returns the picked URI string for
 * REQUEST_FILECHOOSER. For REQUEST_FILECHOOSER_KITKAT it runs UploadFileTask, which builds
 * JavaScript on a background thread through an UploadFileWorker. Denials, cancellations and errors
 * usually reach the listener as null.
 */
package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.nexon.core.log.ToyLog;
import com.nexon.core.requestpostman.result.NXToyResult;
import com.nexon.core.util.NXStringUtil;
import com.nexon.npaccount.R;

import java.io.File;
import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXFileUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.toy.listener.NPListener;

public class NXPFileChooser {

    /**
     * The request code decides the kind of result: 10001 delivers the raw data string, and 10002
     * delivers JavaScript built from the picked image.
     */
    private static final int REQUEST_FILECHOOSER = 10001;
    private static final int REQUEST_FILECHOOSER_KITKAT = 10002;

    public interface UploadFileWorker {
        /**
         * background thread
         *
         * @param uri Image Activity Request URI
         * @return return javascript to run in webview
         */
        String doWork(Context context, Uri uri, String tag);
    }

    /**
     * Has no tag and no worker, so the listener receives only the picked image's URI string.
     */
    public static void show(Activity activity, final NXPFileChooserListener fileChooserListener) {
        show(activity, REQUEST_FILECHOOSER, null, null, fileChooserListener);
    }

    /**
     * Passes a null worker, which makes UploadFileTask fall back to DefaultUploadFileWorker.
     */
    public static void show(Activity activity, String tag, final NXPFileChooserListener fileChooserListener) {
        show(activity, tag, null, fileChooserListener);
    }

    public static void show(Activity activity, String tag, UploadFileWorker uploadFileWorker, final NXPFileChooserListener fileChooserListener) {
        show(activity, REQUEST_FILECHOOSER_KITKAT, tag, uploadFileWorker, fileChooserListener);
    }


    /**
     * If requestExternalStoragePermission returns early because the activity is null or finishing,
     * this listener is never called and fileChooserListener gets no result at all.
     */
    private static void show(final Activity activity, final int fileChooserRequestCode, final String tag, final UploadFileWorker uploadFileWorker, final NXPFileChooserListener fileChooserListener) {
        requestExternalStoragePermission(activity, new NXRuntimePermissionListener() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                // The permission prompt can outlast the activity, so this is checked again before
                // any intent is started.
                if(activity == null || activity.isFinishing()) {
                    if(fileChooserListener != null) {
                        fileChooserListener.onReceiveResult(null);
                    }
                    return;
                }

                // Null grant results come from requestExternalStoragePermission when the
                // permission is missing from the manifest or the user was sent to the settings
                // screen.
                if(grantResults == null) {
                    // no grant result
                    if(fileChooserListener != null) {
                        fileChooserListener.onReceiveResult(null);
                    }
                    return;
                }

                if (!NXRuntimePermissionManager.isGrantsAllPermission(grantResults)) {
                    // result permission is not granted.
                    showPermissionDenyMsgToast(activity);

                    if (fileChooserListener != null) {
                        fileChooserListener.onReceiveResult(null);
                    }
                    return;
                }

                Intent i = new Intent();
                i.setAction(Intent.ACTION_PICK);
                i.setType("image/*");
                // The callback is registered before the picker starts, so it is already in place
                // when the result comes back under the same request code.
                registerActivityResultCallback(activity, fileChooserRequestCode, tag, uploadFileWorker, fileChooserListener);
                activity.startActivityForResult(Intent.createChooser(i, "Select Image"), fileChooserRequestCode);
            }
        });
    }


    /**
     * Calls permissionListener.onResult in every outcome except an early return, passing 100002 as
     * the request code and either a grant array or null.
     */
    private static void requestExternalStoragePermission(final Activity activity, final NXRuntimePermissionListener permissionListener) {
        if(activity == null || activity.isFinishing()) {
            return;
        }

        final NXRuntimePermissionManager permissionManager = NXRuntimePermissionManager.getInstance();

        final String permissions[] = {"android.permission.READ_EXTERNAL_STORAGE"};

        // check permission define in manifest
        boolean isDefinedStoragePermission = permissionManager.isPermissionFromManifest(activity, permissions[0]);
        // An undeclared permission can never be granted, so the flow ends at once with null
        // grants, and show then reports null.
        if(!isDefinedStoragePermission) {
            ToyLog.d("Permission is not defined in manifest : " + permissions[0]);
            permissionListener.onResult(100002, permissions, null);
            return;
        }

        boolean isAlreadyGrantStoragePermission = permissionManager.checkGrantedPermission(activity, permissions[0]);
        if(isAlreadyGrantStoragePermission) {
            // Builds a one-element grant array so an existing grant takes the same
            // isGrantsAllPermission path as a fresh grant.
            permissionListener.onResult(100002, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {

            boolean shouldShowRequestPermissionRationale = permissionManager.shouldShowRequestPermissionRationale(activity, permissions);
            // When the manager says no rationale should be shown, the user gets an alert that
            // leads to the app's settings screen instead of a system request. The chooser reports
            // null right away and does not wait for the alert.
            if(!shouldShowRequestPermissionRationale) {

                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
                String moveSettingMsg = String.format("[%s] %s",
                        localeManager.getString(R.string.npres_runtime_permission_group_storage),
                        localeManager.getString(R.string.npres_runtime_permission_message_after_for_cs));
                permissionManager.showPermissionAlert(activity, moveSettingMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "package:" URI opens the details screen for this app only, where the
                        // user can turn the permission on by hand.
                        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                        Intent applicationDetailsSettingsIntent =
                                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        activity.startActivity(applicationDetailsSettingsIntent);
                    }
                });

                permissionListener.onResult(100002, permissions, null);
                return;
            }

            // request permission.
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
            String title = localeManager.getString(R.string.npres_runtime_permission_title);
            String content = localeManager.getString(R.string.npres_storage_permission_alert_message_for_cs);
            String notice = localeManager.getString(R.string.npres_permission_confirm_optional_permission_footer);
            // The confirm dialog's result is ignored, so the system permission request follows
            // however that dialog closes.
            NXPPolicyManager.getInstance().showPermissionConfirmDialog(activity, title, content, notice, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    permissionManager.requestPermissionsWithoutExplanation(activity, permissions, 100002, permissionListener);
                }
            });
        }
    }


    /**
     * Uses the same bracketed group-and-message format as the settings alert above; a null context
     * shows nothing.
     */
    private static void showPermissionDenyMsgToast(final Context context) {
        if(context != null) {
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context.getApplicationContext());
            String permissionDenyMsg = String.format("[%s] %s",
                    localeManager.getString(R.string.npres_runtime_permission_group_storage),
                    localeManager.getString(R.string.npres_runtime_permission_message_after_for_cs));
            Toast.makeText(context, permissionDenyMsg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Captures the tag, worker and listener so that the result delivered for this request code is
     * handled with this call's settings.
     */
    private static void registerActivityResultCallback(final Context context, final int requestCode, final String tag, final UploadFileWorker uploadFileWorker, final NXPFileChooserListener fileChooserListener) {
        NPActivityResultManager activityResultManager = NPActivityResultManager.getInstance();
        activityResultManager.registerActivityResultCallback(requestCode, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int innerRequestCode, int intentResultCode, Intent data) {
                // With no listener the result is dropped, and no upload task is started.
                if (fileChooserListener == null) {
                    return;
                }

                // A cancelled picker or any non-OK result is reported as null before the request
                // code is examined.
                if (intentResultCode != Activity.RESULT_OK) {
                    // no data
                    fileChooserListener.onReceiveResult(null);
                    return;
                }

                // For example, a pick started by show(activity, listener) arrives with 10001 and
                // returns data.getDataString(); one started with a tag arrives with 10002 and goes
                // to UploadFileTask.
                if (innerRequestCode == REQUEST_FILECHOOSER) {
                    // file uri
                    fileChooserListener.onReceiveResult(data.getDataString());
                } else if (innerRequestCode == REQUEST_FILECHOOSER_KITKAT) {
                    // image
                    new UploadFileTask(context, data.getData(), tag, uploadFileWorker, fileChooserListener).execute();
                } else {
                    // Any other request code gets null, so the listener always receives exactly
                    // one answer from this callback.
                    fileChooserListener.onReceiveResult(null);
                }
            }
        });
    }

    /**
     * Used whenever no worker is supplied; it turns the picked image into a JavaScript URL that
     * fills the page element whose id equals the tag.
     */
    private static class DefaultUploadFileWorker implements UploadFileWorker {
        @Override
        public String doWork(Context context, Uri uri, String tag) {
            // Returns null when the URI is null or NXStringUtil.isNull reports the tag as missing,
            // so nothing is injected without a target element.
            if (uri == null || NXStringUtil.isNull(tag)) {
                return null;
            }

            String js = null;
            try {
                // insert javascript
                File imageFile = NXFileUtil.uriToFile(context, uri);
                String encodedImage = NXFileUtil.fileToString(imageFile);
                // escape the file name so it cannot break out of the JS string or the HTML attribute
                String imageName = imageFile.getName()
                        .replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;")
                        .replace("<", "&lt;").replace(">", "&gt;").replace("\\", "&#92;");

                // With tag "photo" and file "a'b.png", this becomes
                // javascript:$("#photo").html(...) holding two hidden inputs, one carrying the
                // encoded image and one carrying the name a&#39;b.png, followed by a call to
                // addImage with the name input.
                js = "javascript:$(\"#" + tag + "\").html(\"<input id='image' name='image_base64' type='text' style='display:none !important;' value='" +
                        encodedImage + "' /> <input id='image-name' name='image_name' type='text' style='display:none !important;' value='" + imageName + "' />\");";
                js += "addImage($('#image-name'));";
            } catch (Exception e) {
                // Any failure in reading the file or building the script leaves js null, and the
                // listener then receives null.
                ToyLog.d("failed to build javascript for image upload : " + e.getMessage());
                e.printStackTrace();
            }
            return js;
        }
    }

    /**
     * Runs the worker off the main thread and delivers its string on the main thread through
     * onPostExecute.
     */
    private static class UploadFileTask extends AsyncTask<Void, Void, String> {

        /**
         * Held weakly so the pending task does not keep the context alive; if the context is
         * collected first, the result is null.
         */
        private WeakReference<Context> weakContext;
        private Uri uri;
        private String tag;
        private NXPFileChooserListener fileChooserListener;
        private UploadFileWorker uploadFileWorker;

        UploadFileTask(Context context, Uri uri, String tag, UploadFileWorker uploadFileWorker, NXPFileChooserListener fileChooserListener) {
            this.weakContext = new WeakReference<>(context);
            this.uri = uri;
            this.tag = tag;
            this.fileChooserListener = fileChooserListener;
            this.uploadFileWorker = uploadFileWorker;
            // A null worker is replaced here, so doInBackground never has to check for one.
            if (this.uploadFileWorker == null) {
                this.uploadFileWorker = new DefaultUploadFileWorker();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            Context context = weakContext.get();
            if (context == null) {
                return null;
            }
            return uploadFileWorker.doWork(context, uri, tag);
        }

        @Override
        protected void onPostExecute(String js) {
            // The listener can be null when the task is built directly; in that case the worker's
            // result is discarded.
            if (fileChooserListener != null) {
                fileChooserListener.onReceiveResult(js);
            }
        }
    }


}
