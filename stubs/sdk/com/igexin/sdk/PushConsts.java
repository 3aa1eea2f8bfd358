// Stand-in for the Getui push SDK's PushConsts: the broadcast actions PushManager's stand-in
// sends and hzzc.jucai.app.services.PushReceiver reads from the "action" extra.
package com.igexin.sdk;

public class PushConsts {

    public static final String CMD_ACTION = "action";

    /** A pushed message; its bytes are in the "payload" extra. */
    public static final int GET_MSG_DATA = 1;

    /** The client id, in the "clientid" extra. */
    public static final int GET_CLIENTID = 2;
}
