/*
 * Builder contract with no inputs whose build call returns a Component.
 */
package app.builder;

import app.component.Component;

public interface SimpleBuilder {
    Component build();
}
