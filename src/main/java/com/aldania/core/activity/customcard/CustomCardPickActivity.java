/*
 * Shows the choice between ordering a custom card and a standard card over a background that
 * cross-fades through three card images. loadBitmaps decodes the image set chosen by the user's
 * A/B test. TickHandler posts a message every 200 ms that drives advanceAnimation, which fades two
 * stacked image layers against each other and swaps in the next bitmap at the end of each cycle.
 * onPause stops the ticks and recycles the bitmaps, and onResume reloads them and restarts the
 * ticks. The custom card price is shown from the cache or fetched and handled in onServiceResult,
 * and guests get a logout confirmation when they press Back.
 */
package com.aldania.core.activity.customcard;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.MonthFeeResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptAlphaLinearLayout;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.GenericImageManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.network.user.packets.CustomCardPricePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;

public class CustomCardPickActivity extends BaseActivity {
    /**
     * Both picture sets have three entries, which the modulo 3 in advanceAnimation and onResume
     * relies on.
     */
    public static final Integer[] cardPictures = new Integer[]{
        R.drawable.ic_card_picture1,
        R.drawable.ic_card_picture2,
        R.drawable.ic_card_picture3
    };

    public static final Integer[] peopleCardPictures = new Integer[]{
        R.drawable.people_card_1,
        R.drawable.people_card_2,
        R.drawable.people_card_3
    };
    /**
     * Decoded backgrounds indexed by imageIndex. onPause recycles them and replaces the list with
     * an empty one, and loadBitmaps refills it.
     */
    public ArrayList<Bitmap> bitmaps;

    /**
     * True when the user does not need card setup; such users get the logout dialog on Back.
     */
    public boolean isGuest;

    public UserDataManager userDataManager = null;
    public AccountDataManager accountDataManager;

    /**
     * Two stacked image layers and the alpha layouts that fade them; frontIndex selects the pair
     * that is fading out.
     */
    public final ImageView[] backgroundImages = new ImageView[2];
    public final LptAlphaLinearLayout[] alphaLayouts = new LptAlphaLinearLayout[2];
    public UserState userState;

    static final int DIALOG_LOGOUT = 1914;

    /**
     * Checked by TickHandler so that a message delivered after onPause does nothing and posts no
     * next tick.
     */
    public boolean paused = false;

    /**
     * Ticks within the current cycle, 0 through 21. At 200 ms per tick, one cycle of 22 ticks
     * lasts about 4.4 seconds.
     */
    public int tickCount = 0;
    public int imageIndex = 0;
    public int frontIndex = 1;
    public AccelerateInterpolator interpolator;
    /**
     * Marks that onPause recycled the bitmaps, so onResume must reload them.
     */
    public boolean wasPaused = false;
    public TickHandler tickHandler;
    /**
     * Decodes the picture set for the user's custom-card A/B test into a new list, in array order:
     * the people images for PeopleImages and the card images for any other value.
     */
    public final void loadBitmaps() {
        Resources res = getResources();
        bitmaps = new ArrayList<>();

        UserState.CustomCardImageTest abTest = userState.getCustomCardABTest();
        Integer[] pictures;
        switch (abTest) {
            case PeopleImages:
                pictures = peopleCardPictures;
                break;
            default:
                pictures = cardPictures;
        }

        for (final Integer picture : pictures) {
            Bitmap bitmap = BitmapFactory.decodeResource(res, picture);
            bitmaps.add(bitmap);
        }
    }

