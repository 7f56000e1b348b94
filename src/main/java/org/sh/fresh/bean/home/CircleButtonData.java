package org.sh.fresh.bean.home;

import org.sh.fresh.bean.BaseDataBean;

/**
 * A home circle menu entry; the id decides what a tap opens, imageName is the icon under home/.
 */
public class CircleButtonData extends BaseDataBean{
    /**
     * The name is only the label. The id alone decides the action, and imageName alone selects the
     * icon.
     */
    private String name;
    private String imageName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
