/*
 * Routes EasyPermissions results to three abstract hooks: granted, denied or permanently denied.
 * requestPermissionsChecked calls the granted hook synchronously when every permission is already
 * held, so subclasses handle both cases in one place.
 */
package com.belrolin.mvp.permission.ui;

import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.base.MvpView;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class PermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, MvpView {

    public abstract void onPermissionGranted(int requestCode, List<String> perms);

    public abstract void onPermissionDenied(int requestCode, List<String> perms);

    public abstract void onPermissionPermanentlyDenied(int requestCode, List<String> perms);


    // easy permission override methods

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        onPermissionGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If any listed permission can no longer be asked for, the app-settings dialog is shown
        // first and then the permanent-denial hook runs. Otherwise only the plain denial hook
        // runs.
        if  (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
            onPermissionPermanentlyDenied(requestCode,perms);
        } else {
            onPermissionDenied(requestCode,perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the platform result is what lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    public boolean hasPermissions(String[] permissions) {
        return EasyPermissions.hasPermissions(this,permissions);
    }

    public void requestPermissionsChecked(int requestCode, String rationale, String[] permissions) {
        if (hasPermissions(permissions)) {
            // The whole requested list is passed as the granted list.
            onPermissionGranted(requestCode, Arrays.asList(permissions));

        } else {
            EasyPermissions.requestPermissions(this,rationale,requestCode,permissions);
        }
    }
}
