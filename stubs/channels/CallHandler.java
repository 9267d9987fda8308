// Stand-in for Flutter's MethodChannel.MethodCallHandler.
package channels;

import calls.CallRecord;

import common.MethodResult;

public interface CallHandler {
    void handle(CallRecord call, MethodResult result);
}
