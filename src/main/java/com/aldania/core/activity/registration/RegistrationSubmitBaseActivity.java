/*
 * Attaches a headless RegistrationSubmitFragment the first time the activity resumes and submits
 * the stored register-card request through the gateway, with progress and error dialogs shown by
 * that fragment. Subclasses call submitRegistration, which relies on onResume having already
 * created the fragment.
 */
package com.aldania.core.activity.registration;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.fragment.RegistrationSubmitFragment;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.RegisterCardPacket;

public class RegistrationSubmitBaseActivity extends BaseActivity
{
    // fragment
    public RegistrationSubmitFragment fragment;

    @Override
    public void onResume()
    {
        super.onResume();

        // The fragment is created only once per activity instance, so later resumes reuse it and
        // never add a second copy.
        if (fragment == null)
        {
            FragmentManager manager = getSupportFragmentManager();

            FragmentTransaction ft = manager.beginTransaction();
            fragment = new RegistrationSubmitFragment();

            // It is added by tag with no container view, so it has no layout of its own.
            ft.add(fragment, "registration_submit_fragment");
            ft.commit();
        }
    }

    /**
     * The fragment field stays null until onResume runs, so this must not be called earlier.
     */
    public final void submitRegistration(boolean useSubmitFlow)
    {
        // any error display by fragment
        RegistrationSubmitFragment fragment = this.fragment;
        RegisterCardRequest request = RegistrationV2Manager.getInstance().getRegisterCardRequest();
        // With no stored request, the fragment shows dialog 1904 and nothing is sent.
        if (request == null)
        {
            fragment.showDialog(1904);
        }
        else
        {
            fragment.showProgress(R.string.dialog_submitting);
            // True sends a RegisterCardPacket with codes 124 and 125 and the manager's network
            // callback; false asks the gateway to complete registration instead.
            if (useSubmitFlow)
            {
                GatewayAPIManager manager = GatewayAPIManager.getInstance();
                synchronized (manager)
                {
                    manager.sendRequest(fragment, new RegisterCardPacket(request), 124, 125, manager.networkCallback);
                }
            }
            else
            {
                GatewayAPIManager.getInstance().completeRegistration(fragment);
            }
        }
    }
}
