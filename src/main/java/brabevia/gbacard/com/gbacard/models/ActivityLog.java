/*
 * Holds one activity log entry as plain fields with getters and setters. Nothing here checks or
 * converts the values, so every field holds exactly what its setter was given.
 */
package brabevia.gbacard.com.gbacard.models;

public class ActivityLog {
    private String sqliteId;
    /**
     * A primitive long, so it reads 0 until set, while userId is a boxed Long and reads null.
     */
    private long logId;
    private String action;
    private String description;
    private String ipAddress;
    private Long userId;
    private String activityName;
    /**
     * Held as a String, so no date format is enforced here.
     */
    private String dateCreated;
    private String mysqlId;
    /**
     * A String rather than a boolean, so any text is accepted and an unset entry reads null.
     */
    private String isSyncedToOnlineDB;

    public String getSqliteId() {
        return sqliteId;
    }

    public void setSqliteId(String sqliteId) {
        this.sqliteId = sqliteId;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getMysqlId() {
        return mysqlId;
    }

    public void setMysqlId(String mysqlId) {
        this.mysqlId = mysqlId;
    }

    public String getIsSyncedToOnlineDB() {
        return isSyncedToOnlineDB;
    }

    public void setIsSyncedToOnlineDB(String isSyncedToOnlineDB) {
        this.isSyncedToOnlineDB = isSyncedToOnlineDB;
    }
}
