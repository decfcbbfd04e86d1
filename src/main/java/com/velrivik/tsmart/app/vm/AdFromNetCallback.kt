package com.velrivik.tsmart.app.vm

import android.content.Context
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.AdEntity

/**
 * Welcome ads from the cloud; TSmartUser.getAdList already replaces the AdEntity table with them,
 * where getAdLocal reads them on the next start.
 */
class AdFromNetCallback(val context: Context) : HttpUICallback<List<AdEntity>>()
