package com.taldenex.moviescraper.ui.browse

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.taldenex.moviescraper.data.MediaItem

/**
 * A grid cell: the poster filling the cell's width, with the title below it.
 */
@Composable
fun MovieCard(item: MediaItem, onClick: () -> Unit) {
    PosterCard(
        item,
        onClick,
        Modifier.fillMaxWidth(),
        Modifier.fillMaxWidth().aspectRatio(2f / 3f),
    )
}

/**
 * A smaller fixed-width card for the home rails.
 */
@Composable
fun CompactPosterCard(item: MediaItem, onClick: () -> Unit) {
    PosterCard(item, onClick, Modifier.width(110.dp), Modifier.width(110.dp).height(165.dp))
}

/**
 * The clickable poster with the title below it, sized by the two modifiers.
 */
@Composable
private fun PosterCard(item: MediaItem, onClick: () -> Unit, modifier: Modifier, posterModifier: Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Poster(item, posterModifier)
        Text(
            text = item.title,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * The poster image over a surfaceVariant box; without a poster URL the plain box shows.
 */
@Composable
private fun Poster(item: MediaItem, modifier: Modifier) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant),
    ) {
        if (item.posterUrl != null) {
            AsyncImage(
                model = item.posterUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
