package org.sh.fresh.bean.classify;

import java.util.List;

import org.sh.fresh.bean.BaseDataBean;

/**
 * A category; img is the image under classify/, and children holds the sub-categories when the
 * server sends them.
 */
public class ClassifyData extends BaseDataBean{
    private String name;
    /**
     * A file name, not a full URL. It is joined to the base address under classify/.
     */
    private String img;
    /**
     * May be null; ClassifyModule then shows only the title.
     */
    private List<ClassifyData> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Children have the same type, so the tree can nest. The null case is noted on the field.
     */
    public List<ClassifyData> getChildren() {
        return children;
    }

    public void setChildren(List<ClassifyData> children) {
        this.children = children;
    }
}
