// Stand-in for Google Play services, which can't be had here: only the members the app calls.
package com.google.android.gms.plus.model.people;

public class Person {
    final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
