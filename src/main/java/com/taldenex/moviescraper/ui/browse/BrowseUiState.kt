package com.taldenex.moviescraper.ui.browse

import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.data.Sort

data class BrowseUiState(
    val mediaType: MediaType,
    // null = no genre filter
    val genreId: Int? = null,
    val sort: Sort = Sort.POPULARITY,
    val items: List<MediaItem> = emptyList(),
    val page: Int = 0,
    val totalPages: Int = 1,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: String? = null
) {
    /**
     * False while a load runs, blocking a second one; with the defaults (page 0, totalPages 1) the
     * first page may load.
     */
    val canLoadMore: Boolean get() = page < totalPages && !isLoading
    val genreOptions: Map<Int, String> get() = mediaType.genres
    val sortOptions: List<Sort> get() = Sort.forMediaType(mediaType)
    val title: String get() = "Grumpy's ${mediaType.tabLabel}"
    // Loading with no items yet; once items exist, further loads happen in the background.
    val isInitialLoading: Boolean get() = isLoading && items.isEmpty()
}
