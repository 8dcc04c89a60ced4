/*
 * Runs the four-page legal agreement step of registration, where each page is a fragment holding a
 * web view. The adapter gives each page a web view client whose listener records, per position,
 * whether that page finished loading; that state sets the pager's westSwipeEnabled flag, which
 * gates both forward moves and agreeing. On the last page the title bar's right button submits the
 * registration, and the service result is handled on the UI thread. A one-hour countdown started
 * in onCreate, the decline buttons and the error dialog can each end registration through
 * exitRegistration_, which clears the session, resets the data manager, cancels the timer and
 * finishes.
 */
package com.aldania.core.activity.ga.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.RegistrationSubmitRequest;
import com.aldania.core.data.gdc.RegistrationSubmitResponse;
import com.aldania.core.extension.ConditionalSwipeViewPager;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.webview.GDWebView;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.RegistrationCommonUtil;

import java.lang.ref.WeakReference;

import app.title.ButtonActionListener;

import helper.RegistrationOutcomes;

public class GARegistrationLegalActivity extends BaseActivity
{
    /**
     * Reloads a page's URL after a delay; holding the fragment only through a WeakReference means
     * a pending post does not keep a destroyed fragment alive.
     */
    public static final class ReloadItemRunnable implements Runnable
    {
        public final WeakReference<MainPageView> viewRef;

        public ReloadItemRunnable(MainPageView view)
        {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run()
        {
            // Null once the fragment has been collected, in which case the reload is skipped.
            MainPageView view = viewRef.get();
            if (view != null)
            {
                view.webView.loadUrl(view.url);
            }
        }
    }

    public RegistrationDataManager dataManager;
    public LegalPageAdapter pageAdapter;
    public ConditionalSwipeViewPager pager;
    public LinearLayout dotLayout;
    public View cancelButtonsLayout;
    public TextView instructionsText;
    public TextView feeSummaryText;
    public TextView continueButton;
    public TextView declineButton;
    public TextView comeBackLaterButton;
    /**
     * Index of the page last handled by onPageSelected, from 0 to 3; the right-button handler uses
     * it to pick forward or agree.
     */
    public int currentPage = 0;
    /**
     * Highest page reached so far; onForward lets the user move ahead of an unloaded page as long
     * as a later page has already been seen.
     */
    public int maxVisitedPage = 0;
    public String title;
    /**
     * Static flag set by any page's load error and cleared by the next onPageSelected, which then
     * reloads the page it lands on.
     */
    public static boolean needsReload;
    /**
     * Guards against a second submission while one is in flight; reset only on the failure result.
     */
    public boolean agreeSubmitting;
    public CountDownTimer timeoutTimer = null;
    /**
     * Keyed by page position; a missing key reads as false, so a page counts as loaded only after
     * onPageFinished.
     */
    public final SparseBooleanArray loadedPages = new SparseBooleanArray();

    /**
     * Callbacks from a page's web view client back into the activity, used only to keep
     * loadedPages and the swipe flag current.
     */
    public interface PageLoadingListener
    {
        void onPageStarted();

        void onPageFinished();

        void onError(int errorCode, String description, String failingUrl);
    }

