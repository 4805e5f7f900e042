/*
 * Runs the SQLite handlers for contacts, business cards and activity logs against the test app's
 * database. The contact tests cover inserts, reads by row id and by primary phone number, updates,
 * hard deletes, and a soft delete that only the user-facing queries respect. They also check that
 * social handles come back in the right fields from every read path. Counts assume each test
 * begins with empty tables, and a last test checks that lookups with no matching row return null.
 */
package brabevia.gbacard.com.gbacard.databaseHandlers;

import org.junit.Test;

import java.util.List;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.models.ActivityLog;
import brabevia.gbacard.com.gbacard.models.BusinessCard;
import brabevia.gbacard.com.gbacard.models.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DatabaseHandlersTest extends AppTestSupport {

    @Test
    public void contactsAreAddedReadUpdatedAndDeleted() {
        ContactsDatabaseHandler db = new ContactsDatabaseHandler(app);
        Contact ada = contact("Ada Obi", "0801");
        // The insert returns the new row id as a long; it is cast to int because the lookups and
        // setSqliteId take an int.
        int adaId = (int) db.addContactToSQLiteDB(ada);
        db.addContactToSQLiteDB(contact("Ben Eze", "0802"));
        db.addContactToSQLiteDB(contact("Chi Uba", "0803"));
        assertEquals("Ada Obi", db.getContactFromSQLiteDBById(adaId).getFullName());
        assertEquals("Ben Eze", db.getContactFromSQLiteDBByPrimaryPhoneNumber("0802").getFullName());

        // Updating by id needs the row id copied into the object first; the call returns the
        // number of changed rows.
        ada.setSqliteId(adaId);
        ada.setCompanyName("Acme");
        assertEquals(1, db.updateContactFromSQLiteDBById(ada));
        assertEquals("Acme", db.getContactFromSQLiteDBById(adaId).getCompanyName());
        // A new object with the same phone number but a changed name updates the existing row,
        // because this update matches on the primary phone number.
        Contact ben = contact("Ben Ezeh", "0802");
        assertEquals(1, db.updateContactFromSQLiteDBByPrimaryPhoneNumber(ben));
        assertEquals("Ben Ezeh", db.getContactFromSQLiteDBByPrimaryPhoneNumber("0802").getFullName());

        assertEquals(1, db.deleteContactFromSQLiteDBById(ada));
        // Deleting the same row again changes nothing and returns 0.
        assertEquals(0, db.deleteContactFromSQLiteDBById(ada));
        // Its return value is not checked; the count of 1 below shows that this delete removed the
        // row.
        db.deleteContactFromSQLiteDBByPrimaryPhoneNumber(ben);
        assertEquals(1, db.getContactsCountFromSQLiteDB());
        assertEquals("Chi Uba", db.getAllContactsFromSQLiteDB().get(0).getFullName());
        db.deleteAllRecordsFromTable();
        assertEquals(0, db.getContactsCountFromSQLiteDB());
    }

    @Test
    public void softDeleteHidesAContactOnlyFromTheUsersQueries() {
        ContactsDatabaseHandler db = new ContactsDatabaseHandler(app);
        Contact gone = contact("Ada Obi", "0801");
        gone.setSqliteId((int) db.addContactToSQLiteDB(gone));
        db.addContactToSQLiteDB(contact("Ben Eze", "0802"));
        assertEquals(2, db.getContactsCountForUser());

        // Marks the row as deleted instead of removing it and returns 1 for the one row changed.
        assertEquals(1, db.changeIsDeletedStatusUsingSQLiteId(gone));
        List<Contact> shown = db.getAllContactsForUser();
        assertEquals(1, shown.size());
        assertEquals("Ben Eze", shown.get(0).getFullName());
        assertEquals(1, db.getContactsCountForUser());
        // The raw table queries still see both rows, and the marked row reads back with isDeleted
        // set to 1.
        assertEquals(2, db.getAllContactsFromSQLiteDB().size());
        assertEquals(2, db.getContactsCountFromSQLiteDB());
        assertEquals(1, db.getContactFromSQLiteDBById(gone.getSqliteId()).getIsDeleted());
    }

    @Test
    public void socialHandlesReadBackIntoTheirOwnFields() {
        ContactsDatabaseHandler db = new ContactsDatabaseHandler(app);
        Contact ada = contact("Ada Obi", "0801");
        ada.getSocialMediaProfile().setLinkedinHandle("in-ada");
        ada.getSocialMediaProfile().setGooglePlusHandle("gp-ada");
        ada.getSocialMediaProfile().setSnapchatHandle("sc-ada");
        int id = (int) db.addContactToSQLiteDB(ada);
        // Each of the four read paths must map the same columns to the same fields; a swap between
        // neighbouring columns would show up as a handle in the wrong field.
        Contact[] reads = {db.getContactFromSQLiteDBById(id), db.getContactFromSQLiteDBByPrimaryPhoneNumber("0801"),
                db.getAllContactsFromSQLiteDB().get(0), db.getAllContactsForUser().get(0)};
        for (Contact read : reads) {
            assertEquals("in-ada", read.getSocialMediaProfile().getLinkedinHandle());
            assertEquals("gp-ada", read.getSocialMediaProfile().getGooglePlusHandle());
            assertEquals("sc-ada", read.getSocialMediaProfile().getSnapchatHandle());
            assertEquals("bio", read.getUserBio());
        }
    }

    @Test
    public void cardsAndLogsAreStoredBesideContactsInOneRun() {
        ContactsDatabaseHandler contacts = new ContactsDatabaseHandler(app);
        contacts.addContactToSQLiteDB(contact("Ada Obi", "0801"));
        assertEquals(1, contacts.getContactsCountFromSQLiteDB());

        BusinessCardsDatabaseHandler cards = new BusinessCardsDatabaseHandler(app);
        BusinessCard card = new BusinessCard();
        card.setCardNo(1);
        card.setEncodedTemplate("template-1");
        // Adding the same card object twice stores two rows, so inserts do not merge by card
        // number.
        cards.addUsersBusinessCard(card);
        cards.addUsersBusinessCard(card);
        assertEquals(2, cards.getBusinessCardsCountFromSQLiteDB());
        // The row read back carries its SQLite id, which the update and lookups below need.
        BusinessCard first = cards.getAllBusinessCardsFromSQLiteDB().get(0);
        first.setCardNo(7);
        first.setEncodedTemplate("template-7");
        assertEquals(1, cards.updateBusinessCardFromSQLiteDBById(first));
        assertEquals(7, cards.getUsersBusinessCardById(first.getSqliteId()).getCardNo());
        assertEquals("template-7", cards.getUsersBusinessCardById(first.getSqliteId()).getEncodedTemplate());
        cards.deleteBusinessCardFromSQLiteDBById(first);
        assertEquals(1, cards.getBusinessCardsCountFromSQLiteDB());

        ActivityLogDatabaseHandler logs = new ActivityLogDatabaseHandler(app);
        ActivityLog log = new ActivityLog();
        log.setAction("login");
        log.setUserId(42L);
        log.setActivityName("LoginActivity");
        int logId = (int) logs.addLogToSQLiteDB(log);
        ActivityLog read = logs.getLogFromSQLiteDBByLogId(logId);
        assertEquals(logId, read.getLogId());
        assertEquals("login", read.getAction());
        // The user id is held as a Long, so a boxed value is compared.
        assertEquals(Long.valueOf(42), read.getUserId());
        assertEquals("LoginActivity", read.getActivityName());
        assertEquals(1, logs.getAllActivityLogFromSQLiteDB().size());
        // The contact count is unchanged after the card and log work, so the handlers do not clear
        // one another's tables.
        assertEquals(1, contacts.getContactsCountFromSQLiteDB());
    }

    @Test
    public void lookupsWithNoMatchingRowReturnNull() {
        ContactsDatabaseHandler contacts = new ContactsDatabaseHandler(app);
        assertNull(contacts.getContactFromSQLiteDBById(99));
        assertNull(contacts.getContactFromSQLiteDBByPrimaryPhoneNumber("0999"));
        assertNull(new BusinessCardsDatabaseHandler(app).getUsersBusinessCardById(99));
        ActivityLogDatabaseHandler logs = new ActivityLogDatabaseHandler(app);
        assertNull(logs.getLogFromSQLiteDBByLogId(99));
        // The lookup by user id takes the id as a String.
        assertNull(logs.getLogFromSQLiteDBByUserId("42"));
    }

    private static Contact contact(String fullName, String phone) {
        Contact contact = new Contact();
        contact.setFullName(fullName);
        contact.setPrimaryPhoneNumber(phone);
        contact.setUserBio("bio");
        return contact;
    }
}
