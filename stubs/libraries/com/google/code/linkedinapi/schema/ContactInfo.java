// Stand-in for LinkedIn-J's ContactInfo: only the members this app calls; the real library signs in
// against LinkedIn's OAuth 1.0a service, which is gone.
package com.google.code.linkedinapi.schema;

public class ContactInfo {

    private final String phone1;

    public ContactInfo(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone1() {
        return phone1;
    }
}
