package org.sh.fresh.bean.address;

import org.sh.fresh.bean.BaseDataBean;

/**
 * One pickup cabinet of a city, offered in the address spinner by name.
 */
public class CabinetDataBean extends BaseDataBean{
    private String name;

    /**
     * Besides the inherited id, only this name comes with a cabinet.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
