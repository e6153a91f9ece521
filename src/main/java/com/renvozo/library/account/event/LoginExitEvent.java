package com.renvozo.library.account.event;


/**
 * The login was left.
 */
public class LoginExitEvent {

}
