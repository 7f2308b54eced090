/*
 * Adds nothing to BlankActivity; every behaviour of this screen comes from it.
 */
package com.bradator.youlibao.ui;

public class MonitorIpCameraActivity extends BlankActivity {
}
