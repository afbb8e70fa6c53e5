/*
 * Wraps a parsed ShareWebModel so the share data travels as one object.
 */
package com.torrerel.enterprise.webview.payload;

import com.torrerel.enterprise.webview.model.ShareWebModel;

public class ShareWebPayload {
    public ShareWebModel model;

    public ShareWebPayload(ShareWebModel model) {
        this.model = model;
    }
}
