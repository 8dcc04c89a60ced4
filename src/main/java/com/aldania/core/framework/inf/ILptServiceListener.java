package com.aldania.core.framework.inf;

/**
 * A manager's result for its listener: the request id, the result code (each request has a
 * success and a failure code) and the result data.
 */
public interface ILptServiceListener {
    void onServiceResult(int requestId, int resultCode, Object data);
}
