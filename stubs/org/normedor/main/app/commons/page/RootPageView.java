// Stand-in for the authoring platform's page view.
package org.normedor.main.app.commons.page;

import org.normedor.base.model.book.PageH;
import org.normedor.core.prolib.interfaces.Prop;

public class RootPageView {
    private final PageH page;

    public RootPageView(PageH page) {
        this.page = page;
    }

    public Prop<PageH> model() {
        return () -> page;
    }
}
