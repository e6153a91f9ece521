package com.renvozo.libmtsns.Facebook.model;

/**
 * A page the user manages, with its own access token.
 */
public class FacebookAccount {
    public String id;
    public String name;
    public String category;
    public String accessToken;
}
