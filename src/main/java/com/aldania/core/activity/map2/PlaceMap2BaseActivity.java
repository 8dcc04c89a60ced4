package com.aldania.core.activity.map2;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.aldania.core.activity.BaseActivity;

import logging.AppLogger;

/**
 * The base component to make Google Play Service and Location feature works
 */
public abstract class PlaceMap2BaseActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    // Request code used when resolving Play Services errors
    private static final int REQUEST_RESOLVE_ERROR = 9000;
    /**
     * Set while a resolution or error dialog is pending, so only one is shown at a time. It is
     * saved across recreation in onSaveInstanceState.
     */
    public boolean resolvingError = false;

    public GoogleApiClient apiClient;
    public LocationRequest locationRequest;
    /**
     * Keeps updates from being requested twice, and stopLocationUpdates only removes updates while
     * it is set.
     */
    public boolean locationUpdatesActive = false;

    /**
     * Starts location updates once Play Services, the API client and the location permission are ready.
     */
    public final void startLocationUpdates() {
        // Every condition must hold. Otherwise this only logs and nothing here retries, so a
        // caller has to call again later.
        if (checkPlayServices() && apiClient != null && apiClient.isConnected() && !locationUpdatesActive &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            locationUpdatesActive = true;
            LocationRequest request = LocationRequest.create();
            //it can be changed to PRIORITY_BALANCED_POWER_ACCURACY, PRIORITY_LOW_POWER, PRIORITY_NO_POWER
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // 30 * 10 = 300 ms for both the interval and the fastest interval.
            request.setInterval(30 * 10);
            request.setFastestInterval(30 * 10);
            LocationServices.FusedLocationApi
                    .requestLocationUpdates(apiClient, locationRequest, this);
        } else {
            AppLogger.log("Condition not ready to update location");
        }
    }

    /**
     * @return Current location or null if no available
     */
    public final Location getCurrentLocation(){
        // The fused provider's last known fix can still be null even when every check passes.
        if (checkPlayServices() && apiClient != null && apiClient.isConnected() && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            return LocationServices.FusedLocationApi.getLastLocation(apiClient);
        }else{
            AppLogger.log("Condition not ready to get location");
        }
        return null;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK.
     * If it doesn't, display a dialog that allows users to download the APK
     * from the Google Play Store or enable it in the device's system settings.
     */
    public final boolean checkPlayServices() {

        // A denied permission returns false before the availability check, so no Play Services
        // dialog appears for a user without the permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_DENIED) {
            return false;
        }

        int status = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this);

        // Any status other than SUCCESS shows the error dialog (at most one, guarded by
        // resolvingError) and reports false.
        if (status != ConnectionResult.SUCCESS) {
            showErrorDialog(status);
            return false;
        }
        return true;
    }

    /* Creates a dialog for an error message */
    public final void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        if(!isFinishing() && !resolvingError) {
            ErrorDialogFragment dialogFragment = new ErrorDialogFragment();

            // Pass the error that should be displayed
            Bundle args = new Bundle();
            args.putInt("dialog_error", errorCode);
            dialogFragment.setArguments(args);

            // Show the error dialog in the DialogFragment
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialogFragment, "Map");
            // Allows the commit after state has been saved, for example when reached from onStop,
            // instead of throwing. In that case the dialog may be lost.
            ft.commitAllowingStateLoss();
            // Cleared again by onDismiss or by onActivityResult for REQUEST_RESOLVE_ERROR.
            resolvingError = true;
        }
    }

    /* A fragment to display an error dialog */
    public static class ErrorDialogFragment extends DialogFragment {
        public ErrorDialogFragment() {
        }

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = getArguments().getInt("dialog_error");
            // Uses REQUEST_RESOLVE_ERROR so the outcome of the user's action comes back to the
            // host's onActivityResult.
            return GoogleApiAvailability.getInstance().getErrorDialog(getActivity(),
                    errorCode, REQUEST_RESOLVE_ERROR);
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            // getActivity is null once the fragment is detached, and the flag is left untouched
            // while the host is finishing.
            super.onDismiss(dialog);
            PlaceMap2BaseActivity current = (PlaceMap2BaseActivity) getActivity();
            if(current != null && !current.isFinishing()) {
                current.resolvingError = false;
            }
        }
    }

    /**
     * Remove location updates
     */
    public final void stopLocationUpdates(){
        // Calling checkPlayServices here can itself show an error dialog while stopping.
        if (checkPlayServices() && apiClient.isConnected() && locationUpdatesActive) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            locationUpdatesActive = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built once here, connected in onStart and disconnected in onStop.
        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        //check restore state, reset resolving Error as false
            /*
             * Resolving errors state,
             * in order to prevent show multiple
             * dialog, it will only be reset when the error intent completed
             */
        resolvingError = savedInstanceState != null
                && savedInstanceState.getBoolean("resolving_error", false);
        // Create the LocationRequest object
        locationRequest = new LocationRequest();
        // 10 * 1000 = 10 s regular interval, and 5 * 1000 = 5 s fastest interval.
        locationRequest.setInterval(10 * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(5 * 1000);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            // Error has been resolved
            resolvingError = false;
            // Only a successful resolution reconnects. A cancelled one leaves the client
            // disconnected until the next onStart.
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                    apiClient.connect();
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putBoolean("resolving_error", resolvingError);
    }


    @Override
    public final void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    public final void onStop() {
        // Updates are removed before disconnecting because removal needs a connected client.
        if (apiClient.isConnected() && locationUpdatesActive) {
            stopLocationUpdates();
        }
        apiClient.disconnect();
        locationUpdatesActive = false;
        super.onStop();
    }


    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult result) {
        if (!resolvingError) {
            if (result.hasResolution()) {
                try {
                    // Set before launching so a failure callback during the resolution does not
                    // start a second one.
                    resolvingError = true;
                    result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    resolvingError = false;
                    apiClient.connect();
                }
            } else {
                // Show an error dialog for the failure code
                showErrorDialog(result.getErrorCode());
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public final void onConnectionSuspended(int i) {
        locationUpdatesActive = false;
    }

}
