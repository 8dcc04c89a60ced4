/*
 * Welcome screen shown before login. It pages through six fragment layouts in a ViewPager with a
 * circle indicator, and fades each page's layout_text block by alpha as the user swipes. The
 * adapter and page listener are built in onResume and dropped in onPause. Login and join taps set
 * a pending flag and show dialog 1. A code-1 result clears the session and data and resets
 * recaptcha and the device token, and the redirectToLogin override later reads the flags to choose
 * between the have-a-card flow and LoginUserActivity.
 */
package com.aldania.core.activity.prelogin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solretix.greendot.R;
import com.aldania.core.CirclePageIndicator;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.registration.ValidateCardActivity;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptAlphaLinearLayout;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.GatewayTokenManager;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.ServerConfig;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;

import common.AnalyticsTracker;

import logging.AppLogger;

import app.analytics.AppHelper;

/**
 * Activity class for showing welcome screen for new and existing users.
 */
public class PreLoginWelcomeActivity extends BaseActivity {
    public CirclePageIndicator m_indicator;
    public ViewPager m_vpContentPager;

    /**
     * Index of the last selected page, reset to 0 on every resume; onPageSelected ignores
     * reselecting it.
     */
    public int m_currentPage = 0;
    /**
     * Static, so the static fragment's FDIC click listener can read it. onCreate overwrites it
     * with the index of fragment_prelogin_6, which is 5 for the array as listed.
     */
    public static int m_signupPageIndex = 4;
    /**
     * Array order fixes each page number: getCount returns its length (6), and MainPageView
     * inflates the entry at its page number.
     */
    public static int[] m_contentPages = new int[]{R.layout.fragment_prelogin_1, R.layout.fragment_prelogin_2, R.layout.fragment_prelogin_3,
            R.layout.fragment_prelogin_4, R.layout.fragment_prelogin_5,R.layout.fragment_prelogin_6};

    /**
     * Null while paused; the scroll listener and preloadAdjacentPage check for that before using
     * it.
     */
    public WelcomePageAdapter m_contentPageAdapter;

    /**
     * Pending-action flags set by the button taps or a web view result, consumed by
     * redirectToLogin and cleared by resetPendingFlags.
     */
    public boolean m_isJoinRequested = false;
    public boolean m_isLoginRequested = false;

    /**
     * Exit URL taken from a code-10 web view result and forwarded to LoginUserActivity.
     */
    public String m_exitUrl = "";

    @Override
    public final boolean allowsBackNavigation() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentLayout(R.layout.activity_prelogin, 4);

        // Scans for the sixth layout so the signup index follows the array if pages are reordered;
        // with the array as listed it stops at i = 5.
        for (int i = 0; i < m_contentPages.length; i++)
        {
            if (m_contentPages[i] == R.layout.fragment_prelogin_6)
            {
                m_signupPageIndex = i;
                break;
            }
        }
        UpgradeFont.applyFontRecursive(this, getWindow().getDecorView());