    /**
     * One legal page; pageNum comes from the "num" argument that getItem sets and selects the URL
     * loaded into the web view.
     */
    public static class MainPageView extends Fragment
    {
        /**
         * Handoff slot: getItem assigns the client before creating the fragment. onCreateView uses
         * the fragment's own webViewClient instead, so a page never gets another page's client.
         */
        public static LegalWebViewClient pendingWebViewClient;
        public LegalWebViewClient webViewClient;
        public String url;
        public int pageNum;
        public GDWebView webView;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            // Without arguments the fragment falls back to page 0.
            pageNum = getArguments() != null ? getArguments().getInt("num") : 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            try
            {
                View v = inflater.inflate(R.layout.fragment_legal, container, false);
                View progress = v.findViewById(R.id.webview_progress_layout);
                webView = (GDWebView) v.findViewById(R.id.legal_webview);

                // When no client was handed over by getItem, a new one is built for this page
                // number so the load still reports to loadedPages.
                if (webViewClient == null)
                {
                    webViewClient = ((GARegistrationLegalActivity) getActivity()).pageAdapter.newLegalClient(pageNum);
                }
                // Must be set before setLoadingVisible, which looks up views inside
                // progressLayout.
                webViewClient.progressLayout = progress;
                webViewClient.setLoadingVisible(View.VISIBLE);
                webView.setWebViewClient(webViewClient);

                // Page order is fees, e-sign, deposit, bank privacy; any other number loads the
                // fees page, as page 0 does.
                switch (pageNum)
                {
                    case 0:
                        url = LptUtil.buildLegalUrl(getString(R.string.faq_legal_fees));
                        break;
                    case 1:
                        url = LptUtil.buildLegalUrl(getString(R.string.faq_legal_esign));
                        break;
                    case 2:
                        // Deposit
                        url = LptUtil.buildLegalUrl("legal/deposit");
                        break;
                    case 3:
                        url = LptUtil.buildLegalUrl(getString(R.string.faq_legal_bank_privacy));
                        break;
                    default:
                        url = LptUtil.buildLegalUrl(getString(R.string.faq_legal_fees));
                }

                if (webView != null)
                {
                    webView.loadUrl(url);
                }
                return v;
            }
            catch (Exception e)
            {
                // Only an inflation failure shows the blocking dialog; any other exception falls
                // through to return null without a message.
                if (e instanceof InflateException)
                {
                    Dialog missingWebviewError = HoloDialog.createNonCancelableDialog(getActivity(),
                        getString(R.string.error_base_web_view_not_available), new ButtonActionListener(this, 14));
                    missingWebviewError.show();
                }
            }
            return null;
        }

        @Override
        public void onDestroy()
        {
            if (this.webView != null)
            {
                // Destroys the web view along with the fragment so it stops loading and releases
                // its resources.
                this.webView.destroy();
            }
            super.onDestroy();
        }
    }

    /**
     * Supplies the four page fragments and builds the web view clients that feed page load state
     * back to the activity.
     */
    public class LegalPageAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Weak references let getItem hand back a live fragment for a position without keeping
         * destroyed ones in memory.
         */
        public final SparseArray<WeakReference<MainPageView>> fragmentCache = new SparseArray<>();

        public LegalPageAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Each listener captures its own position, so callbacks from one page's web view update
         * only that page's loadedPages entry.
         */
        private LegalWebViewClient newLegalClient(final int position)
        {
            LegalWebViewClient client = new LegalWebViewClient();
            client.listener = new PageLoadingListener()
            {
                @Override
                public void onPageStarted()
                {
                    loadedPages.put(position, false);
                    // The swipe flag always follows the page on screen, not the page that
                    // reported; for example, page 2 finishing while page 1 is shown leaves the
                    // flag at page 1's state.
                    pager.westSwipeEnabled = loadedPages.get(currentPage);
                }

                @Override
                public void onPageFinished()
                {
                    loadedPages.put(position, true);
                    pager.westSwipeEnabled = loadedPages.get(currentPage);
                }

                @Override
                public void onError(int errorCode, String description, String failingUrl)
                {
                    loadedPages.put(position, false);
                    pager.westSwipeEnabled = loadedPages.get(currentPage);
                }
            };
            return client;
        }

        @Override
        public Fragment getItem(int position)
        {
            LegalWebViewClient client = newLegalClient(position);

            SparseArray<WeakReference<MainPageView>> sparseArray = fragmentCache;
            // A fragment still referenced from the cache is returned as is; a new one is built
            // only when the entry is missing or collected.
            MainPageView content = sparseArray.get(position) != null
                ? sparseArray.get(position).get() : null;
            if (content == null)
            {
                // Set before new MainPageView(); the fragment also keeps this client as its own
                // for onCreateView.
                MainPageView.pendingWebViewClient = client;
                MainPageView fragment = new MainPageView();
                fragment.webViewClient = client;
                Bundle args = new Bundle();
                args.putInt("num", position);
                fragment.setArguments(args);
                sparseArray.put(position, new WeakReference<>(fragment));
                content = fragment;
            }

            return content;
        }

