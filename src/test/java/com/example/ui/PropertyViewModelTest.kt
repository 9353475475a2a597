/*
 * Checks the view model against the real database: seeding, search, filters, sorting, favourites,
 * comparison, callback requests and the stored session. JUnit builds a new instance per test, so
 * each test starts from tables emptied by freshViewModel. List results are awaited because the
 * database answers asynchronously.
 */
package com.example.ui

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.await
import com.example.data.AppDatabase
import com.example.data.PropertyRepository
import com.example.freshViewModel
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PropertyViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val vm = freshViewModel()

    /**
     * Blocks until the visible list holds exactly these ids in exactly this order, so it checks
     * both filtering and sorting.
     */
    private fun awaitListedIds(expected: List<Int>) {
        vm.await(vm.propertiesWithFavoriteState) { list -> list.map { it.property.id } == expected }
    }

    @Test
    fun catalogueIsSeededOnceInIdOrder() {
        awaitListedIds((1..9).toList())
        val repository = PropertyRepository(AppDatabase.getDatabase(app))
        runBlocking {
            assertEquals("Downtown Sky Apartment", repository.getPropertyById(3)?.title)
            assertNull(repository.getPropertyById(99))
            // Overwriting listing 1 and then calling prepopulateIfNeeded again must keep the edit,
            // so seeding must not rewrite a table that already has rows.
            val edited = repository.getPropertyById(1)!!.copy(title = "Edited")
            AppDatabase.getDatabase(app).propertyDao().insertAll(listOf(edited))
            repository.prepopulateIfNeeded()
            assertEquals("Edited", repository.getPropertyById(1)?.title)
        }
        assertEquals(4, vm.topCommunities.size)
    }

    @Test
    fun databaseRequestedAtOnceIsBuiltOnce() {
        // Clearing the cached INSTANCE by reflection makes the next getDatabase calls build a new
        // database.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        val built = arrayOfNulls<AppDatabase>(2)
        // Holding the AppDatabase monitor while both threads start leaves them BLOCKED on it.
        // Releasing it lets them race into getDatabase together, and assertSame then requires that
        // a single database came out.
        val callers = synchronized(AppDatabase) {
            val waiting = List(2) { i -> thread { built[i] = AppDatabase.getDatabase(app) } }
            while (waiting.any { it.state != Thread.State.BLOCKED }) Thread.sleep(5)
            waiting
        }
        callers.forEach { it.join() }
        assertSame(built[0], built[1])
    }

    @Test
    fun searchMatchesTitleOrLocationInAnyCase() {
        // Matching ignores case: MARINA finds listings 2 and 8.
        vm.searchQuery.value = "MARINA"
        awaitListedIds(listOf(2, 8))
        vm.searchQuery.value = "frond"
        awaitListedIds(listOf(1))
    }

    @Test
    fun filtersAreAndedAndCaseBlind() {
        vm.searchQuery.value = "marina"
        vm.selectedType.value = "for rent"
        awaitListedIds(listOf(8))
        vm.searchQuery.value = ""
        vm.selectedType.value = "For Sale"
        vm.selectedCommunity.value = "dubai marina"
        awaitListedIds(listOf(2))
    }

    @Test
    fun eachSortOrder() {
        awaitListedIds((1..9).toList())
        vm.sortBy.value = SortOption.PRICE_LOW_HIGH
        awaitListedIds(listOf(8, 5, 6, 7, 3, 4, 2, 9, 1))
        vm.sortBy.value = SortOption.PRICE_HIGH_LOW
        // The descending order is the exact reverse of the ascending one above.
        awaitListedIds(listOf(1, 9, 2, 4, 3, 7, 6, 5, 8))
        vm.sortBy.value = SortOption.SIZE_DESC
        awaitListedIds(listOf(9, 1, 2, 7, 4, 3, 8, 6, 5))
    }

    @Test
    fun favoriteTogglesOnAndOff() {
        awaitListedIds((1..9).toList())
        // Toggling an id that is not yet a favourite adds it, and the same call again removes it.
        // Both flows must follow each change.
        vm.toggleFavorite(3)
        assertEquals(listOf(3), vm.await(vm.favoriteProperties) { it.isNotEmpty() }.map { it.property.id })
        vm.await(vm.propertiesWithFavoriteState) { list -> list.filter { it.isFavorite }.map { it.property.id } == listOf(3) }
        vm.toggleFavorite(3)
        vm.await(vm.favoriteProperties) { it.isEmpty() }
        vm.await(vm.propertiesWithFavoriteState) { list -> list.size == 9 && list.none { it.isFavorite } }
    }

    @Test
    fun comparisonHoldsAtMostThree() {
        // The fourth id is ignored because the set already holds three. comparisonProperties lists
        // them by id, not by the order they were added.
        listOf(4, 1, 2, 3).forEach { vm.toggleCompare(it) }
        assertEquals(setOf(4, 1, 2), vm.comparisonIds.value)
        assertEquals(listOf(1, 2, 4), vm.await(vm.comparisonProperties) { it.size == 3 }.map { it.id })
        // Removing one id frees a slot, so the next toggle is accepted.
        vm.toggleCompare(2)
        vm.toggleCompare(3)
        assertEquals(setOf(4, 1, 3), vm.comparisonIds.value)
        vm.clearComparison()
        vm.await(vm.comparisonProperties) { it.isEmpty() }
    }

    @Test
    fun callbackRequestsNewestFirstAndDeleted() {
        var successes = 0
        vm.submitCallbackRequest("Ann", "050 1", "ann@example.com", 2, "Marina Heights Penthouse", "Viewing", { successes++ })
        vm.await(vm.callbackRequests) { it.size == 1 }
        // The pause gives the second request a later creation time, which fixes the newest-first
        // order asserted below.
        Thread.sleep(5)
        vm.submitCallbackRequest("Bob", "050 2", "bob@example.com", null, null, "General", { successes++ })
        val requests = vm.await(vm.callbackRequests) { it.size == 2 }
        assertEquals(2, successes)
        assertEquals(listOf("Bob", "Ann"), requests.map { it.name })
        assertEquals(listOf("Pending", "Pending"), requests.map { it.status })
        assertNull(requests[0].propertyId)
        assertEquals(2, requests[1].propertyId)
        // Nonzero, distinct ids show the database assigned them on insert rather than storing the
        // default 0.
        assertNotEquals(0, requests[0].id)
        assertNotEquals(requests[0].id, requests[1].id)
        vm.deleteCallbackRequest(requests[0].id)
        assertEquals(listOf("Ann"), vm.await(vm.callbackRequests) { it.size == 1 }.map { it.name })
    }

    @Test
    fun sessionIsReadBackByNewViewModel() {
        vm.registerUser("Ann", "ann@example.com", "050 1", "Dubai Marina")
        // A new view model reads the values back, so registerUser must store the session beyond
        // the instance that set it.
        val next = PropertyViewModel(app)
        assertTrue(next.userLoggedIn.value)
        assertEquals("Ann", next.userName.value)
        assertEquals("ann@example.com", next.userEmail.value)
        assertEquals("050 1", next.userPhone.value)
        assertEquals("Dubai Marina", next.userPreferredInvestment.value)
        next.logoutUser()
        // After logout, a new instance sees the defaults: logged out, an empty name, and All as
        // the preference.
        val after = PropertyViewModel(app)
        assertFalse(after.userLoggedIn.value)
        assertEquals("", after.userName.value)
        assertEquals("All", after.userPreferredInvestment.value)
    }
}
