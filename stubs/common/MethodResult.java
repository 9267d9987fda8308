// Stand-in for Flutter's MethodChannel.Result: the reply to one method call from the Dart side.
package common;

public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
