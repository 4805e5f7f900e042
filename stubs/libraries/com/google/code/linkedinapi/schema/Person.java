// Stand-in for LinkedIn-J's Person: only the members this app calls; the real library signs in
// against LinkedIn's OAuth 1.0a service, which is gone.
package com.google.code.linkedinapi.schema;

public class Person {

    private final String id;
    private final String firstName;
    private final String lastName;
    private final String headline;
    private final String emailAddress;
    private final Location location;

    public Person(String id, String firstName, String lastName, String headline, String emailAddress,
                  Location location) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.headline = headline;
        this.emailAddress = emailAddress;
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getHeadline() {
        return headline;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public Location getLocation() {
        return location;
    }
}
