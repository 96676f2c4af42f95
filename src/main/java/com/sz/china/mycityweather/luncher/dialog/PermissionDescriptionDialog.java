/*
 * Explains, using the app's name, why permissions are needed, then on Continue closes and requests
 * phone-state and fine-location permissions through the Acp library. Back and outside touches
 * cannot cancel it, so Continue is the only way on. requestNecessaryPermissions is static and can
 * also be called without the dialog. Once the result is in, GPS is checked and locating starts
 * whenever location was granted, and the device id is refreshed only when both permissions were
 * granted.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.Manifest;
import android.app.Activity;
import android.widget.Button;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.dialog.base.BaseDialog;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.GpsUtil;

import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

public class PermissionDescriptionDialog extends BaseDialog {
    private Button agp_but_continue;
    private AlignTextView agp_title;
    public PermissionDescriptionDialog(Activity context) {
        super(context);
        setContentView(R.layout.dialog_permission_description);
        agp_but_continue = (Button) findViewById(R.id.agp_but_continue);
        agp_title = (AlignTextView) findViewById(R.id.agp_title);

        // The app name is read from resources three times to build the explanation.
        String strTitle = "为了向你提供优质服务，"+ context.getString(R.string.app_name)+"需要获取以下权限和信息。系统将以弹框的形式申请权限，建议您允许"+
                         context.getString(R.string.app_name) + "获取相关权限。如果您拒绝授权，您将无法使用对应的功能，但不影响您正常使用"+ context.getString(R.string.app_name) +"的其它功能。";
        agp_title.setText(strTitle);

        agp_but_continue.setOnClickListener(view -> {
            dismiss();

            // Dismiss runs first, so the dialog is closed before the request starts; the request
            // uses the Activity passed to the constructor.
            requestNecessaryPermissions(context);

        });

        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    /**
     * 必要权限申请
     */
    public static void requestNecessaryPermissions(Activity activity) {
        String appName = activity.getString(R.string.app_name);

        Acp.getInstance(activity).request(new AcpOptions.Builder()
                          .setPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
                          .setDeniedMessage("您有未允许的权限，您将无法使用对应的功能，您可以去设置页面重新授权")
                          .setRationalMessage("为了向你提供优质服务，" + appName + "需要获取位置和设备信息相关权限。系统将以弹框的形式申请权限，建议您允许" + appName + "获取相关权限。如果您拒绝授权，您将无法使用对应的功能，但不影响您正常使用" + appName + "的其它功能。")
                          .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        // Both permissions granted: turn GPS on if it is off, start locating and
                        // refresh the device id.
                        GpsUtil.openGpsIfClosed(activity, -1);
                        BaiduMapManager.getInstance().startLocate();

                        DeviceInfo.refreshDeviceId();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // Partial denial: if location is not in the denied list it was granted, so
                        // GPS and locating still start, but the device id is not refreshed.
                        if (!permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                          GpsUtil.openGpsIfClosed(activity, -1);
                          BaiduMapManager.getInstance().startLocate();
                        }

                    }
                });
    }
}
