/*
 * Models a timer's lifecycle as a sealed hierarchy, so a `when` over TimerState can cover every
 * variant. Five variants carry the same call settings and differ in whether they hold a duration
 * or a tick.
 */
package com.xw.clear.everymoment.ui.mulcall

sealed class TimerState(){
    /**
     * Idle and Finished are singletons with no fields, so moving to either one drops people,
     * number and style.
     */
    object Idle: TimerState()
    data class Start(
        val duration: Int,
        val people:String,
        val number:String,
        val isVoice:Boolean,
        val vibration:Boolean,
        val style:Int
    ): TimerState()

    /**
     * Running and Paused hold tick, while Start, Pause and Finish hold duration.
     */
    data class Running(
        val tick : Int,
        val people:String,
        val number:String,
        val isVoice:Boolean,
        val vibration:Boolean,
        val style:Int
    ): TimerState()

    data class Pause(
        val duration: Int,
        val people:String,
        val number:String,
        val isVoice:Boolean,
        val vibration:Boolean,
        val style:Int
    ): TimerState()

    data class Paused(
        val tick : Int,
        val people:String,
        val number:String,
        val isVoice:Boolean,
        val vibration:Boolean,
        val style:Int
    ): TimerState()

    data class Finish(
        val duration: Int,
        val people:String,
        val number:String,
        val isVoice:Boolean,
        val vibration:Boolean,
        val style:Int
    ): TimerState()

    /**
     * 计时结束
     * */
    object Finished: TimerState()
}
