// Stand-in for the authoring platform's error for a schema that no persister handles.
package org.normedor.base.persistence.persister;

import java.io.IOException;

public class IncorrectFormatException extends IOException {
    private static final long serialVersionUID = 1L;

    public IncorrectFormatException(String message) {
        super(message);
    }
}
