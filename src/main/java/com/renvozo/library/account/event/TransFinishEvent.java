package com.renvozo.library.account.event;


/**
 * The transparent account page finished and hands over to the full web page.
 */
public class TransFinishEvent {

}
