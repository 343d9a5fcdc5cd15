/*
 * Full-screen dialog that lets the user pick entries from a searchable list and then sends either
 * a general message or direct messages to the picked entries. Selection lives in each
 * InvitationData's isSelected flag on the shared list; the list view's adapter and a horizontal
 * strip of selected entries both report clicks to changeSelectedInvitation, which updates the
 * strip, refreshes the list and relabels the send button. The send button hands the outcome to
 * InvitationDialogCallback and then dismisses the dialog. Layouts, views and strings are looked up
 * by resource name through ResourceUtil.
 */
package jp.jalbevia.common.android.plugin.invitation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.jalbevia.common.android.util.ResourceUtil;

public class InvitationDialog extends Dialog {
    /**
     * Receives the send request; called once per send click, just before dismiss.
     */
    private InvitationDialogCallback callback;

    private Context context;

    /**
     * Picks the default send-button label: 0 and 1 have their own strings, any other value uses
     * the generic one.
     */
    private int invitationType;
    /**
     * Used only when isCustomBarColor is true, which only the five-argument constructor sets.
     */
    private int barColor;
    private boolean isCustomBarColor = false;
    /**
     * Shared with InvitationAdapter; the selected count and the direct-message list are both
     * computed from the isSelected flags on these items.
     */
    private List<InvitationData> list;

    private InvitationAdapter invitationAdapter;
    private SelectedInvitationAdapter selectedInvitationAdapter;

    private Button sendButton;
    private EditText editText;
    private ListView listView;
    private RecyclerView recyclerView;

    public InvitationDialog(Context context, int invitationType, List<InvitationData> list, InvitationDialogCallback callback) {
        super(context);
        initVariable(context, invitationType, list, callback);
    }

    public InvitationDialog(Context context, int invitationType, List<InvitationData> list, int barColor, InvitationDialogCallback callback) {
        super(context);
        this.barColor = barColor;
        isCustomBarColor = true;
        initVariable(context, invitationType, list, callback);
    }

    private void initVariable(Context context, int invitationType, List<InvitationData> list, InvitationDialogCallback callback) {
        this.context = context;
        this.invitationType = invitationType;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initialize() {
        initLayout();
    }

    private void initLayout() {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutID("dialog_invitation"));

        // Views are looked up before text, buttons and adapters are set up, because those steps
        // use the fields filled by initView.
        initWindowSize();
        initView();
        initText();
        initButton();
        initAdapter();
        // Sets the initial label and strip visibility for entries that arrive already selected.
        updateView();
    }

    private void initWindowSize() {
        // Transparent window background plus full-screen size, so the dialog covers the screen and
        // only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void initView() {
        sendButton = findViewById(ResourceUtil.getViewID("send_button"));
        editText = findViewById(ResourceUtil.getViewID("search_edit_text"));
        listView = findViewById(ResourceUtil.getViewID("invitation_list_view"));
        recyclerView = findViewById(ResourceUtil.getViewID("selected_ivitation_rexycler_view"));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        if (isCustomBarColor) {
            View header = findViewById(ResourceUtil.getViewID("header_title"));
            header.setBackgroundColor(barColor);
        }
    }

    private void initText() {
        TextView header = findViewById(ResourceUtil.getViewID("header_title"));
        header.setText(ResourceUtil.getStringID("invitation_header_text"));
        editText.setHint(ResourceUtil.getStringID("invitation_search_hint"));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE keeps the delete icon's space in the layout; every edit, including
                // clearing through that icon, is forwarded as the adapter's search text.
                findViewById(ResourceUtil.getViewID("search_delete_image_view")).setVisibility(editable.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                invitationAdapter.setSearchText(editable.toString());
            }
        });
    }

    private String getDefaultSendButtonLabelIDName() {
        String id = "invitation_send_default";

        // Example: type 1 gives "invitation_facebook_wall"; type 5 matches no case and keeps
        // "invitation_send_default".
        switch (invitationType) {
            case 0:
                id = "invitation_twite";
                break;
            case 1:
                id = "invitation_facebook_wall";
                break;
        }

        return id;
    }

    private void initButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });

        findViewById(ResourceUtil.getViewID("search_delete_image_view")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon and resets the
                // adapter's search.
                editText.setText("");
            }
        });
    }

    private void sendMessage() {
        // No selection means a general message; otherwise the selected items are passed in list
        // order.
        if (getSelectedCount() == 0) {
            callback.onRequestSendOwnMessage();
        } else {
            callback.onRequestSendDirectMessage(getSendDirectMessageInvitationDataList());
        }
        dismiss();
    }

    /**
     * Builds a new list on each call by filtering the full list on isSelected, keeping its order.
     */
    private List<InvitationData> getSendDirectMessageInvitationDataList() {
        List<InvitationData> result = new ArrayList<>();

        for (InvitationData data : list) {
            if (data.isSelected()) {
                result.add(data);
            }
        }

        return result;
    }

    private void initAdapter() {
        initInvitationAdapter();
        initSelectedInvitationAdapter();
    }

    private void initInvitationAdapter() {
        invitationAdapter = new InvitationAdapter(context, ResourceUtil.getLayoutID("list_invitation"), list, new InvitationAdapter.InvitationAdapterCallback() {
            @Override
            public void onClickView(InvitationData data) {
                changeSelectedInvitation(data);
            }
        });
        listView.setAdapter(invitationAdapter);
    }

    private void changeSelectedInvitation(InvitationData data) {
        // Relies on data.isSelected() already holding the new state, because the strip adds or
        // removes the item based on it.
        selectedInvitationAdapter.changeSelectedInvitation(data);
        invitationAdapter.notifyDataSetChanged();
        updateView();
    }

    private void updateView() {
        int selectedCount = getSelectedCount();
        // Example: 3 selected fills the "invitaion_send" format string with 3 and shows the strip;
        // 0 selected uses the type's default label and hides it.
        sendButton.setText(selectedCount == 0 ? ResourceUtil.getString(getDefaultSendButtonLabelIDName()) : context.getString(ResourceUtil.getStringID("invitaion_send"), selectedCount));
        recyclerView.setVisibility(selectedCount == 0 ? View.GONE : View.VISIBLE);
    }

    private void initSelectedInvitationAdapter() {
        // Starts from a fresh list of the currently selected items, so the strip owns its list and
        // later changes reach it through changeSelectedInvitation.
        selectedInvitationAdapter = new SelectedInvitationAdapter(context, ResourceUtil.getLayoutID("list_selected_invitation"), getSendDirectMessageInvitationDataList(), new SelectedInvitationAdapter.SelectedInvitationAdapterCallback() {
            @Override
            public void onClickView(InvitationData data) {
                changeSelectedInvitation(data);
            }
        });
        recyclerView.setAdapter(selectedInvitationAdapter);
    }

    private int getSelectedCount() {
        // Counts over the whole list on each call, so it reflects flags changed by either adapter.
        int result = 0;
        for (InvitationData data : list) {
            if (data.isSelected()) {
                result++;
            }
        }
        return result;
    }

    public interface InvitationDialogCallback {
        public void onRequestSendOwnMessage();

        public void onRequestSendDirectMessage(List<InvitationData> list);
    }
}
