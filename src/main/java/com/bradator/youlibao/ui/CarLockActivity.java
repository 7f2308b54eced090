/*
 * Placeholder screen: only BlankActivity's titled bar and back button.
 */
package com.bradator.youlibao.ui;

public class CarLockActivity extends BlankActivity {
}
