// Stand-in for the authoring platform's progress monitor: prints each step it is told.
package org.normedor.main.app.commons.progress;

public class ProgressMonitor {
    public void report(String step) {
        System.out.println(step);
    }
}
