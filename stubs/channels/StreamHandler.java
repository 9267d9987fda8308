// Stand-in for Flutter's EventChannel.StreamHandler.
package channels;

public interface StreamHandler {
    void onListen(Object arguments, StatusSink events);

    void onCancel(Object arguments);
}
