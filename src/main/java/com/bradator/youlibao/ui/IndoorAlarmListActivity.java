/*
 * Placeholder screen with only the blank layout's title and back button.
 */
package com.bradator.youlibao.ui;

public class IndoorAlarmListActivity extends BlankActivity {
}
