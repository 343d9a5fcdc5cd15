/*
 * Backs a list view of InvitationData. The full list is kept as given, and shownList holds only
 * the entries whose name contains searchText. shownList is rebuilt in notifyDataSetChanged before
 * the views are told to redraw, so changes to the constructor's list appear only after that method
 * or setSearchText runs. Each row shows the name, the selection check box and an icon loaded by
 * Picasso. A click on the row flips the entry's flag and reports the entry to the callback.
 */
package jp.jalbevia.common.android.plugin.invitation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.jalbevia.common.android.util.ResourceUtil;

/**
 * The full list, showing the people whose name contains the search text.
 */
public class InvitationAdapter extends BaseAdapter {
    private Context context;
    private int layoutID;
    private List<InvitationData> list;
    /**
     * Positions passed to getItem and getItemId index this filtered list, not the full one.
     */
    private List<InvitationData> shownList = new ArrayList<>();
    /**
     * String.contains is case-sensitive, so a search for "a" does not match the name "Anna".
     */
    private String searchText = "";
    private InvitationAdapterCallback callback;

    public InvitationAdapter(Context context, int layoutID, List<InvitationData> list, InvitationAdapterCallback callback) {
        this.context = context;
        this.layoutID = layoutID;
        this.list = list;
        this.callback = callback;
        // Builds shownList for the first time; without this call getCount would be 0 until the
        // first search.
        notifyDataSetChanged();
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
        notifyDataSetChanged();
    }

    /**
     * Filters the list again before the views are redrawn.
     */
    @Override
    public void notifyDataSetChanged() {
        shownList.clear();
        for (InvitationData data : list) {
            if (data.getName().contains(searchText)) {
                shownList.add(data);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownList.size();
    }

    @Override
    public InvitationData getItem(int position) {
        return shownList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so the text, check box, image and listener below are
        // all set again for the new entry.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutID, parent, false);
        // View IDs are resolved by name on every call, so the layout must contain views named
        // name_text_view, check_box, icon_image_view and root_view.
        final InvitationData data = getItem(position);
        ((TextView) view.findViewById(ResourceUtil.getViewID("name_text_view"))).setText(data.getName());
        ((CheckBox) view.findViewById(ResourceUtil.getViewID("check_box"))).setChecked(data.isSelected());
        Picasso.with(context).load(data.getUserIconURL()).into((ImageView) view.findViewById(ResourceUtil.getViewID("icon_image_view")));

        // The listener captures this position's entry and replaces whatever listener a recycled
        // row held.
        view.findViewById(ResourceUtil.getViewID("root_view")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped before the callback, which adds or removes by the flag.
                data.setIsSelected(!data.isSelected());
                callback.onClickView(data);
            }
        });
        return view;
    }

    public interface InvitationAdapterCallback {
        public void onClickView(InvitationData data);
    }
}
