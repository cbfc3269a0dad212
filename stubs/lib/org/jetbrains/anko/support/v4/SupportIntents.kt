// Stand-in for Anko's support.v4 startActivityForResult, here on an androidx Fragment.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import org.jetbrains.anko.putExtras

@Suppress("DEPRECATION")
inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(putExtras(Intent(requireContext(), T::class.java), params), requestCode)
