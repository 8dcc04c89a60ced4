/*
 * A side-menu view that inflates its own layout and wires each entry once setupButtons is given
 * the host DrawerLayout and the class name of the current activity. Each navigation tap first adds
 * a one-shot drawer listener and then closes the drawer. That listener starts the target activity
 * with FLAG_ACTIVITY_CLEAR_TOP only after the close animation ends, then removes itself. The
 * source name is compared with the target's class name so an entry for the current screen starts
 * nothing; deposit is the one special case. updateMenuVisibility decides from user feature flags
 * whether the pay and family-account entries appear.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.solretix.greendot.R;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.DepositFirstActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountGetStartedActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountHomeActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.payment.PaymentMainActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;

public class GoBankNavigationDrawer extends LinearLayout
{
    /**
     * The view fields stay null until setupButtons looks them up, so setupButtons must run before
     * updateMenuVisibility.
     */
    public View homeButton;
    public View payButton;
    public View depositButton;
    public View transferButton;
    public View mapButton;
    public View settingsButton;
    public View logoutButton;
    public View opaqueLayout;
    public View familyAccountButton;
    /**
     * Listeners read this field when they fire, not when they are created, so it must be set
     * before any tap.
     */
    public DrawerLayout drawerLayout;
    public final Context context;

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this view
     * and findViewById in setupButtons can reach them.
     */
    public GoBankNavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_navigation_drawer, this, true);
    }

    /**
     * source is expected to be a fully qualified class name, as returned by Class.getName(); a
     * null source throws a NullPointerException inside a close callback when navigation runs.
     */
    public final void setupButtons(DrawerLayout drawerLayout, final String source) {
        this.homeButton = findViewById(R.id.home_button);
        this.payButton = findViewById(R.id.pay_button);
        this.depositButton = findViewById(R.id.deposit_button);
        this.transferButton = findViewById(R.id.transfer_button);
        this.logoutButton = findViewById(R.id.logout_button);
        this.settingsButton = findViewById(R.id.settings_button);
        this.opaqueLayout = findViewById(R.id.opaque_layout);
        this.mapButton = findViewById(R.id.map_button);
        this.familyAccountButton = findViewById(R.id.family_account_button);

        this.drawerLayout = drawerLayout;

        // Tapping the dimmed area only closes the drawer; the listener it adds does nothing except
        // remove itself.
        opaqueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoBankNavigationDrawer.this.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                        GoBankNavigationDrawer.this.drawerLayout.removeDrawerListener(this);
                    }
                });
                GoBankNavigationDrawer.this.drawerLayout.closeDrawer(GoBankNavigationDrawer.this);
            }
        });

        homeButton.setOnClickListener(new NavigationButtonHandler(this,DashboardActivity.class,source));
        depositButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is chosen when the close finishes, so the funding state is read at
                // that moment. From any other screen, needsFundingSetup true opens
                // DepositMainActivity and false opens DepositFirstActivity. From
                // DepositMainActivity nothing starts. From DepositFirstActivity,
                // DepositMainActivity starts only if funding setup is needed.
                GoBankNavigationDrawer.this.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        if (!source.equals(DepositFirstActivity.class.getName()) && !source.equals(DepositMainActivity.class.getName())) {
                            Intent i;
                            if (CoreServices.getUserDataManager().needsFundingSetup()) {
                                i = new Intent(GoBankNavigationDrawer.this.context, DepositMainActivity.class);
                            } else {
                                i = new Intent(GoBankNavigationDrawer.this.context, DepositFirstActivity.class);
                            }
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            GoBankNavigationDrawer.this.context.startActivity(i);
                        } else {
                            if (source.equals(DepositFirstActivity.class.getName()) &&
                                    CoreServices.getUserDataManager().needsFundingSetup()) {
                                Intent i = new Intent(GoBankNavigationDrawer.this.context, DepositMainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                GoBankNavigationDrawer.this.context.startActivity(i);
                            }
                        }

                        // Removing the listener inside its own callback stops it from firing on
                        // later closes, which would start the activity again.
                        GoBankNavigationDrawer.this.drawerLayout.removeDrawerListener(this);
                    }
                });
                // The listener is added before closeDrawer so it is already registered when the
                // close completes.
                GoBankNavigationDrawer.this.drawerLayout.closeDrawer(GoBankNavigationDrawer.this);
            }
        });
        settingsButton.setOnClickListener(new NavigationButtonHandler(this,SettingsHomeActivity.class,source));
        logoutButton.setOnClickListener(new NavigationButtonHandler(this,LogoutUserActivity.class,source));

        // The map entry is always made visible and skips navigation when the map is already the
        // current screen.
        this.mapButton.setVisibility(View.VISIBLE);
        this.mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoBankNavigationDrawer.this.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        if (!source.equals(PlaceMap2Activity.class.getName())) {
                            Intent i = new Intent(GoBankNavigationDrawer.this.context, PlaceMap2Activity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            GoBankNavigationDrawer.this.context.startActivity(i);
                        }

                        GoBankNavigationDrawer.this.drawerLayout.removeDrawerListener(this);
                    }
                });

                GoBankNavigationDrawer.this.drawerLayout.closeDrawer(GoBankNavigationDrawer.this);
            }
        });

        // This runs last because it needs the pay, transfer and family-account views found above.
        // It can be called again to refresh the menu; each call replaces the click listeners.
        updateMenuVisibility(source);
    }

    /**
     * When the user data manager is null, both the pay and family-account entries are hidden. The
     * transfer entry is hidden in every case.
     */
    public final void updateMenuVisibility(String source)
    {
        UserDataManager manager = CoreServices.getUserDataManager();
        boolean isPaymentBtnVisible = false;
        if(manager != null) {
            // Pay shows if any one of the three flags is enabled, for example bill pay alone.
            isPaymentBtnVisible = manager.isFeatureEnabled("Payment.P2PSend") ||
                    manager.isFeatureEnabled("Payment.BillPay") ||
                    manager.isFeatureEnabled("WrittenCheck");
        }
        if(isPaymentBtnVisible) {
            this.payButton.setVisibility(View.VISIBLE);
            // The listener is attached only on the visible path. A hidden entry keeps whatever
            // listener an earlier call set, but it cannot be tapped while GONE.
            this.payButton.setOnClickListener(new NavigationButtonHandler(this,PaymentMainActivity.class,source));
        }
        else
        {
            this.payButton.setVisibility(View.GONE);
        }

        this.transferButton.setVisibility(View.GONE);

     
        if(manager != null && manager.isFeatureEnabled("FamilyAccount"))
        {
            this.familyAccountButton.setVisibility(View.VISIBLE);
            this.familyAccountButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener()
                    {
                        @Override
                        public void onDrawerClosed(View drawerView) {
                            // The dependent count is read when the drawer has closed, not when the
                            // menu was built. A count above 0 opens the family home screen; 0 or
                            // less opens the get-started screen. Both paths log the same analytics
                            // event.
                            final int dependentAccountCount = CoreServices.getUserDataManager().getDependentAccountCount();
                            if(dependentAccountCount > 0)
                            {
                                navigateToActivity(GoBankNavigationDrawer.this,FamilyAccountHomeActivity.class,source,"account.action.familyAccountTap");
                            }
                            else
                            {
                                navigateToActivity(GoBankNavigationDrawer.this,FamilyAccountGetStartedActivity.class,source,"account.action.familyAccountTap");
                            }
                            drawerLayout.removeDrawerListener(this);
                        }
                    });
                    drawerLayout.closeDrawer(GoBankNavigationDrawer.this);
                }
            });
        }
        else
        {
            this.familyAccountButton.setVisibility(View.GONE);
        }
        
    }

    /**
     * A shared click handler for entries with no special routing. extraAction is always empty
     * here, so navigateToActivity logs no analytics event for these entries.
     */
    private static class NavigationButtonHandler implements OnClickListener {

        private final Class activityClass;
        private final String source;
        private final String extraAction;
        private final GoBankNavigationDrawer drawer;

        NavigationButtonHandler(GoBankNavigationDrawer drawer, Class activityClass, String source) {
            this.drawer = drawer;
            this.activityClass = activityClass;
            this.source = source;
            extraAction = "";
        }

        @Override
        public void onClick(View v) {
            this.drawer.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    navigateToActivity(drawer, activityClass, source,extraAction);

                    drawer.drawerLayout.removeDrawerListener(this);
                }
            });
            this.drawer.drawerLayout.closeDrawer(this.drawer);
        }

    }
    /**
     * The event name is logged only when it is not null or empty. The activity starts from the
     * context given to the drawer's constructor, unless source already names that class, so
     * reselecting the current screen does nothing.
     */
    public static void navigateToActivity(GoBankNavigationDrawer drawer,Class activity,final String source,String extraAction) {
        if(!LptUtil.isNullOrEmpty(extraAction)) {
            AppHelper.logEvent(extraAction,null);
        }
        if(!source.equals(activity.getName())) {
            Intent i = new Intent(drawer.context,activity);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            drawer.context.startActivity(i);
        }
    }
}
