/*
 * Lists the view model's blockedApps in a dark, padded column under a title with a home button.
 * The LazyColumn's rows come from BlackListAppRow, given the current list and the view model, and
 * their content types come from BlackListItemContentType. BlackListItem draws one row as a
 * rounded, toggleable strip whose Switch mirrors isBlocked and passes every tap to onToggle.
 */
package com.ixtelix.app.ui.screens.blacklist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.darkBackground
import com.ixtelix.app.ui.theme.white

@Composable
fun BlackListScreen(
    navController: NavController,
    viewModel: BlackListViewModel = hiltViewModel()
) {
    // collectAsState recomposes the screen whenever blockedApps emits a new list.
    val apps by viewModel.blockedApps.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .padding(30.dp)
    ) {
        // Title and Home button
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.menu_blocked_apps),
                color = white,
                fontSize = 24.sp,
                fontWeight = FontWeight.Light
            )
            // navigate pushes main_screen onto the back stack again instead of popping back to it,
            // so Back from there returns here.
            IconButton(
                onClick = { navController.navigate("main_screen") },
                content = BlackListScreenComposables.homeIcon
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        LazyColumn(modifier = Modifier.fillMaxSize()) {
            val list = apps
            // items(count, key, contentType, content): the key is null, so rows are identified by
            // index, and remembered row state follows the position, not the app, when the list
            // changes order.
            @Suppress("UNCHECKED_CAST")
            val contentType = BlackListNoContentType as (Any?) -> Any?
            items(
                list.size,
                null,
                BlackListItemContentType(contentType, list)
            ) { BlackListAppRow(list, viewModel).invoke(this, it) }
        }
    }
}

@Composable
fun BlackListItem(
    appName: String,
    backgroundColor: Color,
    isBlocked: Boolean,
    onToggle: () -> Unit
) {
    // Padding before background leaves a 5 dp gap above and below each rounded strip. toggleable
    // makes the whole row the touch target and gives it switch semantics, and the later padding
    // insets the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .background(backgroundColor, RoundedCornerShape(16.dp))
            .toggleable(value = isBlocked, onValueChange = { onToggle() })
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = appName,
            color = white,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // onCheckedChange is null so the Switch only displays the state and the row's toggleable
        // handles taps.
        Switch(checked = isBlocked, onCheckedChange = null)
    }
}
