package app.trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.tracing.FirebaseTrace;

/**
 * Adds some of our own tracing events around all named components registered by a
 * ComponentRegistrar.
 */
public class TracingComponentRegistrar implements ComponentRegistrarProcessor {

  /**
   * Runs one factory call inside a trace section named after the component. popTrace sits in
   * finally, so it also runs when the factory throws.
   */
  private static Object runTraced(String name, Component<?> c,
      ComponentContainer cc) {
    try {
      FirebaseTrace.pushTrace(name);
      return c.getFactory().create(cc);
    } finally {
      FirebaseTrace.popTrace();
    }
  }

  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
    List<Component<?>> list = new ArrayList<>();
    for (Component<?> component : registrar.getComponents()) {
      String name = component.getName();
      // Only named components get a tracing factory. Unnamed ones are added unchanged, and the
      // returned list keeps the registrar's order.
      if (name != null) {
        // The lambda needs an effectively final reference to the original component.
        @SuppressWarnings("unchecked")
        Component<Object> tempComponent = (Component<Object>) component;
        component = tempComponent.withFactory(
            componentContainer ->
                runTraced(name, tempComponent, componentContainer));
      }
      list.add(component);
    }
    return list;
  }
}
