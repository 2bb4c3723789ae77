package com.app.rudrapayment.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.app.rudrapayment.model.BBPSProviderModel;
import com.app.rudrapayment.model.BankModel;

import database.BankDao;
import database.ProviderDao;

/**
 * Local cache of the bank and biller lists. Main-thread queries are allowed because the view
 * models check the cache before deciding to call the API.
 */
@Database(entities = {BankModel.class, BBPSProviderModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;
    private static Context owner;

    public abstract BankDao bankDao();

    public abstract ProviderDao providerDao();

    /** One database per application context (a new Application, as in each test, gets a new one). */
    public static synchronized AppDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || owner != app) {
            instance = Room.databaseBuilder(app, AppDatabase.class, "rudrapayment.db")
                    .allowMainThreadQueries()
                    .build();
            owner = app;
        }
        return instance;
    }
}
