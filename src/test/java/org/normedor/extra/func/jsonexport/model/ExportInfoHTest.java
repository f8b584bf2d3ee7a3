/*
 * Checks the export id helpers of ExportInfoH on a new book. Reading an id creates one export info
 * child and then keeps its id, and checking never creates one. Modifying creates or replaces the
 * id without adding a second info.
 */
package org.normedor.extra.func.jsonexport.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.normedor.base.commons.util.position.ImmSize;
import org.normedor.base.model.book.BookH;
import org.normedor.extra.func.jsonexport.JsonExportModule;

public class ExportInfoHTest {

    private BookH book;

    @Before
    public void setUp() {
        // Starting the module registers the export info helper with ResourceH, which these tests
        // need before the book gets export info children.
        JsonExportModule.get();
        book = BookH.create("Book", 2, new ImmSize(800, 600));
    }

    private int infoCount() {
        // Counts the book's children of the export info kind, which must stay at one however often
        // the helpers run.
        return book.getChildrenHelpers(Arrays.asList(ExportInfoR4.KIND)).size();
    }

    @Test
    public void getExportIdCreatesOneInfoAndKeepsItsId() {
        String id = ExportInfoH.getExportId(book);
        assertFalse(id.isEmpty());
        assertEquals(id, ExportInfoH.getExportId(book));
        assertEquals(1, infoCount());
    }

    @Test
    public void hasExportIdNeverCreatesOne() {
        assertFalse(ExportInfoH.hasExportId(book));
        assertFalse(ExportInfoH.hasExportId(book));
        ExportInfoH.getExportId(book);
        assertTrue(ExportInfoH.hasExportId(book));
    }

    @Test
    public void modifyExportIdCreatesOrReplacesTheIdInTheSameInfo() {
        String created = ExportInfoH.modifyExportId(book);
        assertEquals(created, ExportInfoH.getExportId(book));
        String modified = ExportInfoH.modifyExportId(book);
        assertNotEquals(created, modified);
        assertEquals(modified, ExportInfoH.getExportId(book));
        assertEquals(1, infoCount());
    }
}
