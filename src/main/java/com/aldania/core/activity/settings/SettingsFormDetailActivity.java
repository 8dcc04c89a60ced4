package com.aldania.core.activity.settings;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
 * Shows one PDF document page by page: a statement already saved to a file
 * ("intent_extra_statement_name", a path) or a tax form fetched for "intent_extra_form_year".
 * The title comes from "intent_extra_form_title".
 */
public class SettingsFormDetailActivity extends BaseActivity {
    public LinearLayout pagesLayout;
    public GatewayAPIManager gatewayAPIManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_form_detail);
        String title = getIntent().getStringExtra("intent_extra_form_title");
        titleBar.setTitle(title != null ? title : "");
        pagesLayout = (LinearLayout) findViewById(R.id.ll_form_pages);

        gatewayAPIManager = GatewayAPIManager.getInstance();
        gatewayAPIManager.addListener(this);

        String fileName = getIntent().getStringExtra("intent_extra_statement_name");
        String year = getIntent().getStringExtra("intent_extra_form_year");
        if (!LptUtil.isNullOrEmpty(fileName)) {
            showDocument(new File(fileName));
        } else if (!LptUtil.isNullOrEmpty(year)) {
            showProgressDialog(R.string.loading);
            gatewayAPIManager.sendPacket(this, new GetFormsDetailPacket(year), 214, 215);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        gatewayAPIManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int requestId, final int resultCode, final Object data) {
        super.onServiceResult(requestId, resultCode, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 214) {
                    GetFormsDetailResponse response = (GetFormsDetailResponse) data;
                    File file = new File(getCacheDir(), "form_" + getIntent().getStringExtra("intent_extra_form_year") + ".pdf");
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

    /** Renders every page of the PDF file into an image row, full width. */
    public final void showDocument(File file) {
        pagesLayout.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView pageView = new ImageView(this);
                pageView.setAdjustViewBounds(true);
                pageView.setImageBitmap(bitmap);
                pagesLayout.addView(pageView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } catch (IOException | SecurityException e) {
            AppLogger.logError("Document not shown: " + e);
            showErrorDialog(1904);
        }
    }
}
