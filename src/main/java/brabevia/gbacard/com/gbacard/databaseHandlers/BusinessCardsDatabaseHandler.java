/*
 * Saves, reads, updates, deletes and counts the user's business cards, each row holding a card
 * number plus an encoded template string. Rows are identified by the SQLite id. The readers copy
 * it into sqliteId, and update and delete use it to find their row, so a BusinessCard passed to
 * them must carry the sqliteId of a stored row. Raising the schema version drops the table and
 * recreates it empty.
 */
package brabevia.gbacard.com.gbacard.databaseHandlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import brabevia.gbacard.com.gbacard.models.BusinessCard;

/**
 * Stores the user's cards in usersBusinessCards, in a database file of its own.
 */
public class BusinessCardsDatabaseHandler extends SQLiteOpenHelper{
    /**
     * Increasing this makes onUpgrade drop every saved card.
     */
    private static final int DATABASE_VERSION = 11;
    public static final String DATABASE_NAME = "gbacardBusinessCards";

    public BusinessCardsDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_BUSINESS_CARDS_TABLE = "CREATE TABLE usersBusinessCards(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, cardNo INTEGER, cardTemplate TEXT "+ ")";
        db.execSQL(CREATE_BUSINESS_CARDS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop table if existed
        db.execSQL("DROP TABLE IF EXISTS " + "usersBusinessCards");
        // Create tables again
        onCreate(db);
    }

    // Adding new User Business Card
    public void addUsersBusinessCard (BusinessCard businessCard) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The row id comes from AUTOINCREMENT, and any sqliteId on the card is ignored. The
            // new id is not returned, so a caller learns it only by reading the cards back; insert
            // errors are only printed.
            values.put("cardNo", businessCard.getCardNo());
            values.put("cardTemplate", businessCard.getEncodedTemplate());
                // Inserting Row
            db.insert("usersBusinessCards", null, values);
             db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Getting single User Business Card
    public BusinessCard getUsersBusinessCardById(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The lookup is by primary key and yields at most one row; null when there is none.
        Cursor cursor = db.query("usersBusinessCards", new String[] { "id", "cardNo", "cardTemplate" }, "id = ? ", new String[] { String.valueOf(id) }, null, null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        BusinessCard businessCard = new BusinessCard();
        // id and cardNo are read as strings and parsed to int.
        businessCard.setSqliteId(Integer.parseInt(cursor.getString(0)));
        businessCard.setCardNo(Integer.parseInt(cursor.getString(1)));
        businessCard.setEncodedTemplate(cursor.getString(2));
        cursor.close();
        return businessCard;
    }

    // Getting all User Business Cards
    public List<BusinessCard> getAllBusinessCardsFromSQLiteDB() {
        List<BusinessCard> businessCards = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM usersBusinessCards";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                BusinessCard businessCard = new BusinessCard();
                businessCard.setSqliteId(Integer.parseInt(cursor.getString(0)));
                businessCard.setCardNo(Integer.parseInt(cursor.getString(1)));
                businessCard.setEncodedTemplate(cursor.getString(2));
                businessCards.add(businessCard);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return businessCards;
    }

    // Update Business Card
    public int updateBusinessCardFromSQLiteDBById(BusinessCard businessCard) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cardNo", businessCard.getCardNo());
        values.put("cardTemplate", businessCard.getEncodedTemplate());
        // Returns the number of rows changed: 1 when a row has this sqliteId, 0 when none does.
        return  db.update("usersBusinessCards", values, "id = ?", new String[] { String.valueOf(businessCard.getSqliteId()) });
    }

    // Deleting single Card from SQLite DB by using card ID
    public void deleteBusinessCardFromSQLiteDBById(BusinessCard businessCard) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A card whose sqliteId matches no row deletes nothing and raises no error.
        db.delete("usersBusinessCards", "id = ?", new String[] { String.valueOf(businessCard.getSqliteId()) });
        db.close();
    }

    // Getting User Business Cards Count
    public int getBusinessCardsCountFromSQLiteDB() {
        int totalNoOfSavedCards = 0;
        // Select All Query
        String countQuery = "SELECT * FROM usersBusinessCards";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor != null && !cursor.isClosed()) {
            totalNoOfSavedCards = cursor.getCount();
            cursor.close();
        }
        return totalNoOfSavedCards;
    }
}
