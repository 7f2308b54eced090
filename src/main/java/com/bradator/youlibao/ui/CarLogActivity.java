/*
 * Placeholder screen showing just its label and a back button.
 */
package com.bradator.youlibao.ui;

public class CarLogActivity extends BlankActivity {
}
