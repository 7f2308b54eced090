/*
 * Placeholder screen: titled bar and back button from BlankActivity.
 */
package com.bradator.youlibao.ui;

public class KeyListActivity extends BlankActivity {
}
