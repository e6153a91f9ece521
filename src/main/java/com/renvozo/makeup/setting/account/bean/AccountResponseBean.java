package com.renvozo.makeup.setting.account.bean;

import com.renvozo.makeup.bean.AccountUser;

/**
 * The answer of the account update: the user as the server now holds it.
 */
public class AccountResponseBean extends AccountUser {
}
