/*
 * Robolectric tests of the two dialogs, each driven through its own views. The choice test sets a
 * title and two choices, then checks the rows drawn. It also checks that picking a row reports its
 * position while the dialog still shows, and that the dialog closes afterwards. The common dialog
 * test runs once for OK and once for cancel, each on a fresh dialog, checking the texts and the
 * single answer each button sends.
 */
package com.bradator.youlibao.framework.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradator.youlibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The choice dialog and the common dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own set-up activity to host the
     * dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void choicePickCallsBackThenCloses() {
        ChoiceDialog dialog = new ChoiceDialog(activity);
        TextView title = dialog.findViewById(R.id.choice_dialog_text_title);
        // The title starts hidden; setTextTitle shows both it and the divider line below it.
        assertEquals(View.GONE, title.getVisibility());
        dialog.setTextTitle("选择房产");
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.choice_dialog_view_line).getVisibility());
        ArrayList<ChoiceDialog.Choice> choices = new ArrayList<>();
        choices.add(new ChoiceDialog.Choice(R.mipmap.setting_on, "一号房"));
        choices.add(new ChoiceDialog.Choice("二号房"));
        dialog.setChoices(choices);
        List<Integer> picked = new ArrayList<>();
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            // Asserted inside the listener, this proves the callback runs before the dialog
            // dismisses.
            assertTrue(dialog.isShowing());
            picked.add(position);
        });
        dialog.show();

        ListView list = dialog.findViewById(R.id.choice_dialog_list_view);
        // Lays out the ListView's rows so that getChildAt returns views; without it the list has
        // no children under Robolectric.
        shadowOf(list).populateItems();
        View withIcon = list.getChildAt(0);
        View withoutIcon = list.getChildAt(1);
        assertEquals("一号房", ((TextView) withIcon.findViewById(R.id.choice_dialog_choice_text)).getText().toString());
        ImageView icon = withIcon.findViewById(R.id.choice_dialog_choice_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // getCreatedFromResId tells which resource the icon's drawable was loaded from.
        assertEquals(R.mipmap.setting_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, withoutIcon.findViewById(R.id.choice_dialog_choice_icon).getVisibility());

        list.performItemClick(withoutIcon, 1, 1);
        assertEquals(List.of(1), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commonDialogShowsItsTextAndButtonsAnswer() {
        for (int button : new int[]{R.id.tv_ok, R.id.tv_cancel}) {
            CommomDialog dialog = new CommomDialog(activity, "提示", "确定要开门吗");
            List<Boolean> answers = new ArrayList<>();
            dialog.setOnClickChoose(answers::add);
            dialog.show();
            assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
            assertEquals("确定要开门吗", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
            dialog.findViewById(button).performClick();
            // OK must send exactly [true] and cancel exactly [false], one answer per press.
            assertEquals(List.of(button == R.id.tv_ok), answers);
            assertFalse(dialog.isShowing());
        }
    }
}
