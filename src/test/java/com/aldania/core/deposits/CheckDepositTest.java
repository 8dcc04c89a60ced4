package com.aldania.core.deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.deposit.DepositCheckLandingActivity;
import com.aldania.core.activity.deposit.DepositCheckV1_5SummaryActivity;
import com.aldania.core.activity.deposit.MRDCAgreementActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.IDScanVerifyActivity;
import com.aldania.core.activity.everify.IDVIntroActivity;
import com.aldania.core.activity.utils.ImageCaptureActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.solretix.greendot.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Mobile check deposit with the card already activated: the prerequisites (the
 * landing page with its FAQ, the prerequisites not yet met, the feature agreement), both sides of
 * the check shot with the camera, and the deposit, refused over the bank stand-in's per-check
 * limit of $2,500.00; then, with the user's identity unverified, the ID scan and why it is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckDepositTest {

    @BeforeClass
    public static void startBank() throws Exception {
        StartScreens.startBank();
        StartScreens.bank.setAgreement(StartScreens.USER, "eSign", "Accepted");
        StartScreens.bank.setFeature("2001", "Card.Activate", false);
    }

    @AfterClass
    public static void stopBank() {
        StartScreens.stopBank();
    }

    private static String dialogText() {
        assertNotNull("no dialog shows", StartScreens.latestDialog());
        return String.join(" | ", StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView()));
    }

    /** The web view on the bank's check deposit FAQ, which the stand-in serves. */
    private static void assertCheckDepositFaq(Activity faq) {
        assertEquals(StartScreens.describe(faq), WebViewActivity.class, faq.getClass());
        String page = Uri.parse(faq.getIntent().getStringExtra("webview_url")).getPath();
        assertEquals("/m2/faq/check-deposit", page);
        assertTrue(StartScreens.served(StartScreens.bank.baseUrl() + page.substring(1)).contains("<title>Frequently asked questions</title>"));
    }

    /** A photo of a check as the camera hands it over: a JPEG picture of the given size. */
    private static byte[] checkPhoto(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.BLACK);
        graphics.drawRect(20, 20, width - 40, height - 40);
        graphics.drawString("PAY TO THE ORDER OF Pat Doe", 60, 120);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** Taps one side's frame, takes the picture (the camera delivers the photo) and uses it. */
    private static void shoot(Activity summary, int sideId) throws Exception {
        ImageCaptureActivity capture = (ImageCaptureActivity) StartScreens.tap(summary, sideId);
        StartScreens.tap(capture, R.id.btn_capture);
        capture.pictureCallback.onPictureTaken(checkPhoto(1200, 540), capture.camera);
        StartScreens.settle(500);
        assertTrue(StartScreens.visibleTexts(capture.getWindow().getDecorView()).contains(capture.getString(R.string.deposit_use_this_image)));
        StartScreens.tap(capture, R.id.btn_use);
        assertTrue(capture.isFinishing());
        shadowOf(summary).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void aCheckIsDepositedAfterThePrerequisitesAndOneOverTheLimitIsRefused() throws Exception {
        // The phone has a camera and the app may use it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // The bank holds check deposit back for now: its prerequisites are not met yet.
        StartScreens.bank.setAllowCondition("2001", "Funding.CheckDeposit", "AllowConditionComingSoon");
        Activity landing = StartScreens.tap(DepositsRouteTest.addMoneyMenu(), R.id.layout_deposit_a_check);
        assertEquals(StartScreens.describe(landing), DepositCheckLandingActivity.class, landing.getClass());
        assertCheckDepositFaq(StartScreens.tap(landing, R.id.txt_check_deposit_faq));
        StartScreens.tap(landing, R.id.btn_get_started);
        assertTrue(dialogText(), dialogText().contains(landing.getString(R.string.mrdc_pre_req_not_met_para2)));
        // The dialog's FAQ closes it and opens the same FAQ.
        StartScreens.latestDialog().findViewById(R.id.mrdc_pre_req_not_met_faq).performClick();
        assertNull(StartScreens.latestDialog());
        assertCheckDepositFaq(StartScreens.awaitNext(landing));

        StartScreens.bank.setFeature("2001", "Funding.CheckDeposit", true);
        Activity intro = StartScreens.tap(landing, R.id.btn_get_started);
        assertEquals(StartScreens.describe(intro), FeatureAgreementIntroActivity.class, intro.getClass());
        Activity agreement = StartScreens.tap(intro, R.id.btn_continue);
        assertEquals(MRDCAgreementActivity.class, agreement.getClass());
        Activity summary = StartScreens.tap(agreement, R.id.layout_header_right_btn);
        assertEquals(StartScreens.describe(summary), DepositCheckV1_5SummaryActivity.class, summary.getClass());

        shoot(summary, R.id.layout_front_image);
        shoot(summary, R.id.layout_back_image);
        StartScreens.type(summary, R.id.gobank_amount_field, "3000.00");
        StartScreens.tap(summary, R.id.layout_header_right_btn);
        assertTrue(dialogText(), dialogText().contains(summary.getString(R.string.mrdc_exceeded_remote_deposit_payment_limit_30028)));
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();

        // The refused check's photos are dropped: the user shoots both sides again.
        shoot(summary, R.id.layout_front_image);
        shoot(summary, R.id.layout_back_image);
        StartScreens.type(summary, R.id.gobank_amount_field, "125.50");
        StartScreens.tap(summary, R.id.layout_header_right_btn);
        assertTrue(dialogText(), dialogText().contains(summary.getString(R.string.mrdc_submit_success)));
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();

        // The deposit waits in the account's transactions.
        Activity list = StartScreens.tapCell(StartScreens.logIn(), R.id.layout_dashboard_view_transaction);
        StartScreens.settle(3000);
        System.out.println(StartScreens.describe(list));
        assertTrue(StartScreens.visibleTexts(list.getWindow().getDecorView()).contains("$125.50"));

        // The back office marks the user's identity unverified: the next check deposit asks for an ID scan.
        StartScreens.bank.users.get(StartScreens.USER).identityVerified = false;
        Activity idIntro = StartScreens.tap(DepositsRouteTest.addMoneyMenu(), R.id.layout_deposit_a_check);
        assertEquals(StartScreens.describe(idIntro), IDVIntroActivity.class, idIntro.getClass());
        Activity idScan = StartScreens.tap(idIntro, R.id.btn_continue);
        assertEquals(StartScreens.describe(idScan), IDScanVerifyActivity.class, idScan.getClass());
        idScan.findViewById(R.id.txt_id_scan_why).performClick();
        assertTrue(dialogText(), dialogText().contains(idScan.getString(R.string.id_scan_why_need_detail)));
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        assertNull(StartScreens.latestDialog());
    }
}
