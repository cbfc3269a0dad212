/*
 * Carries a battery level as a whole-number percentage.
 */
package com.xw.clear.everymoment.bean

data class BatteryMKChangeEvent(val percent: Int)
