/*
 * Mutable contact record with id, number, name, two spellings and a photo, ordered for sorting by
 * firstSpell.
 */
package com.dralevo.core.bean;

import android.graphics.Bitmap;

public class PhoneContact implements Comparable<PhoneContact> {
    public long contactsId;

    public String phoneNumber;
    public String displayName;
    public String firstSpell;
    public String fullSpell;

    public Bitmap photo;

    public PhoneContact() {
    }

    @Override
    public int compareTo(PhoneContact another) {
        // Throws NullPointerException if either firstSpell is null, so it must be set on every
        // contact before sorting.
        return firstSpell.compareTo(another.firstSpell);
    }

    @Override
    public String toString() {
        return "PhoneContact{" +
                "contactsId=" + contactsId +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", displayName='" + displayName + '\'' +
                ", firstSpell='" + firstSpell + '\'' +
                ", fullSpell='" + fullSpell + '\'' +
                ", photo=" + photo +
                '}';
    }
}
