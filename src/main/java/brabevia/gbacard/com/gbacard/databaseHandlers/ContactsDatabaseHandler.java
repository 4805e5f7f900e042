/*
 * Keeps the app's contacts in one SQLite table, created and managed through SQLiteOpenHelper, and
 * converts between table rows and Contact objects that carry a SocialMediaProfile. The insert and
 * update methods build a ContentValues row, passing every text field through checkIfEmptyOrNull
 * first. The read methods map cursor columns to setters by position, so column order in the schema
 * and in each projection must match the indexes they read. Contacts are removed either for good,
 * by deleting rows, or softly, by setting isDeleted to 1. The ForUser methods hide soft-deleted
 * rows, while the other list and count methods still include them.
 */
package brabevia.gbacard.com.gbacard.databaseHandlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.models.SocialMediaProfile;

public class ContactsDatabaseHandler extends SQLiteOpenHelper
{
    // Database Version
    private static final int DATABASE_VERSION = 11;

    // Database Name
    private static final String DATABASE_NAME = "gbacardContacts";

    // Contacts table name
    private static final String TABLE_CONTACTS = "contacts";

    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    /**
     * These constants are the table's column names and are shared by the schema, the ContentValues
     * keys and the query projections, so renaming one changes the stored column name everywhere at
     * once.
     */
    private static final String KEY_FULLNAME = "fullName";
    private static final String KEY_PRIMARY_PHONE_NUMBER = "primaryPhoneNumber";
    private static final String KEY_SECONDARY_PHONE_NUMBER = "secondaryPhoneNumber";
    private static final String KEY_CONCATENATED_PHONE_NUMBERS = "concatenatedPhoneNumbers";
    private static final String KEY_PRIMARY_EMAIL = "primaryEmail";
    private static final String KEY_SECONDARY_EMAIL = "secondaryEmail";
    private static final String KEY_CONCATENATED_EMAILS = "concatenatedEmails";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_NIBO_CODE = "niboCode";
    private static final String KEY_COMPANY_NAME = "companyName";
    private static final String KEY_JOB_TITLE = "jobTitle";
    private static final String KEY_COMPANY_WEBSITE = "companyWebsite";
    private static final String KEY_DATE_CREATED = "dateCreated";
    private static final String KEY_DATE_UPDATED = "dateUpdated";
    private static final String KEY_CREATED_BY = "createdBy";
    private static final String KEY_IS_DELETED = "isDeleted";
    /**
     * The stored column is named userPhoto and holds the contact's encoded image as text.
     */
    private static final String KEY_CONTACT_PHOTO = "userPhoto";
    /**
     * Stored as an INTEGER column next to the local id and set from the contact's MySQL id, so
     * each row carries both keys.
     */
    private static final String KEY_CONTACT_MYSQL_ID = "mysqlId";
    /**
     * Declared as TEXT, so the sync status is stored and read back as a string rather than a
     * number.
     */
    private static final String KEY_IS_SYNCED_TO_ONLINEDB = "isSyncedToOnlineDB";
    private static final String KEY_FACEBOOK_HANDLE = "facebookHandle";
    private static final String KEY_TWITTER_HANDLE = "twitterHandle";
    private static final String KEY_INSTAGRAM_HANDLE = "instagramHandle";
    private static final String KEY_SNAPCHAT_HANDLE = "snapchatHandle";
    private static final String KEY_LINKEDIN_HANDLE = "linkedinHandle";
    private static final String KEY_GOOGLEPLUS_HANDLE = "googlePlusHandle";
    private static final String KEY_USER_BIO = "userBio";




