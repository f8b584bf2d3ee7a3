package org.normedor.extra.func.jsonexport.progress;

import org.normedor.base.persistence.commons.PersisterObserver;
import org.normedor.main.app.commons.progress.ProgressMonitor;

/**
 * Tells the monitor of each persist step of an export once it is done.
 */
public class AfterExportObserver implements PersisterObserver {

    private final ProgressMonitor monitor;

    /**
     * @param monitor the monitor to tell
     */
    public AfterExportObserver(ProgressMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void update(Object source, String schema) {
        // Runs once each persist step is done; it pairs with BeforeExportObserver's "Exporting"
        // message.
        monitor.report("Exported " + schema);
    }
}
