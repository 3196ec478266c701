// Stand-in for Anko's View/TextView extension properties (org.jetbrains.anko; not served by any
// registry for this build): backgroundDrawable, backgroundResource, textColorResource.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

/** Set-only: a View keeps no resource id of its background. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource can only be set")
    set(value) {
        setBackgroundResource(value)
    }

/** Set-only: a TextView keeps no resource id of its text colour. */
var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("textColorResource can only be set")
    set(value) {
        setTextColor(ContextCompat.getColor(context, value))
    }
