/*
 * Holds a card's local number and an encoded template string with unchecked setters. The int
 * fields read 0 and the template reads null until they are set.
 */
package brabevia.gbacard.com.gbacard.models;

public class BusinessCard {
    private int sqliteId;
    private int cardNo;
    private String encodedTemplate;

    public int getSqliteId() {
        return sqliteId;
    }

    public void setSqliteId(int sqliteId) {
        this.sqliteId = sqliteId;
    }

    public int getCardNo() {
        return cardNo;
    }

    public void setCardNo(int cardNo) {
        this.cardNo = cardNo;
    }

    public String getEncodedTemplate() {
        return encodedTemplate;
    }

    public void setEncodedTemplate(String encodedTemplate) {
        this.encodedTemplate = encodedTemplate;
    }
}
