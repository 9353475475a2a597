/*
 * Declares the Room database over three tables and hands out one shared instance per process,
 * built on first request. Callers reach data only through the three DAO accessors, which
 * AppDatabase_Impl implements.
 */
package com.example.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [Property::class, FavoriteProperty::class, CallbackRequest::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun propertyDao(): PropertyDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun callbackDao(): CallbackDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The unlocked read serves the common case; the second check inside the lock stops two
            // threads that both saw null from each building a database.
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "northwind_properties_db"
                )
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
