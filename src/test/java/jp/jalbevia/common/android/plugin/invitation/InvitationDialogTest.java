/*
 * Checks InvitationDialog's friend picker under Robolectric by clicking its views directly. The
 * int passed as the second constructor argument selects the mode: 0 and 1 only relabel the send
 * button and call onRequestSendOwnMessage, while 2 lets rows be checked, lists the chosen people
 * in a RecyclerView strip and hands them to onRequestSendDirectMessage. Selection is stored on the
 * InvitationData objects themselves, so rows, strip, button label and callback all read the same
 * flags. Typing in the search field filters the list by name, and the delete icon, shown only
 * while text is present, clears the search.
 */
package jp.jalbevia.common.android.plugin.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.jalbevia.common.android.UnityHost;
import jp.jalbevia.common.android.activity.GameActivity;
import jp.jalbevia.common.android.plugin.R;

@RunWith(RobolectricTestRunner.class)
public class InvitationDialogTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh activity and fresh
     * InvitationData objects with nothing selected.
     */
    private final GameActivity activity = UnityHost.start();
    private final List<InvitationData> people = Arrays.asList(new InvitationData(1, "Alice", "http://localhost/1.png"),
            new InvitationData(2, "Bob", "http://localhost/2.png"), new InvitationData(3, "Carol", "http://localhost/3.png"));
    /**
     * Records callback calls in order: the string "own" for onRequestSendOwnMessage, or the list
     * handed to onRequestSendDirectMessage.
     */
    private final List<Object> calls = new ArrayList<>();
    private final InvitationDialog.InvitationDialogCallback callback = new InvitationDialog.InvitationDialogCallback() {
        public void onRequestSendOwnMessage() {
            calls.add("own");
        }

        public void onRequestSendDirectMessage(List<InvitationData> list) {
            calls.add(list);
        }
    };

    /**
     * idle() lets the work queued by show() run, so that the views are filled in before any is
     * looked up.
     */
    private InvitationDialog show(InvitationDialog dialog) {
        dialog.show();
        UnityHost.idle();
        return dialog;
    }

    private String button(InvitationDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.send_button)).getText().toString();
    }

    @Test
    public void selectAndSendDirectMessage() {
        InvitationDialog dialog = show(new InvitationDialog(activity, 2, people, callback));
        assertEquals(activity.getString(R.string.invitation_send_default), button(dialog));
        ListView listView = dialog.findViewById(R.id.invitation_list_view);
        ListAdapter rows = listView.getAdapter();
        // getView with a null convertView builds a new row each time; clicking a row toggles its
        // person's selection. That is why the freshly built row 2 shows a ticked box.
        rows.getView(0, null, listView).performClick();
        rows.getView(2, null, listView).performClick();
        assertTrue(((CheckBox) rows.getView(2, null, listView).findViewById(R.id.check_box)).isChecked());
        RecyclerView selected = dialog.findViewById(R.id.selected_ivitation_rexycler_view);
        assertEquals(View.VISIBLE, selected.getVisibility());
        assertEquals(2, selected.getAdapter().getItemCount());
        // The label shows how many are selected: Alice and Carol give 2.
        assertEquals(activity.getString(R.string.invitaion_send, 2), button(dialog));

        // The RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) needs these two calls. The 480×100 size only gives the strip room for its
        // items.
        selected.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        selected.layout(0, 0, 480, 100);
        // Clicking Alice's item in the strip deselects her in the data, dropping the strip count
        // from 2 to 1.
        selected.getChildAt(0).performClick();
        assertFalse(people.get(0).isSelected());
        assertEquals(1, selected.getAdapter().getItemCount());
        // Bob is selected after Carol, yet the callback receives [Bob, Carol]: the sent list
        // follows the order of people, not the order of the clicks.
        rows.getView(1, null, listView).performClick();

        dialog.findViewById(R.id.send_button).performClick();
        assertEquals(Arrays.asList(Arrays.asList(people.get(1), people.get(2))), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void labelsByTypeAndSendOwnMessage() {
        InvitationDialog dialog = show(new InvitationDialog(activity, 0, people, callback));
        assertEquals(activity.getString(R.string.invitation_twite), button(dialog));
        // Outside mode 2 the selected strip is GONE, and sending calls onRequestSendOwnMessage and
        // then closes the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.selected_ivitation_rexycler_view).getVisibility());
        dialog.findViewById(R.id.send_button).performClick();
        assertEquals(Arrays.asList("own"), calls);
        assertFalse(dialog.isShowing());

        // This overload also takes a header color in ARGB form, which becomes the ColorDrawable
        // background of header_title.
        dialog = show(new InvitationDialog(activity, 1, people, 0xff00ff00, callback));
        assertEquals(activity.getString(R.string.invitation_facebook_wall), button(dialog));
        assertEquals(0xff00ff00, ((ColorDrawable) dialog.findViewById(R.id.header_title).getBackground()).getColor());
    }

    @Test
    public void searchFiltersAndDeleteClears() {
        InvitationDialog dialog = show(new InvitationDialog(activity, 2, people, callback));
        EditText search = dialog.findViewById(R.id.search_edit_text);
        View delete = dialog.findViewById(R.id.search_delete_image_view);
        ListView listView = dialog.findViewById(R.id.invitation_list_view);
        assertEquals(View.INVISIBLE, delete.getVisibility());
        search.setText("o");
        // "o" matches Bob and Carol but not Alice, leaving 2 rows with Bob first.
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Bob", ((InvitationData) listView.getAdapter().getItem(0)).getName());
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Clearing through the icon empties the text, hides the icon again and restores all 3
        // rows.
        delete.performClick();
        assertTrue(search.getText().toString().isEmpty());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals(3, listView.getAdapter().getCount());
    }
}
