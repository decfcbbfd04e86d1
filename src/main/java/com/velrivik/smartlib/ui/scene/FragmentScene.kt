package com.velrivik.smartlib.ui.scene

import com.velrivik.smartlib.R
import com.velrivik.smartlib.ui.SmartPageFragment

/** Scenes page of the smart page (none are kept in this app yet). */
class FragmentScene : SmartPageFragment(R.string.smart_no_scene)
