// Stand-in for LinkedIn-J's Location: only the members this app calls; the real library signs in
// against LinkedIn's OAuth 1.0a service, which is gone.
package com.google.code.linkedinapi.schema;

public class Location {

    private final ContactInfo contactInfo;

    public Location(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }
}
