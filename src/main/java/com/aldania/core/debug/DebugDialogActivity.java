/*
 * A debug menu screen built on a selection-dialog template: one layout holds several hidden
 * sub-panels (check images, web view launcher, Braze options), and public click handlers show or
 * hide them. Back presses close one visible panel at a time before leaving the screen. Two
 * handlers jump to the mock server and mock client screens and finish this one. The image pickers
 * start the gallery with request codes 1 and 2, and onActivityResult uses the code to choose the
 * front or back filename field for the picked path.
 */
package com.aldania.core.debug;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.SelectionDialogTemplateActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.RecaptchaManager;

import debug.DebugChoiceListener;

public class DebugDialogActivity extends SelectionDialogTemplateActivity {

    public static final int NONE = 0;

    /**
     * Panel for choosing front and back check images; back press or confirming the images hides
     * it.
     */
    public View chooseCheckLayout;
    public EditText frontImageFilename;
    public EditText backImageFilename;


    /**
     * Panel with the URL, title and external-browser inputs that the submit listener from
     * onClickWebView reads.
     */
    public View webviewLayout;
    public EditText urlEdit, titleEdit;
    public CheckBox externalBrowserCheck;
    public Button submitButton;
    public View chooseBrazeLayout;


    @Override
    public final void setContentLayout() { setContentView(R.layout.activity_utils_debug_dialog); }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The view lookups below need the content view to be set before they run, or each one
        // returns null.
        super.onCreate(savedInstanceState);



