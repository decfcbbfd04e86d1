package com.velrivik.smartlib.ui.linkage

import com.velrivik.smartlib.R
import com.velrivik.smartlib.ui.SmartPageFragment

/** Linkages page of the smart page (none are kept in this app yet). */
class FragmentLinkage : SmartPageFragment(R.string.smart_no_linkage)
