/*
 * Names one detail image of a ware by file name, together with the ware id it belongs to. Both
 * values are stored and returned unchanged, and either may be null.
 */
package org.sh.fresh.bean.ware;

import org.sh.fresh.bean.BaseDataBean;

public class WareDetailImageData extends BaseDataBean{
    private String imageName;
    private Integer wareID;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Integer getWareID() {
        return wareID;
    }

    public void setWareID(Integer wareID) {
        this.wareID = wareID;
    }
}
