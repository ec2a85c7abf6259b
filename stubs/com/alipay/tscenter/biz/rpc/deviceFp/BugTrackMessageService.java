/*
 * Stand-in for the outside log-collection RPC interface (com.alipay tscenter); answered by the mrpc stand-in h.
 */
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {
    /** Takes a packed log and answers a JSON text with a boolean "success". */
    String logCollect(String content);
}
