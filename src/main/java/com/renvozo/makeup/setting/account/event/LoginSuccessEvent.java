package com.renvozo.makeup.setting.account.event;

/**
 * Posted when the account SDK reports a first login during the age check.
 */
public class LoginSuccessEvent {
}
