/*
 * Declares no members, so this screen behaves exactly as BlankActivity does.
 */
package com.bradator.youlibao.ui;

public class MonitorCommunityActivity extends BlankActivity {
}
