/*
 * Callbacks the presenter uses to make the user screen redraw.
 */
package com.android.SYKnowingLife.Extend.User.ui.mvp;

public interface IMainUserView {

    void setUserInfoDisplay();
    void refreshBussiness();

}
