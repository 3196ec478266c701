// Stand-in for Anko's Context.startActivity<T>() (org.jetbrains.anko; not served by any registry for
// this build): starts activity T; the code calls it with no extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Anko's startActivity<T>() also takes vararg extra pairs for the intent; this stub takes none.
 */
inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}
