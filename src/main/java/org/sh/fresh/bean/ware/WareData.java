package org.sh.fresh.bean.ware;

import org.sh.fresh.bean.BaseDataBean;

/**
 * One ware as shown in lists and on the detail screen; imageName is the file under ware/{id}/.
 */
public class WareData extends BaseDataBean{
    private String name;
    /**
     * Only the file name. The path also uses the id, so both must be set for the image to load.
     */
    private String imageName;
    /**
     * Unit price; the detail screen splits its string form at the dot.
     */
    private Double price;
    /**
     * Printed after the price as " /" + unit, e.g. "¥12.5 /kg".
     */
    private String unit;
    private String introduction;
    private String description;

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

    /**
     * Boxed. A null price prints as "null" in HorizontalWare's price line.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
