/*
 * Holds composable content for browsing as file-level values: toolbar icons with accessibility
 * descriptions, plain text labels, a grid placeholder cell and retry button text. Each one is
 * typed to match the receiver and arguments of the slot parameter it fills.
 */
package com.taldenex.moviescraper.ui.browse

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.taldenex.moviescraper.ui.common.PosterPlaceholder

// ─── File-level @Composable lambda singletons used by the browse screen ───
// Each val below is a single lambda instance for the lifetime of the process.

internal val searchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Search, contentDescription = "Search")
}

internal val settingsIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Settings, contentDescription = "Settings")
}

internal val genreLabel: @Composable () -> Unit = { Text("Genre") }

internal val sortByLabel: @Composable () -> Unit = { Text("Sort by") }

/**
 * The Int is the grid item index; it is ignored, so every cell renders the same PosterPlaceholder.
 */
internal val posterPlaceholderItem: @Composable LazyGridItemScope.(Int) -> Unit = {
    PosterPlaceholder()
}

/**
 * The RowScope receiver matches the content slot of Material3 buttons, which lay their content out
 * in a row.
 */
internal val retryButtonLabel: @Composable RowScope.() -> Unit = { Text("Retry") }

internal val retryButtonLabelAlt: @Composable RowScope.() -> Unit = { Text("Retry") }
