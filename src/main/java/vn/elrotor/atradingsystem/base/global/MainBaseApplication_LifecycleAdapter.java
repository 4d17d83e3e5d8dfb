package vn.elrotor.atradingsystem.base.global;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches process lifecycle events to the annotated MainBaseApplication methods. Only the four
 * events with handlers are routed, so the other events are ignored.
 */
public class MainBaseApplication_LifecycleAdapter implements GeneratedAdapter {

    final MainBaseApplication mReceiver;

    MainBaseApplication_LifecycleAdapter(MainBaseApplication receiver) {
      this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
        MethodCallsLogger logger) {
      boolean hasLogger = logger != null;
      // No ON_ANY handler exists, so the catch-all pass has nothing to call.
      if (onAny) {
        return;
      }
      if (event == Lifecycle.Event.ON_CREATE) {
        // When a logger is present, it approves each method name and number pair once per event,
        // which stops one handler running twice for the same event.
        if (!hasLogger || logger.approveCall("created", 1)) {
          mReceiver.created();
        }
      }
      else if (event == Lifecycle.Event.ON_START) {
        if (!hasLogger || logger.approveCall("started", 1)) {
          mReceiver.started();
        }
      }
      else if (event == Lifecycle.Event.ON_RESUME) {
        if (!hasLogger || logger.approveCall("resumed", 1)) {
          mReceiver.resumed();
        }
      }
      else if (event == Lifecycle.Event.ON_PAUSE) {
        if (!hasLogger || logger.approveCall("paused", 1)) {
          mReceiver.paused();
        }
      }
    }
  }
