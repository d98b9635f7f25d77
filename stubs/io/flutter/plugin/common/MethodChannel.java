// Stand-in for io.flutter.plugin.common.MethodChannel: the reply to a method call.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void notImplemented();
    }
}