        // Each field is cached once here, and onBackPressed and the click handlers use them
        // without null checks, so every id must exist in the layout.
        chooseCheckLayout = findViewById(R.id.choose_check_layout);
        frontImageFilename = findViewById(R.id.front_image_filename);
        backImageFilename = findViewById(R.id.back_image_filename);
        chooseBrazeLayout = findViewById(R.id.choose_braze_layout);
        webviewLayout = findViewById(R.id.webview_layout);
        urlEdit = findViewById(R.id.edt_url);
        titleEdit = findViewById(R.id.edt_title);
        externalBrowserCheck = findViewById(R.id.chk_show_external_browser);
        submitButton = findViewById(R.id.btn_submit);
        // These Braze controls are only local variables and are not kept in fields.
        CheckBox brazeSdkCheck = this.findViewById(R.id.checkbox_braze_sdk);
        CheckBox brazeAnalysisCheck = this.findViewById(R.id.checkbox_braze_analysis);
        CheckBox brazePushCheck = this.findViewById(R.id.checkbox_braze_push);
        Button brazeConfirmButton = this.findViewById(R.id.debug_braze_confirm);






    }






    @Override
    public final void onBackPressed() {
        // Checks the panels in a fixed order and hides only the first visible one, so each press
        // closes a single panel. The screen closes only when none is visible. Example: with the
        // web view and Braze panels both visible, the first press hides the web view and the
        // second hides Braze.
        if (chooseCheckLayout.getVisibility() == View.VISIBLE) {
            chooseCheckLayout.setVisibility(View.GONE);
        } else if (webviewLayout.getVisibility() == View.VISIBLE) {
            webviewLayout.setVisibility(View.GONE);
        } else if (chooseBrazeLayout.getVisibility() == View.VISIBLE){
            chooseBrazeLayout.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Clears any activities above an existing mock-server screen, then finishes this one so back
     * does not return to the debug menu.
     */
    public void onClickMockServer(View v) {
        Intent intent = new Intent(this, DebugMenuMockServerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    /**
     * Same flow as onClickMockServer, but for the mock-client screen.
     */
    public void onClickMockClient(View v) {
        Intent intent = new Intent(this, DebugMenuMockClientActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    public void onClickSelectCheck(View v){
        chooseCheckLayout.setVisibility(View.VISIBLE);
        AppHelper.checkForAccess();
        throw null;
    }

    /**
     * Scan-id selection opens the same image panel as check selection.
     */
    public void onClickSelectScanId(View v){
        chooseCheckLayout.setVisibility(View.VISIBLE);
        AppHelper.checkForAccess();
        throw null;
    }

    /**
     * Request code 1 tells onActivityResult to put the picked path in the front filename field.
     */
    public void onSelectFrontImageClick(View v){
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );
        startActivityForResult(i, 1);
    }

    /**
     * Request code 2 sends the picked path to the back filename field.
     */
    public void onSelectBackImageClick(View v){
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );
        startActivityForResult(i, 2);
    }

    public void onClickConfirmImages(View v) {
        // Both filenames are lower-cased before the panel is hidden.
        String front = frontImageFilename.getText().toString().toLowerCase();
        String back = backImageFilename.getText().toString().toLowerCase();

        chooseCheckLayout.setVisibility(View.GONE);
    }

    public void onBrazeConfirmClick(View v){
        chooseBrazeLayout.setVisibility(View.GONE);
    }

    public void onClickBraze(View view){

        chooseBrazeLayout.setVisibility(View.VISIBLE);
    }

    public void onClickReCaptcha(View v) {
        // Item order matters: index 0 is paired with otherEnabled and index 1 with
        // acquisitionEnabled for the initial checked states, and DebugChoiceListener gets each
        // toggle.
        String[] addedItem = { getString(R.string.debug_enable_recaptcha_sdk), getString(R.string.debug_enable_recaptcha_bypass)};

        boolean[] defaultCheckedItem = new boolean[]{ RecaptchaManager.otherEnabled, RecaptchaManager.acquisitionEnabled};
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMultiChoiceItems(
                        addedItem,
                        defaultCheckedItem,
                        new DebugChoiceListener(this)).create();
        dialog.show();
    }

    public void onClickWebView(View v) {
        urlEdit.requestFocus();
        // Each time the panel opens, a new listener replaces any earlier one on the submit button,
        // so only one launch runs per press.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a URL that URLUtil accepts launches WebViewActivity. Anything else, even
                // empty text, shows the invalid-URL dialog and leaves this screen open.
                if (URLUtil.isValidUrl(urlEdit.getText().toString())) {
                    Intent intent = new Intent(DebugDialogActivity.this, WebViewActivity.class);
                    // These string keys must match the names the receiving activity reads. No
                    // session is required, and the checkbox sets the external-browser flag.
                    intent.putExtra("intent_extra_is_session_required", false);
                    intent.putExtra("webview_url", urlEdit.getText().toString());
                    intent.putExtra("webview_title", titleEdit.getText().toString());
                    intent.putExtra("webview_redirect_external_browser", externalBrowserCheck.isChecked());
                    startActivity(intent);
                    DebugDialogActivity.this.finish();
                } else {
                    String message = DebugDialogActivity.this.getString(R.string.debug_invalid_url);
                    // The dialog is shown only while the activity is alive, because showing one on
                    // a finishing or destroyed activity can throw.
                    if (!DebugDialogActivity.this.isFinishing() && !DebugDialogActivity.this.isDestroyed()) {
                        HoloDialog.showSimpleDialog(DebugDialogActivity.this, message).show();
                    }
                }
            }
        });
        webviewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks return here, before data is read.
        if (resultCode != RESULT_OK)
            return;

        // Asks the picked content URI for its file-path column. A null URI leaves the cursor null,
        // and neither field changes.
        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor;

        Uri selectedImage = data.getData();
        if (selectedImage != null) {
            cursor = getContentResolver().query(selectedImage, projection, null, null, null);
        } else {
            cursor = null;
        }

        if (cursor != null) {
            // Throws IllegalArgumentException if the provider has no DATA column.
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

            cursor.moveToFirst();
                // Code 1 fills the front field and code 2 the back field. Any other code fills
                // neither, but the cursor is still closed.
                if (requestCode == 1) {
                    frontImageFilename.setText(cursor.getString(column_index_data));
                }

                else if (requestCode == 2) {
                    backImageFilename.setText(cursor.getString(column_index_data));
                }
            cursor.close();
        }
    }

}
