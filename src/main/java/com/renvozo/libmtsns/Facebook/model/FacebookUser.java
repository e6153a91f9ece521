package com.renvozo.libmtsns.Facebook.model;

/**
 * The logged-in Facebook user as the app keeps it (gender "1" male, "2" otherwise).
 */
public class FacebookUser {
    public String id;
    public String name;
    public String gender;
    public String link;
    public String locationId;
    public String city;
    public String country;
}
