/*
 * Builds two rails on top of RailSection: cast cards and recommended titles. Both take ready-made
 * lists and add one item per element in the order given. Billing order and any trimming are not
 * applied here.
 */
package com.taldenex.moviescraper.ui.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.taldenex.moviescraper.data.CastMemberDto
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.ui.browse.CompactPosterCard
import com.taldenex.moviescraper.ui.common.RailSection

/**
 * A "Cast" title over a row of cards, each with the member's name and, when known, the character.
 */
@Composable
fun CastRail(cast: List<CastMemberDto>) = RailSection("Cast") {
    // Cards are a fixed 140dp wide, so a long name wraps to two lines and is then ellipsized
    // instead of widening the card.
    items(cast) { member ->
        Card(modifier = Modifier.width(140.dp)) {
            Column(
                modifier = Modifier.padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = member.name,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // A null or blank character drops the second line and leaves a card with only the
                // name.
                member.character?.takeIf { it.isNotBlank() }?.let { character ->
                    Text(
                        text = character,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * A "Recommendations" title over a row of compact posters; a tap hands the item to [onClick].
 */
@Composable
fun RecommendationsRail(items: List<MediaItem>, onClick: (MediaItem) -> Unit) = RailSection("Recommendations") {
    // Each tap closes over its own item, so the callback receives the tapped title. No keys are
    // given, so items are tracked by position.
    items(items) { item ->
        CompactPosterCard(item, onClick = { onClick(item) })
    }
}
