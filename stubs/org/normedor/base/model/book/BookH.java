// Stand-in for the authoring platform's book: an in-memory resource whose children of kind page
// are its pages; create makes a new book.
package org.normedor.base.model.book;

import java.util.ArrayList;
import java.util.List;

import org.normedor.base.commons.util.position.ImmSize;
import org.normedor.base.model.resources.r4.ResourceRefR4;
import org.normedor.base.model.resources.r4.access.ResourceAccess;
import org.normedor.base.model.resources.r4.changes.ResourceChanger;
import org.normedor.base.model.resources.r4.keys.Key;
import org.normedor.base.model.resources.r4.keys.SimpleKey;
import org.normedor.base.model.resources.r4.resources.ResourceH;
import org.normedor.base.model.resources.r4.resources.ResourceR4;

public class BookH extends ResourceH {
    public static final Key<ImmSize> KEY_PAGE_SIZE = new SimpleKey<ImmSize>("page-size", ImmSize.class, null);
    public static final Key<ResourceRefR4> KEY_BG_AUDIO =
            new SimpleKey<ResourceRefR4>("bg-audio", ResourceRefR4.class, ResourceRefR4.NONE_REF);
    public static final Key<Boolean> KEY_SYNC_AUDIO = new SimpleKey<Boolean>("sync-audio", Boolean.class, false);

    public BookH(ResourceAccess access) {
        super(access);
    }

    public static BookH create(String title, int pageCount, ImmSize pageSize) {
        ResourceAccess root = new ResourceAccess(new ResourceRefR4(""));
        ResourceChanger changer = new ResourceChanger(root);
        changer.setRaw(ResourceR4.KEY_TITLE, title);
        changer.setRaw(KEY_PAGE_SIZE, pageSize);
        for (int i = 1; i <= pageCount; i++) {
            ResourceRefR4 ref = new ResourceRefR4("page" + i);
            changer.makeResource(ref);
            ResourceChanger page = changer.getSub(ref);
            page.setRaw(ResourceR4.KEY_KIND, PageH.KIND);
            page.setRaw(ResourceR4.KEY_TITLE, "Page " + i);
        }
        return new BookH(root);
    }

    public List<ResourceH> getChildrenHelpers(List<String> kinds) {
        List<ResourceH> helpers = new ArrayList<ResourceH>();
        for (ResourceAccess child : getAccess().getChildren()) {
            if (kinds.contains(ResourceR4.KEY_KIND.get(child))) {
                helpers.add(ResourceH.getHelper(child));
            }
        }
        return helpers;
    }

    public List<ResourceRefR4> getPages() {
        List<ResourceRefR4> pages = new ArrayList<ResourceRefR4>();
        for (ResourceAccess child : getAccess().getChildren()) {
            if (PageH.KIND.equals(ResourceR4.KEY_KIND.get(child))) {
                pages.add(child.getRef());
            }
        }
        return pages;
    }

    public int getPageCount() {
        return getPages().size();
    }

    public int getIndexOf(ResourceRefR4 ref) {
        return getPages().indexOf(ref);
    }

    public ImmSize getPageSize() {
        return KEY_PAGE_SIZE.get(getAccess());
    }

    public ResourceRefR4 getBgAudioResourceRef() {
        return KEY_BG_AUDIO.get(getAccess());
    }

    public boolean getSyncAudioToPages() {
        return KEY_SYNC_AUDIO.get(getAccess());
    }
}
