/*
 * Battery-saving tool screen: YJDeepClearActivity with from_statu 14.
 */
package com.cytaria.powersave.onekey.ui.home

import com.cytaria.powersave.onekey.R

class YJBatteryOptActivity : YJDeepClearActivity(R.string.battery_saving, 14)
