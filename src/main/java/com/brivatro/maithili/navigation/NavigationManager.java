/*
 * Declares the call that shows the default fragment, optionally added to the back stack.
 */
package com.brivatro.maithili.navigation;

public interface NavigationManager {
    void defaultFragment(int menu0, boolean addToBack);
}
