// Stand-in for the NetEase live capture SDK (LSMediaCapture): the result of a GSLB (push server) lookup.
// The SDK keeps its fields under short names; the comments say what each holds.
package com.netease.LSMediaCapture.Proxy;

import app.push.gslb.GslbCndParam;

public class GslbOutParam {
    public enum CND_TYPE {
        SERVER_AUTO,
        NETEASE,
        WANGSU,
        DILIAN
    }

    public enum SourceType {
        netease,
        ws,
        dnlive
    }

    /** Push URL. */
    public String a;
    /** CDN that serves the URL. */
    public CND_TYPE b = CND_TYPE.SERVER_AUTO;
    /** Source the URL belongs to. */
    public SourceType c = SourceType.netease;
    /** Parameters the lookup returned for the SDK. */
    public GslbCndParam d;
    /** The URL still has to be resolved. */
    public boolean e;
    /** Region of the server. */
    public String f;
    /** The back-up CDN was used. */
    public boolean g;
    /** Round trip of the lookup, in milliseconds. */
    public long h;
    /** Extra information of the chosen source. */
    public String i;
    /** Server time of the reply. */
    public long j;
}
