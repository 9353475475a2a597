/*
 * Holds the screen state for browsing, filtering, comparing and favoriting properties, for
 * callback requests, and for a user session kept in SharedPreferences. Repository flows of
 * properties, favorite ids and callback requests are combined with MutableStateFlow filter inputs
 * and exposed as StateFlows that stay active while collected and for five seconds after.
 * Comparison and session actions write the flows directly. Repository actions are launched in
 * viewModelScope, and their results return only through the repository flows. Session flows are
 * read from preferences once at construction, and registerUser and logoutUser then keep both in
 * step.
 */
package com.example.ui

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AppDatabase
import com.example.data.CallbackRequest
import com.example.data.Property
import com.example.data.PropertyRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PropertyViewModel(application: Application) : AndroidViewModel(application) {

    private val prefs: SharedPreferences = application.getSharedPreferences("nelkins_user_prefs", Context.MODE_PRIVATE)

    // --- User session state, persisted in SharedPreferences ---
    val userLoggedIn: MutableStateFlow<Boolean> = MutableStateFlow(prefs.getBoolean("user_logged_in", false))
    /**
     * The elvis fallback keeps the flow non-null even if getString yields null for a stored value.
     */
    val userName: MutableStateFlow<String> = MutableStateFlow(prefs.getString("user_name", "") ?: "")
    val userEmail: MutableStateFlow<String> = MutableStateFlow(prefs.getString("user_email", "") ?: "")
    val userPhone: MutableStateFlow<String> = MutableStateFlow(prefs.getString("user_phone", "") ?: "")
    val userPreferredInvestment: MutableStateFlow<String> = MutableStateFlow(prefs.getString("user_preferred_investment", "All") ?: "All")

    private val repository = PropertyRepository(AppDatabase.getDatabase(application))

    init {
        // Pre-populate properties if empty
        viewModelScope.launch {
            // Launched without waiting, so construction does not block on prepopulation.
            repository.prepopulateIfNeeded()
        }
    }

    // UI States
    val searchQuery = MutableStateFlow("") // Empty by default showing all
    /**
     * Null means no community filter; a non-null value must equal the property's community
     * ignoring case, not just appear in it.
     */
    val selectedCommunity = MutableStateFlow<String?>(null)
    val selectedType = MutableStateFlow<String?>(null)
    val sortBy = MutableStateFlow(SortOption.DEFAULT)

    // Comparison Property State (up to 3 properties)
    val comparisonIds = MutableStateFlow<Set<Int>>(emptySet())
    /**
     * Results keep the repository's order, not the order of selection, and ids with no matching
     * property are dropped silently.
     */
    val comparisonProperties: StateFlow<List<Property>> = combine(
        repository.allProperties,
        comparisonIds
    ) { allProps, ids ->
        allProps.filter { it.id in ids }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList<Property>())

    // Filtered & Mapped Properties with Favorite state combined flow
    private val filterStateFlow: StateFlow<FilterState> = combine(
        searchQuery,
        selectedCommunity,
        selectedType,
        sortBy
    ) { query, community, type, sort ->
        FilterState(query, community, type, sort)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), FilterState("", null, null, SortOption.DEFAULT))

    /**
     * Each emission maps every property to its favorite flag, filters, then sorts. For example,
     * query "marina" with community "Downtown" keeps only Downtown properties whose title,
     * location or community contains "marina" in any case.
     */
    val propertiesWithFavoriteState: StateFlow<List<PropertyWithFavorite>> = combine(
        repository.allProperties,
        repository.favoriteIds,
        filterStateFlow
    ) { allProps, favIds, filter ->
        allProps
            .map { prop ->
                PropertyWithFavorite(prop, isFavorite = prop.id in favIds)
            }
            .filter { item ->
                val matchesQuery = filter.query.isEmpty() ||
                        item.property.title.contains(filter.query, ignoreCase = true) ||
                        item.property.location.contains(filter.query, ignoreCase = true) ||
                        item.property.community.contains(filter.query, ignoreCase = true)

                // Unlike the query, community and type use whole-string equality.
                val matchesCommunity = filter.community == null ||
                        item.property.community.equals(filter.community, ignoreCase = true)

                val matchesType = filter.type == null ||
                        item.property.type.equals(filter.type, ignoreCase = true)

                matchesQuery && matchesCommunity && matchesType
            }
            .sortedWith { item1, item2 ->
                when (filter.sort) {
                    // sortedWith is stable, so properties with equal price or size keep their
                    // repository order.
                    SortOption.DEFAULT -> item1.property.id.compareTo(item2.property.id)
                    SortOption.PRICE_LOW_HIGH -> item1.property.priceNumeric.compareTo(item2.property.priceNumeric)
                    SortOption.PRICE_HIGH_LOW -> item2.property.priceNumeric.compareTo(item1.property.priceNumeric)
                    SortOption.SIZE_DESC -> item2.property.sizeNumeric.compareTo(item1.property.sizeNumeric)
                }
            }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Top communities
    val topCommunities: List<CommunityItem> = listOf(
        CommunityItem("Palm Jumeirah", 24),
        CommunityItem("Dubai Marina", 38),
        CommunityItem("Downtown", 19),
        CommunityItem("Business Bay", 26)
    )

    // Saved favorites list
    val favoriteProperties: StateFlow<List<PropertyWithFavorite>> = combine(
        repository.allProperties,
        repository.favoriteIds
    ) { allProps, favIds ->
        allProps.filter { it.id in favIds }.map { PropertyWithFavorite(it, true) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Callback requests
    val callbackRequests: StateFlow<List<CallbackRequest>> = repository.allCallbackRequests
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // --- User session actions ---
    fun registerUser(name: String, email: String, phone: String, preferredInvestment: String) {
        // The inner apply() is the editor's asynchronous commit. The flows are set right after, so
        // collectors see the new session without waiting for the write.
        prefs.edit().apply {
            putBoolean("user_logged_in", true)
            putString("user_name", name)
            putString("user_email", email)
            putString("user_phone", phone)
            putString("user_preferred_investment", preferredInvestment)
            apply()
        }
        userLoggedIn.value = true
        userName.value = name
        userEmail.value = email
        userPhone.value = phone
        userPreferredInvestment.value = preferredInvestment
    }

    fun logoutUser() {
        prefs.edit().apply {
            putBoolean("user_logged_in", false)
            putString("user_name", "")
            putString("user_email", "")
            putString("user_phone", "")
            // Resets to "All", the same default used when the flow is first read at construction.
            putString("user_preferred_investment", "All")
            apply()
        }
        userLoggedIn.value = false
        userName.value = ""
        userEmail.value = ""
        userPhone.value = ""
        userPreferredInvestment.value = "All"
    }

    // Actions
    fun toggleCompare(propertyId: Int) {
        // Removal always succeeds, but adding is refused once three ids are held. For example,
        // {1,2,3} toggled with 4 stays unchanged, while toggling 2 gives {1,3}.
        val current = comparisonIds.value
        if (current.contains(propertyId)) {
            comparisonIds.value = current - propertyId
        } else if (current.size < 3) {
            comparisonIds.value = current + propertyId
        }
    }

    fun clearComparison() {
        // Empties comparisonProperties on its next emission.
        comparisonIds.value = emptySet()
    }

    fun toggleFavorite(propertyId: Int) {
        viewModelScope.launch {
            // The favorite flag is not changed here. The updated id set arrives through
            // favoriteIds.
            repository.toggleFavorite(propertyId)
        }
    }

    fun submitCallbackRequest(name: String, phone: String, email: String, propertyId: Int?, propertyName: String?, message: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            val request = CallbackRequest(
                name = name,
                phone = phone,
                email = email,
                propertyId = propertyId,
                propertyName = propertyName,
                message = message
            )
            repository.addCallbackRequest(request)
            // Runs only after addCallbackRequest returns without throwing, on viewModelScope's
            // main dispatcher. If the insert throws, onSuccess is skipped.
            onSuccess()
        }
    }

    fun deleteCallbackRequest(id: Int) {
        viewModelScope.launch {
            // The callbackRequests list changes only when allCallbackRequests emits the removal.
            repository.deleteCallbackRequest(id)
        }
    }

    /**
     * Bundles the four filter inputs into one value so they reach the three-source combine as a
     * single flow. Its initial value mirrors the initial values of those four inputs.
     */
    data class FilterState(
        val query: String,
        val community: String?,
        val type: String?,
        val sort: SortOption
    )
}
