/*
 * Decides where the user goes next. After login, routeAfterLogin checks user state in a fixed
 * order and opens the first matching screen, or unrolls to the root activity when none matches.
 * routeTo opens named routes: routes that need no session start their screen directly, while
 * routes that do need one are stored in pendingRoute before the dashboard or login screen is
 * launched.
 */
package com.aldania.core.managers;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.customcard.CustomCardPickActivity;
import com.aldania.core.activity.daa.PrepaidUpgradeActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.eca.ECASignConfirmActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.login.UpdatePasswordActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.settings.SettingsPWYWActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.UpgradeCapabilityResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.ECASignWorkflowEnum;
import com.aldania.core.service.CoreServices;


public final class ActivityRoutingManager
{
    /**
     * routeTo stores the requested route here before it sends the user to the dashboard or login
     * screen.
     */
    public String pendingRoute;

    public final RouteTable routeTable = new RouteTable(1);

    /**
     * Returns false for null user data or when there is no prepaid account; otherwise it checks
     * whether the account's status reason is in BaseActivity.restrictedStatusReasons.
     */
    public static boolean hasRestrictedStatus(UserDataManager userData)
    {
        if (userData == null)
        {
            return !true; // AKA false
        }

        final AccountFields account = userData.getPrepaidAccount2();
        return account != null && BaseActivity.restrictedStatusReasons.contains(account.AccountStatus().CardAccountStatusReason());
    }

    /**
     * The first matching condition wins: password reset, then both membership features, then card
     * pick when needsCardSetup returns false, then required deposit, then upgrade, then the eSign
     * prompt.
     */
    public static void routeAfterLogin(BaseActivity activity, @Nullable String string)
    {
        UserDataManager userDataManager = CoreServices.getUserDataManager();
        Class<?> targetActivity = null;
        Bundle bundle = null;

        if (userDataManager.isPasswordReset)
        {
            targetActivity = UpdatePasswordActivity.class;
        }
        else if (userDataManager.isFeatureEnabled("Membership.Initial") && userDataManager.isFeatureEnabled("Membership.Monthly"))
        {
            targetActivity = SettingsPWYWActivity.class;
        }
        else if (!userDataManager.needsCardSetup())
        {
            targetActivity = CustomCardPickActivity.class;
        }
        else if (userDataManager.isDepositRequired)
        {
            targetActivity = DepositMainActivity.class;
        }
        else
        {
            final UpgradeCapabilityResponse upgradeCapability = userDataManager.upgradeCapability;
            if (upgradeCapability != null && upgradeCapability.IsUpgradeAvailable)
            {
                targetActivity = PrepaidUpgradeActivity.class;
            }
            else if (hasRestrictedStatus(userDataManager) || userDataManager.getPrepaidAccountDataManager() == null || !AccountDataManager.isAgreementPending(AgreementTypeEnum.eSign))
            {
                // No further step: falls back to the root activity below
            }
            else
            {
                // This is reached only when no upgrade is available, the status is not restricted,
                // the prepaid account data manager exists and an eSign agreement is pending; the
                // bundle marks the workflow as LoginPrompt.
                targetActivity = ECASignConfirmActivity.class;
                bundle = new Bundle();
                bundle.putString("key_ECA_sign_workflow", ECASignWorkflowEnum.LoginPrompt.getValue());
            }
        }

        if (targetActivity != null)
        {
            activity.startActivity(activity.buildIntent(targetActivity, bundle));
        }
        else
        {
            // When no target was chosen, the string argument is handed to the root activity's
            // stack unrolling.
            RootActivity.unrollActivityStack(activity, string);
        }
        // The calling activity finishes in both branches, so it does not stay on the back stack.
        activity.finish();
    }

    /**
     * Returns true for every known route that needs a session and for login, map and atm_locator.
     * It returns false for unknown routes and for known session-free routes that have no case
     * below.
     */
    public final boolean routeTo(RootActivity activity, String route)
    {
        if (routeTable.isKnownRoute(route))
        {
            Intent intent = null;
            final boolean isSessionRequired = routeTable.isKnownRoute(route) && routeTable.sessionRequired.get(route).booleanValue();
            final SessionManager sessionManager = SessionManager.instance;

            if (!isSessionRequired)
            {
                if (routeTable.isKnownRoute(route))
                {
                    // Only these names produce an intent; any other known session-free route
                    // leaves intent null.
                    switch (route)
                    {
                        case "login":
                        {
                            intent = new Intent(activity, LoginUserActivity.class);
                            break;
                        }
                        case "map":
                        case "atm_locator":
                        {
                            intent = new Intent(activity, PlaceMap2Activity.class);
                            // Marks the map screen as opened without a session.
                            intent.putExtra("intent_extra_is_session_required", false);
                            break;
                        }
                    }
                }
                if (intent != null)
                {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                if (intent == null)
                {
                    return false;
                }

                CoreServices.getUserDataManager();
                intent.getComponent().getShortClassName();
                activity.startActivity(intent);
            }
            else
            {
                // In both branches the route is stored first; a signed-in session goes to the
                // dashboard and anything else goes to login.
                if (sessionManager.hasSession() && sessionManager.signedIn)
                {
                    pendingRoute = route;
                    activity.launchActivity(DashboardActivity.class);
                }
                else
                {
                    pendingRoute = route;
                    activity.launchActivity(LoginUserActivity.class);
                }
            }
            return true;
        }
        return false;
    }
}
