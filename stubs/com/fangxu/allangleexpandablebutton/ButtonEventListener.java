/*
 * Stand-in for the AllAngleExpandableButton library (not served by a registry here).
 */
package com.fangxu.allangleexpandablebutton;

public interface ButtonEventListener {
    void onButtonClicked(int index);

    void onExpand();

    void onCollapse();
}
