/*
 * Holds six social media handles as plain strings, each null until set. It implements Serializable
 * so that a Contact, which always holds one, can be serialized along with it.
 */
package brabevia.gbacard.com.gbacard.models;

import java.io.Serializable;

public class SocialMediaProfile implements Serializable {
    /**
     * Handles are stored as given. Nothing here trims them or checks their form, so a full link
     * and a bare name are both accepted.
     */
    private String facebookHandle;
    private String twitterHandle;
    private String instagramHandle;
    private String linkedinHandle;
    private String snapchatHandle;
    private String googlePlusHandle;

    public String getFacebookHandle() {
        return facebookHandle;
    }

    public void setFacebookHandle(String facebookHandle) {
        this.facebookHandle = facebookHandle;
    }

    public String getTwitterHandle() {
        return twitterHandle;
    }

    public void setTwitterHandle(String twitterHandle) {
        this.twitterHandle = twitterHandle;
    }

    public String getInstagramHandle() {
        return instagramHandle;
    }

    public void setInstagramHandle(String instagramHandle) {
        this.instagramHandle = instagramHandle;
    }

    public String getLinkedinHandle() {
        return linkedinHandle;
    }

    public void setLinkedinHandle(String linkedinHandle) {
        this.linkedinHandle = linkedinHandle;
    }

    public String getSnapchatHandle() {
        return snapchatHandle;
    }

    public void setSnapchatHandle(String snapchatHandle) {
        this.snapchatHandle = snapchatHandle;
    }

    public String getGooglePlusHandle() {
        return googlePlusHandle;
    }

    public void setGooglePlusHandle(String googlePlusHandle) {
        this.googlePlusHandle = googlePlusHandle;
    }
}
