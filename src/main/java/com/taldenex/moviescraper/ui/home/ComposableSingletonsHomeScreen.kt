/*
 * Holds the home screen's composable lambdas as fixed vals, so each is built once and can be
 * passed straight into slot parameters: a toolbar title, search and settings icons, a retry label,
 * and the pieces of a loading skeleton. RailPlaceholder builds the skeleton from a short title bar
 * above a horizontal LazyRow, which fills its slots with PosterItem. PosterItem in turn draws
 * RailPosterPlaceholder. None of the lambdas holds state, so they can be reused in any order.
 */
package com.taldenex.moviescraper.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.taldenex.moviescraper.R
import com.taldenex.moviescraper.ui.common.RailPosterPlaceholder

// Shared composable lambdas used by the home screen.
public object ComposableSingletonsHomeScreen {
  /**
   * Held to one line, with any overflow cut off by an ellipsis.
   */
  internal val ToolbarTitle: @Composable () -> Unit = @Composable {
    Text(
        text = stringResource(R.string.app_name),
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
  }

  internal val SearchIcon: @Composable () -> Unit = @Composable {
    Icon(imageVector = Icons.Filled.Search, contentDescription = "Search")
  }

  internal val SettingsIcon: @Composable () -> Unit = @Composable {
    Icon(imageVector = Icons.Filled.Settings, contentDescription = "Settings")
  }

  /**
   * The LazyItemScope receiver lets this be passed as a lazy list item; it only adds 24dp of
   * vertical gap.
   */
  internal val RowSpacer: @Composable LazyItemScope.() -> Unit = @Composable {
    Spacer(modifier = Modifier.height(24.dp))
  }

  /**
   * The index is ignored, so every slot draws the same placeholder.
   */
  internal val PosterItem: @Composable LazyItemScope.(index: Int) -> Unit = @Composable {
    RailPosterPlaceholder()
  }

  // Loading placeholder for a rail: a title bar followed by a row of poster placeholders.
  internal val RailPlaceholder: @Composable LazyItemScope.(index: Int) -> Unit = @Composable {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
      // Padding is applied before fillMaxWidth(0.4f), so the bar takes 40% of the width left after
      // 16dp on each side, and is 20dp tall.
      Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth(0.4f).height(20.dp))
      LazyRow(
          contentPadding = PaddingValues(horizontal = 16.dp),
          horizontalArrangement = Arrangement.spacedBy(12.dp),
      ) {
        // Always five placeholder posters per rail.
        items(
            count = 5,
            itemContent = PosterItem,
        )
      }
    }
  }

  /**
   * The RowScope receiver fits row-scoped content slots, such as a Material3 Button's.
   */
  internal val RetryLabel: @Composable RowScope.() -> Unit = @Composable {
    Text("Retry")
  }
}
