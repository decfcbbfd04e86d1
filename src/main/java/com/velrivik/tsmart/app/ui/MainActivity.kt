/*
 * Hosts the device and smart pages in one container and switches between them with two bottom
 * tabs, hiding one fragment and showing the other so both keep their state. Fragments are looked
 * up by tag first, so a recreated activity reuses the ones the fragment manager restored. It also
 * answers camera permission requests, showing a toast when access is already granted.
 */
package com.velrivik.tsmart.app.ui

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.base.RequestPermission
import com.velrivik.base.utils.SingleToast
import com.velrivik.devicelist.ui.FragmentDevice
import com.velrivik.smartlib.ui.FragmentSmart
import com.velrivik.tsmart.R

private const val REQUEST_CAMERA = 1

/**
 * Device and smart pages switched by the bottom bar; asks for the camera for the device page's scan.
 */
class MainActivity : BaseActivity<BaseViewModel>(), RequestPermission {
    private lateinit var mPages: List<Fragment>
    private lateinit var mTabs: List<TextView>

    override fun getCenterLayoutId() = R.layout.app_activity_main

    override fun initUi() {
        mTitleBar.visibility = View.GONE
        val fm = supportFragmentManager
        // After recreation the restored fragments are found by their tags; new ones are made only
        // when none exist.
        mPages = listOf(fm.findFragmentByTag("device") ?: FragmentDevice(), fm.findFragmentByTag("smart") ?: FragmentSmart())
        // Adding again while the restored fragments are attached would stack a second copy of each
        // page in the container.
        if (!mPages[0].isAdded) {
            fm.beginTransaction().add(R.id.app_main_container, mPages[0], "device")
                .add(R.id.app_main_container, mPages[1], "smart").commit()
        }
        mTabs = listOf(findViewById(R.id.app_tab_device), findViewById(R.id.app_tab_smart))
        mTabs.forEach { it.setOnClickListener(this) }
        // Every initUi starts on the device page, recreation included.
        showPage(0)
    }

    override fun initLiveData() {}

    override fun initData() {}

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.app_tab_device -> showPage(0)
            R.id.app_tab_smart -> showPage(1)
        }
    }

    private fun showPage(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Hiding instead of replacing keeps the other page's fragment and views alive.
        mPages.forEachIndexed { i, page -> if (i == index) transaction.show(page) else transaction.hide(page) }
        transaction.commit()
        mTabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }

    override fun onRequestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            SingleToast.show(this, getString(R.string.app_camera_ready))
        } else {
            // REQUEST_CAMERA tags this request so its answer can be told apart from others.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }
}
