/*
 * Holds the fixed composable lambdas for the movie detail screen in one object, so each lambda is
 * built once and the same instance can be passed to slot parameters wherever it is used.
 */
package com.taldenex.moviescraper.ui.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Composable lambdas shared by the movie detail screen. */
internal object ComposableSingletonsDetailScreen {
    /**
     * Takes no receiver, so it fits a plain composable slot, and its "Back" description gives
     * screen readers a label.
     */
    internal val backIcon: @Composable () -> Unit =
            { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
    /**
     * The RowScope receiver means it can only run inside a Row content slot, such as a button's.
     * The icon's description is null because the "Watch" text beside it already labels the button.
     * The zero-size Spacer with 4.dp padding on each side leaves an 8.dp gap.
     */
    internal val watchButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.PlayArrow, contentDescription = null)
        Spacer(Modifier.padding(horizontal = 4.dp))
        Text("Watch")
    }
    internal val retryButtonContent: @Composable RowScope.() -> Unit = { Text("Retry") }
}