    @Override
    public final void onBackPressed() {
        // Guests are asked to confirm logging out instead of leaving the screen.
        if (isGuest) {
            showDialogById(DIALOG_LOGOUT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final Dialog createDialog(final int id) {
        switch (id) {
            case DIALOG_LOGOUT:
                final HoloDialog logoutDialog = new HoloDialog(this);
                logoutDialog.setMessageRes(R.string.dialog_logout_confirm);
                logoutDialog.setPositiveButton(R.string.log_out, v -> startActivity(new Intent(
                        this, LogoutUserActivity.class)));
                logoutDialog.setNegativeButton(R.string.go_back, v -> this.dismissCurrentDialog());
                return logoutDialog;
        }

        return null;
    }

    /**
     * Writes the formatted price into the amount row and picks the help text from
     * price.toBigInteger(). Zero selects help_3; any other value is formatted into help_2, so a
     * price of 9.00 fills it with 9.
     */
    public final void showPrice(Money price) {
        ((TextView)findViewById(R.id.layout_amount).findViewById(R.id.txt_amount)).setText(
            LptUtil.formatMoney(price)
        );
        TextView helpView = findViewById(R.id.txt_price_help);
        if (price.toBigInteger().equals(BigInteger.valueOf(0L))) {
            helpView.setText(R.string.registration_card_choose_help_3);
        } else {
            helpView.setText(getString(R.string.registration_card_choose_help_2, price.toBigInteger()));
        }
    }

    /**
     * On tick 21 it moves imageIndex to the next of the three bitmaps, loads that bitmap into the
     * front layer, sets that layer's alpha to 0 and swaps which layer is front. On every other
     * tick it fades the front layer out and the back layer in along an accelerating curve.
     */
    public static void advanceAnimation(CustomCardPickActivity activity, int tickCount) {
        ImageView[] backgroundImages = activity.backgroundImages;
        LptAlphaLinearLayout[] alphaLayouts = activity.alphaLayouts;
        if (tickCount == 21) {
            // time to advance the animation
            int imageIndex = activity.imageIndex = (activity.imageIndex + 1) % 3;
            backgroundImages[activity.frontIndex].setImageBitmap(
                    activity.bitmaps.get(imageIndex));
            alphaLayouts[activity.frontIndex].setAlpha(0);
            activity.frontIndex = (activity.frontIndex + 1) % backgroundImages.length;

        } else {
            // Example: at tick 10, current is 10/21 ≈ 0.476, and the accelerate curve with factor
            // 1 squares it to ≈ 0.227. The front alpha is then (1 − 0.227) × 255 → 197, and the
            // back alpha is 0.227 × 255 → 57.
            float current = (float)activity.tickCount / 21.0f;
            float timeInterpolation = activity.interpolator.getInterpolation(current);
            alphaLayouts[activity.frontIndex].setAlpha((int) ((1.0 - timeInterpolation) * 255.));

            int backIndex = (activity.frontIndex + 1) % backgroundImages.length;
            alphaLayouts[backIndex].setAlpha((int) (timeInterpolation * 255.0));
        }
    }

    /**
     * Holds the activity weakly so that pending messages do not keep a destroyed activity alive.
     * Each message runs one animation step and posts the next one 200 ms later, so the chain
     * continues until the activity is paused or gone.
     */
    public static final class TickHandler extends Handler {
        public final WeakReference<CustomCardPickActivity> activityRef;

        public TickHandler(CustomCardPickActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            CustomCardPickActivity activity = activityRef.get();
            // Returning here without posting again ends the chain; onResume starts a new one.
            if (activity == null || activity.paused) return;

            int tickCount = activity.tickCount;
            // At 21 the step swaps images and the count restarts at 0; below 21 the count grows by
            // one.
            if (tickCount >= 21) {
                advanceAnimation(activity, tickCount);
                activity.tickCount = 0;
                sendEmptyMessageDelayed(0, 200);

            } else {
                advanceAnimation(activity, tickCount);
                activity.tickCount += 1;
                sendEmptyMessageDelayed(0, 200);
            }
        }
    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_card_pick);
        titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_dark);
        userDataManager = CoreServices.getUserDataManager();
        userState = CoreServices.getUserState();
        userDataManager.addListener(this);

        accountDataManager = userDataManager.getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        isGuest = !userDataManager.needsCardSetup();
        loadBitmaps();
        titleBar.setTitleResourceWithDone(R.string.registration_card_order_card, false, !isGuest);

        // setupAnimation stuff
        backgroundImages[0] = findViewById(R.id.img_background1);
        backgroundImages[1] = findViewById(R.id.img_background2);
        alphaLayouts[0] = findViewById(R.id.layout_alpha1);
        alphaLayouts[1] = findViewById(R.id.layout_alpha2);

        // The layers start on bitmaps 1 and 2 with imageIndex 1, which matches what onResume
        // restores from imageIndex and imageIndex + 1.
        backgroundImages[0].setImageBitmap(bitmaps.get(1));
        backgroundImages[1].setImageBitmap(bitmaps.get(2));
        imageIndex = 1;

        // A factor of 1 makes the fade curve t squared.
        interpolator = new AccelerateInterpolator(1.0f);

        // Created on the main thread in onCreate, so its messages are handled on the main looper
        // together with the views.
        tickHandler = new TickHandler(this);
        findViewById(R.id.layout_custom).setOnClickListener(new CustomCardClickListener(this));
        findViewById(R.id.btn_standard).setOnClickListener(new StandardCardClickListener(this));

        GdcCache customCardPriceCache = CustomCardPricePacket.cache;
        // A cached price is shown at once; otherwise a progress dialog covers the request until
        // onServiceResult answers.
        if (!customCardPriceCache.shouldFetch()) {
            showPrice(((MonthFeeResponse) customCardPriceCache.get()).FeeAmount);
        } else {
            showProgressDialog(R.string.dialog_loading_msg);
            // result codes: 58 on success, 59 on failure
            accountDataManager.sendRequest(this,
                    new CustomCardPricePacket(accountDataManager.sessionManager, accountDataManager.accountId),
                    58, 59, customCardPriceCache);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        GenericImageManager.INSTANCE.clearCache();
        // The listeners added in onCreate are removed only here, so the activity stays registered
        // from onCreate to onDestroy.
        userDataManager.removeListener(this);
        accountDataManager.removeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        wasPaused = true;
        hideProgressDialog();

        //  Pause the animations
        paused = true;
        // Removing pending tick messages together with the paused flag stops the animation chain.
        for (TickHandler v : new TickHandler[]{tickHandler}) {
            v.removeMessages(0);
        }
        // clear images
        for (ImageView imageView : backgroundImages) {
            if (imageView == null) continue;
            imageView.setImageBitmap(null);
        }
        for (Bitmap b : bitmaps) {
            b.recycle();
        }
        bitmaps = new ArrayList<>();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only a resume that follows onPause reloads; on the first resume, onCreate has already
        // loaded and set the images.
        if (wasPaused) {
            wasPaused = false;
            loadBitmaps();
            backgroundImages[0].setImageBitmap(bitmaps.get(imageIndex));
            backgroundImages[1].setImageBitmap(bitmaps.get((imageIndex + 1)%3));
        }
        // Restarts the tick chain. The message is handled on the main looper after onResume
        // returns, by which time paused is false.
        tickHandler.sendEmptyMessageDelayed(0, 200);

        tickCount = 0;
        paused = false;
    }

    @Override
    public final void onServiceResult(final int type, final int code, final Object data) {
        // 40: price request result; 58: succeeded, 59: failed
        if (type == 40) {
            runOnUiThread(() -> {
                hideProgressDialog();
                if (code == 58) {
                    MonthFeeResponse response = (MonthFeeResponse) data;
                    showPrice(response.FeeAmount);
                } else if (code == 59) {
                    showPrice(new Money("9.00"));
                }
            });
        }
    }
}
