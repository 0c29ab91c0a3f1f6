/*
 * Declares one no-argument onBack hook for implementers to handle going back.
 */
package com.lannelin.gif.production.view;

public interface EditorApplyCallback {
    void onBack();

}
