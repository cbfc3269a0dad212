// Placeholder for the protect screen (src/main/java/.../ui/mine/ProtectMKActivity.kt) while ui/mine
// is still excluded; the build skips it as soon as the real file compiles.
package com.xw.clear.everymoment.ui.mine

import androidx.appcompat.app.AppCompatActivity

class ProtectMKActivity : AppCompatActivity()
