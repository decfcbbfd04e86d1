/*
 * Shows and edits one device, driven by MoreViewModel. initData reads the deviceId extra, shows
 * the name vm already has, and calls vm.init. initLiveData observes the results that follow:
 * details, address, firmware version, and the outcomes of rename and unbind. A rename or unbind
 * posts an XgEvent with ACTION_DEVICE_LIST_CHANGE on the default EventBus. An unbind also closes
 * the page.
 */
package com.velrivik.devicelist.ui.more;

import android.location.Address;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrivik.base.BaseActivity;
import com.velrivik.devicelist.vm.more.MoreViewModel;
import com.velrivik.lib.rn.been.XgEvent;
import com.velrivik.lib.rn.utils.RouterRuler;
import com.velrivik.tsmart.devicelist.R;

import org.greenrobot.eventbus.EventBus;

/**
 * A device's More page: name (rename), location, firmware check and unbind.
 */
@Route(path = RouterRuler.ROUTER_PATH_MORE_ACTIVITY)
public class ActivityMore extends BaseActivity<MoreViewModel> {
    private static final String ACTION_DEVICE_LIST_CHANGE = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE";
    private TextView mTextName;
    private TextView mTextAddress;
    private TextView mTextFirmware;

    @Override
    protected int getCenterLayoutId() {
        return R.layout.device_list_activity_more;
    }

    @Override
    protected void initUi() {
        mTitleBar.setTitleText(getString(R.string.device_list_more_title));
        mTextName = findViewById(R.id.text_more_name);
        mTextAddress = findViewById(R.id.text_more_address);
        mTextFirmware = findViewById(R.id.text_more_firmware);
        findViewById(R.id.layout_more_name).setOnClickListener(this);
        findViewById(R.id.layout_more_firmware).setOnClickListener(this);
        findViewById(R.id.button_more_unbind).setOnClickListener(this);
    }

    @Override
    protected void initLiveData() {
        // A null detail is ignored, so the name set in initData stays on screen.
        vm.getDeviceDetailInfo().observe(this, device -> {
            if (device != null) {
                mTextName.setText(device.getDeviceName());
            }
        });
        // The returned name replaces the shown one at once, without waiting for a new detail load.
        vm.getModifyNameLiveData().observe(this, name -> {
            mTextName.setText(name);
            postDeviceListChange();
        });
        vm.getDeviceAddressLiveData().observe(this, this::showAddress);
        // A null result is ignored. An empty list, or a first entry with no task, shows the
        // latest-firmware text. Otherwise the first entry's end version is put into the
        // new-firmware text.
        vm.getCheckVersionLiveData().observe(this, versions -> {
            if (versions == null) {
                return;
            }
            mTextFirmware.setText(versions.isEmpty() || versions.get(0).getTask() == null
                    ? getString(R.string.device_list_more_firmware_latest)
                    : getString(R.string.device_list_more_firmware_new, versions.get(0).getTask().getEndVersion()));
        });
        vm.getUnbindLiveData().observe(this, result -> {
            // Any non-null result counts as success. The list-change event is posted before finish
            // so it goes out even as the page closes.
            if (result != null) {
                postDeviceListChange();
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // A missing extra gives a null id, which is passed on to vm unchanged.
        String deviceId = getIntent().getStringExtra("deviceId");
        mTextName.setText(vm.getDeviceName(deviceId));
        vm.init(deviceId, getIntent().getBooleanExtra("demo", false));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_more_name) {
            showRenameDialog();
        } else if (v.getId() == R.id.layout_more_firmware) {
            // The outcome arrives later through the version observer set up in initLiveData.
            vm.checkNewVersion(true);
        } else if (v.getId() == R.id.button_more_unbind) {
            vm.unBindDevice();
        }
    }

    private void showAddress(Address address) {
        if (address != null) {
            String line = address.getAddressLine(0);
            // Uses the first address line and falls back to the locality when that line is absent.
            // A null address leaves the current text unchanged.
            mTextAddress.setText(line != null ? line : address.getLocality());
        }
    }

    private void showRenameDialog() {
        EditText edit = new EditText(this);
        edit.setSingleLine();
        edit.setText(mTextName.getText());
        // The field starts with the shown name. On confirm the text is trimmed, so a name of only
        // spaces reaches vm as an empty string.
        new AlertDialog.Builder(this)
                .setTitle(R.string.device_list_more_rename)
                .setView(edit)
                .setNegativeButton(R.string.device_list_cancel, null)
                .setPositiveButton(R.string.device_list_confirm, (dialog, which) ->
                        vm.modifyDeviceName(edit.getText().toString().trim()))
                .show();
    }

    private static void postDeviceListChange() {
        XgEvent event = new XgEvent();
        event.setAction(ACTION_DEVICE_LIST_CHANGE);
        EventBus.getDefault().post(event);
    }
}
