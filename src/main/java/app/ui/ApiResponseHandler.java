/*
 * Acts on one finished network request for one of three screens, with mode choosing the screen: 0
 * is the prepaid upgrade screen, 1 the deposit barcode screen, and any other value the overdraft
 * opt-out success screen. Within each branch, requestCode and eventCode pick the step. The upgrade
 * branch chains requests: the agreement post started by the click listener replies with 113 or
 * 114, the upgrade accept with 222 or 223, and the DAA user check with 216 or 217, and each step
 * sends the next. Because the activity is cast inside run, mode must match its class.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.daa.PrepaidUpgradeActivity;
import com.aldania.core.activity.deposit.ecash.DepositBarcodeActivity;
import com.aldania.core.activity.login.VerifyIdentifyActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.overdraft.OverdraftOptOutSuccessActivity;
import com.aldania.core.data.gateway.ECashBarcodeResponse;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gdc.CheckIsDAAUserResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.gateway.account.CheckIsDAAUserPacket;
import com.aldania.core.network.gateway.account.UpgradeAcceptPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.text.ParseException;
import java.util.HashMap;

import app.analytics.AppHelper;
import barcode.BarcodeEncoder;
import app.title.ViewActionListener;

public final class ApiResponseHandler implements Runnable {
    public final BaseActivity activity;

    public final int eventCode;

    public final Object payload;

    public final int requestCode;

    public final int mode;

    /**
     * Only stores its arguments; note that requestCode comes before eventCode. Nothing is cast
     * until run, so a mode that does not fit the activity fails there with a ClassCastException.
     */
    public ApiResponseHandler(BaseActivity activity, int requestCode, int eventCode, Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.requestCode = requestCode;
        this.eventCode = eventCode;
        this.payload = payload;
    }

    @Override
    public void run() {
        int requestCode = this.requestCode;
        DepositBarcodeActivity dba;
        VerifyIdentifyActivity via;
        OverdraftOptOutSuccessActivity ooosa;
        // Stays null when encoding throws, and the drawable below is then made from a null bitmap.
        Bitmap bitmap = null;
        Object payload = this.payload;
        int eventCode = this.eventCode;
        BaseActivity activity = this.activity;
        // mode selects which activity's response handling runs
        switch (mode) {
            case 0:
                PrepaidUpgradeActivity pua = (PrepaidUpgradeActivity) activity;
                if (requestCode == 40) {
                    if (eventCode == 113) {
                        // The upgrade accept is sent only when ECA is ticked and either it was
                        // accepted before or DAA is ticked. For example, ECA unticked with DAA
                        // ticked goes straight to the success screen. On the sending path the
                        // progress dialog stays up while the next request runs.
                        if (pua.ecaChecked && (pua.ecaAlreadyAccepted || pua.daaChecked)) {
                            DataManager gatewayApiManager = pua.gatewayApiManager;
                            gatewayApiManager.sendPacket(pua, new UpgradeAcceptPacket(), 222, 223);
                        } else {
                            pua.hideProgressDialog();
                            pua.startSuccessActivity();
                        }
                    } else if (eventCode == 114) {
                        pua.hideProgressDialog();
                        pua.showDialogById(1904);
                    }
                } else if (requestCode == 201) {
                    if (eventCode == 222) {
                        DataManager gatewayApiManager = pua.gatewayApiManager;
                        // Starts the DAA user check, whose reply returns here as 216 or 217. It
                        // then expires the cached reward info and sets forceFetch on the agreement
                        // cache that the click listener posts through.
                        gatewayApiManager.sendPacket(pua, new CheckIsDAAUserPacket(), 216, 217);
                        pua.userDataManager.expireRewardInfo();
                        AccountAgreementGetPacket.cache.forceFetch = true;
                    } else if (eventCode == 223) {
                        pua.hideProgressDialog();
                        pua.showDialogById(1904);
                    } else if (eventCode == 216) {
                        // Both 216 and 217 end at the success screen; only 216 copies the check's
                        // fields into the user data manager.
                        pua.hideProgressDialog();
                        CheckIsDAAUserResponse cfdu = (CheckIsDAAUserResponse) payload;
                        UserDataManager udm = pua.userDataManager;
                        udm.isDevicesAuthorized = (cfdu).isdaauser;
                        udm.pendingPhoneNumber = (cfdu).productkey;
                        udm.pendingEmail = (cfdu).membershipgroup;
                        pua.startSuccessActivity();
                    } else if (eventCode == 217) {
                        pua.hideProgressDialog();
                        pua.startSuccessActivity();
                    }
                }
                break;
            case 1:
                dba = (DepositBarcodeActivity) activity;
                // Hidden for every reply in this mode, before any request or event code is
                // checked.
                dba.hideProgressDialog();
                if (requestCode == 201) {
                    if (eventCode == 178) {
                        AppHelper.logEvent("deposit.state.eCashGetBarcodeSuccess", null);
                        ECashBarcodeResponse newBarcodeInfo = (ECashBarcodeResponse) payload;
                        // A null response or a null barcode id skips drawing and shows dialog
                        // 1904.
                        if (newBarcodeInfo != null && newBarcodeInfo.barcodeid != null) {
                            View v = dba.barcodeImage;
                            Resources res = dba.getResources();
                            String barcodeNumber = newBarcodeInfo.barcodeid;
                            try {
                                // hints are built but not passed to the encoder
                                HashMap<EncodeHintType, Object> hints = new HashMap<>();
                                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                                hints.put(EncodeHintType.MARGIN, 0);
                                // Draws the id as a Code 128 barcode; any exception from encoding
                                // is swallowed.
                                bitmap = BarcodeEncoder.encode(barcodeNumber, BarcodeFormat.CODE_128);
                            } catch (Exception ignored) {
                            }
                            v.setBackground(new BitmapDrawable(res, bitmap));
                            dba.barcodeText.setText(newBarcodeInfo.barcodeid);
                            String expireTimeStr = newBarcodeInfo.barcodeidexpiration;
                            try {
                                // Parses the expiry as a UTC timestamp with milliseconds and
                                // rewrites it as hour, minutes and marker, then month/day/year.
                                // The result is lowercased so the marker reads am or pm. On a
                                // parse failure the raw expiry string is kept.
                                expireTimeStr = LptUtil.formatDate(LptUtil.parseDate(expireTimeStr, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "UTC"), "h:mma 'on' M/dd/yyyy").toLowerCase();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            dba.expireText.setText(dba.getResources().getString(R.string.ecash_barcode_expire_tip, expireTimeStr));
                            // The flag is tested before it is set. So a reply that finds
                            // barcodeRequested already true also shows expiry dialog 4301, built
                            // from the dialog text plus the expiry, and after any successful draw
                            // every later one does the same.
                            if (dba.barcodeRequested) {
                                dba.barcodeNumber = dba.getResources().getString(R.string.ecash_barcode_expire_dialog) + expireTimeStr;
                                dba.showDialogById(4301);
                            }
                            dba.barcodeRequested = true;
                        } else {
                            dba.showDialogById(1904);
                        }
                    } else if (eventCode == 179) {
                        // Error code 80003 in the reply gets dialog 4302; any other failure gets
                        // 1904.
                        if (GdcResponse.findErrorCode((ECashBarcodeResponse) payload, 80003)) {
                            dba.showDialogById(4302);
                        } else {
                            dba.showDialogById(1904);
                        }
                        HashMap params = new HashMap<>();
                        // Logged whichever dialog was shown, carrying the server's error codes.
                        params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) payload));
                        AppHelper.logEvent("deposit.state.eCashGetBarcodeFailed", params);
                    }
                }
                break;
            // Mode 2 was the identity check's reply (to a change-mobile screen not in this app);
            // that screen handles its replies itself.
            default:
                ooosa = (OverdraftOptOutSuccessActivity) activity;
                if (requestCode == 201) {
                    ooosa.hideProgressDialog();
                    // 206 stores the eligibility in the shared user data manager and passes it to
                    // the information screen as an extra. It then finishes this screen so it
                    // leaves the back stack.
                    if (eventCode == 206) {
                        GetOverdraftEligibilityResponse overdraftEligibility = (GetOverdraftEligibilityResponse) payload;
                        CoreServices.getUserDataManager().overdraftEligibility = overdraftEligibility;
                        Intent intent = new Intent(ooosa, OverdraftInformationActivity.class);
                        intent.putExtra("intent_extra_overdraft_protection", overdraftEligibility);
                        ooosa.startActivity(intent);
                        ooosa.finish();
                    } else if (eventCode == 207) {
                        ooosa.hideProgressDialog();
                        ooosa.showDialogById(1904);
                        // 207 shows dialog 1904 and clears any stored eligibility through the
                        // activity's own manager field, doing nothing further when that field is
                        // null.
                        UserDataManager userDataManager = ooosa.m_userDataManager;
                        if (userDataManager != null) {
                            userDataManager.overdraftEligibility = null;
                        }
                    }
                }
                break;
        }
    }
}
