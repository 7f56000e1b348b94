/*
 * Response bean extending BaseBean whose data field holds a list of WareData entries.
 */
package org.sh.fresh.bean;

import java.util.List;

import org.sh.fresh.bean.ware.WareData;

public class SearchResultBean extends BaseBean {
    private List<WareData> data;

    public List<WareData> getData() {
        return data;
    }

    public void setData(List<WareData> data) {
        this.data = data;
    }
}
