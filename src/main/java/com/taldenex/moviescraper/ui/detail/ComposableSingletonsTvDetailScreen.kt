/*
 * Holds the fixed composable lambdas for the TV show detail screen in one object, so each is built
 * once and reused. The LazyItemScope lambdas are meant as item bodies in a lazy list, the RowScope
 * one as button content, and the receiverless ones as plain slots.
 */
package com.taldenex.moviescraper.ui.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Composable lambdas shared by the TV show detail screen. */
internal object ComposableSingletonsTvDetailScreen {
    internal val backIcon: @Composable () -> Unit =
            { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
    /**
     * The LazyItemScope receiver lets this be passed directly as a lazy list item body.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = { CenteredProgress() }
    /**
     * The Box fills the list width and adds 24.dp padding on every side, so the message sits
     * centered with space around it rather than hugging the top edge.
     */
    internal val noEpisodesItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            // The onSurfaceVariant color makes this message look secondary to the episode rows.
            Text(
                "No episodes for this season.",
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
    /**
     * Takes no receiver, so it fits plain composable slots such as a field label.
     */
    internal val seasonLabel: @Composable () -> Unit = { Text("Season") }
    /**
     * This icon stands alone in its lambda with no text beside it, so it carries its own "Watch"
     * description.
     */
    internal val watchIcon: @Composable () -> Unit =
            { Icon(Icons.Filled.PlayArrow, contentDescription = "Watch") }
    /**
     * Needs a RowScope receiver, so it fits a button's content slot.
     */
    internal val retryButtonContent: @Composable RowScope.() -> Unit = { Text("Retry") }
}
