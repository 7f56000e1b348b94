/*
 * Response bean extending BaseBean; its data is a list of CollectionDataBean entries, unlike the
 * single entry in HasCollectionBean.
 */
package org.sh.fresh.bean;

import java.util.List;

import org.sh.fresh.bean.collection.CollectionDataBean;

public class CollectionBean extends BaseBean {
    private List<CollectionDataBean> data;

    public List<CollectionDataBean> getData() {
        return data;
    }

    public void setData(List<CollectionDataBean> data) {
        this.data = data;
    }
}
