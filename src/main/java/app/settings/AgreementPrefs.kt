/*
 * Reads and saves the agreement flag in the "app_config" preferences store; it is false until set.
 */
package app.settings

import com.xw.clear.everymoment.util.SPUtils

object AgreementPrefs {
    fun getAgreementStatus(): Boolean {
        return SPUtils.getInstance("app_config").getBoolean("agreement_status", false)
    }

    fun setAgreementStatus(agreed: Boolean) {
        SPUtils.getInstance("app_config").put("agreement_status", agreed)
    }
}
