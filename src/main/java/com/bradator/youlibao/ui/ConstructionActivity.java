/*
 * Placeholder screen: inherits BlankActivity's title bar and back button.
 */
package com.bradator.youlibao.ui;

public class ConstructionActivity extends BlankActivity {
}
