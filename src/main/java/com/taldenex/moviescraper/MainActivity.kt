/*
 * Hosts the Compose UI. The activity collects settings into a StateFlow, provides the AppContainer
 * through LocalAppContainer, applies the theme from those settings and renders AppShell. AppShell
 * watches the navigation back stack to decide whether top-level tabs show and which one is
 * selected. It places them in a side rail on TV devices and in a bottom bar elsewhere, with
 * AppNavGraph filling the rest.
 */
package com.taldenex.moviescraper

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.taldenex.moviescraper.data.AppSettings
import com.taldenex.moviescraper.navigation.AppNavGraph
import com.taldenex.moviescraper.navigation.BottomTab
import com.taldenex.moviescraper.navigation.navigateTopLevel
import com.taldenex.moviescraper.ui.theme.MovieScraperTheme
import com.taldenex.moviescraper.util.isTvDevice

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so each layout below has to keep its own content
        // clear of bars it places.
        enableEdgeToEdge()
        val container = appContainer()
        // Settings are collected eagerly; they drive the theme.
        val settings = container.settingsRepository.settings
            .stateIn(lifecycleScope, SharingStarted.Eagerly, AppSettings())
        setContent {
            // Until the repository emits, current is the default AppSettings(), so the first frame
            // can use default theme values.
            val current by settings.collectAsStateWithLifecycle()
            // Wraps both the theme and AppShell so any composable can read LocalAppContainer.
            CompositionLocalProvider(LocalAppContainer provides container) {
                MovieScraperTheme(
                    themeMode = current.themeMode,
                    dynamicColor = current.dynamicColor,
                ) {
                    AppShell()
                }
            }
        }
    }
}

/**
 * Chooses navigation chrome by device type and keeps tab selection in sync with the back stack;
 * the NavController it remembers serves the whole app.
 */
@Composable
private fun AppShell() {
    val navController = rememberNavController()
    val context = LocalContext.current
    // Device type is computed once and kept across recompositions.
    val isTv = remember { context.isTvDevice() }
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    // Tabs appear only when the current route equals a tab route exactly; a null route, as before
    // the graph has a destination, hides them, as does any deeper screen.
    val showBottomBar = currentRoute != null && isBottomBarRoute(currentRoute)

    if (isTv) {
        // On TV the rail sits at the left of a Row and the nav graph takes the remaining width
        // through weight(1f).
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            if (showBottomBar) {
                NavigationRail {
                    BottomTab.entries.forEach { tab ->
                        val selected = backStackEntry?.destination?.hierarchy?.any { it.route == tab.route } == true
                        // A tab is selected when any destination in the current entry's hierarchy
                        // has its route, and the click lambda is remembered per navController and
                        // tab so it stays the same across recompositions.
                        NavigationRailItem(
                            selected = selected,
                            onClick = remember(navController, tab) {
                                { navController.navigateTopLevel(tab.route) }
                            },
                            icon = { Icon(iconFor(tab), contentDescription = tab.label) },
                            label = { Text(tab.label) },
                        )
                    }
                }
            }
            AppNavGraph(navController, Modifier.weight(1f).fillMaxHeight())
        }
    } else {
        // The Scaffold's innerPadding is applied to the graph so screen content is not hidden
        // under the bottom bar.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = {
                if (showBottomBar) {
                    NavigationBar {
                        BottomTab.entries.forEach { tab ->
                            val selected = backStackEntry?.destination?.hierarchy?.any { it.route == tab.route } == true
                            // Selection and click handling match the rail branch; here the icon
                            // has no content description and the visible label names the item.
                            NavigationBarItem(
                                selected = selected,
                                onClick = remember(navController, tab) {
                                    { navController.navigateTopLevel(tab.route) }
                                },
                                icon = { Icon(iconFor(tab), contentDescription = null) },
                                label = { Text(tab.label) },
                            )
                        }
                    }
                }
            },
        ) { innerPadding ->
            AppNavGraph(navController, Modifier.fillMaxSize().padding(innerPadding))
        }
    }
}

/**
 * Exact string comparison with each tab route, so destinations inside a tab's nested graph return
 * false.
 */
private fun isBottomBarRoute(route: String): Boolean = BottomTab.entries.any { it.route == route }

/**
 * The when has no else branch, so adding a BottomTab entry fails compilation until it gets an icon
 * here.
 */
private fun iconFor(tab: BottomTab): ImageVector = when (tab) {
    BottomTab.HOME -> Icons.Filled.Home
    BottomTab.MOVIES -> Icons.Filled.PlayArrow
    BottomTab.TV -> Icons.AutoMirrored.Filled.List
    BottomTab.ANIME -> Icons.Filled.Star
    BottomTab.SEARCH -> Icons.Filled.Search
}
