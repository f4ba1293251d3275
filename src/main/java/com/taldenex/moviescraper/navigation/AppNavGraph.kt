/*
 * Builds the app's navigation graph: a NavHost that starts at the home route and holds home, three
 * browse lists, search, settings, and movie and TV detail screens. Screens get callbacks rather
 * than the controller. Every item click goes through openDetail, which picks the detail route from
 * the item's media type. Search is reached through navigateTopLevel, which keeps the back stack
 * flat, while settings is pushed plainly and closed with popBackStack.
 */
package com.taldenex.moviescraper.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.ui.browse.BrowseScreen
import com.taldenex.moviescraper.ui.browse.BrowseViewModel
import com.taldenex.moviescraper.ui.detail.DetailScreen
import com.taldenex.moviescraper.ui.detail.TvDetailScreen
import com.taldenex.moviescraper.ui.home.HomeScreen
import com.taldenex.moviescraper.ui.search.SearchScreen
import com.taldenex.moviescraper.ui.settings.SettingsScreen

@Composable
fun AppNavGraph(
    navController: NavHostController,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier) {
        NavHost(
            navController = navController,
            startDestination = Routes.HOME,
            modifier = Modifier.fillMaxSize(),
        ) {
            composable(Routes.HOME) {
                HomeScreen(
                    onItemClick = { item -> navController.openDetail(item) },
                    onSearchClick = { navController.navigateTopLevel(Routes.SEARCH) },
                    onSettingsClick = { navController.navigate(Routes.SETTINGS) },
                )
            }

            // Each call registers one browse route for its media type, and all three share the
            // same item, search and settings callbacks.
            browseDestination(MediaType.MOVIE, navController)
            browseDestination(MediaType.TV, navController)
            browseDestination(MediaType.ANIME, navController)

            composable(Routes.SEARCH) {
                SearchScreen(
                    onItemClick = { item -> navController.openDetail(item) },
                )
            }

            composable(Routes.SETTINGS) {
                SettingsScreen(
                    onBack = { navController.popBackStack() },
                )
            }

            composable(
                route = Routes.MOVIE_DETAIL,
                arguments = listOf(navArgument("id") { type = NavType.IntType }),
            ) { entry ->
                val id = entry.arguments?.getInt("id") ?: return@composable
                DetailScreen(
                    movieId = id,
                    onBack = { navController.popBackStack() },
                    onOpenDetail = { item -> navController.openDetail(item) },
                    modifier = Modifier.fillMaxSize(),
                )
            }

            composable(
                route = Routes.TV_DETAIL,
                arguments = listOf(
                    navArgument("id") { type = NavType.IntType },
                    navArgument("type") { type = NavType.StringType },
                ),
            ) { entry ->
                val id = entry.arguments?.getInt("id") ?: return@composable
                // "type" holds the media type's db key. A missing key renders nothing, while an
                // unrecognised key falls back to TV below.
                val typeKey = entry.arguments?.getString("type") ?: return@composable
                TvDetailScreen(
                    showId = id,
                    mediaType = MediaType.fromDbKey(typeKey) ?: MediaType.TV,
                    onBack = { navController.popBackStack() },
                    onRecommendationClick = { item -> navController.openDetail(item) },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}

private fun NavGraphBuilder.browseDestination(
    browseType: MediaType,
    navController: NavController,
) {
    composable(Routes.browse(browseType)) {
        // The key, for example "browse-ANIME" for anime, names the instance per media type, and
        // the factory builds it with that same type.
        val viewModel: BrowseViewModel = viewModel(
            key = "browse-${browseType.name}",
            factory = BrowseViewModel.Factory(browseType),
        )
        BrowseScreen(
            viewModel = viewModel,
            onItemClick = { item -> navController.openDetail(item) },
            onSearchClick = { navController.navigateTopLevel(Routes.SEARCH) },
            onSettingsClick = { navController.navigate(Routes.SETTINGS) },
        )
    }
}

fun NavController.openDetail(item: MediaItem) {
    // As an expression, this when must cover every MediaType, so a new type needs a branch here.
    // MOVIE uses only the id, while TV and ANIME share one route that also carries the type so the
    // detail screen can tell them apart.
    val route = when (item.mediaType) {
        MediaType.MOVIE -> Routes.movieDetail(item.id)
        MediaType.TV, MediaType.ANIME -> Routes.tvDetail(item.id, item.mediaType)
    }
    navigate(route)
}

fun NavController.navigateTopLevel(route: String) {
    navigate(route) {
        // Clears entries above the start destination while saving their state, so repeated
        // top-level hops do not grow the back stack. launchSingleTop stops a second copy of the
        // route from stacking, and restoreState brings back any state saved for it.
        popUpTo(graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}
