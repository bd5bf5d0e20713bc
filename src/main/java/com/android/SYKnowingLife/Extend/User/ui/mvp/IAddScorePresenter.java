/*
 * Presenter contract with one method that adds score for a rule id and a value.
 */
package com.android.SYKnowingLife.Extend.User.ui.mvp;

/**
 * 积分增加
 */
public interface IAddScorePresenter {
    void addScore(int ruleID, int Fval);
}
