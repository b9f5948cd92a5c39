/*
 * Plain serialisable bean for one friend entry or one group header row, with a getter and setter
 * per field. Equality uses uid alone. Two beans with the same uid are equal even if their names or
 * selection differ. A bean without a uid equals only itself, and hashCode follows the same rule.
 */
package vStudio.Android.Camera360.share.at;

import java.io.Serializable;

/**
 * 可@的好友, or a group header row of the list (isTag, with groupType as its title). Two friends
 * are equal when their uids are.
 */
public class AtAttentionBean implements Serializable {

    /**
     * Kept fixed so that serialised beans stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    private String uid;

    /** 发布时使用的@名称 */
    private String at;

    /** 头像地址 */
    private String head;

    /** 网站名称 */
    private String site;

    /** 默认头像资源 */
    private int defHead;

    /**
     * selected is not part of equals or hashCode, so toggling it keeps a bean's place in sets and
     * maps.
     */
    private boolean selected;

    private boolean isTag;

    private String groupType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getDefHead() {
        return defHead;
    }

    public void setDefHead(int defHead) {
        this.defHead = defHead;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isTag() {
        return isTag;
    }

    public void setTag(boolean isTag) {
        this.isTag = isTag;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null uid on this side ends in false here; a null uid on the other side gives false
        // through uid.equals(null).
        if (!(o instanceof AtAttentionBean) || uid == null) {
            return false;
        }
        // Example: beans with uid "42" named "A" and "B" are equal.
        return uid.equals(((AtAttentionBean) o).uid);
    }

    @Override
    public int hashCode() {
        // The hash matches equals. The same uid gives the same hash, and a bean without a uid
        // hashes by identity, since it equals only itself.
        return uid == null ? System.identityHashCode(this) : uid.hashCode();
    }
}
