package com.aldania.core.extension.view;

/**
 * A view group that can take every touch away from its children.
 */
public interface ViewGroupIntercept {

    boolean isInterceptChild();

    void setInterceptChild(boolean intercept);
}
