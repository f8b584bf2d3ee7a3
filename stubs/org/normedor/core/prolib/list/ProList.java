// Stand-in for the authoring platform's property list.
package org.normedor.core.prolib.list;

import java.util.ArrayList;

public class ProList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;
}
