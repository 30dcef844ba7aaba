/*
 * Speed-up tool screen: YJDeepClearActivity with from_statu 13.
 */
package com.cytaria.powersave.onekey.ui.home

import com.cytaria.powersave.onekey.R

class YJPhoneSpeedActivity : YJDeepClearActivity(R.string.speed_up, 13)
