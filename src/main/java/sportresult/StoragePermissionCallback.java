/*
 * Goes on with the result-picture share only when every requested storage permission was granted.
 * It hands the stored activity and the permissions to SportResultActivity's static handler. A
 * partial grant does nothing.
 */
package sportresult;

import androidx.annotation.NonNull;

import com.hjq.permissions.OnPermissionCallback;
import com.norsavo.sport.Activity.sportResult.SportResultActivity;

import java.util.List;

/**
 * Storage granted for sharing the result picture: the share goes on.
 */
public class StoragePermissionCallback implements OnPermissionCallback {
    public SportResultActivity activity;

    public StoragePermissionCallback(SportResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(@NonNull List<String> permissions, boolean all) {
        if (all) {
            SportResultActivity.onStoragePermissionGranted(activity, permissions, all);
        }
    }
}
