/*
 * Requests runtime permissions for an Activity or a Fragment, first showing an explanatory dialog
 * when Android says a rationale is due. PermissionType pairs each manifest permission with the
 * string resource shown in that dialog. Both paths end in a permission request that carries the
 * caller's requestCode, and the system returns the answer to the Activity or Fragment that asked.
 */
package com.dorratra.app.logomakers.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.postermaker.app.R;

public class PermissionHelper {

    public enum PermissionType {
        Camera(android.Manifest.permission.CAMERA,
                R.string.permission_rationale_camera),
        WriteExternalStorage(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.permission_rationale_write_external_storage);

        /**
         * Manifest permission string passed to the check and request calls.
         */
        String permissionName;
        /**
         * String resource used as the message of the rationale dialog.
         */
        int rationaleResId;

        PermissionType(String permissionName, int rationaleResId) {
            this.permissionName = permissionName;
            this.rationaleResId = rationaleResId;
        }

        protected String getPermissionName() {
            return permissionName;
        }

        protected int getRationaleResId() {
            return rationaleResId;
        }
    }

    public static boolean hasPermission(Context context, PermissionType type) {
        // Checks the current grant only; nothing is requested and no dialog appears.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, type.getPermissionName()) == PackageManager.PERMISSION_GRANTED;
    }

    //region Activities
    private static void showRationaleDialog(final Activity activity, final PermissionType type, final int requestCode) {
        // The close button and cancelling the dialog (back key or a tap outside) both lead to the
        // same request, so the request follows the dialog however it is dismissed.
        new androidx.appcompat.app.AlertDialog.Builder(activity).setMessage(activity.getString(type.getRationaleResId())).setPositiveButton(R.string.general_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestActivityPermissions(activity, new String[] { type.getPermissionName() }, requestCode);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                requestActivityPermissions(activity, new String[] { type.getPermissionName() }, requestCode);
            }
        }).show();
    }

    public static void requestPermission(Activity activity, PermissionType type, int requestCode) {
        // shouldShowRequestPermissionRationale is true after an earlier denial that did not block
        // further prompts. On a first request, or after a permanent denial, it is false and the
        // request is made directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, type.getPermissionName())) {
            showRationaleDialog(activity, type, requestCode);
        } else {
            requestActivityPermissions(activity, new String[] { type.getPermissionName() }, requestCode);
        }
    }

    public static void requestActivityPermissions(Activity activity, String[] permissionNames, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissionNames, requestCode);
    }
    //endregion

    //region Fragments
    private static void showFragmentRationaleDialog(final Fragment fragment, final PermissionType type, final int requestCode) {
        // Built on the Fragment's context, so the Fragment must be attached when this runs.
        new androidx.appcompat.app.AlertDialog.Builder(fragment.getContext()).setMessage(fragment.getString(type.getRationaleResId())).setPositiveButton(R.string.general_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestFragmentPermissions(fragment, new String[] { type.getPermissionName() }, requestCode);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                requestFragmentPermissions(fragment, new String[] { type.getPermissionName() }, requestCode);
            }
        }).show();
    }

    public static void requestFragmentPermission(Fragment fragment, PermissionType type, int requestCode) {
        // The rationale check goes through the host Activity, but the Fragment itself makes the
        // request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), type.getPermissionName())) {
            showFragmentRationaleDialog(fragment, type, requestCode);
        } else {
            requestFragmentPermissions(fragment, new String[] { type.getPermissionName() }, requestCode);
        }
    }

    public static void requestFragmentPermissions(Fragment fragment, String[] permissionNames, int requestCode) {
        // The answer arrives in this Fragment's onRequestPermissionsResult rather than the
        // Activity's, under the same requestCode.
        fragment.requestPermissions(permissionNames, requestCode);
    }
    //endregion
}
