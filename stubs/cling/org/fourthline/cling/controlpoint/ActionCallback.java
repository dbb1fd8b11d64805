// Stand-in for Cling's ActionCallback (Cling is not served here): invokes the action on its service and reports
// success or the service's error.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;

public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    @Override
    public void run() {
        try {
            actionInvocation.getService().invoke(actionInvocation);
        } catch (Exception e) {
            failure(actionInvocation, e.getMessage());
            return;
        }
        success(actionInvocation);
    }

    public abstract void success(ActionInvocation invocation);

    /**
     * Cling's failure also receives the UpnpResponse; here only the exception's message is given.
     */
    public abstract void failure(ActionInvocation invocation, String defaultMsg);
}
