/*
 * Request body of four strings that Gson serializes straight from the fields under their
 * snake_case keys, so by default a field left null is left out of the JSON rather than sent as
 * null.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the bank details update (v1).
 */
@Keep
public class UpdateBankDetailsReq {
    @SerializedName("bank_name")
    private String bank_name;
    @SerializedName("branch")
    private String branch;
    @SerializedName("account_number")
    private String account_number;
    @SerializedName("account_holder")
    private String account_holder;

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getAccount_holder() {
        return account_holder;
    }

    public void setAccount_holder(String account_holder) {
        this.account_holder = account_holder;
    }

}
