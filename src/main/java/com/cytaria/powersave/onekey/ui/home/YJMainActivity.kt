package com.cytaria.powersave.onekey.ui.home

import androidx.fragment.app.FragmentActivity
import com.cytaria.powersave.onekey.R

/** The launcher: both home screens, YJHomeFragmentNew above YJHomeFragment. */
class YJMainActivity : FragmentActivity(R.layout.yj_activity_main)
