package com.cytaria.powersave.onekey.bean

/** The config server's answer: status 1 with the config's JSON in configValue, 0 when it has none. */
data class YJUpdateBean(val status: Int = 0, val configValue: String? = null)
