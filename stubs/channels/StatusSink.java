// Stand-in for Flutter's EventChannel.EventSink: events sent to the Dart side.
package channels;

public interface StatusSink {
    void send(String status);
}
