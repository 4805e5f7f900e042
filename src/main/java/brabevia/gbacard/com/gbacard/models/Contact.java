/*
 * Holds every field of one person's card as plain getters and setters, with no checks or
 * conversions. ContactUtil reads these fields to build address-book rows and vCard text. It
 * prefers fullName over firstName and lastName. It prefers the comma separated lists over the
 * primary phone and e-mail. Because the class is Serializable, each field type has to be
 * serializable as well, which is why SocialMediaProfile implements Serializable.
 */
package brabevia.gbacard.com.gbacard.models;

import java.io.Serializable;

/**
 * A business card: the app user's own profile or a received contact. It travels between screens
 * as the "contactDetail" extra.
 */
public class Contact implements Serializable {
    /**
     * id, sqliteId and mySQLId are separate ints, each 0 until set. Nothing here keeps them in
     * step with one another.
     */
    private int id;
    private int sqliteId;
    private int mySQLId;
    /**
     * ContactUtil uses this in preference to firstName and lastName whenever it is not blank.
     */
    private String fullName;
    private String firstName;
    private String lastName;
    private String primaryPhoneNumber;
    private String secondaryPhoneNumber;
    /**
     * Comma separated. When it is not blank, ContactUtil takes only its non-blank parts and
     * ignores primaryPhoneNumber. For example, "555, ,777" yields two numbers.
     */
    private String concatenatedPhoneNumbers;
    private String primaryEmail;
    private String secondaryEmail;
    /**
     * Same rule as the phone list: a non-blank list here makes ContactUtil ignore primaryEmail.
     */
    private String concatenatedEmails;
    /**
     * One free-text string. ContactUtil writes it whole as the formatted address and as the street
     * part of the vCard ADR.
     */
    private String address;
    private String niboCode;
    private String password;
    private String companyName;
    private String jobTitle;
    /**
     * Written by ContactUtil as the website row and the vCard URL, trimmed but not escaped.
     */
    private String companyWebsite;
    private String signUpOption;
    private String socialMediaAccessId;
    private String firebaseRegId;
    /**
     * Created up front so the getter does not return null on a new Contact. Only passing null to
     * the setter brings null back.
     */
    private SocialMediaProfile socialMediaProfile = new SocialMediaProfile();
    private String userBio;
    private String dateCreated;
    private String dateUpdated;
    private int createdBy;
    private int isDeleted;
    private String encodedImage;
    /**
     * Text rather than a boolean, so any value is accepted and an unset contact reads null.
     */
    private String isSyncedToOnlineDBStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSqliteId() {
        return sqliteId;
    }

    public void setSqliteId(int sqliteId) {
        this.sqliteId = sqliteId;
    }

    public int getMySQLId() {
        return mySQLId;
    }

    public void setMySQLId(int mySQLId) {
        this.mySQLId = mySQLId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPrimaryPhoneNumber() {
        return primaryPhoneNumber;
    }

    public void setPrimaryPhoneNumber(String primaryPhoneNumber) {
        this.primaryPhoneNumber = primaryPhoneNumber;
    }

    public String getSecondaryPhoneNumber() {
        return secondaryPhoneNumber;
    }

    public void setSecondaryPhoneNumber(String secondaryPhoneNumber) {
        this.secondaryPhoneNumber = secondaryPhoneNumber;
    }

    public String getConcatenatedPhoneNumbers() {
        return concatenatedPhoneNumbers;
    }

    public void setConcatenatedPhoneNumbers(String concatenatedPhoneNumbers) {
        this.concatenatedPhoneNumbers = concatenatedPhoneNumbers;
    }

    public String getPrimaryEmail() {
        return primaryEmail;
    }

    public void setPrimaryEmail(String primaryEmail) {
        this.primaryEmail = primaryEmail;
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        this.secondaryEmail = secondaryEmail;
    }

    public String getConcatenatedEmails() {
        return concatenatedEmails;
    }

    public void setConcatenatedEmails(String concatenatedEmails) {
        this.concatenatedEmails = concatenatedEmails;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNiboCode() {
        return niboCode;
    }

    public void setNiboCode(String niboCode) {
        this.niboCode = niboCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getCompanyWebsite() {
        return companyWebsite;
    }

    public void setCompanyWebsite(String companyWebsite) {
        this.companyWebsite = companyWebsite;
    }

    public String getSignUpOption() {
        return signUpOption;
    }

    public void setSignUpOption(String signUpOption) {
        this.signUpOption = signUpOption;
    }

    public String getSocialMediaAccessId() {
        return socialMediaAccessId;
    }

    public void setSocialMediaAccessId(String socialMediaAccessId) {
        this.socialMediaAccessId = socialMediaAccessId;
    }

    public String getFirebaseRegId() {
        return firebaseRegId;
    }

    public void setFirebaseRegId(String firebaseRegId) {
        this.firebaseRegId = firebaseRegId;
    }

    public SocialMediaProfile getSocialMediaProfile() {
        return socialMediaProfile;
    }

    /**
     * Replaces the whole profile object. The caller's instance is stored and later edits to it
     * show through this contact.
     */
    public void setSocialMediaProfile(SocialMediaProfile socialMediaProfile) {
        this.socialMediaProfile = socialMediaProfile;
    }

    public String getUserBio() {
        return userBio;
    }

    public void setUserBio(String userBio) {
        this.userBio = userBio;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getEncodedImage() {
        return encodedImage;
    }

    public void setEncodedImage(String encodedImage) {
        this.encodedImage = encodedImage;
    }

    public String getIsSyncedToOnlineDBStatus() {
        return isSyncedToOnlineDBStatus;
    }

    public void setIsSyncedToOnlineDBStatus(String isSyncedToOnlineDBStatus) {
        this.isSyncedToOnlineDBStatus = isSyncedToOnlineDBStatus;
    }
}
