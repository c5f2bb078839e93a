/*
 * Carries a bank account's holder, bank name, branch and account number plus a device id, fixed at
 * construction because there are no setters; it implements Serializable so instances can go
 * through Java serialization.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BankDetailsRequest implements Serializable {

    private String accountHolder;

    private String bankName;

    private String branch;

    private String accountNumber;

    private String deviceId;

    /**
     * Every parameter is a String, so callers must keep the order holder, bank name, branch,
     * account number, device id, because a swapped argument still compiles; nulls are stored as
     * given.
     */
    public BankDetailsRequest(String accountHolder, String bankName, String branch, String accountNumber, String deviceId) {
        this.bankName = bankName;
        this.branch = branch;
        this.accountNumber = accountNumber;
        this.accountHolder = accountHolder;
        this.deviceId = deviceId;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranch() {
        return branch;
    }

    public String getDeviceId() {
        return deviceId;
    }

}
