/*
 * Holds a list of bank names alongside a map from a string key to a list of strings; both are
 * stored and returned by reference with no copying.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public class BanksListReponse implements Serializable {
    private ArrayList<String> bankNamesList;
    /**
     * Both fields start null until their setters are called, so callers must null-check.
     */
    private HashMap<String, List<String>> banksHashMap;

    public ArrayList<String> getBankNamesList() {
        return bankNamesList;
    }

    public HashMap<String, List<String>> getBanksHashMap() {
        return banksHashMap;
    }

    public void setBankNamesList(ArrayList<String> bankNamesList) {
        this.bankNamesList = bankNamesList;
    }

    public void setBanksHashMap(HashMap<String, List<String>> banksHashMap) {
        this.banksHashMap = banksHashMap;
    }
}
