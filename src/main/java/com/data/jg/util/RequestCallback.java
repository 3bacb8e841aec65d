/*
 * Optional success and failure hooks; both do nothing unless overridden.
 */
package com.data.jg.util;

public abstract class RequestCallback {

    public void onSuccess(String response) {
    }

    public void onFailure(int errorNo, String errorMsg) {
    }
}
