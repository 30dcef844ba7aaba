/*
 * Holds one temperature in a process-wide singleton. It starts at 0.0 and is lost when the process
 * ends.
 */
package com.cytaria.powersave.onekey.util

class YJACConfig private constructor() {
    private var temperature = 0.0

    fun getTemperature() = temperature

    fun setTemperature(temperature: Double) {
        this.temperature = temperature
    }

    companion object {
        private val instance = YJACConfig()

        fun getInstance() = instance
    }
}
