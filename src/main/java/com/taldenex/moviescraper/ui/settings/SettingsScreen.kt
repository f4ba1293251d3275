/*
 * Shows the current settings from the repository's flow and writes each change through the
 * matching setter in a coroutine. Nothing is held locally: a tapped radio row or switch shows its
 * new state only after the repository emits the updated AppSettings. The theme section is a radio
 * group built from the ThemeMode entries. The three boolean settings share SwitchRow, which makes
 * the whole row the toggle target.
 */
package com.taldenex.moviescraper.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.taldenex.moviescraper.LocalAppContainer
import com.taldenex.moviescraper.data.AppSettings
import com.taldenex.moviescraper.data.ThemeMode
import kotlinx.coroutines.launch

/**
 * Shows the four stored settings with their current values; each change goes through its
 * SettingsRepository setter.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val repository = LocalAppContainer.current.settingsRepository
    // Until the flow's first emission the screen shows the AppSettings() defaults, which can
    // differ from the stored values for a moment.
    val settings by repository.settings.collectAsState(AppSettings())
    // The scope is cancelled when this screen leaves composition, together with any write it
    // launched that is still running.
    val scope = rememberCoroutineScope()

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("Settings") },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
            },
        )
        // verticalScroll comes before padding, so the 8dp padding is inside the scrolled content
        // and scrolls with it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(vertical = 8.dp),
        ) {
            Text(
                text = "Theme",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            // One row per ThemeMode entry. The row itself is the selectable target with the radio
            // button role, so the whole row is one tap target and reads as a radio button.
            ThemeMode.entries.forEach { mode ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = settings.themeMode == mode,
                            onClick = { scope.launch { repository.setThemeMode(mode) } },
                            role = Role.RadioButton,
                        )
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onClick = null leaves clicks to the row's selectable, so the button adds no
                    // second click target.
                    RadioButton(selected = settings.themeMode == mode, onClick = null)
                    // SYSTEM, LIGHT and DARK read as "System", "Light" and "Dark".
                    Text(mode.name.lowercase().replaceFirstChar { it.uppercase() })
                }
            }
            // The row shows settings.dynamicColor, so it flips only once the repository's flow
            // emits the new value.
            SwitchRow("Dynamic color", settings.dynamicColor) { enabled ->
                scope.launch { repository.setDynamicColor(enabled) }
            }
            SwitchRow("Include adult content", settings.includeAdult) { include ->
                scope.launch { repository.setIncludeAdult(include) }
            }
            SwitchRow("Auto-play on TV", settings.autoPlayOnTv) { enabled ->
                scope.launch { repository.setAutoPlayOnTv(enabled) }
            }
        }
    }
}

/**
 * The whole row toggles, so the label and the switch form one control for screen readers.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // toggleable calls onValueChange with the opposite of checked, so a tap on a switch that is on
    // passes false.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the label take the width the switch leaves, so a long label wraps rather
        // than pushing the switch off screen.
        Text(label, modifier = Modifier.weight(1f))
        // onCheckedChange = null for the same reason as the radio button: the row's toggleable
        // handles the tap.
        Switch(checked = checked, onCheckedChange = null)
    }
}
