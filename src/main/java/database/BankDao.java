/*
 * Room access to the cached bank list. It can check whether any row exists, read all rows, and
 * bulk insert, where an inserted row replaces any existing row it clashes with on a key.
 */
package database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.app.rudrapayment.model.BankModel;

import java.util.List;

@Dao
public interface BankDao {
    @Query("SELECT EXISTS(SELECT 1 FROM banks)")
    boolean hasItems();

    @Query("SELECT * FROM banks")
    List<BankModel> getAllItems();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<BankModel> list);
}
