package com.welrinex.permission;

/**
 * 权限申请样式. NoDesc sends the permissions to one system request; WithDesc shows one
 * NbxPermissionDialogWithDesc per permission, with its description.
 */
public enum NbxStyle {
    NoDesc,
    WithDesc
}
