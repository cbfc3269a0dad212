// Stand-in for the account SDK's listener: receives the Baidu key pair.
package com.account.helper

interface OnAccountInfoListener {
    fun baiduInfro(ak: String?, sk: String?)
}
