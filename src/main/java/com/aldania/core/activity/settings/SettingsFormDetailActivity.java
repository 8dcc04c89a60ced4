/*
 * Opens a PDF either straight from a given path or after a gateway request. onCreate registers
 * with GatewayAPIManager and sends GetFormsDetailPacket with result codes 214 for success and 215
 * for failure. onServiceResult decodes the Base64 document into the files directory and hands the
 * file to showDocument. The listener registered in onCreate is removed in onDestroy.
 */
package com.aldania.core.activity.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.GetFormsDetailResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.forms.GetFormsDetailPacket;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import logging.AppLogger;

/**
 * Shows one PDF document in the device's PDF viewer: a statement already saved to a file
 * ("intent_extra_statement_name", a path) or a tax form fetched for "intent_extra_form_year".
 * The title comes from "intent_extra_form_title".
 */
public class SettingsFormDetailActivity extends BaseActivity {
    public GatewayAPIManager gatewayAPIManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_form_detail);
        String title = getIntent().getStringExtra("intent_extra_form_title");
        titleBar.setTitle(title != null ? title : "");

        gatewayAPIManager = GatewayAPIManager.getInstance();
        gatewayAPIManager.addListener(this);

        String fileName = getIntent().getStringExtra("intent_extra_statement_name");
        String year = getIntent().getStringExtra("intent_extra_form_year");
        // A statement path takes precedence over a year. With neither extra, no request is sent
        // and the screen shows only its title.
        if (!LptUtil.isNullOrEmpty(fileName)) {
            showDocument(new File(fileName));
        } else if (!LptUtil.isNullOrEmpty(year)) {
            showProgressDialog(R.string.loading);
            // 214 and 215 are the success and failure codes that onServiceResult checks for this
            // request.
            gatewayAPIManager.sendPacket(this, new GetFormsDetailPacket(year), 214, 215);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from calling back into a destroyed activity.
        gatewayAPIManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int requestId, final int resultCode, final Object data) {
        super.onServiceResult(requestId, resultCode, data);
        // All handling goes through runOnUiThread, so files are written and dialogs shown on the
        // UI thread whatever thread delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 214) {
                    GetFormsDetailResponse response = (GetFormsDetailResponse) data;
                    // The name is built from the same year extra, as form_<year>.pdf in
                    // getFilesDir(). A later fetch for the same year overwrites that file.
                    File file = new File(getFilesDir(), "form_" + getIntent().getStringExtra("intent_extra_form_year") + ".pdf");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(Base64.decode(response.document, Base64.DEFAULT));
                    } catch (IOException | IllegalArgumentException | NullPointerException e) {
                        AppLogger.logError("Form document not saved: " + e);
                        showErrorDialog(1904);
                        return;
                    }
                    showDocument(file);
                } else if (resultCode == 215) {
                    LptNetworkErrorMessage.showErrorDialog(SettingsFormDetailActivity.this,
                            (GdcResponse) data, getString(R.string.generic_error_msg));
                }
            }
        });
    }

    /**
     * Hands the PDF file (in the files directory, where PdfProvider serves from) to the device's
     * PDF viewer with read access, and closes.
     */
    public final void showDocument(File file) {
        Uri uri = new Uri.Builder().scheme("content").authority(getPackageName() + ".provider.PdfProvider")
                .appendPath(file.getName()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
            // finish runs only after the viewer has started. If no app handles PDFs, the screen
            // stays open with error dialog 1904.
            finish();
        } catch (ActivityNotFoundException e) {
            AppLogger.logError("Document not shown: " + e);
            showErrorDialog(1904);
        }
    }
}
