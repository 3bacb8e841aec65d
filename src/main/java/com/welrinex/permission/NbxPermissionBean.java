/*
 * Builds one permission entry from a JSON object. The getters let the permission round show its
 * description and see whether the permission is required.
 */
package com.welrinex.permission;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the permission config: {"permission": ..., "description": ..., "require": ...}.
 */
public class NbxPermissionBean {
    private String permission;
    private String description;
    private boolean require;

    public NbxPermissionBean(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when "permission" is missing, so such an entry fails to
        // construct instead of holding a null permission.
        permission = jsonObject.getString("permission");
        // Unlike the permission, a missing description does not throw.
        description = jsonObject.optString("description");
        // When "require" is absent or not a boolean, it defaults to true.
        require = jsonObject.optBoolean("require", true);
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequire() {
        return require;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }

    @Override
    public String toString() {
        return "NbxPermissionBean{" +
                "permission='" + permission + '\'' +
                ", description='" + description + '\'' +
                ", require=" + require +
                '}';
    }
}
