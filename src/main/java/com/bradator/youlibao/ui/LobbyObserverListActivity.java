/*
 * Placeholder screen showing only its label and a back button.
 */
package com.bradator.youlibao.ui;

public class LobbyObserverListActivity extends BlankActivity {
}
