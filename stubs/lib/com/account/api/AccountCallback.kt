// Stand-in for the account SDK's callback: receives the Baidu key pair.
package com.account.api

abstract class AccountCallback {
    abstract fun baiduInfro(ak: String, sk: String)
}
