/*
 * Removes contacts whose phone number repeats an earlier entry, editing the list in place.
 */
package com.dralevo.core.utils;

import com.dralevo.core.bean.PhoneContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ListUtil {

    /**
     * 去掉手机号重复的联系人（保留第一个）
     */
    public static void removeRepeat(ArrayList<PhoneContact> list) {
        if (list == null) {
            return;
        }
        Set<String> numbers = new HashSet<>();
        Iterator<PhoneContact> it = list.iterator();
        while (it.hasNext()) {
            PhoneContact contact = it.next();
            // Set.add returns false for a number already seen, so the later duplicate goes.
            // String.valueOf makes every null number the key "null", so only the first contact
            // without a number stays.
            if (!numbers.add(String.valueOf(contact.phoneNumber))) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping.
                it.remove();
            }
        }
    }
}
