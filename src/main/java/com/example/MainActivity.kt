/*
 * Shows the NkpLogo above a scrolling list of catalogue titles and prices. The view model's
 * propertiesWithFavoriteState flow is collected as Compose state, so the list is redrawn each time
 * the flow emits. Each row shows only the title in white and the price in NkpGold.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.NkpBackground
import com.example.ui.NkpGold
import com.example.ui.NkpLogo
import com.example.ui.PropertyViewModel

/**
 * The start: the brand logo above the property catalogue.
 */
class MainActivity : ComponentActivity() {
    /**
     * by viewModels() ties the view model to the activity, so the same instance survives
     * configuration changes and keeps its flows across recompositions.
     */
    private val viewModel: PropertyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val properties by viewModel.propertiesWithFavoriteState.collectAsState()
            Column(modifier = Modifier.fillMaxSize().background(NkpBackground).padding(16.dp)) {
                NkpLogo(horizontal = true, emblemSize = 48f)
                LazyColumn(modifier = Modifier.padding(top = 12.dp)) {
                    // Keying rows by property id keeps each row's state with its item when
                    // filtering or sorting reorders the list. The ids must be unique, or
                    // LazyColumn throws.
                    items(properties, key = { it.property.id }) { item ->
                        Column(modifier = Modifier.padding(vertical = 4.dp)) {
                            Text(text = item.property.title, color = Color.White)
                            Text(text = item.property.price, color = NkpGold)
                        }
                    }
                }
            }
        }
    }
}
