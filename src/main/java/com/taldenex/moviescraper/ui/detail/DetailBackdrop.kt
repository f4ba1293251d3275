/*
 * Draws the header image of a detail screen, using the backdrop URL, else the poster URL, else a
 * plain surfaceVariant fill when both are null. Its height is taken from the available width at a
 * 16:9 ratio and is limited by a ceiling based on screen height. A vertical scrim, running from
 * transparent to half-opaque black, is drawn over the image or fill.
 */
package com.taldenex.moviescraper.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade

@Composable
fun DetailBackdrop(backdropUrl: String?, posterUrl: String?, modifier: Modifier = Modifier) {
    val url = backdropUrl ?: posterUrl
    val configuration = LocalConfiguration.current
    // The ceiling is 34% of screen height, clamped to 160–320dp. For example, an 800dp screen
    // gives 272dp, and a 400dp screen gives 136dp, which is raised to 160dp.
    val maxBackdropHeight = (configuration.screenHeightDp * 0.34f).dp.coerceIn(160.dp, 320.dp)

    BoxWithConstraints(modifier.fillMaxWidth()) {
        // 16:9 height for the available width, capped by the screen-based maximum
        val naturalHeight = maxWidth * 9f / 16f
        // This takes the smaller of the two heights. A 360dp width gives 202.5dp, which is under a
        // 272dp ceiling and so is kept. A 600dp width gives 337.5dp, which is cut to 272dp. The
        // 160dp floor applies only to the ceiling, so a very narrow width can still give less than
        // 160dp.
        val backdropHeight = if (naturalHeight >= maxBackdropHeight) maxBackdropHeight else naturalHeight

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(backdropHeight)
        ) {
            if (url != null) {
                // Crop scales the image to fill the whole box and cuts off whatever overflows, so
                // no letterboxing appears at any width.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(url)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                )
            }

            // This is declared last so it stacks above the image or fill inside the Box.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, Color(0x80000000))
                        )
                    )
            )
        }
    }
}
