/*
 * Wraps the app database's three data-access objects: property listings, favorite property ids and
 * callback requests. Reads are exposed as Flows taken from the DAOs when the repository is built,
 * and writes are suspend functions that go straight to the matching DAO. Listings are written only
 * by prepopulateIfNeeded, which inserts a fixed set of nine properties into an empty table.
 * Favorites are kept as bare property ids, so toggleFavorite and getPropertyById meet only through
 * those shared integer ids, which the seed data sets explicitly as 1 to 9.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Holds no state of its own beyond the DAO references and the three Flows, so every instance built
 * on the same database reads and writes the same rows.
 */
class PropertyRepository(private val database: AppDatabase) {
    /**
     * Each DAO is fetched once at construction and reused by every method below.
     */
    private val propertyDao = database.propertyDao()
    private val favoriteDao = database.favoriteDao()
    private val callbackDao = database.callbackDao()

    /**
     * Obtained once when the repository is created and handed out as the same Flow object to every
     * caller, who must collect it to see listings; reading the field runs no query by itself.
     */
    val allProperties: Flow<List<Property>> = propertyDao.getAllProperties()
    /**
     * Emits property ids only, not Property objects, so showing favorites means matching these ids
     * against allProperties. toggleFavorite does not read this field but asks the DAO for a fresh
     * Flow each time.
     */
    val favoriteIds: Flow<List<Int>> = favoriteDao.getFavoritePropertyIds()
    /**
     * Rows added through addCallbackRequest or removed through deleteCallbackRequest reach callers
     * only through this Flow, since neither write method returns anything.
     */
    val allCallbackRequests: Flow<List<CallbackRequest>> = callbackDao.getAllRequests()

