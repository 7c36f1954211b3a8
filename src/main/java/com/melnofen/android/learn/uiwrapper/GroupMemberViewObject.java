/*
 * Turns one entry of a group's details into a list row, and the same class serves three kinds of
 * row: a group description, a no-members message, or an actual member. The two optional strings,
 * set after construction, decide which kind it is. The description outranks the message, and only
 * when both are empty does the row show the member's own string form with a person icon. All other
 * slots are blank, and text is always white.
 */
package com.melnofen.android.learn.uiwrapper;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.group_details.Member;

public class GroupMemberViewObject extends Member implements ViewObjectInterface {

    /**
     * Set through setGroupDescription; when non-empty it turns the row into a description row.
     */
    private String _groupDescription;
    private String _noMembersMessage;

    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new GroupMemberViewObject();
            }
        };
    }

    public GroupMemberViewObject() {
        // Empty
    }

    public void setGroupDescription(String group) {
        _groupDescription = group;
    }

    public void setNoMembersMessage(String noMembers) {
        _noMembersMessage = noMembers;
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public DateObject getDate() {
        return null;
    }

    @Override
    public int getImageResource() {
        // Either special string suppresses the icon, so description and message rows carry no
        // person image; for example a row with only a no-members message returns 0 here.
        if (StringUtil.isNotEmpty(_groupDescription) || StringUtil.isNotEmpty(_noMembersMessage)) {
            return 0;
        } else {
            return R.drawable.person_icon;
        }
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getTextColor() {
        return R.color.white;
    }

    @Override
    public String getTitle() {
        // Checked in the same order as getImageResource: with both strings set, the description is
        // shown and the message ignored.
        if (StringUtil.isNotEmpty(_groupDescription)) {
            return _groupDescription;
        } else if (StringUtil.isNotEmpty(_noMembersMessage)) {
            return _noMembersMessage;
        } else {
            return toString();
        }
    }

    @Override
    public String getWebViewContent() {
        return null;
    }

    @Override
    public String getWebViewBaseURL() {
        return null;
    }
}
