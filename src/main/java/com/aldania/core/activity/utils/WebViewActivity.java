/*
 * Loads a URL passed in the launching Intent into a GDWebView and connects that page to the app.
 * onCreate reads the title, URL, session and back/exit extras, builds the web client through
 * createWebClient, exposes a JavaScriptMethods bridge to page scripts and starts the load. The
 * nested GDWebChromeClient answers page file inputs with a chooser; its result comes back through
 * onActivityResult to the stored filePathCallback, and mediaFilePath carries the camera output
 * location between the two. A page can also send a base64 image: it is decoded into pendingBitmap
 * and written by saveBarcodeImage, either at once or after onRequestPermissionsResult reports the
 * storage grant that ensurePermissions asked for.
 */
package com.aldania.core.activity.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.analytics.AppHelper;
import app.title.ButtonActionListener;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.webview.AutoExitWebClient;
import com.aldania.core.extension.webview.GDWebClient;
import com.aldania.core.extension.webview.GDWebView;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import runnables.ScriptRunnable;
import tasks.OrientationChangeTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * general webview activity for loading urls
 * usage: add url as extra string "webview_url", title as extra string "webview_title"
 */
public class WebViewActivity extends BaseActivity
        implements GDWebClient.AttachView
{
    /**
     * Sent back to the page as savePhotoResult('0') by SavePhotoResultRunnable when savePhoto
     * receives no data.
     */
    public static final int defaultValue = 0;
    private final static String TAG = "WebViewActivity";
    /**
     * Request code used both for the permission request in onShowFileChooser and for the chooser
     * activity; onActivityResult acts only on this code.
     */
    private final static int FILE_CHOOSER = 1;
    /**
     * Request code used by saveBase64Photo; onRequestPermissionsResult resumes or reports the save
     * only for this code.
     */
    private final static int PERMISSION_SAVE_FILE = 2;
    /**
     * Final and set to true in the constructor, so the file picker built in onShowFileChooser
     * always gets EXTRA_ALLOW_MULTIPLE.
     */
    public final boolean allowMultiple;
    /**
     * Held from onShowFileChooser until onActivityResult answers it, then set to null so each
     * WebView request is answered at most once.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Decoded by saveBase64Photo and read by saveBarcodeImage; it outlives a permission request so
     * the save can resume from onRequestPermissionsResult.
     */
    public Bitmap pendingBitmap;
    @VisibleForTesting
    public GDWebView webView;
    /**
     * Read from the Intent with a default of true; passed to the title bar and returned by
     * isSessionRequired.
     */
    public boolean sessionRequired;
    public GDWebClient webClient;
    @VisibleForTesting
    public View progressLayout;
    /**
     * A "file:" path to the camera output; used as the chooser result when a capture returns
     * without data.
     */
    public String mediaFilePath = null;
    /**
     * Read from the Intent with a default of true and exposed through allowsBackNavigation.
     */
    public boolean exitEnableBack = true;

    /**
     * When true, onCreate skips the empty-URL error dialog and goes on to the loading branch.
     */
    public boolean m_networkErrorShown = false;

    /**
     * Inflates the layout. If inflation throws with a message that mentions "web_view", a
     * non-cancelable dialog is shown. Any other exception is swallowed, so the views looked up
     * later can be null; onCreate checks the web view lookup for that case.
     */
    public void setLayoutSafely()
    {
        try
        {
            // this will fail if webview is not available
            setContentView(R.layout.activity_web_view);
        }
        catch (Exception e)
        {
            if (e.getMessage() != null && e.getMessage().contains("web_view"))
            {
                HoloDialog.createNonCancelableDialog(this,
                        getString(R.string.error_base_web_view_not_available),
                        new ButtonActionListener(this, 22));
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView in setLayoutSafely, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setLayoutSafely();

        progressLayout = findViewById(R.id.webview_progress_layout);

        webView = (GDWebView) findViewById(R.id.information_body);
        Intent intent = getIntent();
        String title = intent.getStringExtra("webview_title");
        // A null or blank title becomes the empty string, so the title bar never receives null.
        if(LptUtil.isNullOrBlank(title))
        {
            title = "";
        }
        // Screens are treated as session-bound unless the caller passes false.
        sessionRequired = intent.getBooleanExtra(
                "intent_extra_is_session_required",
                true
        );
        String url = getUrlExtra();
        // Falls back to the "Done" string resource when the caller supplies no text id.
        int rightButtonTextId = intent.getIntExtra("webview_right_button_text", R.string.done);
        exitEnableBack = intent.getBooleanExtra("webview_exit_enable_back", true);
        // if custom right side right button text is supplied, override default "Done"
        if (titleBar != null)
        {
            titleBar.setTitleAndRightButton(title, rightButtonTextId, false, sessionRequired);
            titleBar.setRightButtonClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    WebViewActivity.this.finish();
                }
            });
        }

        // With no URL to load, the user sees a generic error and the activity finishes when the
        // dialog is dismissed; nothing is loaded.
        if (!m_networkErrorShown && LptUtil.isNullOrEmpty(url))
        {
            LptNetworkErrorMessage.showGenericErrorDialog(this,
                    100002,
                    new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            WebViewActivity.this.finish();
                        }
                    });
        }
        else
        {
            // try to get url of google doc viewer, if it's pdf
            boolean googleDocPdf = intent.getBooleanExtra("webview_google_doc_pdf", false);
            if (googleDocPdf)
            {
                if (url.endsWith(".pdf"))
                {
                    if (!url.startsWith("https://docs.google.com"))
                    {
                        url = "https://docs.google.com/viewer?url=" + url;
                    }
                }
            }

            // Same id as the webView field; it is null when inflation failed, and then no client,
            // bridge or load is set up.
            GDWebView gdWebView = (GDWebView) findViewById(R.id.information_body);
            if (gdWebView != null)
            {
                // The client is attached before loadUrl so that the first navigation already
                // passes through it.
                webClient = createWebClient();
                gdWebView.setWebViewClient(webClient);
                // Allows mixed http/https content in compatibility mode; it goes through the
                // webView field, which is the same view as gdWebView.
                this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                gdWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                gdWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                // Two separate JavaScriptMethods instances are exposed, one under each name, so
                // page scripts can call the bridge as jsInterface or as app.
                // createJavaScriptMethods can be overridden to supply another bridge.
                gdWebView.addJavascriptInterface(createJavaScriptMethods(), "jsInterface");
                gdWebView.addJavascriptInterface(createJavaScriptMethods(), "app");
                gdWebView.loadUrl(url);
                gdWebView.setWebChromeClient(new GDWebChromeClient());
                setLoadingVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Clears the client's attachView reference to this activity before destruction, so the
        // client no longer holds the destroyed screen.
        if (webClient != null)
        {
            webClient.attachView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first steps back through page history; only when the page has no history does the
        // key go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                (webView != null) &&
                (webView.canGoBack()))
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUrlIntercepted(String url, final boolean exit)
    {
        // An exit match returns the URL to the caller with RESULT_OK. The launching Intent is
        // reused as the result, so the caller also gets its original extras back; without a match
        // the activity finishes with whatever result was set before.
        if (exit)
        {
            Intent resultIntent = getIntent();
            resultIntent.putExtra("intent_extra_web_view_exit_url", url);
            setResult(Activity.RESULT_OK, resultIntent);
        }

        finish();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        // Adds no handling of its own; final keeps subclasses from overriding it.
        super.onConfigurationChanged(newConfig);
    }

    public final boolean allowsBackNavigation()
    {
        return exitEnableBack;
    }

    @Override
    public boolean isSessionRequired()
    {
        return sessionRequired;
    }

    /**
     * Satisfies the AttachView contract by handing the client this activity as its Context.
     */
    @Override
    @NonNull
    public final Context getContext()
    {
        return this;
    }


    /**
     * Chrome client that turns an HTML file input into a chooser with camera, video and document
     * options, then waits for onActivityResult to answer.
     */
    public class GDWebChromeClient
            extends WebChromeClient
    {
        @Override
        public final boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams)
        {
            // Without permissions it requests them and returns false without storing the callback,
            // so onActivityResult has nothing to answer; the page must open the input again after
            // the grant.
            if (!ensurePermissions(FILE_CHOOSER))
            {
                return false;
            }
            WebViewActivity.this.filePathCallback = filePathCallback;

            boolean isImageAccept = false;
            boolean isVideoAccept = false;
            String[] accepts = fileChooserParams.getAcceptTypes();
            for (String c : accepts)
            {
                for (String e : c.split(", ?+"))
                {
                    switch (e)
                    {
                        case "image/*":
                            isImageAccept = true;
                            break;
                        case "video/*":
                            isVideoAccept = true;
                            break;
                        case "*/*":
                            isImageAccept = true;
                            isVideoAccept = true;
                            break;
                    }
                }
            }
            // An empty accept list means any file, so both capture options are offered.
            if (fileChooserParams.getAcceptTypes().length == 0)
            {
                isImageAccept = true;
                isVideoAccept = true;
            }

            Intent takePictureIntent = null;
            // When a camera app resolves, a MediaStore image row is created and its URI becomes
            // EXTRA_OUTPUT. If creating the row fails, the photo option is dropped.
            if (isImageAccept) {
                takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(WebViewActivity.this.getPackageManager()) != null) {
                    Uri photoURI = null;
                    try {
                        photoURI = createImageUri(WebViewActivity.this);
                    } catch (Exception ex) {
                        Log.e(TAG, "Image file creation failed", ex);
                    }
                    if (photoURI != null) {
                        mediaFilePath = "file:" +
                                getPathFromUri(WebViewActivity.this, photoURI);
                        takePictureIntent.putExtra("PhotoPath", mediaFilePath);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    } else {
                        takePictureIntent = null;
                    }
                }
            }

            Intent takeVideoIntent = null;
            if (isVideoAccept) {
                takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (takeVideoIntent.resolveActivity(WebViewActivity.this.getPackageManager()) != null) {
                    Uri videoURI = null;
                    try {
                        videoURI = createVideoUri(WebViewActivity.this);
                    } catch (Exception ex) {
                        Log.e(TAG, "Video file creation failed", ex);
                    }
                    if (videoURI != null) {
                        // The photo path takes precedence; the video path is recorded only when
                        // there is no photo capture intent, so mediaFilePath names at most one
                        // output.
                        if (takePictureIntent == null) {
                            mediaFilePath = "file:" +
                                    getPathFromUri(WebViewActivity.this, videoURI);
                        }
                        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);
                    } else {
                        takeVideoIntent = null;
                    }
                }
            }

            // The document picker accepts any type and is narrowed by EXTRA_MIME_TYPES built from
            // accept entries that contain "/". An entry like ".pdf" is not passed on.
            Intent fileSelectIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileSelectIntent.addCategory(Intent.CATEGORY_OPENABLE);
            fileSelectIntent.setType("*/*");
            ArrayList<String> mimeTypes = new ArrayList<>();
            for (String c : accepts)
            {
                for (String e : c.split(", ?+"))
                {
                    if (e.contains("/"))
                    {
                        mimeTypes.add(e);
                    }
                }
            }
            if (!mimeTypes.isEmpty())
            {
                fileSelectIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
            }
            if (allowMultiple)
            {
                fileSelectIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            // The capture intents go in as initial intents, so they appear beside the picker in
            // one chooser.
            Intent[] intentArray;
            if (takePictureIntent != null && takeVideoIntent != null) {
                intentArray = new Intent[] { takePictureIntent, takeVideoIntent };
            } else if (takePictureIntent != null) {
                intentArray = new Intent[] { takePictureIntent };
            } else if (takeVideoIntent != null) {
                intentArray = new Intent[] { takeVideoIntent };
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, fileSelectIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // The result returns to onActivityResult under FILE_CHOOSER.
            startActivityForResult(chooserIntent, FILE_CHOOSER);
            return true;
        }
    }

    /**
     * A "file" URI maps straight to its absolute path. A "content" URI is queried and the DATA
     * column of its first row is returned. A missing column, an empty cursor, a missing resolver
     * or any other scheme gives null.
     */
    @SuppressWarnings("deprecation")
    public static String getPathFromUri(WebViewActivity activity, Uri uri)
    {
        switch (uri.getScheme()) {
            case "file":
                return new File(uri.getPath()).getAbsolutePath();
            case "content":
                ContentResolver contentResolver = activity.getContentResolver();
                if (contentResolver != null) {
                    Cursor cursor = contentResolver.query(uri, null, null, null, null, null);
                    if (cursor != null) {
                        try {
                            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            if (cursor.moveToFirst() && index >= 0) {
                                return cursor.getString(index);
                            }
                        } finally {
                            // Closing in finally covers both the early return and the
                            // fall-through.
                            cursor.close();
                        }
                    }
                    return null;
                }
                return null;
        }
        return null;
    }

    /**
     * Inserts a new external MediaStore image row of type image/jpeg, named "img_" plus a
     * yyyyMMdd_HHmmss timestamp and "_". Returns the URI from insert, which the caller treats as a
     * failure when it is null.
     */
    public static Uri createImageUri(WebViewActivity activity)
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Inserts a new external MediaStore video row of type video/3gp, named "file_" plus a
     * timestamp in the given pattern and "_", and returns its URI.
     */
    public static Uri createVideoUri(WebViewActivity activity)
    {
        String timeStamp = new SimpleDateFormat("yyyy_mm_ss").format(new Date());
        String videoFileName = "file_" + timeStamp + "_";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gp");
        return activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public final boolean ensurePermissions(int requestCode) {

        // Returns true when storage (as LptUtil.hasPermissions reports) and camera are both
        // granted.
        if (LptUtil.hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                && (ContextCompat.checkSelfPermission(WebViewActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            //already granted the permissions
            return true;
        } else
        {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            // saving into app storage needs no permission above Android 9
            if (requestCode == PERMISSION_SAVE_FILE && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return true;
            }
            // A save request on older versions asks only for storage. A chooser request asks only
            // for the camera on Android 10 or later and for both permissions on older versions;
            // for example, a chooser on Android 11 without a camera grant requests CAMERA and
            // returns false. The answer arrives in onRequestPermissionsResult.
            if (requestCode == PERMISSION_SAVE_FILE) {
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                permissions = new String[]{Manifest.permission.CAMERA};
            }
            ActivityCompat.requestPermissions(WebViewActivity.this, permissions, requestCode);
            return false;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER) {
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK) {
                // Multiple selection arrives as ClipData with one URI per item.
                if (data != null && data.getClipData() != null) {
                    results = new Uri[data.getClipData().getItemCount()];
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        results[i] = data.getClipData().getItemAt(i).getUri();
                    }
                } else if (data != null && data.getDataString() != null) {
                    results = new Uri[]{Uri.parse(data.getDataString())};
                } else {
                    // A camera capture returns no data, so the MediaStore location recorded in
                    // onShowFileChooser is used instead.
                    if (mediaFilePath != null) {
                        results = new Uri[]{Uri.parse(mediaFilePath)};
                    }
                }
            }
            // The callback is answered even when results is null on cancel, so no pending callback
            // lingers into the next chooser.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            }
        }
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, as from an interrupted request, is ignored.
        if (grantResults.length == 0) {
            return;
        }
        // Only the save request is handled, and only its first grant is checked. A granted
        // FILE_CHOOSER request does nothing here, so the page must reopen its input.
        if (requestCode == PERMISSION_SAVE_FILE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveBarcodeImage();
        } else if (requestCode == PERMISSION_SAVE_FILE && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (webView != null) {
                // Tells the page that the save failed because storage was denied.
                webView.evaluateJavascript("savePhotoResult('false')", null);
            }
        }
    }

    /**
     * Writes pendingBitmap as JPEG at quality 90 to the app-specific Pictures directory, named
     * after app_name plus "-Store-Barcode-" and a yyyyMMdd_HHmmss timestamp, replacing any file of
     * that name. It then inserts the file into MediaStore. saved becomes true only when the bitmap
     * is non-null and compression succeeds.
     */
    public final void saveBarcodeImage()
    {
        String fileFormat = "yyyyMMdd_HHmmss";
        SimpleDateFormat fileFormatter = new SimpleDateFormat(fileFormat, Locale.US);
        String currentDate = fileFormatter.format(new Date());
        String fileName = getString(R.string.app_name) + "-Store-Barcode-" + currentDate;
        Bitmap bitmap = pendingBitmap;
        String filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()
                + File.separator + fileName + ".jpg";
        File file = new File(filePath);
        boolean saved = false;
        try
        {
            if (file.exists())
            {
                file.delete();
            }
            FileOutputStream stream = new FileOutputStream(file);
            try
            {
                if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream))
                {
                    stream.flush();
                    stream.close();
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
                    saved = true;
                }
            }
            finally
            {
                stream.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (!saved)
        {
            // When nothing was saved, a media scan broadcast for the file path is sent.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        }
        // Posted to the UI thread because this method can run on the JavaScript bridge thread
        // through saveBase64Photo.
        runOnUiThread(new OrientationChangeTask(WebViewActivity.this, saved, 1));

    };

    @Override
    public final void setLoadingVisibility(int visibility)
    {
        // Shows or hides both the inner loading view and its container; this requires
        // progressLayout to be non-null.
        progressLayout.findViewById(R.id.layout_search_loading).setVisibility(visibility);
        progressLayout.setVisibility(visibility);
    }

    public JavaScriptMethods createJavaScriptMethods()
    {
        return new JavaScriptMethods();
    }

    public String getUrlExtra()
    {
        // Public and overridable; both onCreate and isOpenedOrigin read the address through it.
        return getIntent().getStringExtra("webview_url");
    }

    /**
     * Whether the url has the scheme, host and port of the address this screen opened, so that
     * only pages of that site are handed the session's tokens.
     */
    public final boolean isOpenedOrigin(String url)
    {
        String opened = getUrlExtra();
        if (LptUtil.isNullOrEmpty(url) || LptUtil.isNullOrEmpty(opened))
        {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri own = Uri.parse(opened);
        return own.getScheme() != null && own.getScheme().equalsIgnoreCase(page.getScheme())
                && own.getHost() != null && own.getHost().equalsIgnoreCase(page.getHost())
                && own.getPort() == page.getPort();
    }

    public class JavaScriptMethods
    {
        public WebViewActivity activity()
        {
            return WebViewActivity.this;
        }

        @JavascriptInterface
        public void savePhoto(String imageBytes)
        {
            // Non-empty data goes to the save path. Empty or null data answers
            // savePhotoResult('0') on the UI thread, because bridge calls arrive on a background
            // thread and evaluateJavascript must run on the UI thread.
            if (!LptUtil.isNullOrEmpty(imageBytes))
            {
                saveBase64Photo(imageBytes);
                return;
            }
            Runnable runnable = new SavePhotoResultRunnable();
            runOnUiThread(runnable);
        }

        public class SavePhotoResultRunnable implements Runnable
        {
            SavePhotoResultRunnable()
            {
            }

            @Override
            public void run()
            {
                if (webView != null)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("savePhotoResult('");
                    sb.append(WebViewActivity.defaultValue);
                    sb.append("')");
                    webView.evaluateJavascript(sb.toString(), null);
                }
            }
        }

        public final void saveBase64Photo(String imageData)
        {
            // Drops a data-URL prefix, so "data:image/png;base64,XYZ" decodes "XYZ". With no
            // comma, indexOf returns -1 and the whole string is decoded.
            String base64EncodedImage = imageData.substring(imageData.indexOf(",") + 1);
            byte[] decodedBytes = Base64.decode(base64EncodedImage, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image; saveBarcodeImage then
            // saves nothing and reports that result.
            pendingBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            // When permission has to be requested first, the save resumes from
            // onRequestPermissionsResult using pendingBitmap.
            if (ensurePermissions(PERMISSION_SAVE_FILE)) {
                saveBarcodeImage();
            }
        }

        @JavascriptInterface
        public void autoLogin(String autoLoginJsonString) {
            // Passes the raw JSON string to LoginUserActivity and closes this screen;
            // goToDashboard below follows the same steps.
            Intent intent = new Intent(activity(), LoginUserActivity.class);
            intent.putExtra("intent_extra_auto_login_json", autoLoginJsonString);
            activity().startActivity(intent);
            activity().finish();
        }

        @JavascriptInterface
        public void goToDashboard(String autoLoginJsonString) {
            Intent intent = new Intent(activity(), LoginUserActivity.class);
            intent.putExtra("intent_extra_auto_login_json", autoLoginJsonString);
            activity().startActivity(intent);
            activity().finish();
        }

        /**
         * Builds the JSON text by concatenation. On success it is {"token":"<access token>",
         * "error": ""}. On failure the token is empty and the error is "decline" when decl is
         * true, otherwise "others". The text is wrapped in a sendAccessTokenToWebView('...') call
         * run on the UI thread.
         */
        public final void sendAccessToken(boolean succ, boolean decl)
        {
            String sb;
            if(succ) {
                sb = "{\"token\":\"" +
                        SessionManager.instance.accessToken +
                        "\", \"error\": \"\"}";
            } else {
                sb = "{\"token\": \"\", \"error\": \"" +
                        (decl ? "decline" : "others") +
                        "\"}";
            }
            String message = "sendAccessTokenToWebView('" + sb + "')";
            Runnable runnable = new ScriptRunnable(11, this, message);
            activity().runOnUiThread(runnable);
        }

        @JavascriptInterface
        public void sendAccessTokenToWeb()
        {
            // A successful refresh sends the session token; onRefreshResult sends an error, and
            // its flag picks "decline" or "others".
            RecaptchaManager.RefreshRequestTokenCallback callback =
                    new RecaptchaManager.RefreshRequestTokenCallback()
                    {
                        @Override
                        public final void onSuccess()
                        {
                            sendAccessToken(true, false);
                        }
                        @Override
                        public final void onRefreshResult(boolean b)
                        {
                            sendAccessToken(false, b);
                        }
                    };

            RecaptchaManager.refreshRequestToken(WebViewActivity.this, callback);
        }


        /**
         * handle bypass 2fa at Web
         */
        @JavascriptInterface
        public void bypass2FA(String pinCode)
        {
            // Ignores pinCode and only sets the shared UserDataManager.isTestMode flag to true;
            // nothing here sets it back.
            UserDataManager.isTestMode = true;
        }

        @JavascriptInterface
        public void recordEvent(String event, String par)
        {
            // A null event name is ignored; a null par logs the event with an empty map.
            if (event == null) return;
            HashMap<String, String> extraData_map = new HashMap<>();
            if (par != null)
            {
                try
                {
                    // Each non-empty key with a value is stored as a string, so {"a":1,"b":"x"}
                    // gives a="1" and b="x". A JSON null becomes "null". Invalid JSON fails in the
                    // constructor, so the event is logged with an empty map.
                    JSONObject json = new JSONObject(par);
                    Iterator<String> it = json.keys();
                    while (it.hasNext())
                    {
                        String key = it.next();
                        if (!LptUtil.isNullOrEmpty(key))
                        {
                            Object value = json.opt(key);
                            if (value != null)
                            {
                                extraData_map.put(key, String.valueOf(value));
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            AppHelper.logEvent(event, extraData_map);
        }

        @JavascriptInterface
        public void openAppStore(String url)
        {
            // An empty or null URL is ignored.
            if (LptUtil.isNullOrEmpty(url)) return;

            LptUtil.openAppStore(WebViewActivity.this, url);
        }

    }


    public WebViewActivity() {

         // allowMultiple is final, so this constructor is its only assignment; the other fields
         // repeat their declared defaults.
         allowMultiple = true;

         mediaFilePath = null;
         exitEnableBack = true;
         m_networkErrorShown = false;
    }

    public GDWebClient createWebClient() {
        // Both flags default to sending links to an external browser and to not treating the page
        // as a document.
        boolean redirectToExternal = getIntent()
                .getBooleanExtra("webview_redirect_external_browser", true);
        boolean asDoc = getIntent().getBooleanExtra("webview_google_doc_pdf", false);
        // if exit urls are supplied, use expanded client to auto-exit if url matches
        ArrayList<String> exiturls = getIntent().getStringArrayListExtra("webview_exit_urls");
        GDWebClient webViewClient;
        // When exit URLs are supplied, AutoExitWebClient is used to watch for them. Otherwise
        // GDWebClient is built with the inverse of the document flag as its third argument.
        if (LptUtil.isNullOrEmpty(exiturls)) {
            webViewClient = new GDWebClient(this, redirectToExternal, !asDoc);
        } else {
            webViewClient = new AutoExitWebClient(this, redirectToExternal, exiturls);
        }
        return webViewClient;
    }
}