        //Display version name
        TextView versionTv = findViewById(R.id.version_name_txt);
        // Any exception from the package lookup hides the version label, as does an empty version
        // name.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if(!LptUtil.isNullOrEmpty(pInfo.versionName)) {
                versionTv.setText(getString(R.string.version_name, pInfo.versionName));
            }
            else
                versionTv.setVisibility(View.GONE);
        } catch (Exception e) {
            versionTv.setVisibility(View.GONE);
        }

        m_vpContentPager = findViewById(R.id.content_pager);
        m_indicator = findViewById(R.id.indicator);

        // Keeps two pages alive on each side, so the neighbours' fragment views exist when their
        // text alpha is set during a swipe.
        m_vpContentPager.setOffscreenPageLimit(2);
        m_vpContentPager.setVerticalFadingEdgeEnabled(false);
        LinearLayout llOpenAccount = findViewById(R.id.ll_open_account);
        llOpenAccount.setVisibility(View.VISIBLE);

        // Registered here and unregistered in onDestroy, so the registration lasts the whole
        // activity lifetime.
        GatewayAPIManager.getInstance().register(this);
    }

    @Override
    public final Dialog createDialog(int id) {
        // Id 2519 builds the plain thank-you dialog; 2520 builds the same dialog plus a tappable
        // support message; any other id returns null.
        if (id != 2519) {
            if (id != 2520) {
                return null;
            }
            HoloDialog dialog = new HoloDialog(this);
            dialog.setMessageRes(R.string.dialog_thank_you_for_interest);
            dialog.setCancelable(false);
            dialog.create();
            dialog.setIconResource(R.drawable.ic_pop_fail);
            dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
            TextView detailTextView = dialog.secondaryMessageView;
            detailTextView.setClickable(true);
            // Phone numbers inside the HTML support text are auto-linked, and the click listener
            // below also opens the dialer on any tap on the text.
            detailTextView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            dialog.setSecondaryMessage(Html.fromHtml(getString(R.string.dialog_call_support)));
            // Tapping the support text opens the dialer with the support number
            View.OnClickListener dialListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:1-800-555-0100"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PreLoginWelcomeActivity.this.startActivity(intent);
                }
            };
            detailTextView.setClickable(true);
            detailTextView.setOnClickListener(dialListener);
            return dialog;
        }
        HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(R.string.dialog_thank_you_for_interest);
        dialog.setCancelable(false);
        dialog.create();
        dialog.setIconResource(R.drawable.ic_pop_fail);
        dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
        return dialog;
    }

    @Override
    public final void resetPendingFlags() {
        m_isJoinRequested = false;
        m_isLoginRequested = false;
    }

    @Override
    public final void redirectToLogin() {
        UserState state = CoreServices.getUserState();

        // Join wins when both flags are set: it runs the have-a-card flow and leaves the login
        // flag set.
        if(m_isJoinRequested) {
            m_isJoinRequested = false;

            haveACard(null);

            String[] keyValues = AnalyticsTracker.values;
        } else if(state.getHasEverLoggedIn() || m_isLoginRequested) {
            m_isLoginRequested = false;
            Intent loginIntent = new Intent(this, LoginUserActivity.class);
            loginIntent.putExtra("intent_extra_web_view_exit_url", m_exitUrl);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
        }
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Last positionOffsetPixels seen, compared with the new value to tell the swipe direction.
        int diff;

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once a swipe settles, the neighbour of the current page is reset to transparent
            // text.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                preloadAdjacentPage(m_currentPage);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (m_contentPageAdapter == null) return;

            Fragment currentPageView = m_contentPageAdapter.getFragmentAt(position);

            if (currentPageView == null || currentPageView.getView() == null) {
                return;
            }

            boolean scrollingToLeft;
            // Example: diff 100 and offset 150 give +50, so scrollingToLeft is true; equal values
            // give no direction and the frame is skipped.
            if (positionOffsetPixels - diff > 0) {
                scrollingToLeft = true;
            } else if (positionOffsetPixels - diff < 0) {
                scrollingToLeft = false;
            } else {
                // it is possible not able to receive left/right direction
                return;
            }

            diff = positionOffsetPixels;

            LptAlphaLinearLayout layoutFad = currentPageView.getView().findViewById(R.id.layout_text);
            // The current page fades out as the offset grows: offset 0.25 gives (int)(255 * 0.75)
            // = 191.
            layoutFad.setAlpha((int) (255 * (1 - positionOffset)));

            // In either direction the page at position + 1 fades in with 255 * offset (0.25 gives
            // 63), so the two text blocks together stay near full opacity.
            if (scrollingToLeft && position + 1 < m_contentPageAdapter.getCount()) {
                currentPageView = m_contentPageAdapter.getFragmentAt(position + 1);
                if (currentPageView != null && currentPageView.getView() != null) {
                    layoutFad = currentPageView.getView().findViewById(R.id.layout_text);
                    layoutFad.setAlpha((int) (255 * positionOffset));
                }
            } else if (!scrollingToLeft && position + 1 < m_contentPageAdapter.getCount()) {
                currentPageView = m_contentPageAdapter.getFragmentAt(position + 1);
                if (currentPageView != null && currentPageView.getView() != null) {
                    layoutFad = currentPageView.getView().findViewById(R.id.layout_text);
                    layoutFad.setAlpha((int) (255 * positionOffset));
                }
            }
        }

        @Override
        public void onPageSelected(int newPosition) {
            if (newPosition == m_currentPage) {
                return;
            }

            // The first page and the signup page show their text fully opaque as soon as they are
            // selected.
            if (newPosition == m_signupPageIndex ||
                    newPosition == 0) {
                setPageTextAlpha(newPosition, 255);
            }

            m_currentPage = newPosition;
            preloadAdjacentPage(m_currentPage);
        }
    };

    /**
     * Hides only one neighbour: the next page, or the previous one at the end. With 6 pages and
     * currentPage 5, 6 is not below 6, so page 4 is set to 0.
     */
    public final void preloadAdjacentPage(int currentPage) {
        if (m_contentPageAdapter != null) {
            if (currentPage + 1 < m_contentPageAdapter.getCount()) {
                setPageTextAlpha(currentPage + 1, 0);
            } else if (currentPage - 1 >= 0) {
                setPageTextAlpha(currentPage - 1, 0);
            }
        } else {
            AppLogger.logError("Weird case that mContentPageAdapter is null");
        }
    }

    /**
     * The adapter must be non-null here. If getFragmentAt returns a fragment that has no view yet,
     * nothing changes.
     */
    public final void setPageTextAlpha(int position, int alpha) {
        Fragment page = m_contentPageAdapter.getFragmentAt(position);
        if (page != null && page.getView() != null) {
            LptAlphaLinearLayout layoutFad;
            layoutFad = page.getView().findViewById(R.id.layout_text);
            layoutFad.setAlpha(alpha);
        }
    }

    @Override
    public final void onResume() {
        // Each resume builds a fresh adapter and listener and returns to page 0, undoing the
        // teardown done in onPause.
        LinearLayout llOpenAccount = findViewById(R.id.ll_open_account);
        llOpenAccount.setVisibility(View.VISIBLE);
        m_indicator.setVisibility(View.VISIBLE);
        m_currentPage = 0;
        m_vpContentPager.setCurrentItem(m_currentPage, false);
        m_contentPageAdapter = new WelcomePageAdapter(getSupportFragmentManager());
        m_vpContentPager.setAdapter(m_contentPageAdapter);
        m_indicator.setViewPager(m_vpContentPager);
        m_indicator.setOnPageChangeListener(pageChangeListener);
        super.onResume();
        CoreServices.instance.resume();

        // Dialog 1 is shown on every resume while no session exists, not only after a tap.
        if (!SessionManager.instance.hasSession())
            showDialogById(1);
    }

    @Override
    public final void onPause() {
        super.onPause();
        m_indicator.setVisibility(View.INVISIBLE);
        m_indicator.setCurrentItem(0);
        // Dropping the adapter makes the scroll callbacks and preloadAdjacentPage bail out until
        // the next resume.
        m_contentPageAdapter = null;
        if (m_vpContentPager != null) {
            m_vpContentPager.setAdapter(null);
            m_indicator.setOnPageChangeListener(null);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().unregister(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of dialog 1: when data is present, the session and data are cleared,
            // recaptcha is reset and recreated if the reset left it uninitialized, and a device
            // token is stored with an empty callback.
            case 1: {
                if (data != null) {
                    data.getIntExtra("utils_dialog_selected_option", 0);

                    ServerConfig.getInstance();
                    CoreServices.clearSessionAndData();

                    Context context = this.getApplicationContext();
                    // The reset and recreation only happen if recaptcha was already initialized;
                    // otherwise it is left untouched.
                    if (RecaptchaManager.initialized) {
                        RecaptchaManager.reset();

                        if (RecaptchaManager.instance == null || !RecaptchaManager.initialized)
                            RecaptchaManager.instance = new RecaptchaManager(context);
                    }
                    new GatewayTokenManager().storeDeviceToken(this, "", new GatewayTokenManager.TokenListener() {

                        @Override
                        public void onTokenReceived(String deviceToken) {
                        }
                    });
                }
                break;
            }
            // A successful web view result saves its exit URL and sets the login flag, then goes
            // through dialog 1 just as a login tap does.
            case 10:
            {
                if (resultCode == RESULT_OK) {
                    m_exitUrl = data.getStringExtra("intent_extra_web_view_exit_url");
                    m_isLoginRequested = true;
                    showDialogById(1);
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        if (m_vpContentPager != null && m_vpContentPager.getCurrentItem() != 0) {
            // If the user is currently looking at any page other than the first page,
            // pressing the back button should take them to the first page
            // rather than exiting the app.
            m_vpContentPager.setCurrentItem(0, false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only records the intent to log in; the navigation happens later in redirectToLogin.
     */
    public void onLoginClick(View v) {
        AppHelper.logEventWithDeviceId("preLogin.action.loginTap", null);
        m_isLoginRequested = true;
        showDialogById(1);
    }

    public void onJoinClick(View v) {
        AppHelper.logEventWithDeviceId("preLogin.action.getStartedTap", null);
        m_isJoinRequested = true;
        showDialogById(1);
    }

    public void openNewAccount(View view) {
        AppHelper.logEventWithDeviceId("preLogin.action.getACardTap", null);

        // Remote boolean 3 routes through RecaptchaManager's acquisition action; otherwise the
        // registration URL opens in the in-app web view without requiring a session.
        if (AppHelper.getRemoteBoolean(3)) {
            showProgressDialog(R.string.loading);
            RecaptchaManager.performAcquisitionAction(this);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("webview_url", getString(R.string.registration_os_url));
            intent.putExtra("webview_redirect_external_browser", false);
            intent.putExtra("intent_extra_is_session_required", false);
            startActivity(intent);
        }
    }

    public void haveACard(View view) {
        AppHelper.logEventWithDeviceId("preLogin.action.haveACardTap", null);

        // Checks run in order: remote boolean 2 opens in-app card validation, then remote boolean
        // 3 goes through recaptcha, and otherwise the oa registration URL opens in the web view.
        if (AppHelper.getRemoteBoolean(2)) {
            AppHelper.logEventWithDeviceId("regV2.state.inAppShown", null);
            launchActivity(ValidateCardActivity.class);
        }
        else if (AppHelper.getRemoteBoolean(3)) {
            showProgressDialog(R.string.loading);
            RecaptchaManager.performOaAction(this);
        }
        else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("webview_url", getString(R.string.registration_oa_url));
            intent.putExtra("intent_extra_is_session_required", false);
            intent.putExtra("webview_redirect_external_browser", false);
            startActivity(intent);
        }
    }

    /**
     * A pager adapter that creates the welcome page fragments in sequence.
     */
    public static class WelcomePageAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by position, so this lookup table never keeps a destroyed fragment
         * alive.
         */
        public final SparseArray<WeakReference<MainPageView>> fragmentRefs = new SparseArray<>();

        public WelcomePageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * With no recorded reference this calls getItem, which creates and records a new fragment
         * that is not attached and so has no view. A cleared reference returns null, and callers
         * check for both cases.
         */
        public final Fragment getFragmentAt(int position) {
            WeakReference<MainPageView> reference = fragmentRefs.get(position);
            return reference == null ? getItem(position) : reference.get();
        }

        @Override
        public final int getCount() {
            return PreLoginWelcomeActivity.m_contentPages.length;
        }

        @Override
        public final Fragment getItem(int position) {
            MainPageView newPageView = new MainPageView();

            Bundle args = new Bundle();
            args.putInt(PreLoginWelcomeActivity.MainPageView.ARG_PAGE_NUMBER, position);
            newPageView.setArguments(args);
            // Every call replaces the position's entry, so the most recently created fragment
            // wins.
            fragmentRefs.put(position, new WeakReference<>(newPageView));
            return newPageView;
        }
    }

    /**
     * A fragment showing one page of the welcome screen.
     */
    public static class MainPageView extends Fragment {
        public static final String ARG_PAGE_NUMBER = "num";

        public int m_pageNumber;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Missing arguments fall back to page 0.
            m_pageNumber = (getArguments() != null) ? getArguments().getInt(ARG_PAGE_NUMBER) : 0;
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            int layoutId;
            layoutId = m_contentPages[m_pageNumber];

            View view = inflater.inflate(layoutId, container, false);

            // Every page except the first starts with transparent text that the pager listener
            // fades in. Page 5 (the sixth layout) fills its detail text with the bank name from
            // LptUtil.
            if (m_pageNumber != 0) {
                LptAlphaLinearLayout layoutFad = view.findViewById(R.id.layout_text);
                layoutFad.setAlpha(0);
                if(m_pageNumber == 5){
                    TextView textview = view.findViewById(R.id.prelogin_txt6);
                    String detail = getString(R.string.prelogin_slide6_detail, LptUtil.getFdicBankName());
                    textview.setText(detail);
                }
            }


            UpgradeFont.applyFontRecursive(getActivity().getApplicationContext(), view);

            // Tapping the FDIC image on the first page jumps straight to the signup page with no
            // animation.
            if(m_pageNumber == 0)
            {
                View imgFDIC = view.findViewById(R.id.fdic_img);
                imgFDIC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentActivity activity = getActivity();
                        ViewPager pager = (activity).findViewById(R.id.content_pager);
                        pager.setCurrentItem(m_signupPageIndex, false);
                    }
                });
            }

            return view;
        }
    }
}