    // Seed premium luxury properties if empty
    suspend fun prepopulateIfNeeded() {
        // The decision to seed rests only on the row count, not on which ids are present.
        val count = propertyDao.getCount()
        // Seeding happens only when the table is completely empty. With a single row already
        // stored, nothing is inserted, so edits to the seed list below never reach a database that
        // was seeded before.
        if (count == 0) {
            // Display strings are kept by hand in step with the numeric fields. askingPricePerSqft is
            // priceNumeric / sizeNumeric rounded down: 28,500,000 / 8,200 = 3,475.6, shown as "~AED
            // 3,475 / sqft". For the rental it is the monthly figure, 12,000 / 1,200 = 10 per sqft
            // per month. Changing a price or area means editing both strings.
            val seeds = listOf(
                Property(
                    id = 1,
                    title = "Palm Jumeirah Signature Villa",
                    location = "Frond M, Palm Jumeirah, Dubai",
                    type = "For Sale",
                    price = "AED 28.5M",
                    priceNumeric = 28500000,
                    size = "8,200 sqft",
                    sizeNumeric = 8200,
                    beds = "5 Beds",
                    bedsNumeric = 5,
                    imageUrl = "https://images.unsplash.com/photo-1613490493576-7fde63acd811?auto=format&fit=crop&w=800&q=80",
                    description = "A signature waterfront villa on the Palm Jumeirah, offering uninterrupted Arabian Gulf views and direct private beach access. Custom-built in 2022 with double-height living spaces, an Italian-finish kitchen, and a temperature-controlled wine cellar. The primary suite spans the entire upper floor with a private terrace, dressing rooms, and an oversized marble bathroom. Outdoor amenities include an infinity pool, sunken seating area, and a fully equipped beachfront cabana.",
                    community = "Palm Jumeirah",
                    askingPricePerSqft = "~AED 3,475 / sqft"
                ),
                Property(
                    id = 2,
                    title = "Marina Heights Penthouse",
                    location = "Dubai Marina, Dubai",
                    type = "For Sale",
                    price = "AED 9.8M",
                    priceNumeric = 9800000,
                    size = "4,100 sqft",
                    sizeNumeric = 4100,
                    beds = "4 Beds",
                    bedsNumeric = 4,
                    imageUrl = "https://images.unsplash.com/photo-1512917774080-9991f1c4c750?auto=format&fit=crop&w=800&q=80",
                    description = "A stunning high-floor penthouse commanding panoramic views of Dubai Marina and the Arabian Gulf. Designed for modern high-profile living, featuring open-plan living areas, floor-to-ceiling windows, and smart home automation. Includes a private jacuzzi on the balcony and 24/7 concierge service.",
                    community = "Dubai Marina",
                    askingPricePerSqft = "~AED 2,390 / sqft"
                ),
                Property(
                    id = 3,
                    title = "Downtown Sky Apartment",
                    location = "Downtown, Dubai",
                    type = "For Sale",
                    price = "AED 4.2M",
                    priceNumeric = 4200000,
                    size = "1,450 sqft",
                    sizeNumeric = 1450,
                    beds = "2 Beds",
                    bedsNumeric = 2,
                    imageUrl = "https://images.unsplash.com/photo-1502672260266-1c1ef2d93688?auto=format&fit=crop&w=800&q=80",
                    description = "A sophisticated residence located steps away from the Burj Khalifa. Generous layouts feature high-end oak wood finishes, state of the art appliances, and a beautiful balcony facing the fountains. Residents have access to a wellness club, standard infinity pool and premium security.",
                    community = "Downtown",
                    askingPricePerSqft = "~AED 2,896 / sqft"
                ),
                Property(
                    id = 4,
                    title = "Business Bay Penthouse",
                    location = "Business Bay, Dubai",
                    type = "For Sale",
                    price = "AED 8.2M",
                    priceNumeric = 8200000,
                    size = "2,800 sqft",
                    sizeNumeric = 2800,
                    beds = "3 Beds",
                    bedsNumeric = 3,
                    imageUrl = "https://images.unsplash.com/photo-1545324418-cc1a3fa10c00?auto=format&fit=crop&w=800&q=80",
                    description = "An architectural masterpiece over Business Bay canal. This duplex penthouse offers spacious terraces, double-height ceilings, a designer show kitchen, and a private media lounge. Fully loaded with customized designer lighting and automated drapes.",
                    community = "Business Bay",
                    askingPricePerSqft = "~AED 2,928 / sqft"
                ),
                Property(
                    id = 5,
                    title = "JBR Beachfront Studio",
                    location = "JBR, Dubai",
                    type = "For Sale",
                    price = "AED 1.2M",
                    priceNumeric = 1200000,
                    size = "560 sqft",
                    sizeNumeric = 560,
                    beds = "Studio",
                    bedsNumeric = 0,
                    imageUrl = "https://images.unsplash.com/photo-1522708323590-d24dbb6b0267?auto=format&fit=crop&w=800&q=80",
                    description = "Live right by the ocean in this sleek stylish studio apartment at JBR. Features partial sea views, sliding wall partition to separate sleeping area, compact elegant kitchen, and immediate access to the beach walkway, cafes, and gym.",
                    community = "JBR",
                    askingPricePerSqft = "~AED 2,142 / sqft"
                ),
                Property(
                    id = 6,
                    title = "Creek Harbour 1BR",
                    location = "Creek Harbour, Dubai",
                    type = "For Sale",
                    price = "AED 1.45M",
                    priceNumeric = 1450000,
                    size = "780 sqft",
                    sizeNumeric = 780,
                    beds = "1 Bed",
                    bedsNumeric = 1,
                    imageUrl = "https://images.unsplash.com/photo-1560448204-e02f11c3d0e2?auto=format&fit=crop&w=800&q=80",
                    description = "A modern well-planned 1-bedroom apartment in Dubai's promising waterfront community. Spectacular views over the historic creek. Open kitchen design with integrated marble slab benches, built-in wardrobes, and massive laundry room.",
                    community = "Creek Harbour",
                    askingPricePerSqft = "~AED 1,858 / sqft"
                ),
                Property(
                    id = 7,
                    title = "Arabian Ranches Townhouse",
                    location = "Arabian Ranches, Dubai",
                    type = "For Sale",
                    price = "AED 3.1M",
                    priceNumeric = 3100000,
                    size = "3,200 sqft",
                    sizeNumeric = 3200,
                    beds = "4 Beds",
                    bedsNumeric = 4,
                    imageUrl = "https://images.unsplash.com/photo-1600585154340-be6161a56a0c?auto=format&fit=crop&w=800&q=80",
                    description = "Fully upgraded family townhouse featuring a landscaped garden backing on to the green community park. High ceilings, stone kitchen countertops, separate helper room, and smart system integration. Situated within an award-winning golfing development.",
                    community = "Arabian Ranches",
                    askingPricePerSqft = "~AED 968 / sqft"
                ),
                Property(
                    id = 8,
                    title = "Marina Promenade 2BR",
                    location = "Dubai Marina, Dubai",
                    type = "For Rent",
                    price = "AED 12K /mo",
                    priceNumeric = 12000,
                    size = "1,200 sqft",
                    sizeNumeric = 1200,
                    beds = "2 Beds",
                    bedsNumeric = 2,
                    imageUrl = "https://images.unsplash.com/photo-1502005229762-fc1b2b812ca5?auto=format&fit=crop&w=800&q=80",
                    description = "Available for long-term rental, this highly desirable corner residence offers beautiful full Marina views from every room. Fully furnished to a modern standard, featuring a semi-open breakfast counter, spacious balcony, squash courts access, and indoor gaming room access.",
                    community = "Dubai Marina",
                    askingPricePerSqft = "~AED 10 / sqft / month"
                ),
                Property(
                    id = 9,
                    title = "Hills Estate Villa",
                    location = "Dubai Hills, Dubai",
                    type = "For Sale",
                    price = "AED 14.5M",
                    priceNumeric = 14500000,
                    size = "9,400 sqft",
                    sizeNumeric = 9400,
                    beds = "6 Beds",
                    bedsNumeric = 6,
                    imageUrl = "https://images.unsplash.com/photo-1600596542815-ffad4c1539a9?auto=format&fit=crop&w=800&q=80",
                    description = "An architectural masterpiece featuring dramatic double-height walls, floating helical stairs, and top-of-the-line appliances. Fronting on the championship golf course with uninterrupted skyline views. Includes personal home theatre, gym, and private lift.",
                    community = "Dubai Hills",
                    askingPricePerSqft = "~AED 1,542 / sqft"
                )
            )
            // All nine listings go in through one insertAll call with their explicit ids. Note the
            // mixed units in priceNumeric: the rental stores its monthly 12,000 while sales store
            // full prices such as 1,200,000, so ordering by priceNumeric puts the rental below
            // every sale. The studio uses bedsNumeric 0 beside the display text "Studio".
            propertyDao.insertAll(seeds)
        }
    }

