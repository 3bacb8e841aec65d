/*
 * Wraps the permission names of one request; build stores the varargs array itself and getNames
 * returns that same array.
 */
package com.zennolio.gamesdk.utils.permissions.bean;

/**
 * The permissions of one request.
 */
public class Permissions {
    private String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... permissions) {
        return new Permissions(permissions);
    }

    public String[] getNames() {
        return names;
    }
}
