/*
 * Asks the server whether a newer app version exists when the update entry is tapped. Inside the
 * loadGgInterstitial callback it builds an UpdateMKRequest and launches a main-thread coroutine,
 * kept in activity.updateJob, that calls getUpdate on MKRetrofitClient(NEW_URL). The reply's
 * configValue is a JSON string that Gson turns into UpdateMKInfoBean. A newer versionId opens
 * VersionDialog; otherwise a toast says the app is already the latest version.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils
import app.ui.dialog.VersionDialog
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.xw.clear.everymoment.api.MKRetrofitClient
import com.xw.clear.everymoment.api.NEW_URL
import com.xw.clear.everymoment.bean.UpdateMKInfoBean
import com.xw.clear.everymoment.bean.UpdateMKRequest
import com.xw.clear.everymoment.util.AppSizeUtils
import com.xw.clear.everymoment.util.AppUtils
import com.xw.clear.everymoment.util.ChannelUtil
import com.xw.clear.everymoment.util.RxUtils
import com.xw.clear.everymoment.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CheckUpdateClick(private val activity: ProtectMKActivity):RxUtils.OnEvent {

    override fun onEventClick() {
        // Unlike the other entries, the event is logged before the callback, so it is recorded on
        // every tap.
        MobclickAgent.onEvent(activity,"jcgx")
        ActivityUtils.loadGgInterstitial(activity){
            val request = UpdateMKRequest()
            request.appSource = "mkql"
            request.channelName = ChannelUtil.getChannel(activity)
            request.configKey = "version_message_info"
            // Storing the job on the activity gives it a handle it can cancel, and
            // Dispatchers.Main lets the dialog and toasts touch the UI directly.
            activity.updateJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val result = MKRetrofitClient(NEW_URL).getService().getUpdate(request)
                    // A non-200 code, missing data or an empty configValue each produce the
                    // already-up-to-date toast, not the failure toast.
                    if(result.code == 200 && result.data != null && result.data.configValue?.isNotEmpty() == true){
                        val resData = Gson().fromJson(result.data.configValue, UpdateMKInfoBean::class.java)
                        // A status other than 1 also gives the up-to-date toast, while a null
                        // resData or versionId shows nothing at all.
                        if(result.data.status == 1) {
                            // No message when the update info could not be parsed
                            if(resData != null){
                                if(resData.versionId != null){
                                    // isUpdata compares the installed version name with versionId,
                                    // and only a true result builds the dialog. versionBody,
                                    // downloadUrl and mustUpdate are force-unwrapped, so a null in
                                    // any of them throws and ends in the catch below.
                                    if(AppSizeUtils.isUpdata(AppUtils.getAppVersionName(), resData.versionId!!)){
                                        activity.versionDialog = VersionDialog(activity,resData.versionId!!,resData.versionBody!!, resData.downloadUrl!!,resData.mustUpdate!!)
                                        activity.versionDialog!!.show()
                                    }else{
                                        ToastUtils.showShort("您已是最新版本")
                                    }
                                }

                            }
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    } else {
                        ToastUtils.showShort("您已是最新版本")
                    }
                }catch (e:Exception){
                    ToastUtils.showShort("检查更新失败")
                }
            }
        }

    }
}