    /**
     * Passes the id straight to the DAO with no caching, so each call queries again; the nullable
     * return covers an id with no matching row.
     */
    suspend fun getPropertyById(id: Int): Property? {
        return propertyDao.getPropertyById(id)
    }

    /**
     * Decides between adding and removing by taking a one-off snapshot: first() suspends until the
     * DAO's Flow emits once, then stops collecting, so the check sees the favorites as stored at
     * that moment.
     */
    suspend fun toggleFavorite(propertyId: Int) {
        val currentFavorites = favoriteDao.getFavoritePropertyIds().first()
        // Worked example: with stored favorites [2, 5], toggleFavorite(5) finds 5 and deletes it,
        // leaving [2], while toggleFavorite(3) does not find 3 and inserts FavoriteProperty(3).
        if (currentFavorites.contains(propertyId)) {
            favoriteDao.deleteFavorite(propertyId)
        } else {
            // The id is not checked against the property table here, so any integer passed in is
            // stored as a favorite.
            favoriteDao.insertFavorite(FavoriteProperty(propertyId))
        }
    }

    /**
     * Passes the request to the DAO unchanged, with no validation or duplicate check in this
     * method.
     */
    suspend fun addCallbackRequest(request: CallbackRequest) {
        callbackDao.insertRequest(request)
    }

    /**
     * Removes by id alone, so the caller needs the stored id of the request, as seen in
     * allCallbackRequests.
     */
    suspend fun deleteCallbackRequest(id: Int) {
        callbackDao.deleteRequest(id)
    }
}
