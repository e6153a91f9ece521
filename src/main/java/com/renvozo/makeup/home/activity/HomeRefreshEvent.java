/*
 * Carries no data; the home screen responds to it by rerunning its storage-permission dialog flow.
 */
package com.renvozo.makeup.home.activity;

public class HomeRefreshEvent {
}
