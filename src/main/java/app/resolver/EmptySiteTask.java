/*
 * attempt returns false without any network access, so process only sets its opening status and
 * then reports failure.
 */
package app.resolver;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;

public class EmptySiteTask extends SiteTask {
    @Override
    public boolean attempt(String documentUrl, String fileName, TaskContext context, ConnectionInfo info) throws Exception {
        return false;
    }
    
    public static void main(String[] args) throws Exception {
    }
}
