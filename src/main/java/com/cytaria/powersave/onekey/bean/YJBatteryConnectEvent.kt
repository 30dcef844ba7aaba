/*
 * Whether external power is plugged in, as YJBatteryViewModel reports it.
 */
package com.cytaria.powersave.onekey.bean

data class YJBatteryConnectEvent(val isConnected: Boolean)
