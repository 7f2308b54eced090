/*
 * Declares no members; this screen's behaviour comes entirely from BlankActivity.
 */
package com.bradator.youlibao.ui;

public class VisitingListActivity extends BlankActivity {
}