        @Override
        public int getCount()
        {
            // Four pages, matching the four dots built in onCreate and the cases in MainPageView's
            // URL switch.
            return 4;
        }
    }

    /**
     * Builds the two dialogs this screen shows by id: 2511 follows a page load error and 2510
     * confirms declining; any other id returns null.
     */
    @Override
    public Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        HoloDialog holoDialog;
        switch (id)
        {
            case 2511:
                holoDialog = new HoloDialog(this);
                dialog = holoDialog;
                holoDialog.setMessageRes(R.string.registration_legal_connection_failure);
                holoDialog.setIconResource(R.drawable.ic_alert);
                holoDialog.setPositiveButton(R.string.try_again, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismissCurrentDialog();
                        // instantiateItem returns the fragment the pager already holds for the
                        // current page, so the reload targets the web view on screen.
                        MainPageView item = (MainPageView) pageAdapter.instantiateItem(pager, currentPage);
                        // The reload runs 3000 ms after the dialog closes, on the fragment
                        // the pager shows for this page.
                        new Handler().postDelayed(new ReloadItemRunnable(item), 3000L);
                    }
                });
                holoDialog.setNegativeButton(R.string.end_sign_up, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismissCurrentDialog();
                        GARegistrationLegalActivity.exitRegistration_(GARegistrationLegalActivity.this);
                    }
                });
                // Not cancelable, so the user must pick between trying again and ending sign-up.
                holoDialog.setCancelable(false);
                break;
            case 2510:
                holoDialog = new HoloDialog(this);
                dialog = holoDialog;
                holoDialog.setAlertIcon();
                holoDialog.setIconResource(R.drawable.ic_legal);
                holoDialog.setMessageRes(R.string.are_you_sure);
                holoDialog.setSecondaryMessageRes(R.string.registration_legal_disagree_terminate);
                holoDialog.setNegativeButton(R.string.go_back, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismissCurrentDialog();
                    }
                });
                holoDialog.applyFont(Boolean.valueOf(true), holoDialog.negativeButton);
                holoDialog.setPositiveButton(R.string.end_sign_up, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismissCurrentDialog();
                        GARegistrationLegalActivity.exitRegistration_(GARegistrationLegalActivity.this);
                    }
                });
                holoDialog.setPositiveButtonFont((Boolean) false);
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    /**
     * Shared exit path: clears the session, resets registration data, stops the timeout and
     * finishes this screen; the timer is cancelled so it cannot fire after the activity is gone.
     */
    public static void exitRegistration_(GARegistrationLegalActivity activity)
    {
        CoreServices.clearSessionAndData();
        activity.dataManager.reset();
        if (activity.timeoutTimer != null)
        {
            activity.timeoutTimer.cancel();
            activity.timeoutTimer = null;
        }
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ga_registration_legal);
        dataManager = CoreServices.instance.registrationDataManager;
        // Paired with removeListener in onDestroy; while registered, this activity receives
        // service results through onServiceResult.
        dataManager.addListener(this);
        dotLayout = (LinearLayout) findViewById(R.id.legal_dot_layout);
        Context context = getApplicationContext();
        // The dots are set up here because onPageSelected returns early for the page already
        // current, so page 0's blue dot would never be drawn by the listener.
        for (int i = 0; i < 4; i++)
        {
            ImageView imageView = new ImageView(context);
            imageView.setBackground(null);
            imageView.setImageResource(R.drawable.ui_legal_dot_white);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
            this.dotLayout.addView(imageView, layoutParams);
        }
        ((ImageView) this.dotLayout.getChildAt(0)).setImageResource(R.drawable.ui_legal_dot_blue);
        this.titleBar.setTitleWithBack(R.string.registration_legal_title, R.string.continue_str);
        this.titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                GARegistrationLegalActivity activity = GARegistrationLegalActivity.this;
                // Page 3 is the last page, where the right button agrees instead of moving
                // forward.
                if (activity.currentPage == 3)
                {
                    activity.onAgree(view);
                }
                else
                {
                    activity.onForward(view);
                }
            }
        });
        cancelButtonsLayout = findViewById(R.id.layout_cancel_btns);
        // The decline/come-back-later panel starts hidden and is shown only by
        // onDisagree.
        cancelButtonsLayout.setVisibility(View.GONE);
        instructionsText = (TextView) findViewById(R.id.legal_instructions_txt);
        feeSummaryText = (TextView) findViewById(R.id.tv_fee_summary);
        continueButton = (TextView) findViewById(R.id.continue_btn);
        declineButton = (TextView) findViewById(R.id.decline_btn);
        comeBackLaterButton = (TextView) findViewById(R.id.come_back_later_btn);
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                cancelButtonsLayout.setVisibility(View.GONE);
            }
        });
        comeBackLaterButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                exitRegistration_(GARegistrationLegalActivity.this);
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                GARegistrationLegalActivity activity = GARegistrationLegalActivity.this;
                // When registration can be skipped, the user confirms through dialog 2510;
                // otherwise the customer care screen is opened and registration ends straight
                // away.
                if (activity.dataManager.isSkippable)
                {
                    activity.showDialogById(2510);
                }
                else
                {
                    Intent intent = new Intent(activity, GARegistrationCallCustomerCareActivity.class);
                    intent.putExtra("registration_text_bold", true);
                    intent.putExtra("registration_error_1", R.string.registration_refund_failed_title);
                    intent.putExtra("registration_error_2", R.string.customer_care_number);
                    activity.startActivity(intent);
                    // The customer care screen is started first, then this screen clears its data
                    // and finishes.
                    exitRegistration_(activity);
                }
            }
        });
        // Page 0 shows the terms notice only once registration has started, as checked inside
        // showTermsNotice.
        showTermsNotice(true);
        int density = getResources().getDisplayMetrics().densityDpi;
        // Low and medium density screens use the extra small text size for the instructions, all
        // others the small size.
        if (density == DisplayMetrics.DENSITY_LOW || density == DisplayMetrics.DENSITY_MEDIUM)
        {
            instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_extra_small));
        }
        else
        {
            instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
        }
        this.pager = (ConditionalSwipeViewPager) findViewById(R.id.content_pager);
        this.pageAdapter = new LegalPageAdapter(getSupportFragmentManager());
        this.pager.setAdapter(pageAdapter);
        this.pager.setOnPageChangeListener(pageChangeListener);
        currentPage = 0;
        maxVisitedPage = 0;
        // Cancels any earlier timer before starting a new one, so only one timeout can be running.
        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // Fires once after 3,600,000 ms (60 minutes), with an empty tick every second; on finish
        // it reopens the card info screen with a timeout message and ends registration.
        timeoutTimer = new CountDownTimer(3600000L, 1000L)
        {
            public void onTick(long millisUntilFinished)
            {
            }

            public void onFinish()
            {
                GARegistrationLegalActivity activity = GARegistrationLegalActivity.this;
                Intent intent = new Intent(activity, GARegistrationCardInfoActivity.class);
                // An existing card info screen is
                // brought back with the activities above it cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("registration_timeout_intent_extra", activity.getString(R.string.registration_timeout_legal_agreement));
                activity.startActivity(intent);
                GARegistrationLegalActivity.exitRegistration_(activity);
            }
        }.start();
    }

    /**
     * Shows the terms notice only when asked and registration has started; every other case hides
     * it.
     */
    public void showTermsNotice(boolean shouldShowTerms)
    {
        if (shouldShowTerms && dataManager.registrationStarted)
        {
            feeSummaryText.setText(getString(R.string.registration_legal_terms_notice));
            feeSummaryText.setVisibility(View.VISIBLE);
        }
        else
        {
            feeSummaryText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public void onStart()
    {
        super.onStart();
    }

    /**
     * Unregisters from the data manager and stops the timeout so neither calls into a destroyed
     * activity.
     */
    public void onDestroy()
    {
        super.onDestroy();
        dataManager.removeListener(this);
        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Back first closes the decline panel, then moves one page back, and only on page 0 shows the
     * exit warning, whose listener stops the timeout.
     */
    public void onBackPressed()
    {
        if (cancelButtonsLayout.getVisibility() == View.VISIBLE)
        {
            cancelButtonsLayout.setVisibility(View.GONE);
        }
        else if (this.currentPage > 0)
        {
            this.pager.setCurrentItem(this.currentPage - 1, true);
        }
        else
        {
            RegistrationCommonUtil.showExitWarning(this, new RegistrationCommonUtil.StopTimerListener()
            {
                @Override
                public void onStopTimer()
                {
                    if (timeoutTimer != null)
                    {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                }
            });
        }
    }

    /**
     * Moves ahead when the current page has loaded or a later page was already visited; for
     * example, on page 1 with maxVisitedPage 2 the move goes through even while page 1 is still
     * loading.
     */
    public void onForward(View v)
    {
        int i = currentPage;
        if (i < 4 && (pager.westSwipeEnabled || i < maxVisitedPage))
        {
            pager.setCurrentItem(i + 1, true);
        }
    }

    /**
     * Submits only when the last page has loaded and no submission is pending; the result arrives
     * later through onServiceResult.
     */
    public void onAgree(View v)
    {
        if (pager.westSwipeEnabled && !agreeSubmitting)
        {
            agreeSubmitting = true;
            AppHelper.logEvent("registration.action.agreeLegal", null);
            CoreServices.getUserState().setUserID(null);
            showProgressDialog(R.string.dialog_processing_msg);
            dataManager.submitRegistration(this, new RegistrationSubmitRequest(true, true));
        }
    }

    public void onDisagree(View v)
    {
        AppHelper.logEvent("registration.action.disagreeLegal", null);
        // Shows the decline panel that continueButton and back close again.
        cancelButtonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Results may arrive off the UI thread, so the handling is posted with runOnUiThread; only
     * service 11 is handled, with code 7 passed to the success handler and code 8 to the failure
     * handler.
     */
    @Override
    public void onServiceResult(final int serviceId, final int resultCode, final Object data)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (serviceId == 11)
                {
                    if (resultCode == 7)
                    {
                        hideProgressDialog();
                        RegistrationOutcomes.handleSubmitSuccess(GARegistrationLegalActivity.this,
                            dataManager, timeoutTimer, (RegistrationSubmitResponse) data);
                    }
                    else if (resultCode == 8)
                    {
                        // Clearing the flag allows the user to agree again after a failed submit.
                        agreeSubmitting = false;
                        hideProgressDialog();
                        RegistrationOutcomes.handleSubmitFailure(GARegistrationLegalActivity.this,
                            dataManager, timeoutTimer, (GdcResponse) data);
                    }
                }
            }
        });
    }

    /**
     * Keeps the dots, title text, header buttons, swipe flag and analytics in step with the page
     * being shown.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        public void onPageSelected(int i)
        {
            // Reselecting the current page does nothing, which also skips the initial page 0.
            if (i == currentPage)
            {
                return;
            }
            int j = dotLayout.getChildCount();
            for (int k = 0; k < j; k++)
            {
                ((ImageView) dotLayout.getChildAt(k)).setImageResource(R.drawable.ui_legal_dot_white);
            }
            currentPage = i;
            // The swipe flag is taken from the new page's load state, so a page not yet finished
            // blocks forward moves.
            pager.westSwipeEnabled = loadedPages.get(i);
            // Analytics events fire only the first time a page is reached; page 0 never logs,
            // since maxVisitedPage starts at 0.
            if (i > maxVisitedPage)
            {
                maxVisitedPage = i;
                if (i != 1)
                {
                    if (i != 2)
                    {
                        if (i == 3)
                        {
                            AppHelper.logEvent("registration.state.privacyPolicyPresented", null);
                        }
                    }
                    else
                    {
                        AppHelper.logEvent("registration.state.depositAccountAgreementPresented", null);
                    }
                }
                else
                {
                    AppHelper.logEvent("registration.state.ecaPresented", null);
                }
            }
            // Only page 0 shows the terms notice; pages 0 and any other number use the terms
            // title, pages 1 to 3 their own.
            int page = currentPage;
            if (page != 0)
            {
                if (page != 1)
                {
                    if (page != 2)
                    {
                        if (page != 3)
                        {
                            showTermsNotice(false);
                            title = getString(R.string.registration_legal_terms_conditions);
                        }
                        else
                        {
                            showTermsNotice(false);
                            title = getString(R.string.registration_legal_privacy_policy);
                        }
                    }
                    else
                    {
                        showTermsNotice(false);
                        title = getString(R.string.registration_legal_deposit_account);
                    }
                }
                else
                {
                    showTermsNotice(false);
                    title = getString(R.string.registration_legal_electronic_communications);
                }
            }
            else
            {
                showTermsNotice(true);
                title = getString(R.string.registration_legal_terms_conditions);
            }
            instructionsText.setText(title);
            ((ImageView) dotLayout.getChildAt(currentPage)).setImageResource(R.drawable.ui_legal_dot_blue);
            // Pages 0 to 2 show Continue and hide the second header button; page 3 switches to
            // Agree and shows the Disagree button.
            if (currentPage != 3)
            {
                titleBar.setRightButtonText(R.string.continue_str);
                View view = titleBar.findViewById(R.id.layout_header_second_right_btn);
                if (view != null)
                {
                    view.setVisibility(View.GONE);
                }
            }
            else
            {
                titleBar.setRightButtonText(R.string.registration_legal_agree);

                // The second header button is inflated from its stub on first use
                View header = titleBar.findViewById(R.id.layout_header_second_right_btn);
                if (header == null)
                {
                    // On first use the stub is inflated and replaced by the button layout, so
                    // later lookups find the layout directly.
                    header = ((ViewStub) titleBar.findViewById(R.id.second_btn_stub)).inflate();
                }
                ((TextView) header.findViewById(R.id.txt_of_second_right_btn))
                        .setText(R.string.registration_legal_disagree);
                header.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onDisagree(v);
                    }
                });
                header.setVisibility(View.VISIBLE);
            }
            // After a load error, the next page change reloads the page now on screen and clears
            // the flag.
            if (GARegistrationLegalActivity.needsReload)
            {
                GARegistrationLegalActivity.needsReload = false;
                MainPageView item = (MainPageView) pageAdapter.instantiateItem(pager, currentPage);
                item.webView.loadUrl(item.url);
            }
        }

        public void onPageScrollStateChanged(int state)
        {
        }
    };

    /**
     * Keeps the spinner and web view visibility in step with loading and forwards each event to
     * the page's listener.
     */
    public final class LegalWebViewClient extends WebViewClient
    {
        public View progressLayout;

        public PageLoadingListener listener;

        /**
         * Sets both the inner loading view and the whole progress layout to the same visibility.
         */
        public void setLoadingVisible(int visible)
        {
            this.progressLayout.findViewById(R.id.layout_search_loading).setVisibility(visible);
            this.progressLayout.setVisibility(visible);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            setLoadingVisible(View.VISIBLE);
            // The web view stays hidden until onPageFinished, so a half-loaded page is never
            // shown.
            view.setVisibility(View.GONE);

            if (this.listener != null)
            {
                this.listener.onPageStarted();
            }
        }

        public void onPageFinished(WebView view, String url)
        {
            view.setVisibility(View.VISIBLE);
            setLoadingVisible(View.GONE);

            if (this.listener != null)
            {
                this.listener.onPageFinished();
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Errors on a client without a listener are ignored; otherwise the page is marked
            // unloaded, a reload is queued and the connection failure dialog is shown.
            if (this.listener != null)
            {
                this.listener.onError(errorCode, description, failingUrl);
                needsReload = true;
                showDialogById(2511);
            }
        }

        /**
         * Logs the SSL error and leaves the decision to the default WebViewClient behaviour, which
         * cancels the load.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            logging.AppLogger.logError("Received SSL error: " + error.toString());
            super.onReceivedSslError(view, handler, error);
        }
    }
}
