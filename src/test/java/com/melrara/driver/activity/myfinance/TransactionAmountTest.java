package com.melrara.driver.activity.myfinance;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** My finance's transaction rows: a debit shows in parentheses without its sign, with two integer digits kept. */
public class TransactionAmountTest {

    private static String shown(String json) {
        Transaction row = new Gson().fromJson("{\"day\":\"Mon\",\"details\":[" + json + "]}", Transaction.class);
        return row.getDetails().get(0).getFormattedAmount();
    }

    @Test
    public void debitsInParenthesesCreditsPadded() {
        assertEquals("(1,234.50)", shown("{\"amount\":-1234.5}"));
        assertEquals("05.00", shown("{\"amount\":5}"));
    }
}
