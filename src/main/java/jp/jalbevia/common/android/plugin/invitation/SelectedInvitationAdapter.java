/*
 * RecyclerView adapter for the strip of selected invitation entries. Tapping an entry flips its
 * isSelected flag and reports it through the callback; the owner then calls
 * changeSelectedInvitation, which adds the entry if it is now selected or removes it by ID, and
 * redraws. Each row shows the entry's name and an icon loaded from its URL with Picasso.
 */
package jp.jalbevia.common.android.plugin.invitation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.jalbevia.common.android.util.ResourceUtil;

public class SelectedInvitationAdapter extends RecyclerView.Adapter<SelectedInvitationAdapter.ViewHolder> {

    /**
     * Static, so each new adapter replaces the context that every instance uses for inflating rows
     * and loading icons.
     */
    private static Context sContext;
    private SelectedInvitationAdapterCallback callback;
    private int layoutID;
    /**
     * Backing list of the shown entries; add and remove change it in place.
     */
    private List<InvitationData> list;

    public SelectedInvitationAdapter(Context context, int layoutID, List<InvitationData> list, SelectedInvitationAdapterCallback callback) {
        sContext = context;
        this.layoutID = layoutID;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public SelectedInvitationAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(sContext).inflate(layoutID, null);
        return new SelectedInvitationAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SelectedInvitationAdapter.ViewHolder viewHolder, int position) {
        final InvitationData data = list.get(position);
        setUserData(viewHolder, data);

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries here are normally selected, so a tap usually deselects; the owner's
                // handler then removes the entry through changeSelectedInvitation.
                data.setIsSelected(!data.isSelected());
                callback.onClickView(data);
            }
        });
    }

    private void setUserData(SelectedInvitationAdapter.ViewHolder viewHolder, InvitationData data) {
        setUserName(viewHolder, data);
        setUserIcon(viewHolder, data);
    }

    private void setUserName(SelectedInvitationAdapter.ViewHolder viewHolder, InvitationData data) {
        viewHolder.nameTextView.setText(data.getName());
    }

    private void setUserIcon(SelectedInvitationAdapter.ViewHolder viewHolder, InvitationData data) {
        // Picasso loads the icon asynchronously into the row's image view.
        Picasso.with(sContext).load(data.getUserIconURL()).into(viewHolder.iconImageView);
    }

    public void changeSelectedInvitation(InvitationData data) {
        // Decides by the flag's current value, so the flag has to be flipped before this call.
        if (data.isSelected()) {
            add(data);
        } else {
            remove(data);
        }

        // Full refresh after either change, since positions shift on add and on remove.
        this.notifyDataSetChanged();
    }

    private void add(InvitationData addData) {
        // No duplicate check: an entry added twice is shown twice.
        list.add(addData);
    }

    private void remove(InvitationData removeData) {
        for (InvitationData data : list) {
            // Matches by getID() compared with ==, removing only the first match; break ends the
            // loop right after the removal, which for-each iteration would otherwise fail on with
            // ConcurrentModificationException. No match leaves the list unchanged.
            if (data.getID() == removeData.getID()) {
                list.remove(data);
                break;
            }
        }
    }

    public interface SelectedInvitationAdapterCallback {
        public void onClickView(InvitationData data);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView nameTextView;
        ImageView iconImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up inside the row layout inflated from layoutID.
            rootView = itemView.findViewById(ResourceUtil.getViewID("root_view"));
            nameTextView = itemView.findViewById(ResourceUtil.getViewID("name_text_view"));
            iconImageView = itemView.findViewById(ResourceUtil.getViewID("icon_image_view"));
        }
    }
}
