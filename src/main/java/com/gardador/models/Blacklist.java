/*
 * Phone-number entry whose equality and hash ignore letter case and the id, so entries with the
 * same number match.
 */
package com.gardador.models;

public class Blacklist {

    public long id;
    public String phoneNumber;

    public Blacklist() {

    }

    public Blacklist(String phoneNumber) {

        this.phoneNumber = phoneNumber;

    }

    @Override
    public boolean equals(Object object) {

        if (object instanceof Blacklist) {

            Blacklist blacklist = (Blacklist) object;

            if (blacklist.phoneNumber != null && blacklist.phoneNumber.equalsIgnoreCase(this.phoneNumber)) {

                return true;

            }
        }
        return false;
    }

    @Override
    public int hashCode() {

        // Lower-casing here agrees with equalsIgnoreCase in equals, so equal entries get the same
        // hash.
        return phoneNumber == null ? 0 : phoneNumber.toLowerCase().hashCode();
    }


}
