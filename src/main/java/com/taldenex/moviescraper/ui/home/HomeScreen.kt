/*
 * Builds the home tab from HomeViewModel's state flow: a top bar with refresh, search and settings
 * actions above a lazy column of rows. Continue watching and the watchlist each get a row only
 * when their list is non-empty. Below them comes one of three things: loading placeholders, an
 * error with a retry button, or the rails. Item builders are remembered per list and are called
 * from each row's items block with the item scope and index. Rail draws a single titled row the
 * same way for any list of MediaItem.
 */
package com.taldenex.moviescraper.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.ui.common.RailSection

/**
 * The home tab: continue watching, the watchlist and the six catalogue rails.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onItemClick: (MediaItem) -> Unit,
    onSearchClick: () -> Unit,
    onSettingsClick: () -> Unit,
    viewModel: HomeViewModel = viewModel(factory = HomeViewModel.Factory),
) {
    // Collects only while the lifecycle is at least STARTED, so a backgrounded screen stops
    // reading the flow.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Keyed on the view model, so the toolbar's refresh button and the error's retry button share
    // one action instance across recompositions.
    val refresh = remember(viewModel) { HomeRefreshAction(viewModel) }
    val continueWatching = state.continueWatching
    val watchlist = state.watchlist
    val rails = state.rails
    val error = state.error
    // Keyed on the list, the context and the click callback; the builder captures the list, so a
    // new continueWatching list must build a new builder or rows would render from the old one.
    val continueWatchingItem = remember(continueWatching, context, onItemClick) {
        ContinueWatchingItem(continueWatching, context, onItemClick)
    }
    // WatchlistRailItem hands back the MediaItem it built from the entry.
    val watchlistItem = remember(watchlist, onItemClick) { WatchlistRailItem(watchlist, onItemClick) }
    // Same pattern for the rails; each builder is invoked as builder(this, i) inside its row's
    // items block.
    val railsItem = remember(rails, onItemClick) { HomeRailsItem(rails, onItemClick) }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = ComposableSingletonsHomeScreen.ToolbarTitle,
            actions = {
                IconButton(onClick = refresh) {
                    Icon(Icons.Filled.Refresh, contentDescription = "Refresh")
                }
                IconButton(onClick = onSearchClick, content = ComposableSingletonsHomeScreen.SearchIcon)
                IconButton(onClick = onSettingsClick, content = ComposableSingletonsHomeScreen.SettingsIcon)
            },
        )
        // weight(1f) gives the list all the height left under the top bar, so it scrolls instead
        // of overflowing the Column.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentPadding = PaddingValues(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // An empty list drops the whole row, title included, rather than showing an empty
            // section.
            if (continueWatching.isNotEmpty()) {
                // A fixed key keeps this row's state when rows above or below it appear or
                // disappear.
                item(key = "continue-watching") {
                    RailSection("Continue watching") {
                        // The default passed in returns null for every item, and the count comes
                        // from the same list, so every index i handed to the builder exists in
                        // continueWatching.
                        items(
                            count = continueWatching.size,
                            contentType = ContinueWatchingContentTypeOf(ContinueWatchingDefaultContentType, continueWatching),
                        ) { i -> continueWatchingItem(this, i) }
                    }
                }
            }
            if (watchlist.isNotEmpty()) {
                item(key = "watchlist") {
                    RailSection("Watchlist") {
                        items(
                            count = watchlist.size,
                            contentType = WatchlistRailContentType(WatchlistDefaultContentType, watchlist),
                        ) { i -> watchlistItem(this, i) }
                    }
                }
            }
            when {
                // Order matters: placeholders and the error show only while there are no rails, so
                // a refresh with rails already loaded keeps them on screen. Example: isLoading
                // true with 4 rails falls to else and shows the 4 rails; isLoading true with 0
                // rails shows 3 placeholder rows; isLoading false, error set and 0 rails shows the
                // error.
                state.isLoading && rails.isEmpty() ->
                    items(count = 3, itemContent = ComposableSingletonsHomeScreen.RailPlaceholder)
                // error is a local val, so the null check smart-casts it to String for the Text
                // below.
                error != null && rails.isEmpty() -> item(key = "error") {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(error, color = MaterialTheme.colorScheme.error)
                        Button(onClick = refresh, content = ComposableSingletonsHomeScreen.RetryLabel)
                    }
                }
                else -> items(
                    count = rails.size,
                    contentType = HomeRailsContentTypeOf(HomeRailsDefaultContentType, rails),
                ) { i -> railsItem(this, i) }
            }
            // Added in every state, after whichever branch ran.
            item(content = ComposableSingletonsHomeScreen.RowSpacer)
        }
    }
}

/**
 * One titled row of poster cards.
 */
@Composable
fun Rail(title: String, items: List<MediaItem>, onItemClick: (MediaItem) -> Unit) {
    // Rebuilt only when the list or the callback changes, matching the count passed below.
    val railItem = remember(items, onItemClick) { RailItem(items, onItemClick) }
    RailSection(title) {
        items(
            count = items.size,
            contentType = RailContentTypeOf(RailDefaultContentType, items),
        ) { i -> railItem(this, i) }
    }
}
