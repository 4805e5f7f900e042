// Stand-in for LinkedIn-J's LinkedInApiClient: only the members this app calls; the real library
// signs in against LinkedIn's OAuth 1.0a service, which is gone.
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.schema.ContactInfo;
import com.google.code.linkedinapi.schema.Location;
import com.google.code.linkedinapi.schema.Person;

import java.util.Set;

public class LinkedInApiClient {

    private final LinkedInAccessToken accessToken;

    LinkedInApiClient(LinkedInAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The account held by the access token. Every field the account carries is returned, whatever
     * fields are asked for; missing fields are null.
     */
    public Person getProfileForCurrentUser(Set<ProfileField> profileFields) {
        ContactInfo contactInfo = new ContactInfo(accessToken.getAccountField("phone"));
        return new Person(
                accessToken.getAccountField("id"),
                accessToken.getAccountField("firstName"),
                accessToken.getAccountField("lastName"),
                accessToken.getAccountField("headline"),
                accessToken.getAccountField("emailAddress"),
                new Location(contactInfo));
    }
}
