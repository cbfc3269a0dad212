/*
 * Stateless singleton callback of type () -> Unit; calling invoke has no effect.
 */
package com.xw.clear.everymoment.ui.account

object AppendBillActivityInitData2Lambda : () -> Unit {
    override fun invoke() {
        // 空操作
    }
}
