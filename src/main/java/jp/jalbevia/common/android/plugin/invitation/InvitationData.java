/*
 * Holds a person's id, name and icon URL, fixed at construction, plus a selection flag. The flag
 * starts false and InvitationAdapter flips it on each row click. equals is not overridden, so two
 * entries with one id are distinct objects.
 */
package jp.jalbevia.common.android.plugin.invitation;

/**
 * One person in the invitation list, with the dialog's selection flag.
 */
public class InvitationData {
    private long id;
    private String name;
    private String userIconURL;
    private boolean isSelected;

    public InvitationData(long id, String name, String userIconURL) {
        this.id = id;
        this.name = name;
        this.userIconURL = userIconURL;
    }

    public long getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserIconURL() {
        return userIconURL;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
