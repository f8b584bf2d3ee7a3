// Stand-in for the authoring platform's error for binary data whose source is missing.
package org.normedor.base.commons.util.bindata;

public class BinSourceNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public BinSourceNotFoundException(String source) {
        super(source);
    }
}
