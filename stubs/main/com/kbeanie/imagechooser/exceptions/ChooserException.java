// Stand-in for the kbeanie image chooser (com.kbeanie:image-chooser-library is not served): the
// exception a chooser throws when it cannot start.
package com.kbeanie.imagechooser.exceptions;

public class ChooserException extends Exception {
    public ChooserException(String message) {
        super(message);
    }

    public ChooserException(Throwable cause) {
        super(cause);
    }
}
