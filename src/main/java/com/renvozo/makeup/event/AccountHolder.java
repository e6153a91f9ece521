/*
 * Wraps one AccountUser, set at construction and read back through getAccount.
 */
package com.renvozo.makeup.event;

import com.renvozo.makeup.bean.AccountUser;

public class AccountHolder {
    private AccountUser account;

    public AccountHolder(AccountUser account) {
        this.account = account;
    }

    public AccountUser getAccount() {
        return account;
    }
}