    /**
     * Only records the name and version; the database is not opened here.
     */
    public ContactsDatabaseHandler(Context context)
    {
        // The null cursor factory selects the default cursors, and onCreate or onUpgrade run on
        // the first getWritableDatabase or getReadableDatabase call, not in this constructor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The column order here fixes the positions that SELECT * returns: id is 0, fullName 1,
        // through to isSyncedToOnlineDB 19, then facebook 20, twitter 21, instagram 22, snapchat
        // 23, googlePlus 24, linkedin 25 and userBio 26. The getAll methods read by these
        // positions, so inserting or reordering a column means updating their indexes too.
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE "+TABLE_CONTACTS +"("
                + KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + KEY_FULLNAME + " TEXT, "
                + KEY_PRIMARY_PHONE_NUMBER +" TEXT, "
                + KEY_SECONDARY_PHONE_NUMBER + " TEXT, "
                + KEY_CONCATENATED_PHONE_NUMBERS + " TEXT, "
                + KEY_PRIMARY_EMAIL + " TEXT, "
                + KEY_SECONDARY_EMAIL + " TEXT, "
                + KEY_CONCATENATED_EMAILS + " TEXT, "
                + KEY_ADDRESS + " TEXT, "
                + KEY_NIBO_CODE + " TEXT, "
                + KEY_COMPANY_NAME + " TEXT, "
                + KEY_JOB_TITLE + " TEXT, "
                + KEY_COMPANY_WEBSITE + " TEXT, "
                + KEY_DATE_CREATED + " TEXT, "
                + KEY_DATE_UPDATED + " TEXT, "
                + KEY_CREATED_BY + " INTEGER, "
                + KEY_IS_DELETED + " INTEGER, "
                + KEY_CONTACT_PHOTO + " TEXT, "
                + KEY_CONTACT_MYSQL_ID + " INTEGER, "
                + KEY_IS_SYNCED_TO_ONLINEDB + " TEXT, "
                + KEY_FACEBOOK_HANDLE + " TEXT, "
                + KEY_TWITTER_HANDLE + " TEXT, "
                + KEY_INSTAGRAM_HANDLE + " TEXT, "
                + KEY_SNAPCHAT_HANDLE + " TEXT, "
                + KEY_GOOGLEPLUS_HANDLE + " TEXT, "
                + KEY_LINKEDIN_HANDLE + " TEXT, "
                + KEY_USER_BIO + " TEXT )";

        // Runs only when the helper finds no existing database file, and again from onUpgrade
        // after the table is dropped.
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */

    // Adding new record
    public long addContactToSQLiteDB(Contact contact)
    {

        // Holds the result of db.insert, which is the new row id, or -1 when SQLite rejects the
        // row. It stays 0 when an exception is thrown before the insert returns, so callers can
        // tell the two failure kinds apart.
        long insertSuccessful = 0;

        try {
            // The first call may run onCreate or onUpgrade before a handle is returned.
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // checkIfEmptyOrNull turns null or blank text into an empty string, so a contact whose
            // address is null is stored with an empty address rather than SQL NULL.
            values.put(KEY_FULLNAME, checkIfEmptyOrNull(contact.getFullName())); // NAME
            values.put(KEY_PRIMARY_PHONE_NUMBER, checkIfEmptyOrNull(contact.getPrimaryPhoneNumber())); // PHONE_NUMBER
            values.put(KEY_SECONDARY_PHONE_NUMBER, checkIfEmptyOrNull(contact.getSecondaryPhoneNumber()));
            values.put(KEY_CONCATENATED_PHONE_NUMBERS, checkIfEmptyOrNull(contact.getConcatenatedPhoneNumbers()));
            values.put(KEY_PRIMARY_EMAIL, checkIfEmptyOrNull(contact.getPrimaryEmail()));
            values.put(KEY_SECONDARY_EMAIL, checkIfEmptyOrNull(contact.getSecondaryEmail()));
            values.put(KEY_CONCATENATED_EMAILS, checkIfEmptyOrNull(contact.getConcatenatedEmails()));
            values.put(KEY_ADDRESS, checkIfEmptyOrNull(contact.getAddress()));
            values.put(KEY_NIBO_CODE, checkIfEmptyOrNull(contact.getNiboCode()));
            values.put(KEY_COMPANY_NAME, checkIfEmptyOrNull(contact.getCompanyName()));
            values.put(KEY_JOB_TITLE, checkIfEmptyOrNull(contact.getJobTitle()));
            values.put(KEY_COMPANY_WEBSITE, checkIfEmptyOrNull(contact.getCompanyWebsite()));
            values.put(KEY_DATE_CREATED, checkIfEmptyOrNull(contact.getDateCreated()));
            values.put(KEY_DATE_UPDATED, checkIfEmptyOrNull(contact.getDateUpdated()));
            // Integer fields are stored exactly as the getters return them, with no normalization.
            values.put(KEY_CREATED_BY, contact.getCreatedBy());
            values.put(KEY_IS_DELETED, contact.getIsDeleted());
            values.put(KEY_CONTACT_PHOTO, checkIfEmptyOrNull(contact.getEncodedImage()));
            values.put(KEY_CONTACT_MYSQL_ID, contact.getMySQLId());
            values.put(KEY_IS_SYNCED_TO_ONLINEDB, checkIfEmptyOrNull(contact.getIsSyncedToOnlineDBStatus()));
            values.put(KEY_USER_BIO, checkIfEmptyOrNull(contact.getUserBio()));

            // With no profile, the six handle columns are left out of the row and end up NULL, so
            // a later read gives null handles instead of the empty strings the other text fields
            // get.
            if (contact.getSocialMediaProfile() != null) {
                values.put(KEY_FACEBOOK_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getFacebookHandle()));
                values.put(KEY_TWITTER_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getTwitterHandle()));
                values.put(KEY_INSTAGRAM_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getInstagramHandle()));
                values.put(KEY_SNAPCHAT_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getSnapchatHandle()));
                values.put(KEY_LINKEDIN_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getLinkedinHandle()));
                values.put(KEY_GOOGLEPLUS_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getGooglePlusHandle()));
            }

            // Inserting Row
            insertSuccessful = db.insert(TABLE_CONTACTS, null, values);
            // The handle is closed only on the success path; an exception skips this line and goes
            // straight to the catch block.
            db.close(); // Closing database connection

        } catch (Exception e) {
            // Failures are printed and reported through the application's trackException rather
            // than thrown, so the caller only sees a return value of 0.
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return insertSuccessful;

    }

    // Getting single contact using the SQLite DB Id
    public Contact getContactFromSQLiteDBById(int contactID)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        // The columns are read back by their position in this projection, not in the table, so
        // here linkedin is index 24 and googlePlus 25, the reverse of the SELECT * order. The id
        // is the primary key, so at most one row matches and the ordering has no effect.
        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID,
                        KEY_FULLNAME, KEY_PRIMARY_PHONE_NUMBER, KEY_SECONDARY_PHONE_NUMBER, KEY_CONCATENATED_PHONE_NUMBERS,
                        KEY_PRIMARY_EMAIL, KEY_SECONDARY_EMAIL, KEY_CONCATENATED_EMAILS, KEY_ADDRESS,
                        KEY_NIBO_CODE, KEY_COMPANY_NAME, KEY_JOB_TITLE, KEY_COMPANY_WEBSITE,
                        KEY_DATE_CREATED, KEY_DATE_UPDATED, KEY_CREATED_BY, KEY_IS_DELETED, KEY_CONTACT_PHOTO, KEY_CONTACT_MYSQL_ID,
                        KEY_IS_SYNCED_TO_ONLINEDB,
                        KEY_FACEBOOK_HANDLE, KEY_TWITTER_HANDLE, KEY_INSTAGRAM_HANDLE,
                        KEY_SNAPCHAT_HANDLE, KEY_LINKEDIN_HANDLE, KEY_GOOGLEPLUS_HANDLE,
                        KEY_USER_BIO}, KEY_ID + " = ? ",
                new String[] { String.valueOf(contactID) }, null, null, KEY_FULLNAME + " ASC", null);

        // If no contact has this id, there is no row to read and null is returned.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        Contact contact = new Contact();

        // The id comes back as text and is parsed into an int.
        contact.setSqliteId(Integer.parseInt(cursor.getString(0)));
        contact.setFullName(cursor.getString(1));
        contact.setPrimaryPhoneNumber(cursor.getString(2));
        contact.setSecondaryPhoneNumber(cursor.getString(3));
        contact.setConcatenatedPhoneNumbers(cursor.getString(4));
        contact.setPrimaryEmail(cursor.getString(5));
        contact.setSecondaryEmail(cursor.getString(6));
        contact.setConcatenatedEmails(cursor.getString(7));
        contact.setAddress(cursor.getString(8));
        contact.setNiboCode(cursor.getString(9));
        contact.setCompanyName(cursor.getString(10));
        contact.setJobTitle(cursor.getString(11));
        contact.setCompanyWebsite(cursor.getString(12));
        contact.setDateCreated(cursor.getString(13));
        contact.setDateUpdated(cursor.getString(14));
        // Integer.parseInt throws NumberFormatException when a column is NULL or holds non-numeric
        // text, so createdBy, isDeleted and mysqlId must hold numbers for this read to succeed.
        contact.setCreatedBy(Integer.parseInt(cursor.getString(15)));
        contact.setIsDeleted(Integer.parseInt(cursor.getString(16)));
        contact.setEncodedImage(cursor.getString(17));
        contact.setMySQLId(Integer.parseInt(cursor.getString(18)));
        contact.setIsSyncedToOnlineDBStatus(cursor.getString(19));

        // A profile is always attached, even when all six handles are NULL, so a contact loaded
        // here can be passed to the update methods, which call the profile's getters without
        // checking for null.
        SocialMediaProfile socialMediaProfile = new SocialMediaProfile();
        socialMediaProfile.setFacebookHandle(cursor.getString(20));
        socialMediaProfile.setTwitterHandle(cursor.getString(21));
        socialMediaProfile.setInstagramHandle(cursor.getString(22));
        socialMediaProfile.setSnapchatHandle(cursor.getString(23));
        socialMediaProfile.setLinkedinHandle(cursor.getString(24));
        socialMediaProfile.setGooglePlusHandle(cursor.getString(25));
        contact.setSocialMediaProfile(socialMediaProfile);

        contact.setUserBio(cursor.getString(26));


        // Only the cursor is closed; the database handle stays open and remains managed by the
        // helper.
        cursor.close();

        //return contact
        return contact;
    }

    // Getting single contact using the Primary Phone Number
    public Contact getContactFromSQLiteDBByPrimaryPhoneNumber(String primaryPhoneNumber)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        // Several rows may share a primary phone number. Ordering by fullName makes the first row
        // the alphabetically smallest name, so if Ann and Bob both have the number, Ann's contact
        // is returned. SQLite's default binary collation is case-sensitive, so Zed sorts before
        // adam.
        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID,
                        KEY_FULLNAME, KEY_PRIMARY_PHONE_NUMBER, KEY_SECONDARY_PHONE_NUMBER, KEY_CONCATENATED_PHONE_NUMBERS,
                        KEY_PRIMARY_EMAIL, KEY_SECONDARY_EMAIL, KEY_CONCATENATED_EMAILS, KEY_ADDRESS,
                        KEY_NIBO_CODE, KEY_COMPANY_NAME, KEY_JOB_TITLE, KEY_COMPANY_WEBSITE,
                        KEY_DATE_CREATED, KEY_DATE_UPDATED, KEY_CREATED_BY, KEY_IS_DELETED, KEY_CONTACT_PHOTO, KEY_CONTACT_MYSQL_ID,
                        KEY_IS_SYNCED_TO_ONLINEDB,
                        KEY_FACEBOOK_HANDLE, KEY_TWITTER_HANDLE, KEY_INSTAGRAM_HANDLE,
                        KEY_SNAPCHAT_HANDLE, KEY_LINKEDIN_HANDLE, KEY_GOOGLEPLUS_HANDLE, KEY_USER_BIO}, KEY_PRIMARY_PHONE_NUMBER + " = ? ",
                new String[] { primaryPhoneNumber }, null, null, KEY_FULLNAME + " ASC", null);

        // If no contact has this phone number, there is no row to read and null is returned.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        Contact contact = new Contact();

        // Same positional mapping as the lookup by id, because both queries use an identical
        // projection.
        contact.setSqliteId(Integer.parseInt(cursor.getString(0)));
        contact.setFullName(cursor.getString(1));
        contact.setPrimaryPhoneNumber(cursor.getString(2));
        contact.setSecondaryPhoneNumber(cursor.getString(3));
        contact.setConcatenatedPhoneNumbers(cursor.getString(4));
        contact.setPrimaryEmail(cursor.getString(5));
        contact.setSecondaryEmail(cursor.getString(6));
        contact.setConcatenatedEmails(cursor.getString(7));
        contact.setAddress(cursor.getString(8));
        contact.setNiboCode(cursor.getString(9));
        contact.setCompanyName(cursor.getString(10));
        contact.setJobTitle(cursor.getString(11));
        contact.setCompanyWebsite(cursor.getString(12));
        contact.setDateCreated(cursor.getString(13));
        contact.setDateUpdated(cursor.getString(14));
        contact.setCreatedBy(Integer.parseInt(cursor.getString(15)));
        contact.setIsDeleted(Integer.parseInt(cursor.getString(16)));
        contact.setEncodedImage(cursor.getString(17));
        contact.setMySQLId(Integer.parseInt(cursor.getString(18)));
        contact.setIsSyncedToOnlineDBStatus(cursor.getString(19));

        // As in the lookup by id, a profile is always created, so the returned contact never has a
        // null profile.
        SocialMediaProfile socialMediaProfile = new SocialMediaProfile();
        socialMediaProfile.setFacebookHandle(cursor.getString(20));
        socialMediaProfile.setTwitterHandle(cursor.getString(21));
        socialMediaProfile.setInstagramHandle(cursor.getString(22));
        socialMediaProfile.setSnapchatHandle(cursor.getString(23));
        socialMediaProfile.setLinkedinHandle(cursor.getString(24));
        socialMediaProfile.setGooglePlusHandle(cursor.getString(25));
        contact.setSocialMediaProfile(socialMediaProfile);


        contact.setUserBio(cursor.getString(26));


        cursor.close();

        //return contact
        return contact;
    }

    // Getting all contacts
    public List<Contact> getAllContactsFromSQLiteDB()
    {
        // An empty table gives an empty list, never null.
        List<Contact> contactList = new ArrayList<Contact>();

        // No filter is applied, so soft-deleted contacts are included, and no ORDER BY is given,
        // so the row order is whatever SQLite returns.
        String selectQuery = "SELECT * FROM " +TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst())
        {
            // moveToFirst has already placed the cursor on the first row, so the do/while reads
            // that row before moveToNext moves on, and ends after the last row.
            do {
                Contact contact = new Contact();

                // The indexes follow the schema order from onCreate, because SELECT * returns
                // columns in table order.
                contact.setSqliteId(Integer.parseInt(cursor.getString(0)));
                contact.setFullName(cursor.getString(1));
                contact.setPrimaryPhoneNumber(cursor.getString(2));
                contact.setSecondaryPhoneNumber(cursor.getString(3));
                contact.setConcatenatedPhoneNumbers(cursor.getString(4));
                contact.setPrimaryEmail(cursor.getString(5));
                contact.setSecondaryEmail(cursor.getString(6));
                contact.setConcatenatedEmails(cursor.getString(7));
                contact.setAddress(cursor.getString(8));
                contact.setNiboCode(cursor.getString(9));
                contact.setCompanyName(cursor.getString(10));
                contact.setJobTitle(cursor.getString(11));
                contact.setCompanyWebsite(cursor.getString(12));
                contact.setDateCreated(cursor.getString(13));
                contact.setDateUpdated(cursor.getString(14));
                // Integer.parseInt throws on a NULL or non-numeric value and ends the whole
                // listing, so one bad row stops the method from returning a list.
                contact.setCreatedBy(Integer.parseInt(cursor.getString(15)));
                contact.setIsDeleted(Integer.parseInt(cursor.getString(16)));
                contact.setEncodedImage(cursor.getString(17));
                contact.setMySQLId(Integer.parseInt(cursor.getString(18)));
                contact.setIsSyncedToOnlineDBStatus(cursor.getString(19));

                // SELECT * follows the table layout, where googlePlusHandle comes before linkedinHandle
                SocialMediaProfile socialMediaProfile = new SocialMediaProfile();
                socialMediaProfile.setFacebookHandle(cursor.getString(20));
                socialMediaProfile.setTwitterHandle(cursor.getString(21));
                socialMediaProfile.setInstagramHandle(cursor.getString(22));
                socialMediaProfile.setSnapchatHandle(cursor.getString(23));
                socialMediaProfile.setLinkedinHandle(cursor.getString(25));
                socialMediaProfile.setGooglePlusHandle(cursor.getString(24));
                contact.setSocialMediaProfile(socialMediaProfile);


                contact.setUserBio(cursor.getString(26));

                // Adding contact to list
                contactList.add(contact);

            } while (cursor.moveToNext());
        }

        cursor.close();

        // return contact list
        return contactList;
    }

    // Getting all contacts that are not marked as deleted
    public List<Contact> getAllContactsForUser()
    {
        List<Contact> contactList = new ArrayList<Contact>();

        // Keeps only rows with isDeleted exactly 0 and sorts them by name using binary collation,
        // so uppercase names sort ahead of lowercase ones: Zed comes before adam.
        String selectQuery = "SELECT * FROM " + TABLE_CONTACTS +" WHERE " + KEY_IS_DELETED + " = 0 ORDER BY "+KEY_FULLNAME+" ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst())
        {
            do {
                Contact contact = new Contact();

                // The same schema-order indexes as getAllContactsFromSQLiteDB, because this query
                // also uses SELECT *.
                contact.setSqliteId(Integer.parseInt(cursor.getString(0)));
                contact.setFullName(cursor.getString(1));
                contact.setPrimaryPhoneNumber(cursor.getString(2));
                contact.setSecondaryPhoneNumber(cursor.getString(3));
                contact.setConcatenatedPhoneNumbers(cursor.getString(4));
                contact.setPrimaryEmail(cursor.getString(5));
                contact.setSecondaryEmail(cursor.getString(6));
                contact.setConcatenatedEmails(cursor.getString(7));
                contact.setAddress(cursor.getString(8));
                contact.setNiboCode(cursor.getString(9));
                contact.setCompanyName(cursor.getString(10));
                contact.setJobTitle(cursor.getString(11));
                contact.setCompanyWebsite(cursor.getString(12));
                contact.setDateCreated(cursor.getString(13));
                contact.setDateUpdated(cursor.getString(14));
                contact.setCreatedBy(Integer.parseInt(cursor.getString(15)));
                contact.setIsDeleted(Integer.parseInt(cursor.getString(16)));
                contact.setEncodedImage(cursor.getString(17));
                contact.setMySQLId(Integer.parseInt(cursor.getString(18)));
                contact.setIsSyncedToOnlineDBStatus(cursor.getString(19));

                // SELECT * follows the table layout, where googlePlusHandle comes before linkedinHandle
                SocialMediaProfile socialMediaProfile = new SocialMediaProfile();
                socialMediaProfile.setFacebookHandle(cursor.getString(20));
                socialMediaProfile.setTwitterHandle(cursor.getString(21));
                socialMediaProfile.setInstagramHandle(cursor.getString(22));
                socialMediaProfile.setSnapchatHandle(cursor.getString(23));
                socialMediaProfile.setLinkedinHandle(cursor.getString(25));
                socialMediaProfile.setGooglePlusHandle(cursor.getString(24));
                contact.setSocialMediaProfile(socialMediaProfile);


                contact.setUserBio(cursor.getString(26));

                // Adding contact to list
                contactList.add(contact);

            } while (cursor.moveToNext());
        }

        cursor.close();

        // return contact list
        return contactList;
    }

    // Updating single contact using the SQLite Id
    public int updateContactFromSQLiteDBById(Contact contact)
    {

        // Rewrites every column of the row whose id equals the contact's sqliteId and returns the
        // number of rows changed, 1 when the id exists and 0 otherwise.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Every column is overwritten, so a field that is null on the contact clears the stored
        // value to an empty string instead of keeping the old value.
        values.put(KEY_FULLNAME, checkIfEmptyOrNull(contact.getFullName())); // NAME
        values.put(KEY_PRIMARY_PHONE_NUMBER, checkIfEmptyOrNull(contact.getPrimaryPhoneNumber())); // PHONE_NUMBER
        values.put(KEY_SECONDARY_PHONE_NUMBER, checkIfEmptyOrNull(contact.getSecondaryPhoneNumber()));
        values.put(KEY_CONCATENATED_PHONE_NUMBERS, checkIfEmptyOrNull(contact.getConcatenatedPhoneNumbers()));
        values.put(KEY_PRIMARY_EMAIL, checkIfEmptyOrNull(contact.getPrimaryEmail()));
        values.put(KEY_SECONDARY_EMAIL, checkIfEmptyOrNull(contact.getSecondaryEmail()));
        values.put(KEY_CONCATENATED_EMAILS, checkIfEmptyOrNull(contact.getConcatenatedEmails()));
        values.put(KEY_ADDRESS, checkIfEmptyOrNull(contact.getAddress()));
        values.put(KEY_NIBO_CODE, checkIfEmptyOrNull(contact.getNiboCode()));
        values.put(KEY_COMPANY_NAME, checkIfEmptyOrNull(contact.getCompanyName()));
        values.put(KEY_JOB_TITLE, checkIfEmptyOrNull(contact.getJobTitle()));
        values.put(KEY_COMPANY_WEBSITE, checkIfEmptyOrNull(contact.getCompanyWebsite()));
        values.put(KEY_DATE_CREATED, checkIfEmptyOrNull(contact.getDateCreated()));
        values.put(KEY_DATE_UPDATED, checkIfEmptyOrNull(contact.getDateUpdated()));
        values.put(KEY_CREATED_BY, contact.getCreatedBy());
        values.put(KEY_IS_DELETED, contact.getIsDeleted());
        values.put(KEY_CONTACT_PHOTO, checkIfEmptyOrNull(contact.getEncodedImage()));
        values.put(KEY_CONTACT_MYSQL_ID, contact.getMySQLId());
        values.put(KEY_IS_SYNCED_TO_ONLINEDB, checkIfEmptyOrNull(contact.getIsSyncedToOnlineDBStatus()));
        // The contact must carry a non-null SocialMediaProfile, because its getters are called
        // directly and a null profile throws NullPointerException. Contacts read through this
        // class always have one.
        values.put(KEY_FACEBOOK_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getFacebookHandle()));
        values.put(KEY_TWITTER_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getTwitterHandle()));
        values.put(KEY_INSTAGRAM_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getInstagramHandle()));
        values.put(KEY_SNAPCHAT_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getSnapchatHandle()));
        values.put(KEY_LINKEDIN_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getLinkedinHandle()));
        values.put(KEY_GOOGLEPLUS_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getGooglePlusHandle()));
        values.put(KEY_USER_BIO, checkIfEmptyOrNull(contact.getUserBio()));

        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getSqliteId()) });
    }

    // Updating single contact using the Primary Phone Number
    public int updateContactFromSQLiteDBByPrimaryPhoneNumber(Contact contact)
    {
        // Matches on primary phone number, so every row sharing the number is given the same
        // values and the returned count can be more than 1.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_FULLNAME, checkIfEmptyOrNull(contact.getFullName())); // NAME
        // The new primary phone number is written normalized, while the match below uses the raw
        // value, so the number that finds the rows is also the value written back.
        values.put(KEY_PRIMARY_PHONE_NUMBER, checkIfEmptyOrNull(contact.getPrimaryPhoneNumber())); // PHONE_NUMBER
        values.put(KEY_SECONDARY_PHONE_NUMBER, checkIfEmptyOrNull(contact.getSecondaryPhoneNumber()));
        values.put(KEY_CONCATENATED_PHONE_NUMBERS, checkIfEmptyOrNull(contact.getConcatenatedPhoneNumbers()));
        values.put(KEY_PRIMARY_EMAIL, checkIfEmptyOrNull(contact.getPrimaryEmail()));
        values.put(KEY_SECONDARY_EMAIL, checkIfEmptyOrNull(contact.getSecondaryEmail()));
        values.put(KEY_CONCATENATED_EMAILS, checkIfEmptyOrNull(contact.getConcatenatedEmails()));
        values.put(KEY_ADDRESS, checkIfEmptyOrNull(contact.getAddress()));
        values.put(KEY_NIBO_CODE, checkIfEmptyOrNull(contact.getNiboCode()));
        values.put(KEY_COMPANY_NAME, checkIfEmptyOrNull(contact.getCompanyName()));
        values.put(KEY_JOB_TITLE, checkIfEmptyOrNull(contact.getJobTitle()));
        values.put(KEY_COMPANY_WEBSITE, checkIfEmptyOrNull(contact.getCompanyWebsite()));
        values.put(KEY_DATE_CREATED, checkIfEmptyOrNull(contact.getDateCreated()));
        values.put(KEY_DATE_UPDATED, checkIfEmptyOrNull(contact.getDateUpdated()));
        values.put(KEY_CREATED_BY, contact.getCreatedBy());
        values.put(KEY_IS_DELETED, contact.getIsDeleted());
        values.put(KEY_CONTACT_PHOTO, checkIfEmptyOrNull(contact.getEncodedImage()));
        values.put(KEY_CONTACT_MYSQL_ID, contact.getMySQLId());
        values.put(KEY_IS_SYNCED_TO_ONLINEDB, checkIfEmptyOrNull(contact.getIsSyncedToOnlineDBStatus()));
        // Like the update by id, this one requires a non-null profile on the contact.
        values.put(KEY_FACEBOOK_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getFacebookHandle()));
        values.put(KEY_TWITTER_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getTwitterHandle()));
        values.put(KEY_INSTAGRAM_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getInstagramHandle()));
        values.put(KEY_SNAPCHAT_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getSnapchatHandle()));
        values.put(KEY_LINKEDIN_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getLinkedinHandle()));
        values.put(KEY_GOOGLEPLUS_HANDLE, checkIfEmptyOrNull(contact.getSocialMediaProfile().getGooglePlusHandle()));
        values.put(KEY_USER_BIO, checkIfEmptyOrNull(contact.getUserBio()));

        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_PRIMARY_PHONE_NUMBER + " = ?",
                new String[] { String.valueOf(contact.getPrimaryPhoneNumber()) });
    }

    // Deleting single contact using the SQLite Id
    public int deleteContactFromSQLiteDBById(Contact contact)
    {
        // Stays 0 when an exception is thrown; otherwise it takes the number of deleted rows, 1
        // for an existing id and 0 for an unknown one.
        int deleteSuccessful = 0;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Deletes the row for good, unlike changeIsDeletedStatusUsingSQLiteId, which keeps it.
            deleteSuccessful = db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                    new String[]{String.valueOf(contact.getSqliteId())});
            db.close();
        }catch (Exception e)
        {
            e.printStackTrace();
            // Errors are reported and swallowed, the same way as in addContactToSQLiteDB.
            MyApplication.getInstance().trackException(e);
        }

        return deleteSuccessful;
    }

    /**
     * Empties the table but leaves its schema in place.
     */
    public void deleteAllRecordsFromTable()
    {

        try {
            // Delete All Rows
            SQLiteDatabase db = this.getWritableDatabase();
            // A null where clause deletes every row, soft-deleted or not. The count of deleted
            // rows is ignored, and because of AUTOINCREMENT new contacts keep receiving ids above
            // the highest one used before.
            db.delete(TABLE_CONTACTS, null, null);
        }catch (Exception e)
        {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }

    //Deleting single contact using the Primary Phone Number
    public void deleteContactFromSQLiteDBByPrimaryPhoneNumber(Contact contact)
    {
        // Unlike the delete by id, this has no try/catch, so database errors reach the caller.
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this primary phone number, not only the first. A null number
        // becomes the text "null" through String.valueOf and matches only rows holding that
        // literal text.
        db.delete(TABLE_CONTACTS, KEY_PRIMARY_PHONE_NUMBER + " = ?",
                new String[] { String.valueOf(contact.getPrimaryPhoneNumber()) });
        db.close();
    }

    // Getting contacts count
    public int getContactsCountFromSQLiteDB()
    {
        // Counts by loading all rows and asking the cursor for its size, so soft-deleted contacts
        // are counted too and the result equals the size of getAllContactsFromSQLiteDB.
        String countQuery = "SELECT * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = 0;

        // When the cursor is null or already closed, the count stays 0.
        if(cursor != null && !cursor.isClosed())
        {
            count = cursor.getCount();
            cursor.close();
        }

        // return count
        return count;
    }

    // Getting count of contacts that are not marked as deleted
    public int getContactsCountForUser()
    {
        // Applies the same isDeleted = 0 filter as getAllContactsForUser, so the two always agree
        // on how many contacts are visible.
        String countQuery = "SELECT * FROM " + TABLE_CONTACTS + " WHERE " +KEY_IS_DELETED+ " = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = 0;

        if(cursor != null && !cursor.isClosed())
        {
            count = cursor.getCount();
            cursor.close();
        }

        // return count
        return count;
    }

    // Marking single contact as deleted using the SQLite Id
    public int changeIsDeletedStatusUsingSQLiteId(Contact contact)
    {

        // Soft delete: the row stays in the table and only its flag changes.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only isDeleted is written. dateUpdated and the sync status are left as they were, so
        // anything that relies on them does not see this change.
        values.put(KEY_IS_DELETED, 1);

        Log.i("GBACARD", "UPDATING IS_DELETED TO 1");

        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getSqliteId()) });
    }

    //check if string variable is empty
    public String checkIfEmptyOrNull(String stringToCheck)
    {
        // The default result for null, empty or whitespace-only input.
        String returnValue = "";

        try {
            if (stringToCheck != null) {
                // Trimming is used only for the test. The value that is kept is the original
                // string, so "  Ann " is returned unchanged while "   " becomes an empty string.
                if (!stringToCheck.trim().equalsIgnoreCase("")) {
                    returnValue = stringToCheck;
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return returnValue;
    }





}
