package org.normedor.extra.func.jsonexport.model;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.normedor.base.model.book.BookH;
import org.normedor.base.model.resources.r4.ResourceRefR4;
import org.normedor.base.model.resources.r4.access.ResourceAccess;
import org.normedor.base.model.resources.r4.changes.AutoAction;
import org.normedor.base.model.resources.r4.changes.ResourceChanger;
import org.normedor.base.model.resources.r4.resources.ResourceH;
import org.normedor.base.model.resources.r4.resources.ResourceR4;
import org.normedor.base.skins.Message;

/**
 * A Helper for the {@link ExportInfoR4}.
 * <p>
 * Contains a UUID for the book/application the book belongs to.
 * <p>
 * Has no export-presentation.
 */
public class ExportInfoH extends ResourceH {

    /**
     * The prefix of names of Export-Info infos. 
     */
    public static final String NAME_PREFIX = "exportInfo";
    
    /** {@inheritDoc} */
    public ExportInfoH(ResourceAccess access) { super(access);  }

    /**
     * Returns the unique identifier of the book/application.
     * @return the unique identifier
     */
    public String getExportId() {
        // Reads the raw export-id key from this helper's own access; a resource created without
        // setting the key yields the key's default value.
        return ExportInfoR4.KEY_EXPORT_ID.get(getAccess());
    }
    
    /**Utility - Return export-info from the book - creates new if does not exist.
     *<p>
     * @param bookH the book-model-root for searching
     * @return the export id of the Export-Info found, or of a newly created Export-Info.
     */
    public static String getExportId(final BookH bookH) {
        assert bookH != null;
        List<ResourceH> children = getExportHelpers(bookH);
        
        // More than one export info is ruled out by the assertion in getExportHelpers, so any
        // count other than one means none exists and a new info is created and stored in the book.
        if (children.size() == 1)
            return ((ExportInfoH) children.get(0)).getExportId();
        return makeNewInfo(bookH);
    }
    
    /**Utility - Checks whether the book contains an export-info.
     *<p>
     * @param bookH the book-model-root for searching
     * @return true if an Export-Info is found, false otherwise.
     */
    public static boolean hasExportId(final BookH bookH) {
        assert bookH != null;
        List<ResourceH> children = getExportHelpers(bookH);
        // Only checks presence; unlike getExportId this never creates an export info as a side
        // effect.
        return !children.isEmpty();
    }
    
    /**
     * Modifies an existing export id
     * @param bookH the book root
     * @return the modified export id
     */
    public static String modifyExportId(final BookH bookH) {
        assert bookH != null;
        List<ResourceH> children = getExportHelpers(bookH);
        
        if (children.size() == 1) {
            ResourceAccess access = bookH.getAccess();
            
            // The action's changer is rooted at the book, so the child ref is made relative to it
            // before getSub is used.
            final ResourceRefR4 ref = children.get(0).getRef().getThisChildRef();
            // A fresh random UUID replaces the old id, so anything keyed by the previous id no
            // longer matches this book.
            final String exportId = UUID.randomUUID().toString();
            
            AutoAction action = new AutoAction(Message.create("Modifying export id"), true) {
                public void performAuto() {
                	ResourceChanger changer = getChanger().getSub(ref);
                    changer.setRaw(ExportInfoR4.KEY_EXPORT_ID, exportId);
                }
            };
            
            // The action runs against the book's access, and the id is read back from the stored
            // resource, not from the local string.
            return getExportId(access, ref, action);
        } 
        
        // With no existing export info there is nothing to modify, so this falls back to creating
        // one with a new id.
        return makeNewInfo(bookH); 
    } 

    /**
     * Creates a new export info in the book.
     * @param bookH the book root
     * @return the export id of the new export info
     */
    private static String makeNewInfo(final BookH bookH) {
        assert bookH != null;
        
        ResourceAccess access = bookH.getAccess();
        // A random sub-ref with the given prefix, so repeated creations do not collide on the same
        // child name.
        final ResourceRefR4 ref = ResourceRefR4.generateRandomSub(NAME_PREFIX);
        final String exportId = UUID.randomUUID().toString();
        
        AutoAction action = new AutoAction(Message.create("Generating export id"), true) {
            public void performAuto() {
                // The resource must exist before its sub-changer can set keys; kind is set first
                // so the book can find it by kind.
                getChanger().makeResource(ref);
                ResourceChanger changer = getChanger().getSub(ref);
                changer.setRaw(ResourceR4.KEY_KIND, ExportInfoR4.KIND);
                changer.setRaw(ResourceR4.KEY_TITLE, ExportInfoR4.DEFAULT_TITLE);
                changer.setRaw(ExportInfoR4.KEY_EXPORT_ID, exportId);
            }
        };
        
        return getExportId(access, ref, action);
    }

    /**
     * Runs the given action and reads the export id it produced.
     * @param access existent access to use
     * @param ref the location of the Export info
     * @param action the action to run
     * @return the export id of the given Export info
     */
    private static String getExportId(ResourceAccess access, final ResourceRefR4 ref, AutoAction action) {
        assert access != null && ref != null && action != null;
        
        // Registering applies the change to the model; the open below must come after it or the
        // child does not exist yet.
        action.registerSystem(access);
        
        ResourceAccess exportAccess = access.open(ref, null);
        // The cast relies on the resource kind set to ExportInfoR4.KIND, which maps to this helper
        // class.
        ExportInfoH info = (ExportInfoH)ResourceH.getHelper(exportAccess);
        
        return info.getExportId();
    }

    /**
     * Finds the export info children of the book.
     * @param bookH given books root
     * @return list of all children kinded as export info
     */
    private static List<ResourceH> getExportHelpers(BookH bookH) {
        assert bookH != null;

        // *********************************************************************
        // Find all export-info sub-resources of the root-book-page.
        // *********************************************************************
        List<ResourceH> children = bookH.getChildrenHelpers(Arrays.asList(ExportInfoR4.KIND));

        // A book holds at most one export info; callers treat any size other than one as "none".
        assert children.size() < 2;
        
        return children;
    }
	
    /** {@inheritDoc} */
    public boolean isTransient() { return true; }

}
