/*
 * Collects the names of device accounts that match Android's email address pattern, in the order
 * AccountManager returns them; accounts with other names are dropped, and with no matching
 * accounts the list is empty.
 */
package com.belrolin.mvp.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AccountUtils {

    public static ArrayList<String> getDeviceEmails(Context context){

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context)
                .getAccounts();
        ArrayList<String> possibleEmails = new ArrayList<>();

        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmails.add(account.name);
            }
        }

        return possibleEmails;
    }
    
}
