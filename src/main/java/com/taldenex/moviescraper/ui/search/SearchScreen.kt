/*
 * Drives SearchViewModel from a query field and one filter chip per SearchScope, then renders its
 * state back: a progress bar while loading, an error line, a "No results" line and the result
 * grid. Input flows one way: edits and chip taps go to the view model, and the field, the chips
 * and the grid redraw only from the collected state.
 */
package com.taldenex.moviescraper.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.ui.browse.MovieCard

/**
 * "No results" shows only once a search has run for a non-blank query and came back empty, without an error.
 */
@Composable
fun SearchScreen(
    onItemClick: (MediaItem) -> Unit,
    viewModel: SearchViewModel = viewModel(factory = SearchViewModel.Factory),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()

    Column(modifier = Modifier.fillMaxSize()) {
        // The field's value comes from state, so typed text appears only after onQueryChange
        // updates the view model's query.
        OutlinedTextField(
            value = state.query,
            onValueChange = viewModel::onQueryChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            label = { Text("Search movies and TV") },
            singleLine = true,
        )
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Chips follow the enum's declaration order; the one whose scope equals state.scope is
            // drawn selected.
            SearchScope.entries.forEach { scope ->
                FilterChip(
                    selected = state.scope == scope,
                    onClick = { viewModel.onScopeChange(scope) },
                    label = { Text(scope.label) },
                )
            }
        }
        // The bar sits above the grid, so results already shown stay visible while a new search
        // loads.
        if (state.isLoading) {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
            )
        }
        state.error?.let { error ->
            Text(
                text = error,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = MaterialTheme.colorScheme.error,
            )
        }
        // Example: a finished search for "dune" that returns nothing shows the line; a blank
        // field, a search still loading, or an error hides it.
        if (state.hasSearched && !state.isLoading && state.error == null && state.items.isEmpty() && state.query.isNotBlank()) {
            Text(
                text = "No results",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Adaptive fits as many columns of at least 140dp as the width allows: on a 360dp screen,
        // 328dp remains after padding, and (328 + 12) / (140 + 12) gives 2 columns, each (328 -
        // 12) / 2 = 158dp wide.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(minSize = 140.dp),
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // No keys are given, so cards are matched by position when the list changes.
            items(state.items) { item ->
                MovieCard(item, onClick = { onItemClick(item) })
            }
        }
    }
}
