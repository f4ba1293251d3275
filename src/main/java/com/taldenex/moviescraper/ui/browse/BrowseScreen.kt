/*
 * Shows one browse tab from a BrowseViewModel's state flow and sends each user action back to that
 * view model: refresh, genre and sort picks, retry and next-page requests. The grid state is
 * recreated whenever genre or sort changes. Its scroll position drives paging through a snapshot
 * of the last visible index, the item count and whether more may load. While the first page loads,
 * twelve placeholder cells stand in for the posters.
 */
package com.taldenex.moviescraper.ui.browse

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.taldenex.moviescraper.data.MediaItem

/**
 * One browse tab: genre and sort menus over a paged poster grid of the tab's media type.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrowseScreen(
    viewModel: BrowseViewModel,
    onItemClick: (MediaItem) -> Unit,
    onSearchClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // Collected with the lifecycle, so the screen stops reading state while it is below STARTED.
    // Every field used below comes from this one snapshot.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // A new genre or sort starts a new grid at the top; the old one would hold on to the key of
    // its first visible item and scroll to wherever that item lands in the new order.
    val gridState = key(state.genreId, state.sort) { rememberLazyGridState() }
    // The first entry clears the genre filter.
    val genreOptions = remember(state.genreOptions) {
        listOf(GenreOption(null, "All genres")) +
            state.genreOptions.map { (id, label) -> GenreOption(id, label) }
    }
    // The grid's count and keys come from the list its cells were built from: the grid reads its
    // items when it measures, and the state may have moved on by then.
    val gridItems = state.items
    // Rebuilt only when the list or the click handler changes, so recompositions caused by other
    // state fields keep the same cell content.
    val gridContent = remember(gridItems, onItemClick) { MediaGridItemContent(gridItems, onItemClick) }

    // Asks for the next page once the last visible cell nears the end of the grid. After a failed
    // page nothing more is asked until Retry clears the error.
    LaunchedEffect(gridState, viewModel) {
        // Keyed on gridState, so a genre or sort change cancels this collector and starts a new
        // one that reads the new grid.
        LoadMoreThresholdFlow(
            snapshotFlow {
                // snapshotFlow re-reads these values whenever layout or state changes and emits
                // only when the triple differs. The index is -1 while no cell is laid out. For
                // example, 40 cells with cell 37 last on screen and more pages allowed give (37,
                // 40, true).
                Triple(
                    gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1,
                    gridState.layoutInfo.totalItemsCount,
                    state.canLoadMore && state.error == null,
                )
            },
        ).collect(OnLoadMoreCollector(viewModel::loadNextPage))
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(state.title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
            actions = {
                IconButton(onClick = viewModel::refresh) {
                    Icon(Icons.Filled.Refresh, contentDescription = "Refresh")
                }
                IconButton(onClick = onSearchClick, content = searchIcon)
                IconButton(onClick = onSettingsClick, content = settingsIcon)
            },
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A null genreId matches the first option, whose id is null. An id found in no option
            // falls back to that same label.
            FilterMenu(
                label = genreLabel,
                selected = genreOptions.firstOrNull { it.id == state.genreId }?.label ?: genreOptions.first().label,
                options = genreOptions,
                optionLabel = { it.label },
                onSelect = { viewModel.onGenreChange(it.id) },
                modifier = Modifier.weight(1f),
            )
            // The sort options and the current choice both come from state, and a pick hands the
            // option straight to the view model.
            FilterMenu(
                label = sortByLabel,
                selected = state.sort.label,
                options = state.sortOptions,
                optionLabel = { it.label },
                onSelect = viewModel::onSortChange,
                modifier = Modifier.weight(1f),
            )
        }
        // The error row and its Retry button exist only while state.error is set, and the same
        // error stops paging above.
        state.error?.let { error ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = error,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.weight(1f),
                )
                Button(onClick = viewModel::retry, content = retryButtonLabel)
            }
        }
        // Adaptive cells fit as many columns of at least 120dp as the width allows, never fewer
        // than one, so wider screens get more columns.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(minSize = 120.dp),
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            state = gridState,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Twelve placeholders fill the grid until the first page arrives, whatever the list
            // holds.
            if (state.isInitialLoading) {
                items(count = 12, itemContent = posterPlaceholderItem)
            } else {
                // Keys are each item's itemKey and must be unique within the grid, which throws on
                // a repeated key. Because cells have keys, the scroll position stays with its item
                // when pages are appended.
                items(
                    count = gridItems.size,
                    key = ItemKeyAt({ it.itemKey }, gridItems),
                    contentType = ItemContentTypeAt(DefaultItemContentType, gridItems),
                ) { index ->
                    with(gridContent) { Content(index) }
                }
            }
        }
    }
}

/**
 * A label over a text button showing the current choice; the button opens the choices.
 */
@Composable
private fun <T> FilterMenu(
    label: @Composable () -> Unit,
    selected: String,
    options: List<T>,
    optionLabel: (T) -> String,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each menu keeps its own open flag, remembered across recompositions.
    var expanded by remember { mutableStateOf(false) }
    Column(modifier = modifier) {
        // The caller's label is drawn in labelMedium.
        ProvideTextStyle(MaterialTheme.typography.labelMedium, label)
        Box {
            TextButton(onClick = { expanded = true }) {
                Text(selected, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // Tapping outside the menu or pressing back closes it without a choice.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
            ) {
                // A pick closes the menu first and then reports the option. The button text
                // changes only once state does.
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(optionLabel(option)) },
                        onClick = {
                            expanded = false
                            onSelect(option)
                        },
                    )
                }
            }
        }
    }
}
