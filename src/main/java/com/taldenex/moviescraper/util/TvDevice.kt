package com.taldenex.moviescraper.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Returns true when the device reports the leanback or television system feature.
 */
fun Context.isTvDevice(): Boolean {
    val pm = packageManager
    // Either feature alone is enough to treat the device as a TV.
    return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
}
