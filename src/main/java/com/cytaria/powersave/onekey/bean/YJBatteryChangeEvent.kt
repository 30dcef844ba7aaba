/*
 * One battery reading: level percent plus ready-formatted voltage and temperature.
 */
package com.cytaria.powersave.onekey.bean

data class YJBatteryChangeEvent(val percent: Int, val batteryVoltage: String, val batteryTem: String)
