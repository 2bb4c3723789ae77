/*
 * Room access to cached billers, filtered by type. hasItems answers with an EXISTS query without
 * loading rows, and insertAll replaces existing rows that clash on a key.
 */
package database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.app.rudrapayment.model.BBPSProviderModel;

import java.util.List;

/**
 * Billers are kept per category type, the value each provider row carries in "type".
 */
@Dao
public interface ProviderDao {
    @Query("SELECT EXISTS(SELECT 1 FROM providers WHERE type = :type)")
    boolean hasItems(String type);

    @Query("SELECT * FROM providers WHERE type = :type")
    List<BBPSProviderModel> getAllItem(String type);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<BBPSProviderModel> list);
}
