// Stand-in for LinkedIn-J's ProfileField: only the members this app calls; the real library signs in
// against LinkedIn's OAuth 1.0a service, which is gone.
package com.google.code.linkedinapi.client.enumeration;

public enum ProfileField {
    ID,
    FIRST_NAME,
    LAST_NAME,
    PHONE_NUMBERS,
    HEADLINE,
    INDUSTRY,
    PICTURE_URL,
    DATE_OF_BIRTH,
    LOCATION_NAME,
    MAIN_ADDRESS,
    LOCATION_COUNTRY,
    EMAIL_ADDRESS
}
