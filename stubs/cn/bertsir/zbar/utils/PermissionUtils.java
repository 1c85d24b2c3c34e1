// Stand-in for the permission helper bundled with the zbar scanner library (cn.bertsir.zbar.utils.PermissionUtils),
// called as permission(activity, groups...) -> rationale(...) -> callback(...) -> request().
// Permission groups are expanded to their permissions; asking goes through RxPermissions' headless fragment.
package cn.bertsir.zbar.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PermissionUtils {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private OnRationaleListener rationaleListener;
    private FullCallback callback;

    private PermissionUtils(Activity activity, String... groups) {
        this.activity = activity;
        Set<String> set = new LinkedHashSet<>();
        for (String group : groups) {
            if ("android.permission-group.STORAGE".equals(group)) {
                set.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                set.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if ("android.permission-group.CAMERA".equals(group)) {
                set.add(Manifest.permission.CAMERA);
            } else {
                set.add(group);
            }
        }
        permissions.addAll(set);
    }

    public static PermissionUtils permission(Activity activity, String... groups) {
        return new PermissionUtils(activity, groups);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        final List<String> denied = new ArrayList<>();
        final List<String> granted = new ArrayList<>();
        boolean rationale = false;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) callback.onGranted(granted);
            return;
        }
        if (rationale && rationaleListener != null) {
            rationaleListener.rationale(again -> {
                if (again) {
                    ask(granted, denied);
                } else if (callback != null) {
                    callback.onDenied(new ArrayList<>(), denied);
                }
            });
        } else {
            ask(granted, denied);
        }
    }

    private void ask(final List<String> granted, final List<String> toAsk) {
        if (!(activity instanceof FragmentActivity)) {
            if (callback != null) callback.onDenied(new ArrayList<>(), toAsk);
            return;
        }
        final List<String> deniedForever = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        new RxPermissions((FragmentActivity) activity)
                .requestEach(toAsk.toArray(new String[0]))
                .subscribe(p -> {
                    if (p.granted) {
                        granted.add(p.name);
                    } else if (p.shouldShowRequestPermissionRationale) {
                        denied.add(p.name);
                    } else {
                        deniedForever.add(p.name);
                    }
                    if (granted.size() + denied.size() + deniedForever.size() == permissions.size() && callback != null) {
                        if (denied.isEmpty() && deniedForever.isEmpty()) {
                            callback.onGranted(granted);
                        } else {
                            callback.onDenied(deniedForever, denied);
                        }
                    }
                });
    }

    public interface OnRationaleListener {

        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {

        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
