// Stand-in for the authoring platform's book view: the book and its current page.
package org.normedor.main.app.commons.book;

import org.normedor.base.model.book.BookH;
import org.normedor.base.model.book.PageH;
import org.normedor.base.model.resources.r4.ResourceRefR4;
import org.normedor.core.prolib.interfaces.Prop;
import org.normedor.main.app.commons.page.RootPageView;

public class BookView {
    private final BookH book;
    private int currentIndex;

    public BookView(BookH book) {
        this.book = book;
    }

    public Prop<BookH> model() {
        return () -> book;
    }

    public void setCurrentPage(int index) {
        currentIndex = index;
    }

    public RootPageView getCurrentPageView() {
        return getPageView(book.getPages().get(currentIndex));
    }

    public RootPageView getPageView(ResourceRefR4 ref) {
        return new RootPageView(new PageH(book.getAccess().open(ref, null)));
    }
}
