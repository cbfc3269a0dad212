/*
 * Screen that collects a delay, a call style, a name, a number and the ring and shock checkbox
 * values, then drives the timer by posting TimerState events on the default EventBus. Delay and
 * style come back from StartTimeActivity and SelectStyleActivity through onActivityResult. They
 * are kept both in fields and in label text, which the click handlers parse back. The start button
 * posts Idle, stores the delay in Config, and then picks Start or Pause from the persisted
 * Config.timerState.
 */
package com.xw.clear.everymoment.ui.mulcall

import android.content.Intent
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.base.BaseMKFragment
import com.xw.clear.everymoment.util.MmkvUtil
import com.xw.clear.everymoment.util.RxUtils
import com.xw.clear.everymoment.util.StatusBarUtil
import kotlinx.android.synthetic.main.fragment_mulcall.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MulCallFragment : BaseMKFragment() {

    override fun initData() {

    }
    /**
     * Delay in seconds copied into Config.timerSeconds on start. It is replaced by the selectTime
     * extra on result code 102.
     */
    var selectTime:Int?=5
    /**
     * Style number sent with every Start and Pause event. It is replaced by the selectStyle extra
     * on result code 103.
     */
    var selectStyle:Int?=1
    override fun setLayoutResId(): Int {
        return R.layout.fragment_mulcall
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(),requireView().rl_mulcall_top)
        EventBus.getDefault().register(this)

        MmkvUtil.set("isFirst3",true)
        // When timerEnd is set, the persisted state is reset to Idle with zero seconds and the
        // flag is cleared, so toPlayOrPause does not act on a finished countdown.
        if (Config.timerEnd){
            Config.timerState = TimerState.Idle
            Config.timerSeconds=0
            Config.timerEnd=false
        }
        RxUtils.doubleClick(requireView().rl_select_time,object : RxUtils.OnEvent{
            override fun onEventClick() {
                var intent=Intent(requireContext(),StartTimeActivity::class.java)
                // Recovers the delay by dropping the last two characters of the label, so 5s后
                // gives 5. The label must keep that suffix or toInt throws.
                intent.putExtra("time",requireView().tv_time.text.subSequence(0,requireView().tv_time.text.length-2).toString().toInt())
                startActivityForResult(intent,101)
            }
        })
        RxUtils.doubleClick(requireView().rl_select_style,object : RxUtils.OnEvent{
            override fun onEventClick() {
                var intent=Intent(requireContext(),SelectStyleActivity::class.java)
                // Takes the last character of the style label as the number, so 来电样式3 gives 3.
                intent.putExtra("style",requireView().tv_style.text.subSequence(requireView().tv_style.text.length-1,requireView().tv_style.text.length).toString().toInt())
                startActivityForResult(intent,101)
            }
        })
        RxUtils.doubleClick(requireView().rl_select_people,object : RxUtils.OnEvent{
            override fun onEventClick() {
                // Mode 0 edits the name label. Its confirmed text is sent later in the timer
                // events.
                var editDialog= PhoneInfroDialog(requireActivity(),0)
                editDialog.setSureListener(object : PhoneInfroDialog.Linstener{
                    override fun onSure(data: String) {
                        requireView().tv_people.text=data
                    }
                })
                editDialog.show()
            }
        })
        RxUtils.doubleClick(requireView().rl_select_number,object : RxUtils.OnEvent{
            override fun onEventClick() {
                // Mode 1 does the same for the number label.
                var editDialog= PhoneInfroDialog(requireActivity(),1)
                editDialog.setSureListener(object : PhoneInfroDialog.Linstener{
                    override fun onSure(data: String) {
                        requireView().tv_number.text=data
                    }
                })
                editDialog.show()
            }
        })
        RxUtils.doubleClick(requireView().tv_ml_click,object : RxUtils.OnEvent{
            override fun onEventClick() {
                // restart the countdown with the selected delay
                stopTimer()
                // Must be set before toPlayOrPause, because its Idle and Finished branches read
                // the delay from Config, not from selectTime.
                Config.timerSeconds = selectTime!!

                toPlayOrPause()
            }
        })
    }

    /**
     * Only broadcasts Idle and cancels the notification. Config.timerState is not written here.
     */
    private fun stopTimer() {
        EventBus.getDefault().post(TimerState.Idle)
        Config.hideNotification(Config.TIMER_NOTIF_ID)
    }

    private fun toPlayOrPause() {
        // Branches on the stored state, not on the Idle just posted. Idle and Finished start from
        // Config.timerSeconds, Paused resumes from its tick, and Running posts Pause with its
        // tick.
        val state = Config.timerState
        if (state is TimerState.Idle) {
            EventBus.getDefault().post(
                TimerState.Start(
                    Config.timerSeconds,
                    requireView().tv_people.text.toString(),
                    requireView(). tv_number.text.toString(),
                    requireView().cb_ring.isChecked,
                    requireView().cb_shock.isChecked,
                    selectStyle!!
                )
            )
        } else if (state is TimerState.Paused) {
            EventBus.getDefault().post(
                TimerState.Start(
                    state.tick,
                    requireView().tv_people.text.toString(),
                    requireView(). tv_number.text.toString(),
                    requireView().cb_ring.isChecked,
                    requireView().cb_shock.isChecked,
                    selectStyle!!
                )
            )
        } else if (state is TimerState.Running) {
            EventBus.getDefault().post(
                TimerState.Pause(
                    state.tick,
                    requireView().tv_people.text.toString(),
                    requireView().tv_number.text.toString(),
                    requireView().cb_ring.isChecked,
                    requireView().cb_shock.isChecked,
                    selectStyle!!
                )
            )
        } else if (state is TimerState.Finished) {
            EventBus.getDefault().post(
                TimerState.Start(
                    Config.timerSeconds,
                    requireView().tv_people.text.toString(),
                    requireView(). tv_number.text.toString(),
                    requireView().cb_ring.isChecked,
                    requireView().cb_shock.isChecked,
                    selectStyle!!
                )
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both pickers use request code 101, so the result code tells them apart. Other result
        // codes leave the fields and labels unchanged.
        if (requestCode==101){
            if (resultCode==102){
               selectTime=data?.getIntExtra("selectTime",0)
                requireView().tv_time.text= "${selectTime}s后"
            }else if (resultCode==103){
                selectStyle=data?.getIntExtra("selectStyle",0)
                requireView().tv_style.text= "来电样式${selectStyle}"
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with register in initView. EventBus throws if an object is registered twice.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Finish) {
        // Converts a Finish event into a Finished event on the main thread.
        EventBus.getDefault().post(TimerState.Finished)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Idle) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Running) {

    }
}
