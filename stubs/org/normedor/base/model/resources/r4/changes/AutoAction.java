// Stand-in for the authoring platform's automatic action: registering it performs it at once.
package org.normedor.base.model.resources.r4.changes;

import org.normedor.base.model.resources.r4.access.ResourceAccess;
import org.normedor.base.skins.Message;

public abstract class AutoAction {
    private ResourceChanger changer;

    public AutoAction(Message description, boolean significant) {
    }

    public abstract void performAuto();

    public ResourceChanger getChanger() {
        return changer;
    }

    public void registerSystem(ResourceAccess access) {
        changer = new ResourceChanger(access);
        performAuto();
    }
}
